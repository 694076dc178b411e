/*
 * Record that pairs a page key with a web URL and an update time, extending DataInfo. It also
 * holds two sets of string constants: the page keys and the default URLs to fall back to. The
 * update time is kept as text, and getUpdateTimeInterValue turns it into a long, giving 0 when the
 * text is not digits.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

import com.mm.android.mobilecommon.utils.SecureStringUtils;

public class WebUrlInfo extends DataInfo {
    /**
     * Page keys. The value does not always match the constant name, for example LCNEWS is "lcnews"
     * and TIME_PHOTO is "timeAlbum", so the value, not the name, is what gets compared. Spellings
     * such as "discountStraregy" are the literal key text.
     */
    public static final String DISCOVER_HOME = "sightPage";
    public static final String UNBIND_APPLY = "unbindApply";
    public static final String LIVE_CLOUD_DETAIL = "squareVideo";
    public static final String PHONE_ALARM = "phonealarm";
    public static final String LCNEWS = "lcnews";
    public static final String LCDEVICESHARE = "lcdeviceshare";
    public static final String LCCLOUDSTORAGE = "lccloudstorage";
    public static final String STORAGE_STRATEGY_DETAIL = "storageStrategyDetail";
    public static final String DEVICE_SHARE_STRATEGY_BUY = "devShareStrategy";
    public static final String STORAGE_STRATEGY_BUY = "storageStrategyBuy";
    public static final String USER_STORAGE_STRATEGY = "userStorageStrategy";
    public static final String MINE_SHOP = "myShop";
    public static final String MINE_TIME_ALBUM = "timeAlbumUser";
    public static final String MINE_STRANGER_RECORD = "strangerAlarmStrategyUser";
    public static final String MINE_DEVICE_SHARE_STRATEGY = "devShareStrategyUser";
    public static final String MINE_LCNAS = "lcnas";
    public static final String MY_FRIEND_DETAIL = "friendList";
    public static final String DEVICE_SHARE_DETAIL = "deviceShareFriendList";
    public static final String DEVICE_TRANSFER = "deviceTransferFriendList";
    public static final String NEW_FRIEND_LIST = "newFriendList";
    public static final String MINE_CALL_CENTER = "callCenter";
    public static final String MINE_HUMAN_RECORD = "humanAlarmStrategy";
    public static final String DISCOUNT_STRATEGY = "discountStraregy";
    public static final String DISCOUNT_STRATEGY_UPDATE_TIME = "discountStraregyUpdateTime";
    public static final String SYNCH_GROUP = "synchGroup";
    public static final String DEVICE_OFFLINE_TIPS = "deviceOfflineTips";
    /**
     * The page key, its URL and the update time as text.
     */
    private String type;
    private String weburl;
    private String updateTime;
    public static final String USER_REGISTER_PROTOCOL = "userRegisterProtocol";

    public static final String SHOP = "shop";
    public static final String TIME_PHOTO = "timeAlbum";//时光相册
    public static final String SERVER_PROTOCOL = "serverProtocol";
    public static final String PRIVACY_PROTOCOL = "privacyPolicy";
    /**
     * The privacy key with "4updateTime" appended, giving a separate key next to PRIVACY_PROTOCOL.
     */
    public static final String KEY_OF_PRIVACY_PROTOCOL_UPDATE_TIME = "privacyPolicy4updateTime";
    public static final String NOTIFY_CONFIG = "msgNotifyConfig";
    public static final String USER_CANCELLATION = "userCancellation";//注销账号

    //默认weburl
    public static final String DEFAUTL_DISCOVER_HOME = "https://www.homecam.example/webFront/discoverNews/news.html";
    /**
     * Fallback URLs, paired with the keys above by name, for example DEFAUTL_DEVICE_TRANSFER with
     * DEVICE_TRANSFER. Not every key has one, and names with the DEFAUTL_ prefix must be
     * referenced as spelled.
     */
    public static final String DEFAUTL_DEVICE_TRANSFER = "https://www.homecam.example/webFront/transferDevice/index.html#/";
    public static final String DEFAULT_UNBIND_APPLY = "https://www.homecam.example/webFront/unbindDevice/index.html#/";
    public static final String DEFAUTL_DEVICE_SHARE_DETAIL = "https://www.homecam.example/webFront/deviceShare/index.html#/shareFromOthers";
    public static final String DEFAUTL_STORAGE_STRATEGY_BUY = "https://www.homecam.example/lcview#/findIndex";//手机购买云存储的网页地址
    public static final String DEFAUTL_USER_STORAGE_STRATEGY = "https://www.homecam.example/lcview#/mycloud";//手机查看和管理云存储
    public static final String DEFAULT_DEVICE_SHARE = "https://www.homecam.example/webFront/deviceShare/index.html#/deviceShare";
    public static final String DEFAUTL_USER_NEW_FRIEND_LIST = "https://www.homecam.example/webFront/myFriends/index.html#/newFriends";
    public static final String DEFAUTL_USER_MY_FRIEND_DETAIL = "https://www.homecam.example/webFront/myFriends/index.html#/";
    public static final String DEFAUTL_HUMAN_RECORD_SERVICE = "https://www.homecam.example/webFront/humanAlarm/index.html#/myHumanAlarm";
    public static final String DEFAULT_STORAGE_STRATEGY_DETAIL = "https://www.homecam.example/lcview#/cloudStorageDetail";
    public static final String DEFAULT_DISCOUNT = "https://cn.camshop.example/wap/node/coupon";
    public static final String DEFAULT_NOTIFY_CONFIG = "https://resource-public.oss-cn-hangzhou.aliyuncs.com/webFront/agreement/notifyAgreement.html";
    public static final String DEFAULT_PRIVACY_PROTOCOL = "https://www.homecam.example/webFront/agreement/privacy.html";
    public static final String DEFAULT_SYNCH_GROUP = "https://www.homecam.example/webFront/agreement/help.html?type=synchronization";
    public static final String DEFAULT_DEVICE_OFFLINE_TIPS = "https://www.homecam.example/webFront/agreement/help.html?type=deviceOffline";
    public static final String DEFAULT_USER_REGISTER_PROTOCOL = "https://www.homecam.example/webFront/agreement/register.html";
    public static final String DEFAULT_STRANGER_MINE = "https://www.homecam.example/webFront/strangerAlarm/index.html#/myAlarm";

    /**
     * Stores all three values as given, with no null or format checks; the update time is parsed
     * only later, when it is read.
     */
    public WebUrlInfo(String type, String weburl, String updateTime) {
        this.type = type;
        this.weburl = weburl;
        this.updateTime = updateTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns 0 for a null or empty updateTime, or when SecureStringUtils.isDigits rejects it;
     * otherwise it parses the text, so "1600" gives 1600.
     */
    public long getUpdateTimeInterValue() {
        if (!TextUtils.isEmpty(updateTime) && SecureStringUtils.isDigits(updateTime)) {
            // Long.valueOf throws NumberFormatException for a digit string outside the long range.
            // The Long it returns is unboxed to the primitive return type.
            return Long.valueOf(updateTime);
        }
        return 0;
    }
}
