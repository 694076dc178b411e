/*
 * Shows advanced lock settings: face opening, touch opening, open-door push and wide dynamic
 * switches, plus talk and prompt volume rows. Every row starts with a spinner, and 100 ms after
 * initViews the presenter's loadAbilities runs. The presenter then drives each row through the
 * AlarmView callbacks: visibility, loading, checked state, volume text, disabled "tip" state and
 * load errors. A tap never flips a switch here. It sends the opposite of the current state to the
 * presenter, and the switch changes only when a setXxxChecked callback arrives. Volume rows open a
 * wheel dialog with six levels and send the chosen index to presenter.setVolume.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.PopWindowActivity;
import com.mm.android.devicemodule.devicemanager.contract.AlarmContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceAbilityPresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.WheelSelectDialog;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.TreeMap;

public class LockAdvancedSettingActivity<T extends AlarmContract.AlarmPresenter> extends PopWindowActivity<T> implements
        View.OnClickListener, AlarmContract.AlarmView, CommonItem.OnSwitchClickListener, CommonTitle.OnTitleClickListener {

    private CommonItem faceOpeningSwitch;
    private CommonItem touchOpeningSwitch;
    private CommonItem talkVolumeItem;
    private CommonItem promptVolumeItem;
    private CommonItem openDoorPushSwitch;
    private CommonItem wideDynamicSwitch;
    /**
     * For face, touch and wide dynamic, the visibility callbacks hide these wrapping layouts. The
     * talk and prompt rows are hidden by toggling the item itself.
     */
    private View faceOpeningLayout;
    private View wideDynamicLayout;
    private View touchOpeningLayout;
    /**
     * Holds the latest volume dialog and is replaced on each showVolumeDialog call; the confirm
     * listener reads the selection from this field.
     */
    WheelSelectDialog rollDialog;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_lock_advanced_setting);
    }

    @Override
    protected View createAnchorView() {
        CommonTitle anchor = (CommonTitle) findViewById(R.id.lock_advanced_setting_title);
        anchor.initView(R.drawable.mobile_common_title_back, 0, R.string.device_manager_advanced_setting);
        anchor.setOnTitleClickListener(this);
        return anchor;
    }

    @Override
    protected void initViews() {
        super.initViews();
        faceOpeningLayout = findViewById(R.id.face_opening_layout);
        faceOpeningSwitch = (CommonItem) findViewById(R.id.face_opening_switch);
        faceOpeningSwitch.setTitle(R.string.device_manager_face_opening);
        // Switch rows hide their sub text. Only the volume rows keep it, and it later shows the
        // level text or the load-failed text.
        faceOpeningSwitch.setSubVisible(false);
        // The spinner stays on until setFaceLoading(false) is called.
        faceOpeningSwitch.setLoadingVisible(true);
        faceOpeningSwitch.setOnSwitchClickListener(this);

        touchOpeningLayout = findViewById(R.id.touch_opening_layout);
        touchOpeningSwitch = (CommonItem) findViewById(R.id.touch_opening_switch);
        touchOpeningSwitch.setTitle(R.string.device_manager_touch_opening);
        touchOpeningSwitch.setSubVisible(false);
        touchOpeningSwitch.setLoadingVisible(true);
        touchOpeningSwitch.setOnSwitchClickListener(this);

        talkVolumeItem = (CommonItem) findViewById(R.id.talk_volume_switch);
        talkVolumeItem.setTitle(R.string.device_manager_talk_volume);
        talkVolumeItem.setLoadingVisible(true);
        // Volume rows register a plain click listener, so their taps go to onClick and not
        // onCommonSwitchClick.
        talkVolumeItem.setOnClickListener(this);

        promptVolumeItem = (CommonItem) findViewById(R.id.prompt_volume_switch);
        promptVolumeItem.setTitle(R.string.device_manager_prompt_volume);
        promptVolumeItem.setLoadingVisible(true);
        promptVolumeItem.setOnClickListener(this);

        openDoorPushSwitch = (CommonItem) findViewById(R.id.open_door_push_switch);
        openDoorPushSwitch.setTitle(R.string.device_manager_push_open_door_message);
        openDoorPushSwitch.setSubVisible(false);
        openDoorPushSwitch.setLoadingVisible(true);
        openDoorPushSwitch.setOnSwitchClickListener(this);

        wideDynamicLayout = findViewById(R.id.wide_dynamic_layout);
        wideDynamicSwitch = (CommonItem) findViewById(R.id.wide_dynamic_switch);
        wideDynamicSwitch.setTitle(R.string.device_manager_wide_dynamic);
        wideDynamicSwitch.setSubVisible(false);
        wideDynamicSwitch.setLoadingVisible(true);
        wideDynamicSwitch.setOnSwitchClickListener(this);

        // 数据加载略有延迟
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Same delayed load as the key list: the check keeps a page closed within the 100
                // ms from loading abilities.
                if (!isActivityDestroyed()) {
                    presenter.loadAbilities();
                }
            }
        }, 100);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // super.createPresenter() runs first, and its result in presenter is then replaced.
        presenter = (T)new DeviceAbilityPresenter(this);
    }

    @Override
    protected void initData() {
        // Passes the launch intent to the presenter, so the presenter must already be set by
        // initPresenter.
        presenter.dispatchIntentData(getIntent());
    }

    /**
     * index preselects a wheel row and type ("talksound" or "playsound") picks the title and goes
     * back unchanged to setVolume. Example: opened for "playsound" with index 3, if the user picks
     * the row for level 5, setVolume("playsound", 5) is called.
     */
    private void showVolumeDialog(int index,final String type){
        rollDialog = new WheelSelectDialog();
        rollDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rollDialog != null)  rollDialog.dismiss();
                if (presenter != null){
                    // The row index is sent as the volume value, which works because the map keys
                    // run 0 to 5 with no gaps.
                    int volume = rollDialog.getSelectedIndex();
                    presenter.setVolume(type,volume);
                }
            }
        });
        Bundle bundle = new Bundle();
        // A TreeMap keeps keys sorted, so wheel row order matches the volume number: 0 is mute, 1
        // to 5 are the levels.
        TreeMap<Integer,String> map=new TreeMap<>();
        map.put(0, getString(R.string.device_manager_mute));
        map.put(1, getString(R.string.device_manager_volum_1));
        map.put(2, getString(R.string.device_manager_volum_2));
        map.put(3, getString(R.string.device_manager_volum_3));
        map.put(4, getString(R.string.device_manager_volum_4));
        map.put(5, getString(R.string.device_manager_volum_5));
        bundle.putSerializable("commonSourceInfo", map);
        // Any type other than "talksound" gets the prompt volume title.
        bundle.putString("commonSelectDialogTitle", getString("talksound".equals(type) ? R.string.device_manager_talk_volume : R.string.device_manager_prompt_volume));
        bundle.putInt("commonCurrentSelectedIndex", index);
        rollDialog.setArguments(bundle);
        rollDialog.show(getSupportFragmentManager(), "CommonRollSelectDialog");
    }

    /**
     * Enabling face opening goes only through this confirmation. Cancel has no listener, so
     * nothing is sent. Confirm sends the opposite of the switch state at that moment, which is
     * true while the switch is still off.
     */
    private void showFaceOpeningDialog() {
        new MessageDialog.MessageDialogBuilder(this).setTitleRes(R.string.device_manager_face_opening_dialog_tip)
                .setLeftButtonRes(R.string.common_cancel, null)
                .setRightButtonRes(R.string.device_manager_instant_dis_alarm_conform, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        presenter.setOpenDoorByFace(!faceOpeningSwitch.isSwitchSelected());
                    }
                }).build().show(getSupportFragmentManager(), null);
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
        }
    }

    @Override
    public void onCommonSwitchClick(View v) {
        // Taps before a presenter exists are ignored.
        if (presenter == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.face_opening_switch) {
            // Turning face opening off is sent at once; turning it on needs the dialog first.
            // Example: switch selected sends setOpenDoorByFace(false); switch off opens the
            // dialog.
            if(faceOpeningSwitch.isSwitchSelected()){
                presenter.setOpenDoorByFace(!faceOpeningSwitch.isSwitchSelected());
            }else{
                // 要做二次确认
                showFaceOpeningDialog();
            }
        } else if (id == R.id.touch_opening_switch) {
            // Each other switch asks for its opposite state. Example: touch switch selected sends
            // setOpenDoorByTouch(false), and the switch stays selected until
            // setOpenDoorByTouchChecked is called.
            presenter.setOpenDoorByTouch(!touchOpeningSwitch.isSwitchSelected());
        } else if(id==R.id.open_door_push_switch){
            presenter.setBeOpenedDoor(!openDoorPushSwitch.isSwitchSelected());
        }else if(id==R.id.wide_dynamic_switch){
            presenter.setWideDynamic(!wideDynamicSwitch.isSwitchSelected());
        }
    }
    @Override
    public void onClick(View v) {
        if(presenter==null){
            return;
        }
        int id = v.getId();
        if(id==R.id.talk_volume_switch){
            // 显示音量选择对话框
            showVolumeDialog(presenter.getVolumeLevel("talksound"), "talksound");

        }else if(id==R.id.prompt_volume_switch){
            showVolumeDialog(presenter.getVolumeLevel("playsound"), "playsound");
        }
    }

    @Override
    public void setFaceOpeningVisible(boolean enabled) {
        // Null checks make calls that arrive before initViews do nothing.
        if (faceOpeningLayout != null) faceOpeningLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
    @Override
    public void setOpenDoorByTouchVisible(boolean enabled) {
        if (touchOpeningLayout != null) touchOpeningLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTalkVolumeVisible(boolean enabled) {
        if (talkVolumeItem != null) talkVolumeItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlaySoundVisible(boolean enabled) {
        if (promptVolumeItem != null) promptVolumeItem.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setWideDynamicVisible(boolean enabled) {
        if (wideDynamicLayout != null) wideDynamicLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFaceLoading(boolean enabled) {
        // Loading setters act only while the item itself is VISIBLE. Hidden volume rows therefore
        // ignore them. Face, touch and wide dynamic are hidden through their layouts, so their
        // switches still take these updates.
        if (faceOpeningSwitch != null && faceOpeningSwitch.getVisibility() == View.VISIBLE) faceOpeningSwitch.setLoadingVisible(enabled);
    }

    @Override
    public void setTouchLoading(boolean enabled) {
        if (touchOpeningSwitch != null && touchOpeningSwitch.getVisibility() == View.VISIBLE) touchOpeningSwitch.setLoadingVisible(enabled);
    }

    @Override
    public void setTalkVolumeLoading(boolean enabled) {
        if (talkVolumeItem != null && talkVolumeItem.getVisibility() == View.VISIBLE) talkVolumeItem.setLoadingVisible(enabled);
    }

    @Override
    public void setPlayVolumeLoading(boolean enabled) {
        if (promptVolumeItem != null && promptVolumeItem.getVisibility() == View.VISIBLE) promptVolumeItem.setLoadingVisible(enabled);
    }

    @Override
    public void setWideDynamicLoading(boolean enabled) {
        if (wideDynamicSwitch != null && wideDynamicSwitch.getVisibility() == View.VISIBLE) wideDynamicSwitch.setLoadingVisible(enabled);
    }

    @Override
    public void setBeOpenedDoorLoading(boolean enabled) {
        if (openDoorPushSwitch != null && openDoorPushSwitch.getVisibility() == View.VISIBLE) openDoorPushSwitch.setLoadingVisible(enabled);
    }

    @Override
    public void setTalkVolumeLevel(int id) {
        // The presenter chooses the level; this only puts the given id on the row's value text.
        if (talkVolumeItem != null) talkVolumeItem.setName(id);
    }

    @Override
    public void setPlayVolumeLevel(int id) {
        if (promptVolumeItem != null) promptVolumeItem.setName(id);
    }

    @Override
    public void setTalkVolumeUnknown() {
        // Shows load-failed text with no arrow in place of a level when the volume could not be
        // read.
        if (talkVolumeItem != null) talkVolumeItem.setNoArrowName(R.string.device_manager_load_failed);
    }

    @Override
    public void setPlayVolumeUnknown() {
        if (promptVolumeItem != null) promptVolumeItem.setNoArrowName(R.string.device_manager_load_failed);
    }

    @Override
    public void showOpenDoorByTouchTip() {
        if(touchOpeningSwitch!=null){
            // "Tip" callbacks disable a control but keep the row visible: switch rows lose only
            // the switch.
            touchOpeningSwitch.setSwitchEnable(false);
        }
    }

    @Override
    public void showTalkVolumeTip() {
        if(null!=talkVolumeItem){
            // Volume rows are disabled as a whole, then the title is turned back on so only it
            // stays enabled.
            talkVolumeItem.setItemEnable(false);
            talkVolumeItem.setTitleEnable(true);
        }
    }

    @Override
    public void showPlaySoundTip() {
        if(null!=promptVolumeItem){
            promptVolumeItem.setItemEnable(false);
            promptVolumeItem.setTitleEnable(true);
        }
    }

    @Override
    public void showWideDynamicTip() {
        if(null!=wideDynamicSwitch){
            wideDynamicSwitch.setSwitchEnable(false);
        }
    }

    @Override
    public void showBeOpenedDoorTip() {
        if(null!=openDoorPushSwitch){
            openDoorPushSwitch.setSwitchEnable(false);
        }
    }

    @Override
    public void setOpenDoorByFaceChecked(boolean select) {
        // This is the only place the face switch changes, and onCommonSwitchClick reads that state
        // to choose the next request.
        faceOpeningSwitch.setSwitchSelected(select);
    }

    @Override
    public void setOpenDoorByTouchChecked(boolean select) {
        touchOpeningSwitch.setSwitchSelected(select);
    }

    @Override
    public void setWideDynamicChecked(boolean select) {
        wideDynamicSwitch.setSwitchSelected(select);
    }

    @Override
    public void setBeOpenedDoorChecked(boolean select) {
        openDoorPushSwitch.setSwitchSelected(select);
    }

    @Override
    public void showAbilityError() {
        // Marks only the four switch rows, and only those that are VISIBLE; volume rows report
        // failure through the setXxxVolumeUnknown callbacks.
        if (faceOpeningSwitch != null && faceOpeningSwitch.getVisibility() == View.VISIBLE) faceOpeningSwitch.setNoArrowName(R.string.device_manager_load_failed);
        if (touchOpeningSwitch != null && touchOpeningSwitch.getVisibility() == View.VISIBLE) touchOpeningSwitch.setNoArrowName(R.string.device_manager_load_failed);
        if (wideDynamicSwitch != null && wideDynamicSwitch.getVisibility() == View.VISIBLE) wideDynamicSwitch.setNoArrowName(R.string.device_manager_load_failed);
        if (openDoorPushSwitch != null && openDoorPushSwitch.getVisibility() == View.VISIBLE) openDoorPushSwitch.setNoArrowName(R.string.device_manager_load_failed);
    }

    @Override
    public void setAbilityLoading(boolean loading) {
        // Uses the page-wide progress dialog, separate from the per-row spinners.
        if (loading) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }
}
