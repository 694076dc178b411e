package com.lorreno.videoview.command;

/**
 * A play source whose stream may be encrypted with a password.
 */
public interface CameraCommand {

    String getPassword();

    void setPassword(String password);

    boolean isEncrypt();

    void setEncrypt(boolean isEncrypt);
}
