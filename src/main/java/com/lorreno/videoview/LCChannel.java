/*
 * One channel of a device as a play source: it joins an LCDevice to a channel number, stream type
 * and share state, and turns the device's ability string into the play, talk, reuse, force-MTS and
 * encryption flags that the player reads through the getters. Password, RTSP credential,
 * encryption, easy4ip and P2P calls are handed on to the device, and each returns "", false or 0,
 * or does nothing, when no device is set. Two channels count as the same source when device id,
 * channel id and share state match, and hashCode is built from those same three values.
 */
package com.lorreno.videoview;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorreno.videoview.command.CameraCommand;
import com.lorreno.videoview.command.DeviceCamera;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.DeviceHelper;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.router.ProviderLocator;

public class LCChannel extends LCPlaySource implements DeviceCamera, CameraCommand {

    /**
     * May be null; every method here that forwards to it checks for null first.
     */
    private LCDevice mDevice;

    private int cid;

    private int mStreamType;

    private String mShareState;

    private boolean isSupportAudioEncodeControlV2;

    private boolean isSupportTCM;

    public String backupDid;

    /**
     * Read through isForceMts; set only in the ability-string constructor.
     */
    private boolean mForceMts = false;

    /**
     * 1 when the ability string holds RTSV1 or RTSV2 and the isForceRTSP preference is off,
     * otherwise 0; read through isHttpPlaySupport.
     */
    private int isOptRT = 0;

    /**
     * 1 when the ability string passes the TSV1/TSV2 check, otherwise 0; read through
     * isHttpTalkSupport.
     */
    private int isOptTalk = 0;

    private String mStreamEntryAddr;

    /**
     * 1 only when isOptRT and isOptTalk are both 1.
     */
    private int isReuse = 0;

    private boolean tlsEnable;

    private boolean isNonPassDevice = false;

    /**
     * True when the ability string holds CallByRtsp or passes the TSV1/TSV2 check; stays false
     * without an ability string.
     */
    private boolean isTalkTypeSupport;

    public void setNonPassDevice(boolean nonPassDevice) {
        isNonPassDevice = nonPassDevice;
    }

    public boolean isNonPassDevice() {
        return isNonPassDevice;
    }


    public boolean isSupportAudioEncodeControlV2() {
        return isSupportAudioEncodeControlV2;
    }

    public void setSupportAudioEncodeControlV2(boolean supportAudioEncodeControlV2) {
        isSupportAudioEncodeControlV2 = supportAudioEncodeControlV2;
    }

    public boolean isSupportTCM() {
        return isSupportTCM;
    }

    public void setSupportTCM(boolean supportTCM) {
        isSupportTCM = supportTCM;
    }

    @Override
    public String toString() {
        // Gson skips transient fields, so the device's password and RTSP password and the property
        // Bundle stay out of this text, while the nested device's other fields, such as its id,
        // are written; HTML escaping is off so characters like < and = are kept as they are.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(this);
    }

