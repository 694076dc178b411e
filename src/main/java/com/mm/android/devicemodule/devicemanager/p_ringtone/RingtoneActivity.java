/*
 * Lets the user view and change a device's ringtone and ring volume through two rows, each opening
 * a wheel picker. initData passes the intent to the presenter. initViews asks the presenter which
 * features the device supports, hides unsupported rows and starts a load for each supported one.
 * The presenter reports back through the show/hide loading, name and load-failed callbacks. The
 * row's text doubles as state: a row showing the load-failed text retries the load on tap instead
 * of opening a picker. A confirmed picker sends the chosen index to the presenter, and the picker
 * closes only once the presenter reports the new name.
 */
package com.mm.android.devicemodule.devicemanager.p_ringtone;

import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.RingtoneContract;
import com.mm.android.devicemodule.devicemanager.presenter.RingtonePresenter;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

public class RingtoneActivity<T extends RingtoneContract.RingtonePresenter>
        extends ConfirmExitActivity<T> implements RingtoneContract.RingtoneView,
        CommonTitle.OnTitleClickListener {


    private CommonItem ringtoneItem;
    private CommonItem volumeItem;

    /**
     * Null until the first tap opens a picker. They are kept so showRingtoneName and
     * showVolumeName can close the open picker.
     */
    private WheelPickerDialog ringtoneDialog;
    private WheelPickerDialog volumeDialog;

    @Override
    protected View createAnchorView() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back,
                0, R.string.device_manager_ring_setting);
        title.setOnTitleClickListener(this);
        return title;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initPresenter() {
        super.initPresenter();
        // Assigned after super.initPresenter, so this presenter replaces anything the base class
        // set; the cast to T is unchecked.
        presenter = (T) new RingtonePresenter<>(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        ringtoneItem = (CommonItem) findViewById(R.id.ringtone_config_item);
        volumeItem = (CommonItem) findViewById(R.id.ringtone_volume_item);

        // An unsupported row is hidden and never loaded, so its click handler and loading
        // callbacks are never used.
        if (presenter.isRingSupport()) {
            initRingtoneItem();
        } else
            ringtoneItem.setVisibility(View.GONE);

        if (presenter.isVolumeSupport()) {
            initVolumeItem();
        } else
            volumeItem.setVisibility(View.GONE);
    }

    private void initRingtoneItem() {
        ringtoneItem.setTitle(R.string.device_manager_ring_setting);
        // The ringtone row has a divider under it and the volume row has none, which fits volume
        // being the last row.
        ringtoneItem.setBottomLineVisible(true);
        ringtoneItem.setBottomLineLeftMargin(15);
        ringtoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row showing the load-failed text retries the load instead of opening the
                // picker. This relies on showRingtoneLoadFailed setting exactly that string.
                if (ringtoneItem.getName().equals(getString(R.string.device_manager_load_failed))) {
                    presenter.loadRing();
                } else {
                    showRingtoneDialog();
                }
            }
        });
        // Whether the row is enabled follows the presenter's disabled-setting flag, while the
        // title is always left enabled.
        ringtoneItem.setItemEnable(!presenter.isSettingDisabled());
        ringtoneItem.setTitleEnable(true);
        // The load starts only after the listener is set, so a quick failure already has the retry
        // path in place.
        presenter.loadRing();
    }

    private void initVolumeItem() {
        volumeItem.setTitle(R.string.device_manager_ring_volume);
        volumeItem.setBottomLineVisible(false);
        volumeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (volumeItem.getName().equals(getString(R.string.device_manager_load_failed))) {
                    presenter.loadVolume();
                } else {
                    showVolumeDialog();
                }
            }
        });
        volumeItem.setItemEnable(!presenter.isSettingDisabled());
        volumeItem.setTitleEnable(true);
        presenter.loadVolume();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_ringtone_layout);
    }

    @Override
    protected void initData() {
        // The presenter reads the extras it needs from the intent itself.
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            // Only the left (back) button is handled; other title ids are ignored.
            finish();
        }
    }

    @Override
    public void showRingtoneLoading() {
        ringtoneItem.setLoadingVisible(true);
    }

    @Override
    public void hideRingtoneLoading() {
        ringtoneItem.setLoadingVisible(false);
    }

    @Override
    public void showRingtoneName(String ringName) {
        // Closing the picker here, and not in its confirm listener, keeps it open until the
        // presenter reports the new name.
        ringtoneItem.setName(ringName);
        if (ringtoneDialog != null) {
            ringtoneDialog.dismiss();
        }
    }

    @Override
    public void showRingtoneLoadFailed() {
        // This exact text is what the row's click handler compares to decide whether to retry.
        ringtoneItem.setName(R.string.device_manager_load_failed);
    }

    @Override
    public void showVolumeLoading() {
        volumeItem.setLoadingVisible(true);
    }

    @Override
    public void hideVolumeLoading() {
        volumeItem.setLoadingVisible(false);
    }

    @Override
    public void showVolumeName(String volumeName) {
        volumeItem.setName(volumeName);
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    @Override
    public void showVolumeLoadFailed() {
        volumeItem.setName(R.string.device_manager_load_failed);
    }


    private void showRingtoneDialog() {
        // With no ring list loaded, a tap does nothing.
        if (presenter.getRingList() == null || presenter.getRingList().isEmpty()) {
            return;
        }
        // Names are added in list order, so a picker position equals an index into getRingList.
        // For example, picking the third entry calls setRing(2).
        final ArrayList<String> strings = new ArrayList<>();
        for (RingstoneConfig.RingBean ringBean : presenter.getRingList()) {
            strings.add(ringBean.getName());
        }

        // A new dialog is built on every tap and replaces the field. It starts at the presenter's
        // current ring index.
        ringtoneDialog = WheelPickerDialog.newInstance(getResources().
                getString(R.string.device_manager_ring_setting), "", strings, presenter.getRingIndex());
        ringtoneDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectPosition = ringtoneDialog.getSelectedPosition();
                presenter.setRing(selectPosition);
            }
        });
        ringtoneDialog.show(getSupportFragmentManager(), "SelectRingDialog");
    }

    private void showVolumeDialog() {
        // Unlike the ringtone picker, the volume list is passed through unchecked, as the
        // presenter supplies it.
        volumeDialog = WheelPickerDialog.newInstance(getResources().
                getString(R.string.device_manager_ring_volume), "", presenter.getVolumeList(), presenter.getVolumeIndex());
        volumeDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectPosition = volumeDialog.getSelectedPosition();
                presenter.setVolume(selectPosition);
            }
        });
        volumeDialog.show(getSupportFragmentManager(), "SelectRingVolumeDialog");
    }
}
