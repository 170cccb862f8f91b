package com.solretix.httpclient;

import org.apache.commons.httpclient.HttpMethod;

import java.io.IOException;

/**
 * This interface represents a request retry strategy for the case 
 * when a request has caused an {@link java.io.IOException}.
 */
public interface HttpMethodRetryHandler {
    
    /**
     * Determines if a method should be retried after an 
     * {@link java.io.IOException} has occurred during execution.
     *
     * @param method the {@link HttpMethod method} that encountered the 
     *      {@link java.io.IOException IOException}
     * @param exception to the {@link java.io.IOException IOException} that occurred
     * @param executionCount the number of times this method has been
     * unsuccessfully executed
     * 
     * @return <code>true</code> if the method should be retried, 
     * <code>false</code> otherwise
     */
    boolean retryMethod(
            final HttpMethod method, final IOException exception, int executionCount);

}
