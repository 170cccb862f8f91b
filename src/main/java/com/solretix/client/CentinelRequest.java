package com.solretix.client;

import com.solretix.util.xml.XMLHelp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * <code>CentinelRequest</code> builds a <code>CardinalMPI</code> message, one element per
 * added value, and sends it to the Maps server.
 */
public class CentinelRequest {

	/**
	 * Name of the form field that carries the message in the HTTP body.
	 */
	private static final String MESSAGE_FIELD = "cmpi_msg";

	/**
	 * Holds the wrapped elements in the order added; the root tags are added only when sending.
	 */
	private StringBuffer elements = new StringBuffer();

	/**
	 * Adds a value to the message.
	 * @param name element name
	 * @param value element text, escaped when written
	 */
	public void add(String name, String value) {
		elements.append(XMLHelp.wrapTag(name, value));
	}

	/**
	 * Posts the message to the Maps server. Every error, including a timeout out of range,
	 * comes back as the ErrorNo and ErrorDesc of the response.
	 * @param url URL of the Maps server
	 * @param connectTimeout Milliseconds to wait for the connection
	 * @param readTimeout Milliseconds to wait while reading the answer
	 */
	public CentinelResponse sendHTTP(String url, int connectTimeout, int readTimeout) {
		MessageProcessor processor = new MessageProcessor();
		processor.setUrl(url);
		// The whole XML message is URL-encoded as UTF-8 into the single form field cmpi_msg.
		processor.setPayload(MESSAGE_FIELD + "="
				+ URLEncoder.encode("<CardinalMPI>" + elements + "</CardinalMPI>", StandardCharsets.UTF_8));
		try {
			processor.processHttpInteraction(connectTimeout, readTimeout);
		} catch (CentinelException e) {
			// A CentinelException becomes error response text instead of propagating; the tests
			// expect codes such as 7040 and 7062 here.
			processor.setErrorResponseText(e.getErrorNo(), e.getErrorDesc());
		}
		CentinelResponse response = new CentinelResponse();
		response.setResponse(processor.getResponseText());
		return response;
	}
}
