/*
 * Declares one argument-free getter per web page. Which address each returns is left to the
 * provider behind the route path, and nothing here says whether an address may be null or empty.
 */
package com.mm.android.router.common;

import com.mm.android.mobilecommon.base.ProviderContract;

/**
 * Resolved through "/commonModule/provider/WebViewUrlProvider": the addresses of the web pages the
 * app opens.
 */
public interface WebViewUrlService extends ProviderContract {
    String getRegistrationAgreementUrl();
    String getPrivacyPolicyUrl();
    String getDataProtectionGuidelineUrl();
    String getDeviceOfflinePrivacyUrl();
    String getSyncHelpUrl();
    String getMyOrderUrl();
    String getMyPlanUrl();
    String getCloudStorageUrl();
    String getFaqUrl();
    String getModifyDevicePwdUrl();
    String getIftttUrl();
    String getAlexaUrl();
    String getGoogleHomeUrl();
    String getDevicePropertyUrl();
    String getGeofencingUrl();
    String getDeviceShareUrl();
    String getHelpUrl();
}