    public LCChannel(LCDevice device, int channelId, int streamType, String shareState, String abilityStr) {
        // Ability parsing runs only after the basic fields are set; with a null ability string
        // every flag keeps its default of 0 or false.
        this(device, channelId, streamType, shareState);
        if (abilityStr != null) {
            if (supportRTSV(abilityStr)) {
                isOptRT = 1;
            }
            PreferenceHelper httpPreference = PreferenceHelper.getInstance(
                ProviderLocator.getAppProvider().getAppContext());
            // The isForceRTSP preference overrides the ability check and runs before isReuse is
            // computed, so forcing it also clears reuse: if the ability string passes both checks,
            // isOptRT, isOptTalk and isReuse are 1, 1, 1, but 0, 1, 0 with the preference on.
            if (httpPreference.getBoolean("isForceRTSP", false)) {
                isOptRT = 0;
            }
            isOptTalk = supportTSV(abilityStr) ? 1 : 0;
            isReuse = (isOptRT == 1 && isOptTalk == 1) ? 1 : 0;
            // A plain substring test, so any ability string containing Dormant turns force-MTS on.
            mForceMts = abilityStr.contains("Dormant");
            boolean forceMts = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext())
                .getBoolean(LCConfiguration.KEY_FORCE_MTS, false);
            // Only a true preference is copied, so the preference can add force-MTS but never
            // remove one set from the ability string.
            if (forceMts) {
                mForceMts = forceMts;
            }

            if (abilityStr.contains("CallByRtsp") || supportTSV(abilityStr)){
                isTalkTypeSupport = true;
            }
            else{
                isTalkTypeSupport = false;
            }

            // Both flags are substring tests on the raw ability string.
            isSupportAudioEncodeControlV2 = abilityStr.contains("AudioEncodeControlV2");

            isSupportTCM = abilityStr.contains("TCM");
        }
    }

    public LCChannel(LCDevice device, int channelId, int streamType, String shareState) {
        mDevice = device;
        this.cid = channelId;
        mStreamType = streamType;
        mShareState = shareState;
    }

    private boolean supportRTSV(String abilityStr) {
        // Substring test: either token anywhere in the string counts.
        return abilityStr.contains("RTSV1") || abilityStr.contains("RTSV2");
    }

    private boolean supportTSV(String abilityStr) {
        // The token match for TSV1 and TSV2 is left to DeviceHelper.containsAnyItem.
        return DeviceHelper.containsAnyItem(abilityStr, new String[]{"TSV1", "TSV2"});
    }

    @Override
    public int isHttpPlaySupport() {
        return isOptRT;
    }

    @Override
    public int isHttpTalkSupport() {

        return isOptTalk;
    }

    @Override
    public int isReuseSupport() {
        return isReuse;
    }


    @Override
    public boolean isTalkTypeSupport() {
        return isTalkTypeSupport;
    }


    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    @Override
    public boolean isTlsEnable() {
        return tlsEnable;
    }


    @Override
    public String getStreamEntryAddr() {

        return mStreamEntryAddr;
    }

    public void setStreamEntryAddr(String streamEntryAddr) {
        mStreamEntryAddr = streamEntryAddr;
    }

    @Override
    public void play(VideoWindow videoWindow) {
        // Hands playback to the window's device real-time stream path; no work happens here.
        videoWindow.playDeviceRTStream();
    }

    public void setRTSPAuthPassword(String entryVerification) {
        // Without a device the value is dropped, since the credential is kept on the device, not
        // on this channel.
        if (mDevice == null) {
            return;
        }

        mDevice.setRTSPAuthPassword(entryVerification);
    }

    public void setRTSPAuthUserName(String entryVerification) {
        if (mDevice == null) {
            return;
        }
        mDevice.setRTSPAuthUserName(entryVerification);
    }

    public String getRTSPAuthPassword() {
        if (mDevice == null) {
            // No device gives an empty string, while a device whose RTSP password was never set
            // returns null.
            return "";
        }

        return mDevice.getRTSPAuthPassword();
    }
    public String getRTSPAuthUserName() {
        if (mDevice == null) {
            return "";
        }
        return mDevice.getRTSPAuthUserName();
    }

    public boolean isEasy4ip() {
        if (mDevice == null) {
            return false;
        }
        return mDevice.isEasy4ip();
    }

    public void setEasy4ip(boolean isEasy4ip) {
        if (mDevice == null) {
            return;
        }
        mDevice.setEasy4ip(isEasy4ip);
    }

    public boolean isForceMts()
    {
        return mForceMts;
    }

    public int getEncryptMode() {
        // Checks run in order: no device gives 0 even when the TCM flag is set, then the TCM flag
        // gives 3, and otherwise the device's encrypt flag gives 1 or 0.
        if (mDevice == null) {
            return 0;
        }
        if (isSupportTCM) {
            return 3;
        }
        return mDevice.isEncrypt() ? 1 : 0;
    }

    @Override
    public String getShareState() {
        return mShareState;
    }

    public void setShareState(String shareState) {
        mShareState = shareState;
    }

    public int getChannelId() {
        return cid;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    @Override
    public void setPassword(String password) {
        if (mDevice == null) {
            return;
        }
        mDevice.setPassword(password);
    }

    public void setBackupDid(String backupDid) {
        this.backupDid = backupDid;
    }

    public String getBackupDid() {
        return this.backupDid;
    }

    public LCDevice getDevice() {
        return mDevice;
    }

    public void setDevice(LCDevice device) {
        mDevice = device;
    }

    @Override
    public String getPassword() {
        if (mDevice == null) {
            return "";
        }
        return mDevice.getPassword();
    }

    public String getDeviceId() {
        // An empty id without a device means two device-less channels with the same channel id and
        // share state compare as equal.
        if (mDevice == null) {
            return "";
        }
        return mDevice.getDeviceId();
    }

    @Override
    public boolean isEncrypt() {
        if (mDevice == null) {
            return false;
        }
        return mDevice.isEncrypt();
    }

    @Override
    public void setEncrypt(boolean isEncrypted) {

    }

    @Override
    public boolean isSame(PlaySourceInfo o) {
        // Same-source test is plain equals, so stream type, flags and credentials are ignored.
        return this.equals(o);
    }

    @Override
    public boolean equals(Object o) {

        if (o == this) {
            // 同一个对象
            return true;
        }

        if (o == null) {
            // 判空
            return false;
        }

        if (!(o instanceof LCChannel)) {
            // 类型不符
            return false;
        }

        // Stream type is not compared, so two channels that differ only in stream type are equal;
        // share state goes through TextUtils.equals, which treats two nulls as equal.
        LCChannel other = (LCChannel) o;

        // 对于设备，这3个相同，即为同一个播放源
        if (!getDeviceId().equals(other.getDeviceId()) || getChannelId() != other.getChannelId()
            || !TextUtils.equals(getShareState(), other.getShareState())) {
            // 不符合
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three values equals compares, counting a null id or share state as 0: id
        // "", channel 2, share state null gives 31*0+2 = 2, then 31*2+0 = 62.
        String deviceId = getDeviceId();
        String shareState = getShareState();
        int result = deviceId == null ? 0 : deviceId.hashCode();
        result = 31 * result + getChannelId();
        result = 31 * result + (shareState == null ? 0 : shareState.hashCode());
        return result;
    }

    @Override
    public String getDeviceSn() {

        // The serial number reported here is the device id.
        return getDeviceId();
    }

    @Override
    public int getChannelIndex() {

        return getChannelId();
    }
    @Override
    public boolean isTalkEnabled() {
        if (getDevice() != null) {
            // Reads the talk state from the device's own property Bundle, not this channel's; an
            // unset key reads as false.
            return getDevice().getBooleanProperty(
                    "lc.player.property.TALK_STATE"
            );
        }

        return false;
    }

    /**
     * Setter named like the getter below; it forwards to the device and does nothing without one.
     */
    public void isP2PDevice(boolean isP2PDevice) {
        if (mDevice == null) {
            return;
        }

        mDevice.isP2PDevice(isP2PDevice);
    }

    public boolean isP2PDevice() {
        if (mDevice == null) {
            return false;
        }

        return mDevice.isP2PDevice();
    }
}
