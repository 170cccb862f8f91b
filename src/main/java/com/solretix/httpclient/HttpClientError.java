package com.solretix.httpclient;

/**
 * A serious error has occurred.  Exception class to indicate a serious problem
 * with the execution of the HTTP method.  An exception of this type should not be recovered.
 */
public class HttpClientError extends Error {

    /**
     * An Error rather than an Exception, so ordinary catch blocks for exceptions do not handle it.
     */
    public HttpClientError() {
       super();
    }
    
    public HttpClientError(String msg) {
       super(msg);
    }

}
