/*
 * Failure of a share, carrying only the given message.
 */
package com.alritra.alonesdk.internal.exception;

public class ShareError extends RuntimeException implements AloneError {
    public ShareError(String msg) {
        super(msg);
    }
}
