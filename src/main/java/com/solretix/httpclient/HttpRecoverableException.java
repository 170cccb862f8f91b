package com.solretix.httpclient;

import org.apache.commons.httpclient.HttpException;

/**
 * Recoverable exception which can be considered for request retries.
 */
public class HttpRecoverableException extends HttpException {
    
    /**
     * Creates a new HttpRecoverableException with a <tt>null</tt> detail message.
     */
    public HttpRecoverableException() {
        // Being an HttpException, it is also caught by handlers for that type.
        super();
    }

    /**
     * Creates a new HttpRecoverableException with the specified detail message.
     *
     * @param message The exception detail message
     */
    public HttpRecoverableException(String message) {
        super(message);
    }
}
