/*
 * A mutable bean for one record download. The constructor fills nearly every field at once. The
 * many getter and setter aliases all read or write the same few fields, so a value written through
 * any alias is seen through all the others. Sizes are held as longs and progress as a float.
 * Identity rests on the id alone, so a hash-based collection can find a task by its id whatever
 * its other fields hold.
 */
package com.mm.android.mobilecommon.entity.download;

/**
 * The download of one record to a local file. state is the download state (0 waiting, 1 done,
 * 2 downloading, 3 stopped, as the screens set it); percent is the fraction done. Screens read
 * the same values under several names, kept here as aliases. Two tasks are equal when they have
 * the same record id.
 */
public class DownloadTask {

    public String recordType;
    public String url;

    private long id;
    private String fileName;
    private String deviceSn;
    private int channelIndex;
    private String filePath;
    private String tempFilePath;
    private String region;
    private String recordPath;
    private long totalSize;
    private long finishSize;
    private float percent;
    private String downloadTime;
    private int state;
    private float totalTime;
    private String thumbUrl;
    private String thumbPath;
    private String password;
    private int errorCode;
    private int encryptMode;

    /**
     * tempFilePath is not a parameter, so it stays null until setTempFilePath is called. The sizes
     * arrive as floats and are narrowed to longs below.
     */
    public DownloadTask(String fileName, String deviceSn, int channelIndex, String filePath, long id, String region,
                        String recordPath, float totalSize, float finishSize, float percent, String downloadTime,
                        int state, String recordType, float totalTime, String thumbUrl, String thumbPath,
                        String password, int errorCode) {
        this.fileName = fileName;
        this.deviceSn = deviceSn;
        this.channelIndex = channelIndex;
        this.filePath = filePath;
        this.id = id;
        this.region = region;
        this.recordPath = recordPath;
        // url starts as a copy of recordPath. It is a public field with no link back to
        // recordPath, so a later write to url leaves recordPath unchanged.
        this.url = recordPath;
        // The cast truncates toward zero, so 1536.9f becomes 1536. A float holds whole numbers
        // exactly only up to 2^24, so a size of 16777217 reaches this line as 16777216.
        this.totalSize = (long) totalSize;
        this.finishSize = (long) finishSize;
        this.percent = percent;
        this.downloadTime = downloadTime;
        this.state = state;
        this.recordType = recordType;
        this.totalTime = totalTime;
        this.thumbUrl = thumbUrl;
        this.thumbPath = thumbPath;
        this.password = password;
        this.errorCode = errorCode;
    }

    public long getId() {
        return id;
    }

    /**
     * Narrowing to int keeps only the low 32 bits of id. For example, an id of 4294967297 (2^32 +
     * 1) yields 1.
     */
    public int getDownloadId() {
        return (int) id;
    }

    public long getRecordId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return fileName;
    }

    public void setName(String name) {
        this.fileName = name;
    }

    public String getRecordName() {
        return fileName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceId() {
        return deviceSn;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    /**
     * The index is turned into decimal text, so channel 3 gives "3".
     */
    public String getChannelId() {
        return String.valueOf(channelIndex);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    public String getRegion() {
        return region;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getFinishSize() {
        return finishSize;
    }

    public long getFinishedSize() {
        return finishSize;
    }

    public long getDownloadedSize() {
        return finishSize;
    }

    /**
     * This and setCompletedSize write the same field that every size alias reads. percent is not
     * recomputed here, so the caller must update progress separately.
     */
    public void setDownloadedSize(long downloadedSize) {
        this.finishSize = downloadedSize;
    }

    public long getCompletedSize() {
        return finishSize;
    }

    public void setCompletedSize(long completedSize) {
        this.finishSize = completedSize;
    }

    public float getPercent() {
        return percent;
    }

    public float getProgress() {
        return percent;
    }

    /**
     * Only percent changes here; the size fields keep their old values.
     */
    public void setProgress(float progress) {
        this.percent = progress;
    }

    public float getProgressRatio() {
        return percent;
    }

    public float getLocalProgress() {
        return percent;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public String getTimeText() {
        return downloadTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return state;
    }

    /**
     * All four state setters write the one state field, so the last write wins whichever alias is
     * used.
     */
    public void setStatus(int status) {
        this.state = status;
    }

    public int getDownloadStatus() {
        return state;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.state = downloadStatus;
    }

    public int getRecordStatus() {
        return state;
    }

    public void setRecordStatus(int recordStatus) {
        this.state = recordStatus;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getCoverUrl() {
        return thumbUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * The key the record (and its cover) is encrypted with.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * This writes the same field as setPassword. getEncryptKey and getImageKey then return this
     * value.
     */
    public void setDecryptKey(String decryptKey) {
        this.password = decryptKey;
    }

    public String getEncryptKey() {
        return password;
    }

    public String getImageKey() {
        return password;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    @Override
    public boolean equals(Object obj) {
        // Only id is compared, so two tasks with different files or states are still equal if
        // their ids match. A null argument fails the instanceof test and gives false.
        return obj instanceof DownloadTask && ((DownloadTask) obj).id == id;
    }

    @Override
    public int hashCode() {
        // The 64-bit id is folded into an int the same way Long.hashCode does it; for example, id
        // 5 gives 5. Because this uses only id, as equals does, equal tasks always share a hash.
        return (int) (id ^ (id >>> 32));
    }
}
