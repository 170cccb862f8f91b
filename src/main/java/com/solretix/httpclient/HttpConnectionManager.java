package com.solretix.httpclient;

import org.apache.commons.httpclient.ConnectionPoolTimeoutException;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * An interface for {@link HttpConnection connection} management
 * strategies.
 * <p>
 * Classes implementing this interface:
 *  <ul><li>must be thread-safe</li>
 *      <li>must increment the connection reference count when 
 *          getConnection() is called, and decrement the count when 
 *          releaseConnection is called.</li>
 *  </ul>
 * </p>
 */
public interface HttpConnectionManager {

    /**
     * Gets an HTTP connection for the given configuration.
     * Use releaseConnection(HttpConnection) 
     * to release the connection when done.
     * 
     * If no connection is available, wait indefinitely for a connection to 
     * become available.
     * 
     * @param hostConfiguration the host configuration to get a connection for
     * @return an available connection
     */
    abstract public HttpConnection getConnection(
            HostConfiguration hostConfiguration);

    /**
     * Gets an HTTP connection for the given configuration.
     * Use releaseConnection(HttpConnection) 
     * to release the connection when done.
     * 
     * @param hostConfiguration the host configuration to get a connection for
     * @param timeoutInMilliseconds the timeout value for waiting for a connection
     * 
     * @return an available connection
     * 
     * @throws HttpException if no connection becomes available in the 
     *                                     timeout period.
     */
    abstract public HttpConnection getConnection(
            HostConfiguration hostConfiguration, long timeoutInMilliseconds)
    throws HttpException;

    /**
     * Gets an HTTP connection for the given configuration.
     * Use releaseConnection(HttpConnection) 
     * to release the connection when done.
     * 
     * @param hostConfiguration the host configuration to get a connection for
     * @param timeout the timeout value for waiting for a connection
     * when acquired from a connection pool.
     * 
     * @return an available connection. The connection <i>may</i> have an existing
     * socket connection.
     * 
     * @throws ConnectionPoolTimeoutException if no connection becomes available in the 
     *                                     timeout period.
     */
    public HttpConnection getConnectionWithTimeout(
                 HostConfiguration hostConfiguration, long timeout) throws ConnectionPoolTimeoutException;
    
    /**
     * Releases the connection.
     *
     * @param conn the connection to release
     *
     */
    abstract public void releaseConnection(HttpConnection conn);
    
    /**
     * Closes idle connections that have been idle longer than
     * idleTimeoutInMilliseconds. This should only be called when 
     * the HttpConnectionManager has exclusive use of it's connections.
     * 
     * @param idleTimeoutInMilliseconds timeout in milliseconds. 
     * 
     */
    abstract public void closeIdleConnections(long idleTimeoutInMilliseconds);
    
    /**
     * Returns a ConnectionManagerParams object to allow access to 
     * parameters associated with this ConnectionManager.
     * @return ConnectionManagerParams
     */
    public HttpConnectionManagerParams getParams();
    /**
     * Assigns a ConnectionManagerParams object to supply parameters associated 
     * with this ConnectionManager.
     * @param params The parameters
     */
    public void setParams(final HttpConnectionManagerParams params);
}
