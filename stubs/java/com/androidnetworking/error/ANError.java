// Stand-in for android-networking's error: a failed connection, an HTTP error status or a body
// that is not a JSON object.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
