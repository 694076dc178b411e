package com.lorreno.lcsdk.login;

/**
 * One server of the server configuration: its type ("p2p", "pss" ...) and address.
 */
public class ServerInfo {
    public String type;
    public String host;
    public int port;
}
