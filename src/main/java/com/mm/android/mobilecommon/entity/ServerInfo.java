/*
 * Holds an address and port, two p2p key strings, an integer push type and a string type, each
 * stored exactly as set.
 */
package com.mm.android.mobilecommon.entity;

public class ServerInfo extends DataInfo{
    private String ip ;
    private int port;
    private String p2pAK;
    private String p2pSK;
    private int pushType;
    /**
     * Read and written through getType/setType. It is a different field from the integer pushType,
     * so the two never mirror each other.
     */
    private String mType;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getP2pAK() {
        return p2pAK;
    }

    public void setP2pAK(String p2pAK) {
        this.p2pAK = p2pAK;
    }

    public String getP2pSK() {
        return p2pSK;
    }

    public void setP2pSK(String p2pSK) {
        this.p2pSK = p2pSK;
    }

    public void setType(String type) { this.mType = type;}

    public String getType() { return mType; }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }
}
