package com.lorreno.videoview.command;

/**
 * A local record request: where the video goes, where its cover image goes, and the record mode.
 */
public class Command extends AbstractPlaySource {
    private String recordPath;
    private String snapPath;
    private int recordMode;

    public Command(String recordPath, String snapPath, int recordMode) {
        this.recordPath = recordPath;
        this.snapPath = snapPath;
        this.recordMode = recordMode;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public String getSnapPath() {
        return snapPath;
    }

    public int getRecordMode() {
        return recordMode;
    }
}
