/*
 * Shows the signed-in account's profile (avatar, nickname, an email or phone row, one linked
 * third-party account and, for one app type, the country) and lets the user change each part.
 * initData loads the cached UniUserInfo from the account provider, and refreshViews builds every
 * section from it. Clicks either open another screen with one of the request-code fields or
 * confirm a change through a MessageDialog; onActivityResult and the network callbacks then
 * replace userInfo and rebuild the views. Avatar changes go from the bottom menu through the crop
 * picker into takeSuccess and then uploadHeadImage. Third-party unbinding starts an external
 * authorization whose code comes back as an EventBus event.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.account.AccountBindEvent;
import com.mm.android.mobilecommon.eventbus.event.account.AccountChangedEvent;
import com.mm.android.mobilecommon.eventbus.event.common.LoginResultEvent;
import com.mm.android.mobilecommon.eventbus.event.common.WeixinAuthEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.takephoto.app.TakePhotoFragmentActivity;
import com.mm.android.mobilecommon.takephoto.model.CropOptions;
import com.mm.android.mobilecommon.takephoto.model.TImage;
import com.mm.android.mobilecommon.takephoto.model.TResult;
import com.mm.android.mobilecommon.takephoto.uitl.TImageFiles;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.CalendarUtils;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.MarketUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.helper.LoginCodeHelper;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/UserModule/activity/UserInfoActivity")
public class AccountInfoActivity extends TakePhotoFragmentActivity implements CommonTitle.OnTitleClickListener {
    /**
     * Current profile shared by every section. It is replaced after returning from other screens,
     * after a server query and after an avatar upload, and each replacement is followed by a view
     * rebuild.
     */
    private UniUserInfo userInfo;
    private CircleImageView headImageView;
    private RelativeLayout headImageLayout;
    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    private RelativeLayout countryLayout;
    private TextView countryText;
    private TextView countryArrow;
    private RelativeLayout bindPhoneLayout;
    private TextView phoneText;
    private TextView bindPhoneText;
    private RelativeLayout bindEmailLayout;
    private TextView emailText;
    private TextView bindEmailText;
    private RelativeLayout bindThirdLayout;
    private TextView thirdTypeText;
    private TextView weixinText;
    private TextView bindWeixinText;
    private PermissionHelper permissionHelper;
    /**
     * True when the app provider reports app type 1. It decides between a locally cached avatar
     * file and a URL, Facebook and WeChat, and whether the country row appears.
     */
    private boolean isLocalAccount;
    /**
     * Assigned only for the local account type. Every read of it is therefore guarded by
     * isLocalAccount.
     */
    private File headImageFile;
    /**
     * Set once an authorization request has started. It blocks a second request until an auth
     * event clears it.
     */
    private boolean isAuthInProgress;
    /**
     * These request codes are used as switch case labels in onActivityResult. That compiles
     * because each is a final primitive field initialized with a constant.
     */
    private final int requestPhoneChange = 1;
    private final int requestNickName = 2;
    private final int requestEmailChange = 6;
    private final int requestVerifyAccount = 7;
    private final int requestCountry = 2004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_user_info_layout);
        // initData finishes the activity when no user info is cached. The null check below then
        // skips building views that all dereference userInfo.
        initData(savedInstanceState);
        if (userInfo == null) {
            return;
        }
        initTitle();
        refreshViews();
    }

    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.user_module_title_back, 0, R.string.user_account_info_account_info);
        title.setOnTitleClickListener(this);
    }

    private void refreshViews() {
        initHeadView();
        initNicknameView();
        // Only one contact row is built: email when it is non-empty, otherwise phone when that is
        // non-empty, and neither when both are empty.
        if (!userInfo.getEmail().equalsIgnoreCase("")) {
            initEmailView();
        } else if (!userInfo.getPhone().equalsIgnoreCase("")) {
            initPhoneView();
        }
        initThirdPartyView();
        // The country row is hidden in the layout by default and is made visible only for the
        // local account type.
        if (isLocalAccount) {
            initCountryView();
        }
    }

    private void initHeadView() {
        headImageView = (CircleImageView) findViewById(R.id.head_img);
        // The default head image is set first so that it stays in place if the file decode or the
        // URL load fails.
        headImageView.setImageResource(R.drawable.mobile_common_default_user_head);
        if (isLocalAccount) {
            // Local accounts read the avatar that uploadHeadImage saved under the image cache path
            // as userId.jpg.
            if (!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(headImageFile.getPath()))) {
                Bitmap headIconBitmap = BitmapUtils.decodeSampledBitmap(headImageFile.getPath());
                if (headIconBitmap != null) {
                    headImageView.setImageBitmap(headIconBitmap);
                }
            }

        } else if (userInfo.getUserIcon() != null) {
            // The image is loaded asynchronously, and only a successful load replaces the default
            // image. Failure and cancel keep the placeholder.
            ImageLoader.getInstance().loadImage(userInfo.getHeadIconUrl(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    headImageView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }

        headImageLayout = (RelativeLayout) findViewById(R.id.head_img_layout);
        headImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarMenu();
            }
        });
    }

    private void initNicknameView() {
        nicknameText = (TextView) findViewById(R.id.nickname_tv);
        nicknameText.setText(userInfo.getNickName());
        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNickNameEditor();
            }
        });
    }

    private void openNickNameEditor() {
        Intent intent = new Intent();
        intent.setClass(this, AccountNickNameActivity.class);
        Bundle bundle = new Bundle();
        // The whole user info is passed to the editor. The edited name comes back as the
        // USER_MODULE_NICK_NAME extra under requestNickName.
        bundle.putSerializable("USER_INFO", userInfo);
        intent.putExtras(bundle);
        startActivityWithAnim(intent, requestNickName);
    }

    private void initCountryView() {
        countryLayout = (RelativeLayout) findViewById(R.id.country_layout);
        countryText = (TextView) findViewById(R.id.country_tv);
        countryArrow = (TextView) findViewById(R.id.country_next_arrow);
        countryLayout.setVisibility(View.VISIBLE);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Country selection returns under requestCountry. onActivityResult then reloads
                // the user info and rebuilds only this row.
                ProviderLocator.getAppProvider().startCountrySelect(AccountInfoActivity.this, userInfo.getCountry(), false, requestCountry);
            }
        });
        String country = CountryUtils.getCountryName(userInfo.getCountry());
        // Once a country name resolves, the arrow is hidden and the click listener removed, so the
        // country can be picked only while it is unset. For example, an empty country code opens
        // the selector, and after it is saved the row becomes read-only.
        if (!TextUtils.isEmpty(country)) {
            countryText.setText(country);
            countryArrow.setVisibility(View.GONE);
            countryLayout.setOnClickListener(null);
        }
    }

    private void initPhoneView() {
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.rl_bindphone);
        bindPhoneLayout.setVisibility(View.VISIBLE);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        bindPhoneText = (TextView) findViewById(R.id.tv_bindphone);

        // LoginCodeHelper decides the phone row's mode from the phone and email values. States 2
        // and 3 show a bind button and 5 shows a change button. Any other state keeps the layout's
        // default text and sets no listener.
        int buttonState = LoginCodeHelper.getPhoneButtonState(userInfo.getPhone(), userInfo.getEmail());
        if (buttonState == 2) {
            setBindPhoneButton();
        } else if (buttonState == 5) {
            setChangePhoneButton();
        } else if (buttonState == 3) {
            setBindPhoneButtonAlt();
        }
    }

    private void setBindPhoneButton() {
        bindPhoneText.setText(R.string.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);

        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contact type 0 is what changeAccount treats as phone. The result arrives under
                // requestPhoneChange, which reloads the cached info and then queries the server.
                int requestCode = LoginCodeHelper.getRequestCode(0, 2);
                UserChangeActivity.startForResult(AccountInfoActivity.this, requestCode, requestPhoneChange);
            }
        });
    }

    private void setChangePhoneButton() {
        bindPhoneText.setText(R.string.user_account_info_change);
        bindPhoneText.setSelected(true);
        phoneText.setVisibility(View.VISIBLE);
        // The phone number is masked according to its area code before display.
        phoneText.setText(SecureStringUtils.maskPhoneByCountry(userInfo.getPhone(), userInfo.getAreaCode()));

        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = LoginCodeHelper.getRequestCode(0, 6);
                // Changing a bound phone first asks for confirmation. confirmChangeAccount then
                // requests a verification code and opens the verify screen under
                // requestVerifyAccount.
                UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangePhoneInfo(userInfo, UniAccountUniversalInfo.Usage.ChangeAccount);
                confirmChangeAccount(info, requestCode);
            }
        });
    }

    private void setBindPhoneButtonAlt() {
        bindPhoneText.setText(R.string.user_account_info_bind);
        bindPhoneText.setSelected(false);
        phoneText.setVisibility(View.GONE);

        bindPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = LoginCodeHelper.getRequestCode(0, 3);
                // This state returns under requestEmailChange, which also posts an
                // AccountBindEvent before refreshing.
                UserChangeActivity.startForResult(AccountInfoActivity.this, requestCode, requestEmailChange);
            }
        });
    }

    private void initEmailView() {
        // A non-local account with no email keeps the email row hidden.
        if (!isLocalAccount && TextUtils.isEmpty(userInfo.getEmail())) {
            return;
        }

        bindEmailLayout = (RelativeLayout) findViewById(R.id.rl_bind_email);
        bindEmailLayout.setVisibility(View.VISIBLE);
        emailText = (TextView) findViewById(R.id.tv_email);
        bindEmailText = (TextView) findViewById(R.id.tv_bind_email);

        // Unlike the phone row, the email row's state also depends on the account type. States 2
        // and 3 bind, 5 changes and 4 unbinds.
        int buttonState = LoginCodeHelper.getEmailButtonState(userInfo.getEmail(), userInfo.getPhone(), isLocalAccount);
        if (buttonState == 2) {
            setBindEmailButton();
        } else if (buttonState == 5) {
            setChangeEmailButton();
        } else if (buttonState == 4) {
            setUnbindEmailButton();
        } else if (buttonState == 3) {
            setBindEmailButtonAlt();
        }
    }

    private void setBindEmailButton() {
        bindEmailText.setText(R.string.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = LoginCodeHelper.getRequestCode(LoginCodeHelper.EMAIL, 2);
                // An email bind started from state 2 returns under requestPhoneChange. That branch
                // refreshes from cache and the server but posts no bind event.
                UserChangeActivity.startForResult(AccountInfoActivity.this, requestCode, requestPhoneChange);
            }
        });
    }

    private void setChangeEmailButton() {
        bindEmailText.setText(R.string.user_account_info_change);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(SecureStringUtils.maskEmail(userInfo.getEmail()));

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRapidClick drops a repeated tap so that two confirmation dialogs and code
                // requests are not started.
                if (UiUtils.isRapidClick()) {
                    return;
                }
                int requestCode = LoginCodeHelper.getRequestCode(LoginCodeHelper.EMAIL, 6);
                UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.ChangeAccount);
                confirmChangeAccount(info, requestCode);
            }
        });
    }

    private void setUnbindEmailButton() {
        bindEmailText.setText(R.string.user_account_info_unbind);
        bindEmailText.setSelected(true);
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(SecureStringUtils.maskEmail(userInfo.getEmail()));

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                int requestCode = LoginCodeHelper.getRequestCode(LoginCodeHelper.EMAIL, 4);
                // Unbinding uses the UnBindAccount usage but follows the same path as a change: a
                // verification code is sent, then the verify screen opens.
                UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.UnBindAccount);
                confirmUnbindAccount(info, requestCode);
            }
        });
    }

    private void setBindEmailButtonAlt() {
        bindEmailText.setText(R.string.user_account_info_bind);
        bindEmailText.setSelected(false);
        emailText.setVisibility(View.GONE);

        bindEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode = LoginCodeHelper.getRequestCode(LoginCodeHelper.EMAIL, 3);
                UserChangeActivity.startForResult(AccountInfoActivity.this, requestCode, requestEmailChange);
            }
        });
    }

    private void initThirdPartyView() {
        bindThirdLayout = (RelativeLayout) findViewById(R.id.rl_bind_third);
        thirdTypeText = (TextView) findViewById(R.id.tv_third_type);
        weixinText = (TextView) findViewById(R.id.tv_weixin);
        bindWeixinText = (TextView) findViewById(R.id.tv_bind_weixin);
        // The Facebook and WeChat rows reuse the same views, so only one third-party account is
        // shown, chosen by account type.
        if (isLocalAccount) {
            setFacebookView();
        } else {
            setWeixinView();
        }
    }

    private void setWeixinView() {
        String weixinName = userInfo.getWeixinName();
        // With no linked WeChat name the third-party row is hidden, and no listener is attached.
        if (TextUtils.isEmpty(weixinName)) {
            bindThirdLayout.setVisibility(View.GONE);
            return;
        } else {
            bindThirdLayout.setVisibility(View.VISIBLE);
        }
        bindWeixinText.setText(R.string.user_account_info_unbind);
        bindWeixinText.setSelected(true);
        weixinText.setVisibility(View.VISIBLE);
        weixinText.setText(weixinName);
        thirdTypeText.setText(R.string.user_account_info_wechat);
        bindWeixinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation leads to bindWeixin, which starts WeChat authorization. The
                // unbind itself runs only after the auth code arrives in acceptWeiXinAuthCode.
                confirmUnbindWeixin();
            }
        });
    }

    private void setFacebookView() {
        String facebookName = userInfo.getFacebookName();
        if (TextUtils.isEmpty(facebookName)) {
            bindThirdLayout.setVisibility(View.GONE);
            return;
        } else {
            bindThirdLayout.setVisibility(View.VISIBLE);
        }
        bindWeixinText.setText(R.string.user_account_info_unbind);
        bindWeixinText.setSelected(true);
        weixinText.setVisibility(View.VISIBLE);
        weixinText.setText(facebookName);
        thirdTypeText.setText(R.string.user_account_info_facebook);
        bindWeixinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Facebook can be unbound directly when the device cache is empty or an email is
                // bound. For example, three cached devices and an empty email lead instead to the
                // prompt to bind an email first.
                if (ProviderLocator.getDeviceCacheManager().getDeviceList().size() == 0 || !TextUtils.isEmpty(userInfo.getEmail())) {
                    confirmUnbindFacebook();
                } else {
                    confirmBindEmailFirst();
                }
            }
        });
    }

    private void initData(Bundle savedInstanceState) {
        userInfo = loadUserInfo();
        // The account type is read before the null check so that it is set even when the screen
        // finishes at once.
        isLocalAccount = ProviderLocator.getAppProvider().getAppType() == 1;
        if (userInfo == null) {
            finish();
            return;
        }
        if (isLocalAccount) {
            headImageFile = new File(ProviderLocator.getAppProvider().getImageCachePath(), userInfo.getUserId() + ".jpg");
        }
        // The permission helper is needed later for the camera request in showAvatarMenu.
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    public void onTitleClick(int id) {
        // Only the left (back) title button is handled. Other title ids are ignored.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    private void confirmChangeAccount(final UniAccountUniversalInfo info, final int requestCode) {
        // The title text follows the account type carried in the info object: the phone text for
        // Phone, and the email text otherwise.
        int titleRes = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? R.string.user_account_info_do_you_confirm_to_change_phone_number :
                R.string.user_account_info_do_you_confirm_to_change_email_address;
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(context).setTitleRes(titleRes).setLeftButtonRes(R.string.common_cancel, null)
                .setRightButtonRes(R.string.user_account_info_change, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // The cancel button has no listener. Only confirming starts the code
                        // request.
                        changeAccount(info, requestCode);
                    }
                }).build();
        dialog.show(getSupportFragmentManager(), null);
    }

    private void confirmUnbindAccount(final UniAccountUniversalInfo info, final int requestCode) {
        int titleRes = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
                R.string.user_account_info_do_you_confirm_to_unbind_phone_number :
                R.string.user_account_info_do_you_confirm_to_unbind_email_address;
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(context).setTitleRes(titleRes).setLeftButtonRes(R.string.common_cancel, null)
                .setRightButtonRes(R.string.user_account_info_unbind, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Unbinding shares changeAccount with changing. The usage stored in info
                        // is what tells the two apart downstream.
                        changeAccount(info, requestCode);
                    }
                }).build();
        dialog.show(getSupportFragmentManager(), null);
    }

    private void confirmUnbindWeixin() {
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(context).setTitleRes(R.string.user_account_info_do_you_confirm_to_unbind_wechat)
                .setLeftButtonRes(R.string.common_cancel, null).setRightButtonRes(R.string.user_account_info_unbind, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // Confirming starts authorization rather than the unbind call, because
                        // unbindThirdAccount needs an auth code from the authorization result.
                        bindWeixin();
                    }
                }).build();
        dialog.show(getSupportFragmentManager(), null);
    }

    private void confirmUnbindFacebook() {
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(context).setTitleRes(R.string.user_account_info_do_you_confirm_to_unbind_facebook)
                .setLeftButtonRes(R.string.common_cancel, null).setRightButtonRes(R.string.user_account_info_unbind, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // The Facebook result comes back as a LoginResultEvent tagged
                        // facebook_unbind and is handled in acceptFacebookAuthCode.
                        unbindFacebook();
                    }
                }).build();
        dialog.show(getSupportFragmentManager(), null);
    }

    private void confirmBindEmailFirst() {
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(context).setTitleRes(R.string.user_account_info_please_bind_email_for_normal_use)
                .setLeftButtonRes(R.string.common_cancel, null).setRightButtonRes(R.string.user_account_info_unbind, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        // The confirm button starts an email bind in state 3, whose result returns
                        // under requestEmailChange.
                        int requestCode = LoginCodeHelper.getRequestCode(LoginCodeHelper.EMAIL, 3);
                        UserChangeActivity.startForResult(AccountInfoActivity.this, requestCode, requestEmailChange);
                    }
                }).build();
        dialog.show(getSupportFragmentManager(), null);
    }

    private void changeAccount(final UniAccountUniversalInfo info, final int requestCode) {
        showProgress(R.layout.user_module_common_progressdialog_layout);
        // Requests a verification code for the target in info. On success (what == 1) the verify
        // screen opens with the same info and request code.
        ProviderLocator.getAccountProvider().getValidCode(info, new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                // The callback may arrive after the user has left. It is dropped when the activity
                // is finishing.
                if (isFinishing()) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    UserChangeActivity.startForResultWithInfo(AccountInfoActivity.this, requestCode, info, requestVerifyAccount);
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException e = (BusinessException) msg.obj;
                    // Error 2026 opens the image code dialog for the matching contact type instead of
                    // showing a toast.
                    if (e.errorCode == 2026) {
                        // getContactType recovers the contact type encoded by getRequestCode. Type
                        // 0 is the phone case, as in the phone row's getRequestCode(0, ...) calls.
                        String fromPage = LoginCodeHelper.getContactType(requestCode) == 0 ?
                                "GetValidCodeToPhone" : "GetValidCodeToEmail";
                        ImageValidCodeDialogUtils.show(AccountInfoActivity.this, fromPage);
                    } else {
                        showToast(ErrorMessages.getErrorMessage(e, AccountInfoActivity.this));
                    }
                }
            }
        });
    }

    private void uploadHeadImage(final byte[] sendImageByte) {
        showProgress(R.layout.user_module_common_progressdialog_layout);
        // The raw image bytes are sent as a Base64 string.
        String sendImgStr = Base64Utils.encode(sendImageByte);
        ProviderLocator.getAccountProvider().modifyHeadIcon(sendImgStr, new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                // The progress dialog is dismissed before the destroyed check, so it closes even
                // when the result is then ignored.
                dismissProgress();
                if (isActivityDestroyed()) {
                    return;
                }
                // This call reports success through arg1 == 0. The other provider callbacks here
                // test what == 1.
                if (msg.arg1 == 0) {
                    if (msg.obj != null && msg.obj instanceof UniUserInfo) {
                        showToast(R.string.user_account_info_update_success);
                        userInfo = (UniUserInfo) msg.obj;
                        // For local accounts the uploaded bytes are decoded and written to
                        // headImageFile. initHeadView reads that file back, and other screens hear
                        // of the change through HEAD_ICON_CHANGED.
                        if (isLocalAccount) {
                            Bitmap headIconBitmap = BitmapFactory.decodeByteArray(sendImageByte, 0, sendImageByte.length);
                            MarketUtils.saveBitmap(headImageFile.getPath(), headIconBitmap);
                            EventBus.getDefault().post(LCConfiguration.HEAD_ICON_CHANGED);
                        }
                        // Only the avatar section is rebuilt. Non-local accounts reload from the
                        // head icon URL in the returned user info.
                        initHeadView();
                    } else {
                        showToast(R.string.user_account_info_update_failed);
                    }
                } else if (msg.obj instanceof BusinessException) {
                    String errorShow = ErrorMessages.getErrorMessage((BusinessException) msg.obj, AccountInfoActivity.this);
                    showToast(errorShow);
                }
            }
        });
    }

    private void showAvatarMenu() {
        ArrayList<CommonMenu4Lc> buttonItems = new ArrayList<>();
        CommonMenu4Lc takePhotoButton = new CommonMenu4Lc();
        takePhotoButton.setStringId(R.string.user_account_info_take_picture);
        takePhotoButton.setColorId(R.color.c40);
        takePhotoButton.setDrawId(R.drawable.user_module_greyline_btn);
        takePhotoButton.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        buttonItems.add(takePhotoButton);

        CommonMenu4Lc openImageButton = new CommonMenu4Lc();
        openImageButton.setStringId(R.string.user_account_info_select_from_album);
        openImageButton.setColorId(R.color.c40);
        openImageButton.setDrawId(R.drawable.user_module_greyline_btn);
        openImageButton.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        buttonItems.add(openImageButton);

        CommonMenu4Lc cancelButton = new CommonMenu4Lc();
        cancelButton.setStringId(R.string.common_cancel);
        cancelButton.setColorId(R.color.c30);
        cancelButton.setTextSize(getResources().getDimensionPixelSize(R.dimen.user_module_text_size_large));
        cancelButton.setMargins(0, getResources().getDimensionPixelSize(R.dimen.user_module_dp_10), 0, 0);
        cancelButton.setDrawId(R.drawable.user_module_greyline_btn);
        buttonItems.add(cancelButton);

        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(CommonMenu4Lc item) {
                // Both pick paths crop to a 1:1 square output of 200 by 200 pixels before
                // takeSuccess receives the image.
                final CropOptions cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(200).setOutputY(200).create();
                // Items are told apart by their string resource id. The cancel item matches
                // neither branch, so it starts nothing.
                int item_id = item.getStringId();
                final String savePath = ProviderLocator.getAppProvider().getImageCachePath();
                // Without an image cache path there is nowhere to save the picked image, so the
                // selection does nothing.
                if (TextUtils.isEmpty(savePath)) {
                    return;
                }
                if (item_id == R.string.user_account_info_take_picture) {
                    // The camera path runs only after the CAMERA permission is granted. The
                    // gallery path asks for no permission here.
                    permissionHelper.requestPermissions(new String[]{"android.permission.CAMERA"}, new PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            getTakePhoto().pickFromCaptureWithCrop(savePath, cropOptions);
                        }
                    });
                } else if (item_id == R.string.user_account_info_select_from_album) {
                    getTakePhoto().pickFromGalleryWithCrop(savePath, cropOptions);
                }
            }
        });
        Bundle args = new Bundle();
        // The dialog builds its buttons from this parcelable list under the BUTTON_KEY_LIST key.
        args.putParcelableArrayList("BUTTON_KEY_LIST", buttonItems);
        bottomMenuDialog.setArguments(args);
        bottomMenuDialog.setOutsideCancelable(true);
        bottomMenuDialog.show(getSupportFragmentManager().beginTransaction(), bottomMenuDialog.getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled locally. Every non-OK result, and any OK result with
        // an unknown request code, goes to the account custom provider, which receives the
        // third-party authorization results.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestPhoneChange:
                    // The cached info is shown first. refreshUserInfo then queries the server and
                    // rebuilds the views again with its answer.
                    userInfo = ProviderLocator.getAccountProvider().getUserInfo();
                    refreshViews();
                    refreshUserInfo();
                    break;
                case requestNickName:
                    // Only the nickname text changes. No reload or server query runs for this
                    // case.
                    updateNickName(data.getStringExtra("USER_MODULE_NICK_NAME"));
                    break;
                case requestEmailChange:
                    EventBus.getDefault().post(new AccountBindEvent(""));
                    userInfo = ProviderLocator.getAccountProvider().getUserInfo();
                    refreshViews();
                    refreshUserInfo();
                    break;
                case requestVerifyAccount:
                    // A completed change or unbind verification finishes this screen with result
                    // 8002. Local accounts also broadcast an AccountChangedEvent.
                    setResult(8002);
                    if (isLocalAccount) {
                        EventBus.getDefault().post(new AccountChangedEvent(""));
                    }
                    finish();
                    break;
                case requestCountry:
                    // The user info is reloaded from the cache, and only the country row is
                    // rebuilt.
                    userInfo = loadUserInfo();
                    initCountryView();
                    break;
                default:
                    ProviderLocator.getAccountCustomProvider().onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            ProviderLocator.getAccountCustomProvider().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateNickName(String nickName) {
        // A missing extra clears the nickname to an empty string instead of storing null.
        if (nickName != null) {
            userInfo.setNickName(nickName);
        } else {
            userInfo.setNickName("");
        }
        nicknameText.setText(userInfo.getNickName());
    }

    private void bindWeixin() {
        // A second tap while authorization is pending is ignored. The flag is cleared when an auth
        // event arrives.
        if (isAuthInProgress) {
            return;
        }
        int result = ProviderLocator.getAccountCustomProvider().authorize(this, "");
        // Result 0 marks authorization as pending. 22003 shows the low-version toast and 22002 the
        // not-installed toast. Any other result shows nothing and leaves the flag clear.
        if (result == 0) {
            isAuthInProgress = true;
        } else if (result == 22003) {
            showToast(R.string.user_third_login_weixin_low_version);
        } else if (result == 22002) {
            showToast(R.string.device_live_share_not_install_weixin);
        }
    }

    private void unbindFacebook() {
        // The facebook_unbind tag lets acceptFacebookAuthCode tell this flow apart from a login,
        // whose events carry the facebook_login type.
        ProviderLocator.getAccountCustomProvider().authorize(this, "facebook_unbind");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeixinAuthEvent event) {
        // The pending flag is cleared even when the code is empty, so a cancelled authorization
        // allows a new attempt.
        isAuthInProgress = false;
        String authCode = event.getAuthCode();
        if (TextUtils.isEmpty(authCode)) {
            return;
        }
        unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Weixin, authCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(LoginResultEvent event) {
        // Login results from a Facebook login flow are ignored, and the pending flag is left as it
        // is.
        if ("facebook_login".equals(event.getType())) {
            return;
        }

        isAuthInProgress = false;
        String authCode = event.getAuthCode();
        if (TextUtils.isEmpty(authCode)) {
            return;
        }

        // The differentUser code means authorization returned for a different account, so an error
        // toast is shown and no unbind is sent.
        if ("differentUser".equalsIgnoreCase(authCode)) {
            showToast(R.string.mobile_common_bec_third_error);
            return;
        }

        unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Facebook, authCode);
    }

    private void unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String authCode) {
        showProgress(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().unbindThirdAccount(thirdAccountType, authCode, new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                if (isFinishing()) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    showToast(R.string.user_account_info_unbind_account_success);
                    // After a successful unbind, local accounts pass -2 to
                    // CalendarUtils.handleAccountState and close the screen. Other accounts close
                    // with result 8002.
                    if (isLocalAccount) {
                        CalendarUtils.handleAccountState(-2);
                        finish();
                    } else {
                        setResult(8002);
                        finish();
                    }
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException e = (BusinessException) msg.obj;
                    showToast(ErrorMessages.getErrorMessage(e, AccountInfoActivity.this));
                }
            }
        });
    }

    private UniUserInfo loadUserInfo() {
        return ProviderLocator.getAccountProvider().getUserInfo();
    }

    private void refreshUserInfo() {
        showProgress(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().queryUserInfo(new MessageCallback() {
            @Override
            public void onMessage(Message msg) {
                // A result arriving while the activity is finishing is dropped without touching
                // the views.
                if (isFinishing()) {
                    return;
                }
                dismissProgress();
                if (msg.what == 1) {
                    if (msg.obj instanceof UniUserInfo) {
                        // Only a UniUserInfo payload replaces the current info. A success with any
                        // other payload leaves the screen unchanged.
                        userInfo = (UniUserInfo) msg.obj;
                        refreshViews();
                    }
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException e = (BusinessException) msg.obj;
                    showToast(ErrorMessages.getErrorMessage(e, AccountInfoActivity.this));
                }
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage image = result.getImage();
        String filePath;
        // The compressed file is uploaded when the picker produced one, and the original
        // otherwise.
        if (image.isCompressed()) {
            filePath = image.getCompressPath();
        } else {
            filePath = image.getOriginalPath();
        }
        byte[] sendImageByte = TImageFiles.readFileBytes(filePath);
        // An unreadable file ends the flow silently with no upload and no toast.
        if (sendImageByte == null) {
            return;
        }
        uploadHeadImage(sendImageByte);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        // Cancelling the camera or gallery reopens the avatar menu so the user can choose again.
        showAvatarMenu();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }
}
