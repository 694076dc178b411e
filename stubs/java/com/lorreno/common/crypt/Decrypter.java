// Stand-in for the native decrypter of the SDK library; reads the format of StandInCipher. The
// key is the device key, or the device serial when no device key is given.
package com.lorreno.common.crypt;

import javax.crypto.Cipher;

public class Decrypter {
    private int rule;

    public void initDecrypter(int rule) {
        this.rule = rule;
    }

    public int decryptDataWithHead(byte[] in, int lenIn, String key, String devId, String devKey, byte[] out, int[] lenout) {
        return decryptDataWithoutHead(in, lenIn, key, devId, devKey, out, lenout);
    }

    /**
     * 0 ok, 1 data incomplete, 2 wrong key, 3 not encrypted, 5 out buffer too small, 99 internal
     * error, -1 bad parameters. lenout[0] holds the buffer size on entry and the length written on
     * return.
     */
    public int decryptDataWithoutHead(byte[] in, int lenIn, String key, String devId, String devKey, byte[] out, int[] lenout) {
        if (in == null || out == null || lenout == null) {
            return -1;
        }
        if (lenIn > in.length || lenIn < StandInCipher.HEAD) {
            return 1;
        }
        for (int i = 0; i < 4; i++) {
            if (in[i] != StandInCipher.MAGIC[i]) {
                return 3;
            }
        }
        String keyText = devKey == null || devKey.length() == 0 ? devId : devKey;
        try {
            byte[] check = StandInCipher.check(keyText);
            for (int i = 0; i < 16; i++) {
                if (check[i] != in[4 + i]) {
                    return 2;
                }
            }
            int size = lenIn - StandInCipher.HEAD;
            if (lenout[0] < size || out.length < size) {
                return 5;
            }
            byte[] data = StandInCipher.crypt(Cipher.DECRYPT_MODE, keyText, in, StandInCipher.HEAD, size);
            System.arraycopy(data, 0, out, 0, size);
            lenout[0] = size;
            return 0;
        } catch (Exception e) {
            return 99;
        }
    }
}
