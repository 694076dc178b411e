/*
 * Mutable parameter bag for a record query. It holds device and channel identity, a start and end
 * time, paging, sorting, a keyword and event-type filters, plus region, token and local-record
 * flags. It has no logic beyond the int setChannelId overload; it only carries defaults and the
 * values that setters store.
 */
package com.mm.android.mobilecommon.entity;

import java.util.ArrayList;
import java.util.List;

public class RecordQueryParams {
    /**
     * Public and also written by setDeviceSnCode, so both routes change the same value.
     */
    public String deviceSn;     // 设备序列号
    public String channelName;  // 通道名
    private String channelId;    // 通道ID
    private String deviceId;     // 设备ID
    private int channelNo;      // 通道号
    /**
     * Starts at 2 and stays 2 unless setStreamType is called.
     */
    private int streamType = 2; // 码流类型
    private boolean enabled = true;
    private int recordType;      // 录像类型
    private long startTime;     // 查询起始时间
    private long endTime;     // 查询结束时间
    private String fileName;     // 文件名
    private long lastModified;  // 最后修改时间
    private String keyword;      // 筛选关键字
    /**
     * Starts at -1 until setRecordId stores a paging id.
     */
    private long recordId = -1;  // 录像分页Id
    private int sortOrder;    // 排序规则
    /**
     * Defaults to "all" until setQueryScope replaces it.
     */
    private String queryScope = "all";//查询范围
    /**
     * Starts at 1 and has no setter, so getPageNo always returns 1.
     */
    private int pageNo = 1;
    /**
     * Defaults to 30 per page unless setPageSize changes it.
     */
    private int pageSize = 30;
    private String sessionId;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Stores the number as decimal text, so 3 makes getChannelId return "3".
     */
    public void setChannelId(int channelId) {
        this.channelId = String.valueOf(channelId);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public long getRecordId() {
        return recordId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }




    public String getQueryScope() {
        return queryScope;
    }

    public void setQueryScope(String queryScope) {
        this.queryScope = queryScope;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Starts as an empty list. The setter replaces the reference rather than copying it, so it can
     * store null or a list the caller still changes.
     */
    private List<String> channelIds = new ArrayList<>();

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    private String eventType;
    /**
     * getEventTypes hands out this same list object, so a caller that adds to it changes this
     * query.
     */
    private List<String> eventTypes = new ArrayList<>();
    private String region;
    private String token;
    private int maxCount;
    private boolean queryLocalRecord;

    /**
     * Writes the public deviceSn field; there is no separate field for the SN code.
     */
    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSn = deviceSnCode;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public List<String> getEventTypes() {
        return eventTypes;
    }

    public void setEventTypes(List<String> eventTypes) {
        this.eventTypes = eventTypes;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isQueryLocalRecord() {
        return queryLocalRecord;
    }

    public void setQueryLocalRecord(boolean queryLocalRecord) {
        this.queryLocalRecord = queryLocalRecord;
    }
}
