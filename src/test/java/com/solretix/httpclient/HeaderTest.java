/*
 * Checks that Header writes itself as name, colon, space, value and CRLF, and that it parses its
 * value into commons HttpClient HeaderElements.
 */
package com.solretix.httpclient;

import static org.junit.Assert.assertEquals;

import org.apache.commons.httpclient.HeaderElement;
import org.junit.Test;

public class HeaderTest {

    @Test
    public void writesAndParsesHeaderText() throws Exception {
        Header header = new Header("Content-Type", "text/html; charset=UTF-8");
        assertEquals("Content-Type: text/html; charset=UTF-8\r\n", header.toExternalForm());
        // With no name or value, both print as empty text.
        assertEquals(": \r\n", new Header().toExternalForm());

        HeaderElement[] elements = header.getElements();
        assertEquals(1, elements.length);
        assertEquals("text/html", elements[0].getName());
        assertEquals("UTF-8", elements[0].getParameterByName("charset").getValue());

        // getValues splits a comma list into one element per item, each with its own value.
        HeaderElement[] values = new Header("Accept", "a=1, b=2").getValues();
        assertEquals(2, values.length);
        assertEquals("2", values[1].getValue());
    }
}
