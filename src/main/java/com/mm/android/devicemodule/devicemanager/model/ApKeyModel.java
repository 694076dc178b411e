/*
 * Each ApKeyGroupModel request runs as a HandlerTask on one executor owned by this instance. The
 * task calls the matching SaaS provider method with TIMEOUT and, if a handler was given, sends
 * message what=1 carrying the raw result. The paged lists (AP snap keys, AP unlock records, unlock
 * records and call records) pass the caller's lastId with PAGE_SIZE. The two non-AP record lists
 * also send the phone's time zone offset. release cancels the tasks on the executor.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.router.ProviderLocator;

/**
 * Sends the key and record requests to the cloud (SaaS) API on its own executor.
 */
public class ApKeyModel implements ApKeyGroupModel {

    /**
     * Passed as the timeout of every provider call below.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Page size of the four paged list calls; which page comes back depends on the lastId the
     * caller passes.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Created along with the model, so requests work at once without an init step; release cancels
     * its tasks.
     */
    private ApiClientImpl executor = new ApiClientImpl();

    @Override
    public void loadKeys(final String deviceId, final String apId, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The result is posted without conversion. A BusinessException leaves doBusiness
                // before the send, so this path then posts no what=1.
                Object result = ProviderLocator.getSaasProvider().loadKeys(deviceId, apId, TIMEOUT);
                // A null handler still lets the request run; only the reply is dropped.
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void updateKeyName(final String deviceId, final String apId, final ApKeyInfo keyInfo, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The whole ApKeyInfo goes to setApKeyName, and the provider's answer is posted.
                Object result = ProviderLocator.getSaasProvider().setApKeyName(deviceId, apId, keyInfo, TIMEOUT);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void getApSnapKeys(final String deviceId, final String apId, final long lastId, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // lastId and PAGE_SIZE go to the provider as given, so paging is decided by the
                // caller's lastId.
                Object result = ProviderLocator.getSaasProvider().getApSnapKeys(deviceId, apId, lastId, PAGE_SIZE, TIMEOUT);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void obtainApSnapKey(final String account, final String validCode, final String deviceId, final String apId, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // account and validCode are sent together with the device and AP ids in one
                // request.
                Object result = ProviderLocator.getSaasProvider().obtainApSnapKey(account, validCode, deviceId, apId, TIMEOUT);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void resetApSnapKey(final String deviceId, final String apId, final String keyNumber, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // keyNumber is passed to the provider as given.
                Object result = ProviderLocator.getSaasProvider().resetApSnapKey(deviceId, apId, keyNumber, TIMEOUT);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void getApUnlockRecords(final String deviceId, final String apId, final long lastId, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // AP unlock records use lastId and the page size but, unlike getUnlockRecords, no
                // time zone offset.
                Object result = ProviderLocator.getSaasProvider().listApUnlockRecords(deviceId, apId, lastId, PAGE_SIZE, TIMEOUT);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void getDevKeys(final String deviceId, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // A single unpaged request for the device's keys.
                Object result = ProviderLocator.getSaasProvider().getDevKeys(deviceId, TIMEOUT);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void getSecretKeyInfo(final String deviceId, final String keyType, final String keyId, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // keyType and keyId are forwarded as given.
                Object result = ProviderLocator.getSaasProvider().getSecretKeyInfo(deviceId, keyType, keyId, TIMEOUT);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void enableSecretKey(final String deviceId, final String keyType, final String keyId, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // isStringTripleSet's answer is posted as the result of enableSecretKey.
                Object result = ProviderLocator.getSaasProvider().isStringTripleSet(deviceId, keyType, keyId, TIMEOUT);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void modifySecretKey(final String deviceId, final SecretKeyInfo keyInfo, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The whole SecretKeyInfo is sent in one request.
                Object result = ProviderLocator.getSaasProvider().modifySecretKey(deviceId, keyInfo, TIMEOUT);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void getUnlockRecords(final String deviceId, final long lastId, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The offset is read when the task runs on the executor, not when the method is
                // called.
                Object result = ProviderLocator.getSaasProvider().listUnlockRecords(deviceId, lastId, PAGE_SIZE, DateUtils.getTimeZoneOffset(), TIMEOUT);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void getCallRecords(final String deviceId, final long lastId, final Handler handler) {
        executor.execute(new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Same paging and time zone offset as getUnlockRecords.
                Object result = ProviderLocator.getSaasProvider().listCallRecords(deviceId, lastId, PAGE_SIZE, DateUtils.getTimeZoneOffset(), TIMEOUT);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    @Override
    public void release() {
        // Cancels only through the executor this instance created.
        executor.cancelAll();
    }
}
