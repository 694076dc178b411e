/*
 * Provides Facebook account login, reached through a router path, plus a few account helpers. init
 * must run first: it creates the API client and callback manager and registers loginCallback with
 * the Facebook LoginManager. authorize records a tag and starts the login, and the host activity
 * forwards its results to onActivityResult. The callback then posts a LoginResultEvent on the
 * default EventBus, carrying a token or an error label together with that tag. release undoes
 * init, and init can run again afterwards, rebuilding the callback.
 */
package com.mm.android.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mm.android.account.ActivityBridge;
import com.mm.android.router.ProviderLocator;
import com.mm.android.mobilecommon.eventbus.event.common.LoginResultEvent;
import com.mm.android.mobilecommon.task.ApiClientImpl;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;

import java.io.File;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered under this ARouter path; callers look the provider up by the path, not by the class
 * name.
 */
@Route(path = "/apiModule/provider/AccountCustomProvider")
public class FacebookLoginProvider implements ActivityBridge {
    /**
     * Written by authorize and read by each callback when it posts, so an event carries the tag of
     * the most recent authorize call.
     */
    private String loginTag;
    ApiClientImpl loginSession;
    CallbackManager               callbackManager;
    Context                       context;

    /**
     * Field-initialized so that the first init can register it directly; release sets it to null.
     * Every outcome posts a LoginResultEvent except a success with no current access token, which
     * posts nothing.
     */
    FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
                                                    @Override
                                                    public void onSuccess(LoginResult loginResult) {
                                                        handleLoginResult(loginResult);
                                                    }

                                                    // Ignores the LoginResult argument and reads the
                                                    // SDK's current access token instead.
                                                    public void handleLoginResult(LoginResult loginResult) {
                                                        if (AccessToken.getCurrentAccessToken() == null)
                                                            return;
                                                        String token = AccessToken.getCurrentAccessToken().getToken();
                                                        EventBus.getDefault()
                                                                .post(new LoginResultEvent(token, loginTag));
                                                    }

                                                    // Cancel posts an empty string, the same value
                                                    // onError posts for any error other than a
                                                    // different-user mismatch.
                                                    @Override
                                                    public void onCancel() {
                                                        EventBus.getDefault()
                                                                .post(new LoginResultEvent("", loginTag));
                                                    }

                                                    @Override
                                                    public void onError(FacebookException exception) {
                                                        String errorLable = "";
                                                        // Only a message containing this exact phrase
                                                        // becomes the differentUser label.
                                                        if (exception.getMessage().contains("different Facebook user"))
                                                            errorLable = "differentUser";

                                                        EventBus.getDefault()
                                                                .post(new LoginResultEvent(errorLable, loginTag));
                                                    }
                                                };

    /**
     * Requests only the public_profile read permission and always returns 0. The outcome arrives
     * later through loginCallback, and only after onActivityResult forwards the activity result,
     * so init must already have registered the callback.
     */
    @Override
    public int authorize(Activity activity, String loginTag) {
        setLoginTag(loginTag);
        LoginManager.getInstance()
                    .logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        return 0;
    }

    /**
     * Must follow init, because loginSession and callbackManager are dereferenced without null
     * checks. After this, onActivityResult fails on the null callbackManager until init runs
     * again.
     */
    @Override
    public void release() {

        LoginManager.getInstance().unregisterCallback(callbackManager);
        loginSession.release();
        loginSession = null;
        context = null;
        callbackManager = null;
        loginCallback = null;
    }

    /**
     * Hands the result to the CallbackManager, which dispatches it to loginCallback; without this
     * call no login event is ever posted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call creates a new client and callback manager and registers the callback on the new
     * manager.
     */
    @Override
    public void init(Context context) {
        loginSession = new ApiClientImpl();
        this.context = context;
        this.callbackManager = CallbackManager.Factory.create();
        // Rebuilt only after release has nulled the field-initialized callback. This version's
        // onError posts "differentUser" or an empty string, like the field-initialized one.
        if (null == loginCallback) {
            loginCallback = new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    handleLoginResult(loginResult);
                }

                public void handleLoginResult(LoginResult loginResult) {
                    if (AccessToken.getCurrentAccessToken() == null)
                        return;
                    String token = AccessToken.getCurrentAccessToken().getToken();
                    EventBus.getDefault()
                            .post(new LoginResultEvent(token, loginTag));
                }

                @Override
                public void onCancel() {
                    EventBus.getDefault()
                            .post(new LoginResultEvent("", loginTag));
                }

                @Override
                public void onError(FacebookException exception) {
                    String errorLable = "";
                    if (exception.getMessage().contains("different Facebook user"))
                        errorLable = "differentUser";

                    EventBus.getDefault()
                            .post(new LoginResultEvent(errorLable, loginTag));
                }
            };
        }
        // Registration ties loginCallback to this callbackManager, so only results passed through
        // this instance's onActivityResult reach it.
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
    }

    /**
     * Also called by authorize, which overwrites any tag set here before a login starts.
     */
    public void setLoginTag(String tag) {
        loginTag = tag;
    }

    /**
     * Opens the in-app web view on the registration agreement URL, with an empty title and
     * isTitleFollowHTML set to true. The page is started from the given context, not the one
     * stored by init.
     */
    @Override
    public void showServiceAgreement(Context context) {
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", "");
        intent.putExtra("isTitleFollowHTML", true);
        intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getRegistrationAgreementUrl());
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as showServiceAgreement, but with the privacy policy URL.
     */
    @Override
    public void showPrivacyPolicy(Context context) {
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", "");
        intent.putExtra("isTitleFollowHTML", true);
        intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getPrivacyPolicyUrl());
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }
    /**
     * These static fields are computed once when the class loads, so AppConfigProvider must
     * already answer getAppRootDirName by then, and later changes to it are not seen.
     */
    private static String appName      = AppConfigProvider.getInstance().getAppRootDirName();
    private static String[] cacheDirNames        = { "snapshot", "video", "mp4", "thumb", "facedetection", "cache" };

    /**
     * Example: with root dir name X, this is the external storage path followed by a separator, X
     * and another separator.
     */
    private static final String  rootFolder            = Environment.getExternalStorageDirectory() + File.separator + appName + File.separator;

    /**
     * Returns the account user id as text for appID 3. For appID 4 it returns the same id prefixed
     * by uuid and one backslash, so id 42 gives uuid\42. Any other appID logs an error and returns
     * an empty string.
     */
    @Override
    public String getUserName(int appID) {
        String msg = "";
        if (3 == appID) {
            msg = String.valueOf(ProviderLocator.getAccountProvider().getUserId());
        } else if (4 == appID) {
            msg = "uuid\\" + ProviderLocator.getAccountProvider().getUserId();
        } else {
            LogUtils.error("medivh", "AccountCustomProvider.getUsername, invalid usage:" + appID);
        }
        return msg;
    }

    @Override
    public void queryCloudDecode(Handler handler) {

    }

    @Override
    public void setCloudDecode(boolean firstTime, Handler callbackHandler) {

    }

}
