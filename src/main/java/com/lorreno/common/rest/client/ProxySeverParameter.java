/*
 * Plain holder for server connection settings (host, port, protocol and a keep-alive flag), with
 * getters, setters and a toString for logging.
 */
package com.lorreno.common.rest.client;

/**
 * 服务器连接参数
 */
public final class ProxySeverParameter {

    private  String Host;       /**< 服务器地址 */
    private  int Port;         /**< 服务器连接端口 */
    private  int Protocol;  /**< 访问协议 */
    /**
     * Starts at 1, while Port and Protocol start at 0 until set.
     */
    private  int KeepAlive = 1;

    public String getHost() {
        return Host;
    }

    public void setHost(String host) {
        Host = host;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    public int getProtocol() {
        return Protocol;
    }

    public void setProtocol(int protocol) {
        Protocol = protocol;
    }

    public int getKeepAlive() {
        return KeepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        KeepAlive = keepAlive;
    }

    @Override
    public String toString() {
        // The text is labelled "SeverParameter", not with the class's own name, so log searches
        // must use that label.
        return "SeverParameter{" +
                "Host='" + Host + '\'' +
                ", Port=" + Port +
                ", Protocol=" + Protocol +
                ", KeepAlive=" + KeepAlive +
                '}';
    }
}
