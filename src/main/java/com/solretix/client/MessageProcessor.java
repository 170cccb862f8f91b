package com.solretix.client;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.MethodRetryHandler;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import com.solretix.util.io.ReaderToString;
import com.solretix.util.xml.XMLHelp;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * <code>MessageProcessor</code> defines helper methods to send and receive from the 
 * Cardinal Maps server.
 */

public class MessageProcessor {

	private String url; //use setUrl method to set it
	private int port; //use setPort method to set it
	public static final int MIN_TIMEOUT = 100; //in ms  
	public static final int MAX_TIMEOUT = 180000; //in ms  

	private String responseText; //use setResponseText method to set it

	private String payload;
	
	/**
	 * Set the URL attribute for the Cardinal Maps Server
	 * @param iurl URL for the Cardinal Maps Server
	 */
	public void setUrl(String iurl) {
		url = iurl;
	}

	/**
	 * Returns the URL attribute for the Cardinal Maps Server
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Set the port attribute for the Cardinal Maps Server
	 * @param port Port for the Cardinal Maps Server 
	 */
	public void setPort(String port) {
		this.port = Integer.parseInt(port);
	}
	/**
	 * Returns the port attribute for the Cardinal Maps Server
	 */
	public int getPort() {
		return port;
	}
	
	/**
	 * Returns the server response after communicating with the Maps server
	 * @return responseText
	 */
	public String getResponseText() {
		return responseText;
	}

