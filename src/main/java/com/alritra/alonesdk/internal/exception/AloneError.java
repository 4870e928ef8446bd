package com.alritra.alonesdk.internal.exception;

/**
 * Marks an error whose message is meant for the user (Response keeps it).
 */
public interface AloneError {
}
