/*
 * Resolves cross-module service objects by building an ARouter path, calling navigation() and
 * casting the result to the interface the caller expects. Each primary getter owns exactly one
 * route string. Every other getter is an alias that delegates to a primary getter, so it reaches
 * the same route and type. No state is kept here: every call goes through ARouter again, and
 * ARouter alone decides whether repeated calls return the same object. The cast is unchecked at
 * compile time, so a route bound to another type fails at the call site, and a null from
 * navigation() reaches the caller as null.
 */
package com.mm.android.router;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.account.AccountManager;
import com.mm.android.account.ActivityBridge;
import com.mm.android.router.advertise.AdvertiseService;
import com.mm.android.router.channel.ChannelService;
import com.mm.android.router.common.AppService;
import com.mm.android.router.common.CloudRecordService;
import com.mm.android.router.common.DecodeService;
import com.mm.android.router.common.FuncControlService;
import com.mm.android.router.common.ServerService;
import com.mm.android.router.common.UserService;
import com.mm.android.router.common.WebViewUrlService;
import com.mm.android.device.control.DeviceOperator;
import com.mm.android.device.control.DeviceTaskCallback;
import com.mm.android.device.support.DeviceAddManager;
import com.mm.android.device.support.DeviceAddProvider;
import com.mm.android.device.manage.ApKeyManager;
import com.mm.android.device.manage.DeviceBatchTask;
import com.mm.android.device.manage.DeviceChecker;
import com.mm.android.device.manage.DeviceListManager;
import com.mm.android.device.manage.DeviceRepository;
import com.mm.android.device.manage.LinkageManager;
import com.mm.android.message.AlarmMessageManager;
import com.mm.android.message.PushConfigView;
import com.mm.android.feedback.CallbackView;
import com.mm.android.provider.record.EntityListView;
import com.mm.android.provider.record.RecordView;
import com.mm.android.api.DeviceApi;
import com.mm.android.share.ShareView;
import com.mm.android.login2.AccountActionView;
import com.mm.android.pushcenter.PushCenterView;

/**
 * Function class to get Provider instance
 *
 */
public class ProviderLocator {
    /**
     * getRecordProvider
     * @return Provider instance
     */
    public static RecordView getRecordProvider() {
        // The route string must match the path the implementing module registered with ARouter; a
        // typo is not caught at compile time and only shows when this getter is called.
        return (RecordView) ARouter.getInstance().build(
                "/apiModule/provider/RecordProvider").navigation();
    }
    /**
     * getP2PProvider
     * @return Provider instance
     */
    public static ServerService getP2PProvider() {
        // Despite the P2P name, this resolves a ServerService. CommonServiceImpl's login listener
        // calls it to read the "p2p" and "pss" server entries, and four aliases further down
        // delegate here.
        return (ServerService) ARouter.getInstance().build(
                "/apiModule/provider/P2PProvider").navigation();
    }
    /**
     * getShareProvider
     * @return Provider instance
     */
    public static ShareView getShareProvider() {
        // Returns the ShareView-typed provider; nothing else in this class delegates to it.
        return (ShareView) ARouter.getInstance().build(
                "/apiModule/provider/ShareProvider").navigation();
    }
    /**
     * getChannelProvider
		* @return Provider instance
     */
    public static ChannelService getChannelProvider(){
        // ChannelService is generic, but this cast uses the raw type, so callers get an
        // unparameterized ChannelService and no check on T.
        return (ChannelService) ARouter.getInstance().build(
                "/apiModule/provider/ChannelProvider").navigation();
    }
    /**
     * getDeviceProvider
		* @return Provider instance
     */
    public static DeviceOperator getDeviceProvider() {
        // Seven aliases below delegate here, including getLinkageProvider and the password
        // getters, so they all reach this DeviceOperator route.
        return (DeviceOperator) ARouter.getInstance().build(
                "/apiModule/provider/DeviceProvider").navigation();
    }
    /**
     * getAppProvider
		* @return AppService instance
     */
    public static AppService getAppProvider() {
        // The only getter for the "/commonModule/provider/APPProvider" route. The login listener
        // calls it three times per successful login, and each call resolves through ARouter again.
        return (AppService) ARouter.getInstance().build(
                "/commonModule/provider/APPProvider").navigation();
    }
    /**
     * getFuncControlProvider
		* @return FuncControlService instance
     */
    public static FuncControlService getFuncControlProvider() {
        // getConfigProvider is an alias for this route.
        return (FuncControlService) ARouter.getInstance().build(
                "/commonModule/provider/FuncControlProvider").navigation();
    }

