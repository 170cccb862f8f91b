/*
 * Exercises the raw socket exchange of MessageProcessor: the URL field holds a bare host name, the
 * port is set as text, and the payload is plain XML rather than a form field.
 */
package com.solretix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.ServerSocket;

import org.junit.Test;

import stubs.MapsServer;

/** MessageProcessor.processSocketInteraction against the stand-in Maps server. */
public class SocketInteractionTest {

    private static MessageProcessor processor(String host, int port) {
        MessageProcessor processor = new MessageProcessor();
        processor.setUrl(host);
        processor.setPort(String.valueOf(port));
        processor.setPayload("<CardinalMPI><MsgType>cmpi_lookup</MsgType><Amount>1500</Amount></CardinalMPI>");
        return processor;
    }

    @Test
    public void exchangesAMessageOverASocket() throws Exception {
        try (ServerSocket server = MapsServer.startSocket(0)) {
            MessageProcessor processor = processor("localhost", server.getLocalPort());
            processor.processSocketInteraction();
            assertEquals("<CardinalMPI><ErrorNo>0</ErrorNo><ErrorDesc></ErrorDesc>"
                    + "<MsgType>cmpi_lookup</MsgType><Amount>1500</Amount></CardinalMPI>", processor.getResponseText());
        }
    }

    @Test
    public void reportsSocketFailures() throws Exception {
        // A host under .invalid cannot resolve and gives 7020; a port with no listener refuses the
        // connection and gives 7090.
        assertEquals("7020", assertThrows(CentinelException.class,
                processor("nosuchhost.invalid", 80)::processSocketInteraction).getErrorNo());
        assertEquals("7090", assertThrows(CentinelException.class,
                processor("localhost", HttpInteractionTest.closedPort())::processSocketInteraction).getErrorNo());
    }
}
