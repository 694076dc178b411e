/*
 * Wraps the platform's default SSL socket factory. Every socket the delegate creates passes
 * through prepare, which removes SSLv3 from the enabled protocols of SSL sockets and adds a
 * listener that stamps the wall-clock time each handshake completes. Cipher-suite queries go
 * straight to the delegate. One timestamp is shared by all sockets of an instance, so getSslEnd
 * reports the latest handshake of any of them.
 */
package com.lorreno.common.rest.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that leaves SSLv3 off every socket it creates and records when the last TLS
 * handshake finished.
 */
public class NoSSLv3SocketFactory extends SSLSocketFactory {
    /**
     * Taken once in the constructor, so a default factory set later does not reach this instance.
     */
    private final SSLSocketFactory delegate;
    /**
     * Read and written from different threads, hence volatile; stays 0 until a first handshake
     * completes.
     */
    private volatile long sslEnd = 0;

    public NoSSLv3SocketFactory() {
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    /**
     * Milliseconds since the epoch of the most recent completed handshake; 0 means none yet.
     */
    public long getSslEnd() {
        return sslEnd;
    }

    /**
     * Only SSL sockets are changed; any other socket comes back as it is. Example: enabled {SSLv3,
     * TLSv1, TLSv1.2} becomes {TLSv1, TLSv1.2}, with the order kept.
     */
    private Socket prepare(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<String>();
            for (String protocol : sslSocket.getEnabledProtocols()) {
                if (!"SSLv3".equals(protocol)) {
                    protocols.add(protocol);
                }
            }
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
            sslSocket.addHandshakeCompletedListener(new HandshakeCompletedListener() {
                @Override
                public void handshakeCompleted(HandshakeCompletedEvent event) {
                    // Overwritten by every completed handshake of any socket from this factory,
                    // not just the caller's.
                    sslEnd = System.currentTimeMillis();
                }
            });
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The layered form, built over an already connected socket, still goes through prepare
        // like the others.
        return prepare(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return prepare(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return prepare(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return prepare(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return prepare(delegate.createSocket(address, port, localAddress, localPort));
    }
}
