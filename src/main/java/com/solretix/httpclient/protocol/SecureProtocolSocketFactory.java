/*
 * Adds a method that takes an existing Socket with its host, port and an autoClose flag, and
 * returns a Socket.
 */
package com.solretix.httpclient.protocol;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public interface SecureProtocolSocketFactory extends ProtocolSocketFactory {
    Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException;
}
