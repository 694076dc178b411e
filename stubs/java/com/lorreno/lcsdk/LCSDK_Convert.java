// Stand-in for the native file converter of the SDK library. It does not transcode: the source is
// copied to the destination, with progress and errors (LCSDK_StatusCode.ConvertCode) reported to
// the listener.
package com.lorreno.lcsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The type argument is ignored, and a stop is only noticed after a block of up to 8192 bytes is
 * read. The copy thread reports progress below 100 as it goes, then 100 or the error once the copy
 * ends, so a stopped copy reports CONVERT_ERROR_ORDER.
 */
public class LCSDK_Convert {

    private LCSDK_ConvertListener listener;
    private volatile boolean stopped;

    public void setListener(LCSDK_ConvertListener listener) {
        this.listener = listener;
    }

    /**
     * 0 when the conversion has started.
     */
    public int startConvert(final String source, final String destination, int type) {
        if (source == null || destination == null) {
            return LCSDK_StatusCode.ConvertCode.CONVERT_ERROR_PARAM;
        }
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error = copy(new File(source), new File(destination));
                LCSDK_ConvertListener l = listener;
                if (l == null) {
                    return;
                }
                if (error == 0) {
                    l.onConvertProgress(100);
                } else {
                    l.onConvertError(error);
                }
            }
        }).start();
        return 0;
    }

    public int stopConvert() {
        stopped = true;
        return 0;
    }

    private int copy(File source, File destination) {
        FileInputStream in;
        try {
            in = new FileInputStream(source);
        } catch (IOException e) {
            return LCSDK_StatusCode.ConvertCode.CONVERT_ERROR_FILEOPEN;
        }
        FileOutputStream out = null;
        try {
            if (destination.getParentFile() != null) {
                destination.getParentFile().mkdirs();
            }
            out = new FileOutputStream(destination);
            long total = Math.max(source.length(), 1);
            long done = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                if (stopped) {
                    return LCSDK_StatusCode.ConvertCode.CONVERT_ERROR_ORDER;
                }
                out.write(buffer, 0, read);
                done += read;
                if (listener != null && done < total) {
                    listener.onConvertProgress((int) (done * 100 / total));
                }
            }
            return 0;
        } catch (IOException e) {
            return LCSDK_StatusCode.ConvertCode.CONVERT_ERROR_FILEWRITE;
        } finally {
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