	/**
	 * Allows a test program to manually set the Maps response.
	 */
	public void setResponseText(String response) {
		responseText = response;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	/**
	 * Performs the communication with the Cardinal Maps server.  First a
	 * socket connection is established with the server based in inputs
	 * to the class.  Next, the user generated XML payload is sent to
	 * the Maps server.  Finally, the response from the Maps server is
	 * read into an object for later processing.
	 * 
	 * @throws CentinelException Known issue to report to user
	 *
	 */
	public void processSocketInteraction() 
	throws CentinelException {

		Socket procSoc = null;
		try {
			//Open up socket
			procSoc = new Socket(url,port);

			//Send XML to server
			DataOutputStream out = new DataOutputStream(
					procSoc.getOutputStream());
			out.writeBytes(payload);
			out.flush();

			//Read response from server
			Reader in = new InputStreamReader(procSoc.getInputStream());
			// Reads until the server closes the stream, so the call blocks until the whole
			// response has arrived.
			responseText = ReaderToString.getString(in);

			//close streams
			out.close();
			in.close();
			procSoc.close();

		} catch (UnknownHostException uhe) {
			// UnknownHostException is an IOException, so it must be caught first to keep its own
			// code 7020.
			throw new CentinelException("7020", "Unknown Host");
		} catch (IOException ioe) {
			throw new CentinelException("7090","Error Processing Socket Interaction with Maps Server");
		} finally {
			// Closing the socket also closes its streams when writing or reading failed.
			if (procSoc != null) {
				try {
					procSoc.close();
				} catch (IOException e) {
				}
			}
		}

	}
	
	public void processHttpInteraction() 
	throws CentinelException {
		// Uses the largest allowed timeout, 180000 ms, for both connect and read.
		processHttpInteraction(MAX_TIMEOUT, MAX_TIMEOUT);
	}

	/**
	 * Performs the communication with the Cardinal Maps server.  First a
	 * connection is established with the server using the specified URL.  
	 * Both timeouts must lie between MIN_TIMEOUT and MAX_TIMEOUT.  
	 * Next, the user generated XML payload is sent to
	 * the Maps server.  Finally, the response from the Maps server is
	 * read into an object for later processing.
	 * 
	 * @param connectTimeout Milliseconds to hold the connection until successfully connection.
	 * @param readTimeout Milliseconds to hold the connection while reading data.
	 * @throws CentinelException Known issue to report to user
	 */
	void processHttpInteraction(int connectTimeout, int readTimeout, String httpsProxyHost, int httpsProxyPort, String httpsProxyUsername, String httpsProxyPassword)
			throws CentinelException {

		// Bounds are inclusive, so 100 and 180000 are both accepted.
		if (connectTimeout <MIN_TIMEOUT  || connectTimeout > MAX_TIMEOUT ) {
			throw new CentinelException("7040", "Connect Timeout should be between "+MIN_TIMEOUT+" and "+MAX_TIMEOUT);			
		} else if (readTimeout < MIN_TIMEOUT || readTimeout > MAX_TIMEOUT) {
			throw new CentinelException("7040", "Read Timeout should be between "+MIN_TIMEOUT+" and "+MAX_TIMEOUT);
		}

		// A fresh manager and client are built on every call, so no connection is shared between
		// interactions.
		MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
		connectionManager.setMaxConnectionsPerHost(Integer.MAX_VALUE); 	 	
		HttpClient client = new HttpClient(connectionManager);

		client.setConnectionTimeout(connectTimeout);
		client.setTimeout(readTimeout);

		if (isFull(httpsProxyHost)) {
			// A non-positive port is rejected only when a proxy host is set; without a host the
			// port is ignored.
			if (httpsProxyPort < 1) {
				throw new CentinelException("7111",
	            "Invalid https proxy port");
			}

			client.getHostConfiguration().setProxy(httpsProxyHost,
	            			   httpsProxyPort);
			
			// Proxy credentials are sent preemptively instead of waiting for a challenge; a null
			// user or password is passed on as is.
			client.getParams().setAuthenticationPreemptive(true);

			client.getState().setProxyCredentials(
			               new AuthScope(httpsProxyHost,httpsProxyPort),
			               new UsernamePasswordCredentials(httpsProxyUsername, httpsProxyPassword)
			               );
		}

		PostMethod method = new PostMethod(url);
		// The length is taken from the bytes in the platform default charset, which for non-ASCII
		// payloads can differ from the character count.
		method.setRequestContentLength(payload.getBytes().length);
		method.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
		method.setRequestBody(payload);

		// No retries, so a failed post is never resent to the server.
		method.setMethodRetryHandler(NEVER_RETRY_HANDLER);

		int statusCode = -1;
		try {
			//Send the payload to the server
			statusCode = client.executeMethod(method);
			// A -1 status is turned into an IOException so it reports as error 7040 below.
			if (statusCode == -1) {
				throw new IOException("Unable to connect");
			}

			//Read the response from the server
			responseText = method.getResponseBodyAsString();
			// An empty or missing body counts as a failure even after a successful status.
			if (responseText == null || responseText.length() == 0) {
				throw new CentinelException("7040", "Error Communicating with MPI Server");
			}

		} catch (SocketTimeoutException e) {
			throw new CentinelException("7062", "Read Timeout Encountered While Expecting A Response From MAPS Server: " + e.getMessage());
		} catch (ConnectTimeoutException cte) {
			throw new CentinelException("7063", "Connect Timeout Encountered While Expecting A Response From MAPS Server: " + cte.getMessage());
		} catch (IOException ioe) {
			throw new CentinelException("7040", "Error Communicating with MPI Server: " + ioe.getMessage());
		} finally {
			// The connection is released and idle connections closed even when the call fails, so
			// the per-call manager holds no open sockets.
			method.releaseConnection();
			client.getHttpConnectionManager().closeIdleConnections(-1000);
		}
	}

	public void processHttpInteraction(int connectTimeout, int readTimeout)
	throws CentinelException {
			
		int port = 0;		
		// Proxy settings come from the standard https.* JVM system properties.
		String httpsProxyHost = System.getProperty("https.proxyHost");
	
		if (isFull(httpsProxyHost)) {
			try {
				// When a proxy host is set but no port, the port defaults to 80; a non-numeric
				// port fails with 7111.
				port = Integer.parseInt(System.getProperty("https.proxyPort", "80"));
			} catch (NumberFormatException e) {
				throw new CentinelException("7111",
		            "Invalid https proxy port");
	        }
		}

		String httpsProxyUsername = System.getProperty("https.proxyUser");
		String httpsProxyPassword = System.getProperty("https.proxyPassword");

		processHttpInteraction(connectTimeout, readTimeout, httpsProxyHost, port, httpsProxyUsername, httpsProxyPassword);
	}

	/**
	 * This method is used by the framework to generate the error XML if an
	 * error occurs in authenticate or validate operations.
	 * @param errorNo ErrorNo element from receiving XML
	 * @param errorDesc ErrorDesc element from receiving xml
	 */
	public void setErrorResponseText(String errorNo, String errorDesc) {

		StringBuffer sb = new StringBuffer();
		sb.append("<CardinalMPI>");
		sb.append(XMLHelp.wrapTag("ErrorNo",errorNo));
		sb.append(XMLHelp.wrapTag("ErrorDesc",errorDesc));
		sb.append("</CardinalMPI>");

		setResponseText(sb.toString());
	}

    /**
     * True only for a non-null, non-empty string.
     */
    private static boolean isFull(String str) {
        return (str != null) && !"".equals(str);
    }

	private static class NeverRetryHandler implements MethodRetryHandler {
	        public boolean retryMethod(
                                HttpMethod httpMethod,
				HttpConnection httpConnection,
                                HttpRecoverableException httpRecoverableException,
                                int retryCount,
                                boolean requestSent)
                {
                        // Always declines, whatever the exception or whether the request was sent.
                        return false;
                }
	}

	private static NeverRetryHandler NEVER_RETRY_HANDLER = new NeverRetryHandler();

}
