/*
 * Checks MessageHash.unpackPayload, which verifies the Hash field against the SHA-1 of the text
 * before it plus the secret, then form-decodes the pairs into a CentinelResponse with ErrorNo 0.
 */
package com.solretix.util;

import static org.junit.Assert.assertEquals;

import com.solretix.client.CentinelResponse;

import org.junit.Test;

public class MessageHashTest {

    /**
     * Ends with an ampersand so that appending Hash= yields the full payload; x%20y checks percent
     * decoding.
     */
    private static final String MESSAGE = "a=1&b=x%20y&";

    /** SHA-1 hex of MESSAGE + "secret". */
    private static final String HASH = "37b874da37b2ebd4b004e49078160f24bb307b69";

    @Test
    public void unpacksAVerifiedPayload() {
        CentinelResponse response = MessageHash.unpackPayload(MESSAGE + "Hash=" + HASH, "secret");
        assertEquals("0", response.getValue("ErrorNo"));
        assertEquals("1", response.getValue("a"));
        assertEquals("x y", response.getValue("b"));
        // OriginalMessage is everything before Hash=, trailing ampersand included.
        assertEquals(MESSAGE, response.getValue("OriginalMessage"));
    }

    @Test
    public void reportsPayloadErrors() {
        // Without a Hash field the result is 9090; with a wrong secret the hash differs and the
        // result is 9091.
        assertEquals("9090", MessageHash.unpackPayload(MESSAGE, "secret").getValue("ErrorNo"));
        assertEquals("9091", MessageHash.unpackPayload(MESSAGE + "Hash=" + HASH, "wrong").getValue("ErrorNo"));
        String badEscape = "a=%zz&";
        // The hash is computed over the bad text, so verification passes and only decoding fails,
        // giving 9092.
        String payload = badEscape + "Hash=" + MessageHash.computeHash(badEscape + "secret");
        assertEquals("9092", MessageHash.unpackPayload(payload, "secret").getValue("ErrorNo"));
    }
}
