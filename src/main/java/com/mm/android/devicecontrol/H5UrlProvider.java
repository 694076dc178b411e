/*
 * Builds the web page addresses the app opens, from a host and a front path computed once in init.
 * Most getters join the host, the front path and a page path, then add a language parameter; the
 * order and plan style pages also add appId and projectId from ServerConfigProvider. Two getters
 * return a configured address when one is set, and the help and IFTTT addresses ignore the host
 * entirely. Depending on the getter, the language comes either from the app provider or from the
 * locale of the inherited context.
 */
package com.mm.android.devicecontrol;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mm.android.logic.support.LocaleHelper;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.server.ServerConfigProvider;
import com.mm.android.router.ProviderLocator;
import com.mm.android.router.common.WebViewUrlService;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

/**
 * Page URLs are h5Url + "/" + webFrontPath + page path + "?lan=…". Both fields are set in
 * init, so earlier calls embed the text "null".
 */
@Route(path = "/commonModule/provider/WebViewUrlProvider")
public class H5UrlProvider extends BaseProvider implements WebViewUrlService {

    /**
     * Host part of most URLs: a non-empty H5URL preference wins over the server config default.
     */
    private String h5Url;
    /**
     * Path segment of the form webFront/<projectId>_<appId><suffix>, where the suffix marks the
     * server environment.
     */
    private String webFrontPath;

    @Override
    public void init(Context context) {
        // Runs before the lookups below; the H5URL lookup reads the inherited context field, while
        // the environment lookup uses the parameter.
        super.init(context);
        if(!TextUtils.isEmpty(PreferenceHelper.getInstance(this.context).getString("H5URL"))){
            h5Url = PreferenceHelper.getInstance(this.context).getString("H5URL");
        } else{
            h5Url = ServerConfigProvider.getInstance().getH5DefaultUrl();
        }

        // A missing environment preference counts as RELEASE. DEBUG adds "_dvl", TESTING adds
        // "_test", and any other value adds nothing; with projectId P, appId A and TESTING, the
        // path is webFront/P_A_test.
        int environment = PreferenceHelper.getInstance(context).getInt("serverEnvironment", OEMMoudle.ServerEnvironment.RELEASE.ordinal());
        String environmentStr = "";
        if (environment == OEMMoudle.ServerEnvironment.DEBUG.ordinal()){
            environmentStr = "_dvl";
        } else if (environment == OEMMoudle.ServerEnvironment.TESTING.ordinal()){
            environmentStr = "_test";
        }
        webFrontPath = new StringBuilder().append("webFront")
                .append("/")
                .append(ServerConfigProvider.getInstance().getProjectId())
                .append("_").append(ServerConfigProvider.getInstance().getAppId())
                .append(environmentStr).toString();
    }

    /**
     * A non-empty agreement URL from the server config is returned untouched, without the language
     * parameter. Only when it is empty is the page built under the front path.
     */
    @Override
    public String getRegistrationAgreementUrl() {
        String urlDomain = ServerConfigProvider.getInstance().getRegistrationAgreementUrl();
        if(!TextUtils.isEmpty(urlDomain)){
            return urlDomain;
        }else {
            StringBuilder urlPathBuilder = new StringBuilder();
            urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/register_privacy_lorreno_enUS.html").append("?");
            urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
            return urlPathBuilder.toString();
        }
    }

    /**
     * Follows the same rule as the agreement URL: a configured privacy address overrides the built
     * one.
     */
    @Override
    public String getPrivacyPolicyUrl() {
        String urlDomain = ServerConfigProvider.getInstance().getPrivacyAgreementUrl();
        if(!TextUtils.isEmpty(urlDomain)){
            return urlDomain;
        }else {
            StringBuilder urlPathBuilder = new StringBuilder();
            urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/privacy_policy.html").append("?");
            urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
            return urlPathBuilder.toString();
        }
    }

    @Override
    public String getDataProtectionGuidelineUrl() {
        // Unlike the privacy pages, this page sits directly under the front path, not under
        // cloudStorage, and has no configured override.
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/data_protection_guideline.html").append("?");
        urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
        return urlPathBuilder.toString();
    }

