package com.mm.android.mobilecommon.entity;

/**
 * Where to upload a file: address, TLS port and upload token. Converted from the server reply by
 * JSON, so the field names are those of the reply. The UploadType name is sent as the business
 * type of the upload.
 */
public class UploadInfo {

    private String addr;
    private int tlsPort;
    private String token;

    public String getAddr() {
        return addr;
    }

    public int getTlsPort() {
        return tlsPort;
    }

    public String getToken() {
        return token;
    }

    public enum UploadType {
        audio
    }
}
