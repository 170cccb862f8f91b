package com.solretix.httpclient.util;

/**
 * Checked exception with an empty and a message constructor, adding no fields.
 */
public class DateParseException extends Exception {
    public DateParseException() {
    }

    public DateParseException(String message) {
        super(message);
    }
}
