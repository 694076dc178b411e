/*
 * Starts one logcat child process per service instance and keeps its handle so that stopping the
 * service also ends the recording.
 */
package com.mm.android.usermodule.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the app's log output (logcat) into files/Easy4ipTest/ConsoleLog/, one file per start,
 * until the service is stopped. The login screen mails the newest file.
 */
public class LogService extends Service {

    private Process logcat;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands reuse the running process instead of opening a second log file.
        if (logcat == null) {
            File dir = new File(getFilesDir() + File.separator + "Easy4ipTest" + File.separator + "ConsoleLog");
            // If the folder can't be created, nothing is recorded and no error is reported.
            if (dir.exists() || dir.mkdirs()) {
                // Second-resolution timestamp, and Locale.US keeps the digits in ASCII.
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
                try {
                    logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f",
                            new File(dir, name).getPath()});
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the system kills and recreates the service, the new instance starts recording to a
        // new file.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (logcat != null) {
            logcat.destroy();
            logcat = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
