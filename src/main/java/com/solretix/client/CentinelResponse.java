package com.solretix.client;

import com.solretix.util.xml.XMLHelp;

import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * <code>CentinelResponse</code> holds the values of a message from the Maps server,
 * one value per child element of its <code>CardinalMPI</code> root.
 */
public class CentinelResponse {

	private Hashtable responseData = new Hashtable();

	private String unparsedResponse;

	/**
	 * Keeps the raw XML answer and reads each child element of its root into a value.
	 * An answer that does not parse as XML leaves no values, only the raw text.
	 * @param response XML answer of the Maps server
	 */
	public void setResponse(String response) {
		unparsedResponse = response;
		// A fresh table replaces the old one on each call, so values of an earlier response do not
		// linger.
		Hashtable ht = new Hashtable();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(response))).getDocumentElement();
			NodeList nodeList = root.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				// Only direct child elements become keys; text between them and deeper elements do
				// not.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					// A repeated element name keeps only its last value.
					ht.put(node.getNodeName(), XMLHelp.getText(node));
				}
			}
		} catch (Exception e) {
			// not XML: no values, only the raw text
		}
		setResponseData(ht);
	}

	public void setResponseData(Hashtable responseData) {
		this.responseData = responseData;
	}

	/**
	 * Returns the named value, or null when the response holds none.
	 */
	public String getValue(String name) {
		return (String) responseData.get(name);
	}

	/**
	 * Returns the raw XML answer of the Maps server.
	 */
	public String getUnparsedResponse() {
		return unparsedResponse;
	}
}