    /**
     * getWebViewUrlProvider
     * @return WebViewUrlService instance
     */
    public static WebViewUrlService getWebViewUrlProvider() {
        // getAccountService returns this WebViewUrlService, not an account-typed object.
        return (WebViewUrlService) ARouter.getInstance().build(
                "/commonModule/provider/WebViewUrlProvider").navigation();
    }
    /**
     * getUserProvider
	 * @return UserService instance
     */
    public static UserService getUserProvider() {
        // The login listener uses this provider for the user's email, name and account during P2P
        // and REST setup; getUserService is its alias.
        return (UserService) ARouter.getInstance().build(
                "/commonModule/provider/UserProvider").navigation();
    }
    /**
     * getStatisticsProvider
	 * @return AccountActionView instance
     */
    public static AccountActionView getStatisticsProvider() {
        // The result is cast to AccountActionView even though the getter is named for statistics;
        // five aliases below resolve through here.
        return (AccountActionView) ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }

    /**
     * getDeviceApi, getChannelApi and getCloudService all delegate here, so changing this route
     * changes all three.
     */
    public static DeviceApi getSaasProvider() {
        return (DeviceApi) ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
    }

    /**
     * Uses the "/UserModule" prefix rather than "/apiModule". Four aliases below, from
     * accountProvider to getEventReportProvider, resolve through here.
     */
    public static AccountManager getAccountProvider() {
        return (AccountManager) ARouter.getInstance().build("/UserModule/provider/AccountProvider").navigation();
    }

