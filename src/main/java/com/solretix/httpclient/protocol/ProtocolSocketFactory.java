/*
 * Declares three ways to obtain a Socket for a host and port. Two of them let the caller choose
 * the local address and port. One of those also takes HttpConnectionParams.
 */
package com.solretix.httpclient.protocol;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public interface ProtocolSocketFactory {
    Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException;

    /**
     * Only this variant declares ConnectTimeoutException, alongside the connection params.
     */
    Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException;

    Socket createSocket(String host, int port) throws IOException, UnknownHostException;
}
