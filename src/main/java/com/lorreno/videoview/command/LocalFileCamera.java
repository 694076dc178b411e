/*
 * Play source for a local file: it carries a path, type and start time, reports the path as its
 * source, and plays by asking the cell window to play a local file.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.VideoWindow;

/**
 * 本地文件播放源
 */
public class LocalFileCamera extends LCPlaySource {
    private String filePath;
    private int fileType;
    /**
     * Unset fields keep Java defaults, a null path and zero type and start time, which toString
     * prints as they are.
     */
    private int startTime;

    @Override
    public String toString() {
        return "filePath = " + filePath + "\n" +
                "--fileType = " + fileType + "\n" +
                "--startTime = " + startTime;
    }

    @Override
    public void play(VideoWindow cellWindow) {
        cellWindow.playLocalFile();
    }

    @Override
    public String getSource() {
        return filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
}
