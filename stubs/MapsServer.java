/*
 * Stand-in for the Maps server, the payment server that com.solretix.client talks to. It is not
 * the real service: it answers every CardinalMPI message with ErrorNo 0, an empty ErrorDesc and
 * each field of the message echoed back, after waiting Wait ms when MsgType is cmpi_wait.
 *
 * Start it with the JDK alone:  java stubs/MapsServer.java <httpPort> <socketPort>
 *
 * HTTP: a POST on any path, whose form field cmpi_msg holds the message; a request line holding
 * a whole URL is taken as a proxy request and needs a Proxy-Authorization header (407 without).
 * Raw socket: reads the message up to its closing </CardinalMPI>, answers and closes.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MapsServer {

    public static void main(String[] args) throws Exception {
        startHttp(Integer.parseInt(args[0]));
        startSocket(Integer.parseInt(args[1]));
        System.out.println("Maps server stand-in: HTTP on port " + args[0] + ", socket on port " + args[1]);
    }

    public static HttpServer startHttp(int port) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String message = null;
            for (String pair : body.split("&")) {
                if (pair.startsWith("cmpi_msg=")) {
                    message = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
                }
            }
            int status = 200;
            byte[] answer = new byte[0];
            if (exchange.getRequestURI().isAbsolute()
                    && exchange.getRequestHeaders().getFirst("Proxy-Authorization") == null) {
                status = 407;
            } else if (message == null) {
                status = 400;
            } else {
                answer = answer(message).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.setExecutor(MapsServer::runDaemon);
        server.start();
        return server;
    }

    public static ServerSocket startSocket(int port) throws Exception {
        ServerSocket serverSocket = new ServerSocket(port);
        runDaemon(() -> {
            while (true) {
                try {
                    Socket socket = serverSocket.accept();
                    runDaemon(() -> answerSocket(socket));
                } catch (Exception e) {
                    return; // closed
                }
            }
        });
        return serverSocket;
    }

    private static void answerSocket(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while (!message.toString(StandardCharsets.UTF_8).contains("</CardinalMPI>") && (read = in.read(buffer)) != -1) {
                message.write(buffer, 0, read);
            }
            OutputStream out = socket.getOutputStream();
            out.write(answer(message.toString(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("Maps server stand-in: " + e);
        }
    }

    /** The answer to a CardinalMPI message: ErrorNo 0, empty ErrorDesc, each field echoed. */
    static String answer(String message) {
        StringBuilder sb = new StringBuilder("<CardinalMPI><ErrorNo>0</ErrorNo><ErrorDesc></ErrorDesc>");
        try {
            NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement().getChildNodes();
            String msgType = null;
            String wait = null;
            for (int i = 0; i < fields.getLength(); i++) {
                Node field = fields.item(i);
                if (field.getNodeType() == Node.ELEMENT_NODE) {
                    String name = field.getNodeName();
                    String value = field.getTextContent();
                    if ("MsgType".equals(name)) {
                        msgType = value;
                    } else if ("Wait".equals(name)) {
                        wait = value;
                    }
                    sb.append('<').append(name).append('>')
                            .append(value.replace("&", "&amp;").replace("<", "&lt;"))
                            .append("</").append(name).append('>');
                }
            }
            if ("cmpi_wait".equals(msgType) && wait != null) {
                Thread.sleep(Long.parseLong(wait.trim()));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("not a CardinalMPI message: " + e.getMessage(), e);
        }
        return sb.append("</CardinalMPI>").toString();
    }

    private static void runDaemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }
}
