package com.mm.android.mobilecommon.utils;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作相关的工具类
 */
@SuppressWarnings("unused")
public class FileUtils {

    public static byte[] readFileBytes(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }

        byte[] buffer = null;
        ByteArrayOutputStream memStream = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));

            byte[] temp = new byte[1024];
            int nSize;

            while (-1 != (nSize = in.read(temp, 0, temp.length))) {
                memStream.write(temp, 0, nSize);
            }

            buffer = memStream.toByteArray();
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            memStream.close();
        }
    }

    public static void writeFileBytes(String fileFullName, byte[] filedata) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileFullName);
            fos.write(filedata);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (destFile == null || sourceFile == null) {
            throw new FileNotFoundException("destFile and sourceFile must not be null");
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(sourceFile);
            os = new FileOutputStream(destFile);
            IoUtils.copyStream(is, os, null);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(os);
        }
    }
}
