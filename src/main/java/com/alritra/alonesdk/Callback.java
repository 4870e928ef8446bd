package com.alritra.alonesdk;

/**
 * Answer of an AloneApi call: code is the coarse status (0 done, 1 failed, 2 cancelled), response
 * carries the detailed code, message and data.
 */
public interface Callback<T> {
    void call(int code, Response<T> response);
}
