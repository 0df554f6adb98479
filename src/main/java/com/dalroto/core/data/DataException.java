package com.dalroto.core.data;

/**
 * Thrown when application data can't be read.
 */
public class DataException extends Exception {

    /**
     * Keeps the cause, such as the JSONException from unreadable stored data.
     */
    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
