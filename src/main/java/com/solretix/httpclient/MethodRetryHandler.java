package com.solretix.httpclient;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpMethod;

/**
 * This interface represents a request retry handler with in the
 * context of an {@link HttpMethod}.
 */
public interface MethodRetryHandler {

    /**
     * Determines if a method should be retried after an HTTP
     * exception occurs.
     * 
     * @param method the method being executed
     * @param connection the connection the method is using
     * @param recoverableException the exception thrown by the method
     * @param executionCount the number of times this method has been tried
     * @param requestSent true if the method has already been sent to the server
     *
     * @return <code>true</code> if the method should be retried, <code>false</code>
     * otherwise
     */
    boolean retryMethod(
        final HttpMethod method,
        final HttpConnection connection,
        final HttpRecoverableException recoverableException, 
        final int executionCount,
        final boolean requestSent);
    
}
