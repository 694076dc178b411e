/*
 * Shows the signed-in account's avatar, nickname, country, masked phone or e-mail and the ids of
 * owned devices, and lets the user ask to export the account data. onCreate calls getAccountName,
 * which sets up the title, fills a list header from the account provider's user info and then
 * loads the device list. The apply button requests a verification code from the account provider.
 * Success opens UserChangeActivity with the request code and account info, error 2026 opens an
 * image code dialog, and other business errors show a toast. An accountInfoExport event closes the
 * screen.
 */
package com.mm.android.usermodule.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.helper.LoginCodeHelper;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountInfoExportActivity extends BaseFragmentActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {
    /**
     * Read once from the account provider in getAccountName. onClick reads it later to choose
     * between phone and e-mail, so it is set before the first click can reach onClick.
     */
    private UniUserInfo userInfo;
    private File avatarFile;
    private CircleImageView headImage;
    private TextView nicknameView;
    private TextView countryView;
    private TextView accountView;
    private TextView titleView;
    private ListView deviceListView;
    /**
     * Ids of owned devices shown in the list, or a single common_no placeholder when there are
     * none.
     */
    private List<String> deviceNames;
    /**
     * The full provider list, shared devices included; only the filtered ids reach the adapter.
     */
    private List<DHDevice> devices;
    private BaseListAdapter<String> deviceAdapter;
    private Button applyButton;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The code is matched case-insensitively, and super has already handled every event before
        // this check.
        if (event != null && event.getCode() != null && "accountInfoExport".equalsIgnoreCase(event.getCode())) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(UserModuleResources.layout.user_module_account_info_export);
        getAccountName();
    }

    /**
     * Order matters here: the header is inflated and attached before the adapter is set, and
     * userInfo is read before loadAvatar and the text fields use it.
     */
    private void getAccountName() {
        getAccountPassword();
        deviceListView = (ListView) findViewById(UserModuleResources.id.account_info_device_list_lv);
        View headerView = LayoutInflater.from(this).inflate(UserModuleResources.layout.user_module_account_info_export_header, null);
        // The header is added before setAdapter and passed as not selectable, so taps on it are
        // not list item clicks.
        deviceListView.addHeaderView(headerView, null, false);
        headImage = (CircleImageView) headerView.findViewById(UserModuleResources.id.account_info_head_img);
        nicknameView = (TextView) headerView.findViewById(UserModuleResources.id.account_info_nickname_tv);
        countryView = (TextView) headerView.findViewById(UserModuleResources.id.account_info_country_tv);
        accountView = (TextView) headerView.findViewById(UserModuleResources.id.account_info_account_tv);
        titleView = (TextView) headerView.findViewById(UserModuleResources.id.account_info_title_tv);
        applyButton = (Button) findViewById(UserModuleResources.id.user_account_apply_export);
        applyButton.setOnClickListener(this);
        userInfo = ProviderLocator.getAccountProvider().getUserInfo();

        loadAvatar();

        nicknameView.setText(userInfo.getNickName());

        // A null or empty country code shows "--" instead of a looked-up country name.
        String country = !TextUtils.isEmpty(userInfo.getCountry()) ? CountryUtils.getCountryName(userInfo.getCountry()) : "--";
        countryView.setText(country);

        // A non-empty phone number wins. The e-mail is shown only otherwise, and onClick makes the
        // same choice, so the shown account and the code target agree.
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            titleView.setText(UserModuleResources.string.user_account_info_phone_number);
            String phone = userInfo.getPhone();
            String isoCode = userInfo.getAreaCode();
            // The number is masked according to the account's area code before display.
            phone = SecureStringUtils.maskPhoneByCountry(phone, isoCode);
            accountView.setText(phone);
        } else {
            titleView.setText(UserModuleResources.string.user_account_info_email_address);
            String email = userInfo.getEmail();
            email = SecureStringUtils.maskEmail(email);
            accountView.setText(email);
        }

        loadDeviceList();
    }

    private void getAccountPassword() {
        CommonTitle title = (CommonTitle) findViewById(UserModuleResources.id.title);
        title.initView(UserModuleResources.drawable.user_module_title_back, 0,
                UserModuleResources.string.user_account_info_export);
        title.setOnTitleClickListener(this);
    }

    private void loadAvatar() {
        // The avatar is looked up as <userId>.jpg in the app's image cache directory. If decoding
        // yields no bitmap, the layout's default image stays.
        avatarFile = new File(ProviderLocator.getAppProvider().getImageCachePath(), String.valueOf(userInfo.getUserId()) + ".jpg");
        String uri = ImageDownloader.Scheme.FILE.wrap(avatarFile.getPath());
        if (!TextUtils.isEmpty(uri)) {
            Bitmap bitmap = BitmapUtils.decodeSampledBitmap(avatarFile.getPath());
            if (bitmap != null) {
                headImage.setImageBitmap(bitmap);
            }
        }
    }

    private void loadDeviceList() {
        deviceNames = new ArrayList<>();
        devices = ProviderLocator.getDeviceProvider().getDeviceList();
        // Shared devices are skipped, so only devices this account owns are listed, by id.
        for (DHDevice device : devices) {
            if (!device.isShare()) {
                deviceNames.add(device.getDeviceId());
            }
        }

        // Example: an account with two shared devices and no own device leaves the list empty, so
        // one entry holding the common_no text is added in its place.
        if (deviceNames.size() == 0) {
            deviceNames.add(getString(UserModuleResources.string.common_no));
        }
        deviceAdapter = new BaseListAdapter<String>(UserModuleResources.layout.user_module_common_list_item, deviceNames, this) {
            @Override
            public void convert(ViewHolder holder, String item, int position, ViewGroup parent) {
                TextView deviceName = (TextView) holder.getView(UserModuleResources.id.list_item);
                // The placeholder is recognised by its text and shown without a number. Real
                // entries get 1-based numbers; for example, position 0 shows "1. " followed by the
                // device id.
                if (getString(UserModuleResources.string.common_no).equals(item)) {
                    deviceName.setText(getString(UserModuleResources.string.common_no));
                } else {
                    deviceName.setText((position + 1) + ". " + item);
                }
            }
        };
        deviceListView.setAdapter(deviceAdapter);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Id 0 is the back icon passed first to initView.
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == UserModuleResources.id.user_account_apply_export) {
            int requestCode;
            UniAccountUniversalInfo accountInfo;
            // the request code carries the account type: phone or e-mail
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                // Phone uses account type 0 and e-mail uses LoginCodeHelper.EMAIL, both with 10 as
                // the second argument. applyExport reads the type back with getAccountType to pick
                // the dialog's target.
                requestCode = LoginCodeHelper.buildRequestCode(0, 10);
                accountInfo = UniAccountUniversalInfo.createChangePhoneInfo(userInfo,
                        UniAccountUniversalInfo.Usage.ExportAccountInfo);
            } else {
                requestCode = LoginCodeHelper.buildRequestCode(LoginCodeHelper.EMAIL, 10);
                accountInfo = UniAccountUniversalInfo.createChangeEmailInfo(
                        userInfo.getEmail(), UniAccountUniversalInfo.Usage.ExportAccountInfo);
            }
            applyExport(accountInfo, requestCode);
        }
    }

    /**
     * Shows a progress dialog, then requests a verification code asynchronously. The callback can
     * arrive after the user has left the screen.
     */
    private void applyExport(final UniAccountUniversalInfo info, final int requestCode) {
        showProgress(UserModuleResources.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().getValidCode(info, new MessageCallback() {
            @Override
            public void handleBusiness(Message msg) {
                // Once the activity is finishing, the result is dropped without touching the
                // dialog or starting another screen.
                if (isFinishing()) {
                    return;
                }

                dismissProgress();
                // what == 1 means success. The same info and requestCode go on to
                // UserChangeActivity for code entry. Any other result whose obj is not a
                // BusinessException only dismisses the progress.
                if (msg.what == 1) {
                    UserChangeActivity.startWithInfo(AccountInfoExportActivity.this, requestCode, info);
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException e = (BusinessException) msg.obj;
                    // Error 2026 alone opens the image code dialog, for phone or e-mail by account
                    // type. Other business errors become a toast.
                    if (e.errorCode == 2026) {
                        // An account type of 0 means phone, matching the 0 used when onClick built
                        // the request code.
                        ImageValidCodeDialogUtils.show(AccountInfoExportActivity.this, LoginCodeHelper.getAccountType(requestCode) ==
                                0 ? "GetValidCodeToPhone" :
                                "GetValidCodeToEmail");
                    } else {
                        String errorMessage = ErrorMessages.getErrorMessage((BusinessException) msg.obj,
                                AccountInfoExportActivity.this);
                        showToast(errorMessage);
                    }
                }
            }
        });
    }
}
