package com.alritra.alonesdk.internal.exception;

/**
 * A request the SDK refuses before sending it (no request, no or foreign user id, ...).
 */
public class AloneIllegalError extends RuntimeException implements AloneError {
    public AloneIllegalError(String msg) {
        super(msg);
    }
}