    /**
     * getEnvironmentProvider delegates here, so both return the same ActivityBridge route.
     */
    public static ActivityBridge getAccountCustomProvider() {
        return (ActivityBridge) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    public static AlarmMessageManager getMessageProvider() {
        // getDeleteNotifier is an alias for this AlarmMessageManager route.
        return (AlarmMessageManager) ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static PushConfigView getPushConfigProvider() {
        return (PushConfigView) ARouter.getInstance().build("/MessageModule/provider/PushConfigProvider").navigation();
    }

    public static DecodeService getDecodeProvider() {
        // The three play-module routes resolve to three different interfaces, so their results are
        // not interchangeable.
        return (DecodeService) ARouter.getInstance().build("/playModule/provider/DecodeProvider").navigation();
    }

    public static CallbackView getPlayProvider() {
        // Named for playback, but the route's object is cast to CallbackView.
        return (CallbackView) ARouter.getInstance().build("/playModule/provider/PlayProvider").navigation();
    }

    public static CloudRecordService getCloudRecordProvider() {
        // The route name ends in DownloadProvider, while the type returned is CloudRecordService.
        return (CloudRecordService) ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }

    public static EntityListView getDownloadDbProvider() {
        return (EntityListView) ARouter.getInstance().build("/apiModule/provider/DownloadDbProvider").navigation();
    }

    public static AdvertiseService getAdvertiseProvider() {
        return (AdvertiseService) ARouter.getInstance().build("/apiModule/provider/AdvertiseProvider").navigation();
    }

    public static DeviceTaskCallback getDoorLockProvider() {
        // The door-lock route resolves to a DeviceTaskCallback.
        return (DeviceTaskCallback) ARouter.getInstance().build("/apiModule/provider/DoorLockProvider").navigation();
    }

    public static DeviceAddProvider getDeviceAddProvider() {
        // Two device-add routes with different module prefixes and types: this one returns
        // DeviceAddProvider, and the next returns DeviceAddManager.
        return (DeviceAddProvider) ARouter.getInstance().build("/DeviceAddModule/provider/DeviceAddProvider").navigation();
    }

    public static DeviceAddManager getDeviceAddCustomProvider() {
        return (DeviceAddManager) ARouter.getInstance().build("/apiModule/provider/DeviceAddCustomProvider").navigation();
    }

    public static DeviceListManager getDHDeviceNetProvider() {
        // getDeviceNetProvider delegates here.
        return (DeviceListManager) ARouter.getInstance().build("/DHDeviceModule/provider/DHDeviceNetProvider").navigation();
    }

    public static DeviceBatchTask getDHChannelNetProvider() {
        return (DeviceBatchTask) ARouter.getInstance().build("/DHDeviceModule/provider/DHChannelNetProvider").navigation();
    }

    public static LinkageManager getDHApNetProvider() {
        // This LinkageManager is separate from getLinkageProvider, which returns the
        // DeviceOperator route.
        return (LinkageManager) ARouter.getInstance().build("/DHDeviceModule/provider/DHApNetProvider").navigation();
    }

    public static ApKeyManager getDHDeviceCustomProvider() {
        // getDeviceCustomProvider and getDeviceShareProvider both delegate here.
        return (ApKeyManager) ARouter.getInstance().build("/apiModule/provider/DHDeviceCustomProvider").navigation();
    }

    /**
     * This is a provider lookup like the others, not a cache held by this class.
     * Each call goes through ARouter again.
     */
    public static DeviceRepository getDeviceCacheManager() {
        // Nine aliases below delegate to this getter, so all of them reach the same
        // "/DeviceDataModule" route.
        return (DeviceRepository) ARouter.getInstance().build("/DeviceDataModule/provider/DeviceCacheManager").navigation();
    }

    public static PushCenterView getTimeLineProvider() {
        // The TimeLine route is cast to PushCenterView.
        return (PushCenterView) ARouter.getInstance().build("/TimeLineModule/provider/TimeLineProvider").navigation();
    }

    public static DeviceChecker getDeviceModuleHelperProvider() {
        // getDeviceTypeProvider is its only alias.
        return (DeviceChecker) ARouter.getInstance().build("/DHDeviceModule/provider/DeviceModuleHelperProvider").navigation();
    }

    /**
     * This and the next two getters return exactly what getSaasProvider returns.
     */
    public static DeviceApi getDeviceApi() {
        return getSaasProvider();
    }

    public static DeviceApi getChannelApi() {
        return getSaasProvider();
    }

    public static DeviceApi getCloudService() {
        return getSaasProvider();
    }

    /**
     * Seven aliases in a row, from getAppService to getDeviceSettingProvider, return the same
     * AppService route.
     */
    public static AppService getAppService() {
        return getAppProvider();
    }

    public static AppService appProvider() {
        return getAppProvider();
    }

    public static AppService getAppConfigProvider() {
        return getAppProvider();
    }

    public static AppService getThumbnailProvider() {
        return getAppProvider();
    }

    public static AppService getSnapshotProvider() {
        return getAppProvider();
    }

    public static AppService getPortalModuleProvider() {
        return getAppProvider();
    }

    public static AppService getDeviceSettingProvider() {
        return getAppProvider();
    }

    /**
     * Same object route as getUserProvider.
     */
    public static UserService getUserService() {
        return getUserProvider();
    }

    public static ActivityBridge getEnvironmentProvider() {
        return getAccountCustomProvider();
    }

    /**
     * This and the next three getters all resolve the AccountManager route.
     */
    public static AccountManager accountProvider() {
        return getAccountProvider();
    }

    public static AccountManager getKeyProvider() {
        return getAccountProvider();
    }

    public static AccountManager getLoginProvider() {
        return getAccountProvider();
    }

    public static AccountManager getEventReportProvider() {
        return getAccountProvider();
    }

    /**
     * Despite its name, this returns the WebViewUrlService route.
     */
    public static WebViewUrlService getAccountService() {
        return getWebViewUrlProvider();
    }

    public static FuncControlService getConfigProvider() {
        return getFuncControlProvider();
    }

    /**
     * The four server-named aliases from here on resolve the same P2P route as getP2PProvider.
     */
    public static ServerService getServerService() {
        return getP2PProvider();
    }

    public static ServerService getServerInfoService() {
        return getP2PProvider();
    }

    public static ServerService getServerProvider() {
        return getP2PProvider();
    }

    public static ServerService getOemConfigProvider() {
        return getP2PProvider();
    }

    public static AdvertiseService getAdvertProvider() {
        return getAdvertiseProvider();
    }

    /**
     * The five aliases from here on all return the AccountActionView resolved by
     * getStatisticsProvider.
     */
    public static AccountActionView getStatistics() {
        return getStatisticsProvider();
    }

    public static AccountActionView statisticsProvider() {
        return getStatisticsProvider();
    }

    public static AccountActionView getStatisticsService() {
        return getStatisticsProvider();
    }

    public static AccountActionView getRequestIdProvider() {
        return getStatisticsProvider();
    }

    public static AccountActionView getEventProvider() {
        return getStatisticsProvider();
    }

    public static AlarmMessageManager getDeleteNotifier() {
        return getMessageProvider();
    }

    /**
     * The seven aliases from here on return the DeviceOperator route. getDeviceSettingService
     * differs from getDeviceSettingProvider, which returns AppService.
     */
    public static DeviceOperator getDeviceManager() {
        return getDeviceProvider();
    }

    public static DeviceOperator getDeviceSettingService() {
        return getDeviceProvider();
    }

    public static DeviceOperator getLinkageProvider() {
        return getDeviceProvider();
    }

    public static DeviceOperator passwordProvider() {
        return getDeviceProvider();
    }

    public static DeviceOperator getPasswordProvider() {
        return getDeviceProvider();
    }

    public static DeviceOperator getDevicePasswordProvider() {
        return getDeviceProvider();
    }

    public static DeviceOperator getPasswordStore() {
        return getDeviceProvider();
    }

    /**
     * The nine aliases from here on resolve the device-cache route. deviceProvider() is different
     * from getDeviceProvider(), which returns DeviceOperator.
     */
    public static DeviceRepository getDeviceCacheProvider() {
        return getDeviceCacheManager();
    }

    public static DeviceRepository getDeviceCache() {
        return getDeviceCacheManager();
    }

    public static DeviceRepository getDeviceCacheService() {
        return getDeviceCacheManager();
    }

    public static DeviceRepository getDeviceRepository() {
        return getDeviceCacheManager();
    }

    public static DeviceRepository getDeviceService() {
        return getDeviceCacheManager();
    }

    public static DeviceRepository deviceProvider() {
        return getDeviceCacheManager();
    }

    public static DeviceRepository getChannelCache() {
        return getDeviceCacheManager();
    }

    public static DeviceRepository getGroupProvider() {
        return getDeviceCacheManager();
    }

    public static DeviceRepository getGroupChannelProvider() {
        return getDeviceCacheManager();
    }

    /**
     * These last aliases map onto the DH-prefixed routes above.
     */
    public static DeviceListManager getDeviceNetProvider() {
        return getDHDeviceNetProvider();
    }

    public static ApKeyManager getDeviceCustomProvider() {
        return getDHDeviceCustomProvider();
    }

    public static ApKeyManager getDeviceShareProvider() {
        return getDHDeviceCustomProvider();
    }

    public static DeviceChecker getDeviceTypeProvider() {
        return getDeviceModuleHelperProvider();
    }
}
