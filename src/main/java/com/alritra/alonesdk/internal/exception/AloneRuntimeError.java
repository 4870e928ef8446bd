/*
 * Unchecked error whose message is its only content; it has no extra fields.
 */
package com.alritra.alonesdk.internal.exception;

public class AloneRuntimeError extends RuntimeException implements AloneError {
    public AloneRuntimeError(String msg) {
        super(msg);
    }
}