    /**
     * Takes the language from LocaleHelper on the inherited context, unlike the app provider
     * language used by most other getters.
     */
    @Override
    public String getDeviceOfflinePrivacyUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/privacy_device_offline.html").append("?");
        urlPathBuilder.append("lan=").append(LocaleHelper.getLocaleCode(context));
        return urlPathBuilder.toString();
    }

    /**
     * The page path already carries ?type=synchronization, so the language is joined with &
     * instead of a second ?.
     */
    @Override
    public String getSyncHelpUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/agreement/help.html?type=synchronization").append("&");
        urlPathBuilder.append("lan=").append(LocaleHelper.getLocaleCode(context));
        return urlPathBuilder.toString();
    }

    /**
     * The query follows the # route, so it belongs to the URL fragment, which browsers keep on the
     * client and do not send to the server. The same holds for the plan, cloud storage and device
     * share pages.
     */
    @Override
    public String getMyOrderUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/index.html#/myOrder").append("?");
        urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
        urlPathBuilder.append("&appId=").append(ServerConfigProvider.getInstance().getAppId());
        urlPathBuilder.append("&projectId=").append(ServerConfigProvider.getInstance().getProjectId());
        return urlPathBuilder.toString();
    }

    @Override
    public String getMyPlanUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/index.html#/myPlan").append("?");
        urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
        urlPathBuilder.append("&appId=").append(ServerConfigProvider.getInstance().getAppId());
        urlPathBuilder.append("&projectId=").append(ServerConfigProvider.getInstance().getProjectId());
        return urlPathBuilder.toString();
    }

    /**
     * Logs the finished URL at debug level before returning it.
     */
    @Override
    public String getCloudStorageUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/index.html#/").append("?");
        urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
        urlPathBuilder.append("&appId=").append(ServerConfigProvider.getInstance().getAppId());
        urlPathBuilder.append("&projectId=").append(ServerConfigProvider.getInstance().getProjectId());
        LogUtils.debug("jdoe", "云存储URL:" + urlPathBuilder);
        return urlPathBuilder.toString();
    }

    /**
     * Like the offline privacy page, uses the context locale code for lan.
     */
    @Override
    public String getFaqUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        String lan = LocaleHelper.getLocaleCode(context);
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/FAQ.html").append("?");
        urlPathBuilder.append("lan=").append(lan);
        return urlPathBuilder.toString();
    }

    /**
     * Adds appId and projectId after lan, as the cloud storage pages do, although this page has no
     * # route.
     */
    @Override
    public String getModifyDevicePwdUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/guide_modify_devicepwd.html").append("?");
        urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
        urlPathBuilder.append("&appId=").append(ServerConfigProvider.getInstance().getAppId());
        urlPathBuilder.append("&projectId=").append(ServerConfigProvider.getInstance().getProjectId());
        return urlPathBuilder.toString();
    }

    @Override
    public String getIftttUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        // Uses a fixed address, independent of h5Url and webFrontPath.
        urlPathBuilder.append("https://ifttt.com/easy4ip/embed").append("?");
        urlPathBuilder.append("email=").append(Uri.encode(ProviderLocator.getAccountProvider().getUserEmail(), "@"));
        return urlPathBuilder.toString();
    }

    /**
     * The Alexa, Google Home, device features and geofencing guides share one shape: host, front
     * path, a page under cloudStorage, then lan from the app provider.
     */
    @Override
    public String getAlexaUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/guide_alexa.html").append("?");
        urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
        return urlPathBuilder.toString();
    }

    @Override
    public String getGoogleHomeUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/guide_google.html").append("?");
        urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
        return urlPathBuilder.toString();
    }

    @Override
    public String getDevicePropertyUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/device_features.html").append("?");
        urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
        return urlPathBuilder.toString();
    }

    @Override
    public String getGeofencingUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/cloudStorage/Geofencing.html").append("?");
        urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
        return urlPathBuilder.toString();
    }

    /**
     * Device share pages live under deviceShare instead of cloudStorage, with lan, appId and
     * projectId inside the # route.
     */
    @Override
    public String getDeviceShareUrl() {
        StringBuilder urlPathBuilder = new StringBuilder();
        urlPathBuilder.append(h5Url).append("/").append(webFrontPath).append("/deviceShare/index.html#/").append("?");
        urlPathBuilder.append("lan=").append(ProviderLocator.getAppProvider().getLanguage());
        urlPathBuilder.append("&appId=").append(ServerConfigProvider.getInstance().getAppId());
        urlPathBuilder.append("&projectId=").append(ServerConfigProvider.getInstance().getProjectId());
        return urlPathBuilder.toString();
    }

    /**
     * Returns a fixed address that needs neither init nor any configuration.
     */
    @Override
    public String getHelpUrl() {
        return "https://www.acme.example/support/help?class=9";
    }

}
