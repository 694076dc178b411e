/*
 * Shows a device's or channel's basic information as a pop-window fragment: cover, name, channel
 * name, model, serial number, password, paired hub and label. The DeviceInfoPresenter built in
 * createPresenter is fed the hosting activity's intent in initLogController. It then pushes values
 * and visibility back through the DeviceInfoView setters, and taps on the rows are handed back to
 * its modify and copy methods. When the presenter supports log setting or device log, a log
 * controller is bound to the log row through data binding, loaded whenever the log area is made
 * visible, and unbound in onDestroyView. Cover changes come back as an AlarmEvent, and name edits
 * as an activity result with request code 201.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.databinding.DeviceSettingItemBinding;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.contract.DeviceBaseInfoContract;
import com.mm.android.devicemodule.devicemanager.contract.DeviceBaseInfoContract.DeviceInfoView;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceInfoPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceLogPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.LogSettingPresenter;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

/**
 * T is the presenter contract type; createPresenter casts a DeviceInfoPresenter to T unchecked, so
 * a subclass that narrows T to a type DeviceInfoPresenter does not implement has to override
 * createPresenter.
 */
public class DeviceBaseInfoFragment<T extends DeviceBaseInfoContract.Presenter> extends PopWindowFragment<T>
        implements View.OnClickListener, DeviceInfoView, CommonTitle.OnTitleClickListener {

    /**
     * Kept from bindViews so that initLogController and onDestroyView can find the log row again
     * later.
     */
    protected View rootView;

    protected CommonTitle titleBar;
    protected CommonItem coverItem;
    protected CommonItem nameItem;
    protected CommonItem channelNameItem;
    protected CommonItem modelItem;
    protected CommonItem snItem;
    protected CommonItem passwordItem;
    protected CommonItem pairHubItem;


    protected RelativeLayout snLayout;
    protected ImageView copyImage;
    /**
     * Counts title taps made while the log area is hidden; it goes back to 0 on reaching 5 or
     * whenever a tap arrives with the log area shown.
     */
    protected int clickCount = 0;

    protected LinearLayout logLayout;
    /**
     * Stays null unless the presenter supports log setting or device log; when both are supported,
     * LogSettingPresenter is the one created.
     */
    protected BasePresenter logController;
    protected RelativeLayout labelLayout;
    protected CommonItem labelItem;

    @Nullable
    @Override
    public Activity getSafeActivity() {
        // Null whenever the fragment is not attached to an activity.
        return super.getActivity();
    }

    /**
     * Left empty, so a switch-state update from the presenter changes nothing in this view.
     */
    @Override
    public void updateSwitchState(boolean checked) {

    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only an AlarmEvent whose code matches MODIFY_DEVICE_INFO, ignoring case, and that
        // carries a non-null bundle is acted on; all other events stop after the base handling.
        if (event instanceof AlarmEvent) {
            if ("MODIFY_DEVICE_INFO".equalsIgnoreCase(event.getCode())) {
                Bundle bundle = ((AlarmEvent) event).getBundle();
                if (bundle != null) {
                    String coverType = bundle.getString("DEVICE_COVER_TYPE");
                    String imageUrl = bundle.getString("DEVICE_COVER_PICURL");

                    // The cover key is read before updateCover runs, so the decoder is picked with
                    // the key the presenter held before this update.
                    setCoverImage(imageUrl, presenter.getCoverKey());
                    presenter.updateCover(coverType, imageUrl);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(DeviceModuleResources.LayoutRes.fragment_device_base_info, container, false);
    }

    @Override
    protected void onInitView(View rootView) {
        bindViews(rootView);
    }

    @Override
    protected View createAnchorView(View rootView) {
        // Configures the title bar with a back icon and the settings title, and returns it as the
        // anchor view for the base fragment's pop windows.
        titleBar = (CommonTitle) rootView.findViewById(IdRes2.title);
        titleBar.initTitle(DrawableRes2.mobile_common_title_back, 0, ResStrings.device_manager_setting);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    /**
     * Looks up every row once, sets its title and registers this fragment as the click listener;
     * all later setters rely on these fields being non-null.
     */
    protected void bindViews(View rootView) {
        this.rootView = rootView;
        snLayout = (RelativeLayout) rootView.findViewById(IdRes2.device_sn_layout);
        labelLayout = (RelativeLayout) rootView.findViewById(IdRes2.device_label_layout);
        logLayout = (LinearLayout) rootView.findViewById(IdRes2.device_log_layout);
        coverItem = (CommonItem) rootView.findViewById(IdRes2.device_cover_item);
        nameItem = (CommonItem) rootView.findViewById(IdRes2.device_name_item);
        channelNameItem = (CommonItem) rootView.findViewById(IdRes2.channel_name_item);
        modelItem = (CommonItem) rootView.findViewById(IdRes2.device_model_item);
        snItem = (CommonItem) rootView.findViewById(IdRes2.device_sn_item);
        passwordItem = (CommonItem) rootView.findViewById(IdRes2.device_password_item);
        pairHubItem = (CommonItem) rootView.findViewById(IdRes2.device_pair_hub_item);
        copyImage = (ImageView) rootView.findViewById(IdRes2.device_copy_item);
        labelItem = (CommonItem) rootView.findViewById(IdRes2.device_label_item);


        coverItem.setTitle(ResStrings.device_manager_cover_setting);
        nameItem.setTitle(ResStrings.device_manager_device_name);
        channelNameItem.setTitle(ResStrings.device_setting_channel_name);
        modelItem.setTitle(ResStrings.device_manager_device_model);
        snItem.setTitle(ResStrings.device_manager_device_sn);
        passwordItem.setTitle(ResStrings.device_manager_device_password);
        pairHubItem.setTitle(ResStrings.device_manager_pair_hub);
        labelItem.setTitle(ResStrings.device_manager_device_label);

        coverItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        channelNameItem.setOnClickListener(this);
        passwordItem.setOnClickListener(this);
        pairHubItem.setOnClickListener(this);
        copyImage.setOnClickListener(this);
        labelItem.setOnClickListener(this);
        // Model and serial-number rows get no click listener and their sub indicator is hidden, so
        // they only display values.
        modelItem.setSubVisible(false);
        snItem.setSubVisible(false);
    }

    @Override
    public void createPresenter() {
        // Passes this fragment as the view, so the presenter reports back through the
        // DeviceInfoView setters below.
        presenter = (T) new DeviceInfoPresenter(this);
    }

    @Override
    protected void initLogController() {
        // Runs first so that supportLogSetting, supportDeviceLog and getDeviceInfo all answer for
        // the device named in the activity's intent.
        presenter.initData(getActivity().getIntent());
        if (presenter.supportLogSetting()) {
            logController = new LogSettingPresenter(this, presenter.getDeviceInfo());
            // bind attaches a DeviceSettingItemBinding to the log row, and setItem makes the new
            // controller the row's bound item; the same row is looked up again in onDestroyView to
            // unbind it.
            final DeviceSettingItemBinding settingItemBinding = (DeviceSettingItemBinding) DataBindingUtil.bind(rootView.findViewById(IdRes2.device_log));
            settingItemBinding.setItem(logController);
        } else if (presenter.supportDeviceLog()) {
            logController = new DeviceLogPresenter(this, presenter.getDeviceInfo());
            final DeviceSettingItemBinding settingItemBinding = (DeviceSettingItemBinding) DataBindingUtil.bind(rootView.findViewById(IdRes2.device_log));
            settingItemBinding.setItem(logController);
        }
        // initData above showed the log area before a controller existed; shown again, it loads.
        setLogVisible(logLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onTitleBarClick(int id) {
        // Back finishes the whole activity, a tap on the centre title feeds the hidden-tap
        // counter, and any other id is ignored.
        switch (id) {
            //点击返回
            case CommonTitle.ID_LEFT:
                getActivity().finish();
                break;
            case CommonTitle.ID_CENTER:
                countSecretTap();
                break;
        }
    }

    /**
     * 日志区域未显示时，连点五次后通知 presenter
     */
    private void countSecretTap() {
        // isShown is true only when the layout and all its ancestors are visible; while it is
        // shown the counter is reset, so taps never build up. Example: with the log area hidden,
        // taps one to four raise clickCount to 4 and return, and the fifth reaches 5, resets it to
        // 0 and calls openLogEntry.
        if (this.logLayout.isShown()) {
            clickCount = 0;
            return;
        }
        clickCount++;
        if(clickCount < 5){
            return;
        }
        clickCount = 0;
        presenter.openLogEntry();
    }

    @Override
    public void onClick(View view) {
        if (view == coverItem) {
            // The statistics event is sent before the cover flow starts, using the same string as
            // both event id and label.
            ProviderLocator.getStatisticsProvider().onEvent("E19_device_deviceDetail_setImage", "E19_device_deviceDetail_setImage");
            // The fragment itself is handed over, so the presenter can start the cover screen from
            // it.
            presenter.modifyCover(this);
        } else if (view == nameItem) {
            // false edits the device name and true the channel name; the result comes back through
            // onActivityResult.
            presenter.modifyName(false);
        } else if (view == channelNameItem) {
            presenter.modifyName(true);
        } else if (view == passwordItem) {
            presenter.modifyPassword();
        } else if (view == copyImage) {
            presenter.copyDeviceSn();
        } else if (view == labelItem) {
            presenter.modifyLabel();
        }
    }

    @Override
    public void setCoverImage(String imageUrl, String coverKey) {
        // The decoder comes from the decode provider, chosen by coverKey, and is given to the row
        // together with the image URL.
        coverItem.setImage(imageUrl, ProviderLocator.getDecodeProvider().getDecoder(coverKey));
    }

    @Override
    public void setDeviceName(String name) {
        nameItem.setName(name);
    }

    @Override
    public void setChannelName(String channelName) {
        channelNameItem.setName(channelName);
    }

    @Override
    public void setDeviceModel(String model) {
        modelItem.setName(model);
    }

    @Override
    public void setDeviceSn(String sn) {
        snItem.setName(sn);
    }

    @Override
    public void setPasswordVisible(boolean visible) {
        passwordItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLabelLayoutVisible(boolean visible) {
        labelLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPairHub(boolean isPair, String displayName) {
        // The row is shown only when paired, but its name is set either way; it is then made
        // non-clickable with its sub indicator hidden, so it stays display-only even though
        // bindViews registered a listener.
        pairHubItem.setVisibility(isPair ? View.VISIBLE : View.GONE);
        pairHubItem.setName(displayName);
        pairHubItem.setSubVisible(false);
        pairHubItem.setClickable(false);
    }

    @Override
    public void setCoverVisible(boolean visible) {
        coverItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setModelVisible(boolean visible) {
        modelItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSnLayoutVisible(boolean visible) {
        snLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChannelVisible(boolean visible) {
        channelNameItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNameVisible(boolean visible) {
        nameItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getDeviceName() {
        return nameItem.getName();
    }

    @Override
    public String getChannelName() {
        return channelNameItem.getName();
    }

    @Override
    public void setItemsClickable(boolean isClickable) {
        // Only the cover, name and channel-name rows are switched; the password and label rows
        // keep their own clickability.
        coverItem.setItemClickable(isClickable);
        nameItem.setItemClickable(isClickable);
        channelNameItem.setItemClickable(isClickable);
    }

    @Override
    public void setLogVisible(boolean visible) {
        logLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Data loads only when the area is made visible, a controller exists and the presenter
        // still supports one of the two log types; each call with true loads again, even if the
        // area was already visible.
        if (visible && logController != null && (presenter.supportLogSetting() || presenter.supportDeviceLog())) {
            logController.loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs first, so the parent class sees every result before the code below
        // filters it.
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 201 with result data is handled.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode != 201) {
            return;
        }
        // The device-name extra is checked first, so if both extras are present only the name is
        // applied; a null or empty value is shown as an empty string.
        if (data.hasExtra("DEVICE_NAME")) {
            String name = data.getStringExtra("DEVICE_NAME");
            setDeviceName(TextUtils.isEmpty(name) ? "" : name);
        } else if (data.hasExtra("CHANNEL_NAME")) {
            String channelName = data.getStringExtra("CHANNEL_NAME");
            setChannelName(TextUtils.isEmpty(channelName) ? "" : channelName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is looked up only under the same support checks that created it in
        // initLogController, and getBinding returns that binding so it can be unbound.
        if (presenter.supportLogSetting() || presenter.supportDeviceLog()) {
            final DeviceSettingItemBinding settingItemBinding = (DeviceSettingItemBinding) DataBindingUtil.getBinding(rootView.findViewById(IdRes2.device_log));
            settingItemBinding.unbind();
        }
    }
}
