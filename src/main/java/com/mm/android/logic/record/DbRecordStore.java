/*
 * Stores download tasks through DownloadDao, turning DownloadTask objects into DownloadRecord rows
 * on write and back on read. Each operation gets the app context from ProviderLocator and builds a
 * fresh DownloadDao. The per-task password is AES-encrypted on write and decrypted on read, with a
 * key built from the device serial. Listeners are notified only by insertAll, and only when the
 * DAO reports that the batch save succeeded.
 */
package com.mm.android.logic.record;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.logic.db.DownloadRecord;
import com.mm.android.logic.db.dao.DownloadDao;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.RecordListener;
import com.mm.android.mobilecommon.utils.DeviceAddressUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DbRecordStore implements RecordRepository {

    /**
     * A synchronized list; add and remove also lock this, so no other add can slip in between the
     * contains check and the add.
     */
    private volatile List<RecordListener<DownloadTask>> listeners;

    public DbRecordStore() {
        listeners = Collections.synchronizedList(new LinkedList<RecordListener<DownloadTask>>());
    }

    @Override
    public void addListener(RecordListener<DownloadTask> listener) {
        synchronized (this) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(RecordListener<DownloadTask> listener) {
        synchronized (this) {
            if (listeners != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void insertAll(List<DownloadTask> lists) {
        List<DownloadRecord> list = new ArrayList<DownloadRecord>();
        for (DownloadTask item : lists) {
            list.add(toEntity(item));
        }
        Context context = ProviderLocator.getAppProvider().getAppContext();
        DownloadDao downloadDao = new DownloadDao(context);
        boolean booleanResult = downloadDao.saveAll(list);
        if (booleanResult) {
            // Iterates over a copy so a listener that adds or removes listeners during its
            // callback does not disturb the loop; each listener gets the caller's original task
            // list.
            for (RecordListener<DownloadTask> listener : new ArrayList<RecordListener<DownloadTask>>(listeners)) {
                listener.onRecordsInserted(lists);
            }
        }
    }

    @Override
    public void insert(DownloadTask record) {
        DownloadRecord downloadRecord = toEntity(record);
        Context context = ProviderLocator.getAppProvider().getAppContext();
        DownloadDao downloadDao = new DownloadDao(context);
        // Writes through updateRecord and notifies no listener.
        downloadDao.updateRecord(downloadRecord);
    }

    @Override
    public void deleteAll(List<DownloadTask> list) {
        List<DownloadRecord> records = new ArrayList<DownloadRecord>();
        for (DownloadTask item : list) {
            records.add(toEntity(item));
        }
        Context context = ProviderLocator.getAppProvider().getAppContext();
        DownloadDao downloadDao = new DownloadDao(context);
        // Each task is converted only to read its id, which is the same String.valueOf form that
        // delete passes to deleteById.
        for (DownloadRecord record : records) {
            downloadDao.deleteById(record.getId());
        }
    }

    @Override
    public List<DownloadTask> queryAll() {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        DownloadDao downloadDao = new DownloadDao(context);
        List<DownloadRecord> result = downloadDao.queryAll();
        List<DownloadTask> list = new ArrayList<>();
        for (DownloadRecord item : result) {
            list.add(toRecord(item));
        }
        return list;
    }

    @Override
    public void delete(DownloadTask record) {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        DownloadDao downloadDao = new DownloadDao(context);
        downloadDao.deleteById(String.valueOf(record.getId()));
    }

    @Override
    public DownloadTask queryById(long id) {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        DownloadDao downloadDao = new DownloadDao(context);
        // Matches the "_id" column against the decimal id string, and only the first matching row
        // is converted; null when there is none.
        List<DownloadRecord> array = downloadDao.queryWhere("_id", "" + id);
        if (array != null && array.size() > 0)
            return toRecord(array.get(0));
        return null;
    }

    @Override
    public void clear() {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        DownloadDao downloadDao = new DownloadDao(context);
        downloadDao.clearAll();
    }

    /**
     * The numeric id is stored as a string, and the password is stored only in encrypted form
     * under a key derived from the device serial.
     */
    private DownloadRecord toEntity(DownloadTask task) {
        DownloadRecord downloadRecord = new DownloadRecord();
        downloadRecord.setId(String.valueOf(task.getId()));
        downloadRecord.setDeviceSn(task.getDeviceSn());
        downloadRecord.setTotalSize(task.getTotalSize());
        downloadRecord.setDownLoadTime(task.getDownloadTime());
        downloadRecord.setFilePath(task.getFilePath());
        downloadRecord.setRegion(task.getRegion());
        downloadRecord.setRecordPath(task.getRecordPath());
        downloadRecord.setChannelIndex(task.getChannelIndex());
        downloadRecord.setFinishSize(task.getFinishSize());
        downloadRecord.setRecordType(task.recordType);
        downloadRecord.setThumburl(task.getThumbUrl());
        downloadRecord.setThumbPath(task.getThumbPath());
        downloadRecord.setFileName(task.getFileName());
        downloadRecord.setTotalTime(task.getTotalTime());
        downloadRecord.setState(task.getState());
        downloadRecord.setErrorCode(task.getErrorCode());
        String encryptKey = DeviceAddressUtils.buildAesKey(task.getDeviceSn());
        String encrypt = Easy4IpComponentApi.instance().AesEncrypt(encryptKey, task.getPassword());
        downloadRecord.setPasswod(encrypt);
        downloadRecord.setPercent(task.getPercent());
        return downloadRecord;
    }

    /**
     * Long.valueOf throws NumberFormatException if the stored id is not numeric.
     */
    private DownloadTask toRecord(DownloadRecord record) {
        String decriptKey = DeviceAddressUtils.buildAesKey(record.getDeviceSn());
        String pwd = Easy4IpComponentApi.instance().AesDecrypt(decriptKey, record.getPasswod());
        DownloadTask downloadRecord = new DownloadTask(record.getFileName(),
                record.getDeviceSn(),
                record.getChannelIndex(),
                record.getFilePath(),
                Long.valueOf(record.getId()),
                record.getRegion(),
                record.getRecordPath(),
                record.getTotalSize(),
                record.getFinishSize(),
                record.getPercent(),
                record.getDownLoadTime(),
                record.getState(),
                record.getRecordType(),
                record.getTotalTime(),
                record.getThumburl(),
                record.getThumbPath(),
                pwd,
                record.getErrorCode()
        );
        // Derives the temp download path by replacing each "/video/" segment, e.g.
        // "/x/video/a.mp4" becomes "/x/videoDownloadTmp/a.mp4".
        downloadRecord.setTempFilePath(downloadRecord.getFilePath().replace("/video/", "/videoDownloadTmp/"));
        // An empty decrypted password falls back to the device serial.
        if (TextUtils.isEmpty(downloadRecord.getPassword())) {
            downloadRecord.setPassword(downloadRecord.getDeviceSn());
        }
        return downloadRecord;
    }

}
