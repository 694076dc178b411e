// Stand-in for a VerifyFileType helper that the image loader build used by the app carried and
// Universal Image Loader 1.9.5 does not: it names an image file's type from its leading bytes.
package com.nostra13.universalimageloader.utils;

import java.io.FileInputStream;
import java.io.IOException;

public class VerifyFileType {

    /**
     * "gif", "png", "jpg", "bmp" or "webp" by the file's signature; "" when unknown or unreadable.
     */
    public static String getFileType(String path) {
        byte[] head = new byte[12];
        int read;
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            read = in.read(head);
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (read >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "gif";
        }
        if (read >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (read >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return "jpg";
        }
        if (read >= 2 && head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        return "";
    }
}
