// Stand-in for the native encrypter of the SDK library; writes the format of StandInCipher, keyed
// by the device serial.
package com.lorreno.common.crypt;

import java.security.MessageDigest;

import javax.crypto.Cipher;

public class Encrypter {
    private int rule;

    public void initEncrypter(int rule) {
        this.rule = rule;
    }

    /**
     * 0 ok, 1 data incomplete, 3 out buffer too small, 99 internal error. lenout[0] holds the
     * buffer size on entry and the length written on return.
     */
    public int encryptData(byte[] in, int lenIn, String devId, int keyParam, int keyInputType, byte[] out, int[] lenout) {
        if (in == null || out == null || lenout == null || lenIn < 0 || lenIn > in.length) {
            return 1;
        }
        int size = StandInCipher.HEAD + lenIn;
        if (lenout[0] < size || out.length < size) {
            return 3;
        }
        try {
            byte[] data = StandInCipher.crypt(Cipher.ENCRYPT_MODE, devId, in, 0, lenIn);
            System.arraycopy(StandInCipher.MAGIC, 0, out, 0, 4);
            System.arraycopy(StandInCipher.check(devId), 0, out, 4, 16);
            System.arraycopy(data, 0, out, StandInCipher.HEAD, data.length);
            lenout[0] = size;
            return 0;
        } catch (Exception e) {
            return 99;
        }
    }

    /**
     * 1 when encryptKey is the key check of devKey, 2 when it is not, -1 on bad parameters.
     */
    public int verifyCrypt(String devId, String devKey, byte[] encryptKey, int[] lenKey) {
        if (encryptKey == null || lenKey == null || lenKey[0] < 16 || encryptKey.length < 16) {
            return -1;
        }
        try {
            byte[] check = StandInCipher.check(devKey);
            for (int i = 0; i < 16; i++) {
                if (check[i] != encryptKey[i]) {
                    return 2;
                }
            }
            return 1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Writes the hex SHA-256 of the serial, cut to out's size given in outLen[0], and its length
     * into outLen[0].
     */
    public boolean computeSecretKey(String sn, byte[] out, int[] outLen) {
        if (sn == null || out == null || outLen == null) {
            return false;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(sn.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            byte[] key = hex.toString().getBytes("UTF-8");
            int length = Math.min(Math.min(key.length, out.length), outLen[0]);
            System.arraycopy(key, 0, out, 0, length);
            outLen[0] = length;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
