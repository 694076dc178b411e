/*
 * Maps one row of the ORMLite table "download" to a plain bean. Each annotated field is one
 * column, and the library reads and fills the fields through reflection. DownloadDao writes and
 * reads these objects and keys each row on the "_id" column held in id. Nothing here checks or
 * derives a value: sizes, progress, state and error code hold whatever callers set, and the
 * numeric fields start at zero on a new object.
 */
package com.mm.android.logic.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
  * 描 述：下载文件信息表
  */

@DatabaseTable(tableName = "download")
public class DownloadRecord {
    /**
     * Primary key of the table. DownloadDao.deleteById matches on this "_id" column, and
     * createOrUpdate uses its value to decide between inserting a new row and updating an existing
     * one.
     */
    @DatabaseField(columnName = "_id", id = true)
    private String id;

    @DatabaseField(columnName = "deviceSN")
    private String deviceSn; // 设备SN

    @DatabaseField(columnName = "region")
    private String region;

    @DatabaseField(columnName = "recordtype")
    private String recordType;

    @DatabaseField(columnName = "channelIndex")
    private int channelIndex;

    /**
     * Stored in the column named "password". The field and its accessors keep the spelling
     * passwod, so code that works by column name and code that works by field name use different
     * names.
     */
    @DatabaseField(columnName = "password")
    private String passwod;

    @DatabaseField(columnName = "filename")
    private String fileName;

    @DatabaseField(columnName = "filePath")
    private String filePath;

    @DatabaseField(columnName = "recordpath")
    private String recordPath;

    /**
     * totalSize, finishSize and percent are floats stored exactly as given. Nothing in this class
     * keeps percent in step with finishSize and totalSize, so a writer must set all three.
     */
    @DatabaseField(columnName = "totalSize")
    private float totalSize;

    @DatabaseField(columnName = "thumburl")
    private String thumburl;

    @DatabaseField(columnName = "thumbpath")
    private String thumbPath;

    @DatabaseField(columnName = "finishSize")
    private float finishSize;

    @DatabaseField(columnName = "percent")
    private float percent;

    @DatabaseField(columnName = "downloadtime")
    private String downLoadTime;

    @DatabaseField(columnName = "totaltime")
    private float totalTime;

    /**
     * state and errorCode are plain ints with no constants defined here, and both are 0 on a new
     * object, so 0 is also what an unset record reports.
     */
    @DatabaseField(columnName = "state")
    private int state;

    @DatabaseField(columnName = "errorcode")
    private int errorCode;


    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public float getFinishSize() {
        return finishSize;
    }

    public void setFinishSize(float finishSize) {
        this.finishSize = finishSize;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public String getDownLoadTime() {
        return downLoadTime;
    }

    public void setDownLoadTime(String downLoadTime) {
        this.downLoadTime = downLoadTime;
    }

    public float getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(float totalSize) {
        this.totalSize = totalSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getPasswod() {
        return passwod;
    }

    public void setPasswod(String passwod) {
        this.passwod = passwod;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }
}
