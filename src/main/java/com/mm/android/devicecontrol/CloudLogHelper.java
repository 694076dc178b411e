/*
 * Implements the account view statistics hooks by passing page and event names to Reporter. It
 * also builds request ids by hashing a string made from a process-wide counter, the user id, the
 * device MAC and the clock.
 */
package com.mm.android.devicecontrol;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.mm.android.common.util.Reporter;
import com.mm.android.mediafiles.EventNameMapper;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.router.ProviderLocator;
import com.mm.android.login2.AccountActionView;

/**
 * Forwards account view callbacks to Reporter. The context field stays null until init runs,
 * so earlier callbacks pass a null context.
 */
@Route(path = "/apiModule/provider/StatisticsProvider")
public class CloudLogHelper implements AccountActionView {
    Context context;

    /**
     * The title is translated by EventNameMapper before it reaches Reporter.reset, and msg is not
     * used.
     */
    @Override
    public void onEvent(String title, String msg) {
        Reporter.reset(context, EventNameMapper.mapEventName(title));
    }

    @Override
    public void onPageStart(String title) {
        Reporter.prepare(context,title);
    }


    @Override
    public void onPageEnd(String token) {
        Reporter.release(context, token);
    }

    /**
     * Increments the shared LCConfiguration counter under the class lock, so two concurrent calls
     * through here never read the same index; for example, a counter at 4 becomes 5 and
     * contributes "5". The joined text is MD5-hashed and hex-encoded, and when the digest comes
     * back null the id is the empty string.
     */
    @Override
    public String generateRequestId() {

        final String index;
        synchronized (CloudLogHelper.class) {
            LCConfiguration.requestIndex++;
            index = String.valueOf(LCConfiguration.requestIndex);
        }
        String m = "public-cloud-request" +
                ProviderLocator.getAccountProvider().getUserId() +
                getMacAddress() +
                System.currentTimeMillis() + index;
        LogUtils.debug("cacheLog", "_", CloudLogHelper.this.getClass().getSimpleName(), Thread.currentThread().getId(), m);

        byte[] md5Bytes = SecureStringUtils.md5(m.getBytes());
        if (md5Bytes == null) {
            return "";
        }
        return SecureStringUtils.toHex(md5Bytes);
    }

    /**
     * Returns the MAC from DeviceUtils, or the empty string if that call throws, so a failed
     * lookup still yields a request id.
     */
    private String getMacAddress() {
        String deviceMac = "";
        try {
            deviceMac = DeviceUtils.getMacAddress();
        } catch (Exception e) {
            LogUtils.error("acme", "macAddress get fail");
        }
        return deviceMac;
    }

    @Override
    public void release() {

    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void onPageResume(Context context) {

    }

    @Override
    public void onPagePause(Context context) {

    }
}
