package com.solretix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.solretix.client.junit.TestCentinelRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import junit.textui.TestRunner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.MapsServer;

/** CentinelRequest.sendHTTP and MessageProcessor against the stand-in Maps server. */
public class HttpInteractionTest {

    private static HttpServer server;
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MapsServer.startHttp(0);
        url = "http://localhost:" + server.getAddress().getPort() + "/centineldev/maps/txns.asp";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @After
    public void clearProxy() {
        for (String name : new String[] {"https.proxyHost", "https.proxyPort", "https.proxyUser", "https.proxyPassword"}) {
            System.clearProperty(name);
        }
    }

    private static CentinelRequest lookup() {
        CentinelRequest request = new CentinelRequest();
        request.add("MsgType", "cmpi_lookup");
        request.add("Amount", "1500");
        request.add("Note", "a & b");
        return request;
    }

    private static void assertEchoed(CentinelResponse response) {
        // The raw answer is the failure message, so an error or non-XML answer shows up in full
        // when ErrorNo is not 0.
        assertEquals(response.getUnparsedResponse(), "0", response.getValue("ErrorNo"));
        // An empty element is read as an empty string, not null.
        assertEquals("", response.getValue("ErrorDesc"));
        assertEquals("cmpi_lookup", response.getValue("MsgType"));
        assertEquals("1500", response.getValue("Amount"));
        assertEquals("a & b", response.getValue("Note"));
    }

    /**
     * Binds a free port and closes it at once, leaving a port number with no listener for
     * refused-connection cases; it is package-private so SocketInteractionTest shares it.
     */
    static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void sendsAMessageOverHttp() {
        CentinelResponse response = lookup().sendHTTP(url, 1000, 5000);
        assertEchoed(response);
        assertTrue(response.getUnparsedResponse().startsWith("<CardinalMPI>"));
    }

    @Test
    public void reportsHttpFailuresInTheResponse() throws Exception {
        // A 99 ms connect timeout and a 180001 ms read timeout are out of range, while the 100 ms
        // used in the connect-timeout test is accepted; these and a refused connection all give
        // 7040.
        assertEquals("7040", lookup().sendHTTP(url, 99, 5000).getValue("ErrorNo"));
        assertEquals("7040", lookup().sendHTTP(url, 1000, 180001).getValue("ErrorNo"));
        assertEquals("7040", lookup().sendHTTP("http://localhost:" + closedPort() + "/", 1000, 1000).getValue("ErrorNo"));

        CentinelRequest slow = new CentinelRequest();
        slow.add("MsgType", "cmpi_wait");
        slow.add("Wait", "1000");
        assertEquals("7062", slow.sendHTTP(url, 500, 200).getValue("ErrorNo"));

        // the stand-in answers a body without the message field with an empty body
        MessageProcessor processor = new MessageProcessor();
        processor.setUrl(url);
        processor.setPayload("x=1");
        // The no-argument overload throws the CentinelException itself; unlike sendHTTP, it does
        // not turn it into response values.
        assertEquals("7040", assertThrows(CentinelException.class, processor::processHttpInteraction).getErrorNo());
    }

    @Test
    public void reportsAConnectTimeout() throws Exception {
        // a loopback peer that never accepts: once its backlog is full, a connect times out
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Keeps every probe socket open so the accept queue stays full while the client's own
            // connect is tried.
            List<Socket> queued = new ArrayList<Socket>();
            boolean full = false;
            // With a backlog of 1, each probe fills the queue further; the first probe to time out
            // after 200 ms shows it is full, and ten tries bound the loop.
            for (int i = 0; i < 10 && !full; i++) {
                Socket socket = new Socket();
                queued.add(socket);
                try {
                    socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), peer.getLocalPort()), 200);
                } catch (SocketTimeoutException e) {
                    full = true;
                }
            }
            // Skips rather than fails where the system accepts loopback connects beyond the
            // backlog.
            assumeTrue("the loopback backlog does not fill here", full);
            // A 100 ms connect timeout against the full queue gives 7063.
            assertEquals("7063", lookup().sendHTTP("http://localhost:" + peer.getLocalPort() + "/", 100, 1000).getValue("ErrorNo"));
            for (Socket socket : queued) {
                socket.close();
            }
        }
    }

    @Test
    public void sendsThroughTheHttpsProxyWithCredentials() throws Exception {
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyUser", "user");
        System.setProperty("https.proxyPassword", "secret");
        // nothing listens on the target itself: only the proxy can answer; without the credentials it answers 407
        assertEchoed(lookup().sendHTTP("http://localhost:" + closedPort() + "/centineldev/maps/txns.asp", 1000, 5000));

        // A port that is not a number and port 0 are both rejected with 7111.
        System.setProperty("https.proxyPort", "eighty");
        assertEquals("7111", lookup().sendHTTP(url, 1000, 5000).getValue("ErrorNo"));
        System.setProperty("https.proxyPort", "0");
        assertEquals("7111", lookup().sendHTTP(url, 1000, 5000).getValue("ErrorNo"));
    }

    @Test
    public void devServerCheckPassesOnPort80() throws Exception {
        HttpServer devServer;
        try {
            devServer = MapsServer.startHttp(80);
        } catch (BindException e) {
            // assumeTrue(false) always skips; the return after it only lets the compiler see
            // devServer as assigned below.
            assumeTrue("port 80 is not free here", false);
            return;
        }
        try {
            // The JUnit 3 suite runs through its own TestRunner, and its overall success is
            // asserted here.
            assertTrue(TestRunner.run(TestCentinelRequest.suite()).wasSuccessful());
        } finally {
            devServer.stop(0);
        }
    }
}
