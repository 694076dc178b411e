/*
 * Lists the ringtones for the type passed in the extras, lets the user pick and save one, delete
 * custom ones by swiping, and record new ones. initView first shows an empty list with no
 * selection and asks the presenter to load the real config 100 ms later; each showRingtoneConfig
 * call then replaces the list and selection. Picking a row only marks it and enables the save
 * button; saving goes through presenter.saveRingtone. onRingtoneSaved then stores RINGTONE_NAME as
 * the result. Recording opens CustomRingRecordActivity and reloads the config when it returns OK.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.RingtoneSettingContract;
import com.mm.android.devicemodule.devicemanager.presenter.CustomRingConfigPresenter;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig.RingBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;

/**
 * 编辑提示音的视图
 */
public class CustomRingConfigActivity<T extends RingtoneSettingContract.RingtoneSettingPresenter> extends ConfirmExitActivity<T> implements View.OnClickListener,
        AdapterView.OnItemClickListener, RingtoneSettingContract.RingtoneSettingView, BaseListAdapter.LazyLoadView, CommonTitle.OnTitleClickListener {

    /**
     * Created by the first showRingtoneConfig call and reused for every later one.
     */
    private RingtoneListAdapter ringtoneAdapter;
    /**
     * Set by the first row pick and never cleared here; it makes needsExitConfirm return true.
     */
    private boolean ringtoneChanged;

    private CommonTitle titleBar;
    private ListView ringtoneList;
    private TextView submitButton;

    /**
     * Request code for the recording screen; only its result triggers a reload.
     */
    private final int ringRequestCode = 10002;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Reported before super.onCreate, so it fires on every creation, including recreation.
        EventReporter.reportEvent(EventBean.EventType.dd_device_diy_ringTone.type, EventBean.EventType.dd_device_diy_ringTone.object,
                EventBean.EventType.dd_device_diy_ringTone.name);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_alarm_sound_config_layout);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = (T) new CustomRingConfigPresenter<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        ringtoneList = (ListView) findViewById(R.id.ringtone_listview);
        // Without this listener, taps do nothing, and the adapter's canSelect flag also hides the
        // check mark.
        if (presenter.isSelectable()) {
            ringtoneList.setOnItemClickListener(this);
        }

        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setText(presenter.getSubmitText());
        submitButton.setOnClickListener(this);
        // The submit button adds a custom recording, so it exists only where custom rings are
        // supported.
        submitButton.setVisibility(presenter.isCustomRingSupported() ? View.VISIBLE : View.GONE);

        // An empty placeholder builds the adapter before data arrives; -1 matches no ring's index,
        // so nothing is marked.
        RingstoneConfig ringstoneConfig = new RingstoneConfig();
        ringstoneConfig.setList(new ArrayList<RingBean>());
        ringstoneConfig.setRingIndex(-1);
        showRingtoneConfig(ringstoneConfig);
        // The destroyed check stops the delayed load from reaching the presenter after the screen
        // is gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityDestroyed()) {
                    return;
                }
                presenter.loadRingtoneConfig();
            }
        }, 100);
    }

    @Override
    public void showRingtoneConfig(RingstoneConfig ringstoneConfig) {
        // The selectable and deletable flags are read from the presenter once, at creation; later
        // calls only swap the list and selection.
        if (ringtoneAdapter == null) {
            ringtoneAdapter = new RingtoneListAdapter(R.layout.item_ring_config, ringstoneConfig.getList(), ringstoneConfig.getRingIndex(),
                    presenter.isSelectable(), presenter.isCustomRingSupported(), this, this);
            ringtoneList.setAdapter(ringtoneAdapter);
        } else {
            ringtoneAdapter.setData(ringstoneConfig.getList());
            ringtoneAdapter.setSelectedIndex(ringstoneConfig.getRingIndex());
            ringtoneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRingtoneSaved(final String name, boolean finish) {
        // 成功后回传并返回
        Intent intent = getIntent();
        // The result reuses the launching intent, so it carries the original extras plus the saved
        // name that AlarmSoundActivity reads.
        intent.putExtra("RINGTONE_NAME", name);
        setResult(Activity.RESULT_OK, intent);
        if (finish) {
            // The result is already set, so closing 500 ms later still delivers the name.
            ringtoneList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    protected View createAnchorView() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        // The right-hand save icon appears only when rows can be selected.
        titleBar.setup(R.drawable.mobile_common_title_back, presenter.isSelectable() ? R.drawable.selector_common_title_save : 0,
                presenter.getTitleText());
        // Starts disabled; onItemClick enables it once a ring is picked.
        titleBar.setTitleEnabled(false, 2);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initData() {
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    protected boolean needsExitConfirm() {
        return ringtoneChanged;
    }

    @Override
    public void onTitleClick(int id) {
        // Back goes through onBackPressed rather than finish(), so the base class's exit handling
        // applies.
        switch (id) {
            case CommonTitle.ID_LEFT:
                onBackPressed();
                break;
            case CommonTitle.ID_RIGHT:
                submitSelectedRingtone();
                break;
        }
    }

    // 提交当前选中的铃声
    private void submitSelectedRingtone() {
        // The selection stores a ring's index value, not a list position, so the matching ring is
        // searched for. Example: rings with indexes 0 and 5 and selection 5 save the second ring;
        // no match saves nothing.
        if (ringtoneAdapter == null || ringtoneAdapter.getSelectedIndex() == -1) {
            return;
        }
        int pos = ringtoneAdapter.getSelectedIndex();
        for (RingBean ring : ringtoneAdapter.getData()) {
            if (ring.getIndex() == pos) {
                presenter.saveRingtone(ring.getIndex(), ring.getName());
                return;
            }
        }
    }

    @Override
    public void onSwipeMenuClick(int menuId, int menuIndex, final int position) {
        if (ringtoneAdapter == null) {
            return;
        }
        // position is the list position; deletion is keyed by the ring's own index.
        RingBean ring = ringtoneAdapter.getItem(position);
        showDeleteDialog(ring.getIndex());
    }

    /**
     * Only the delete button calls the presenter; cancel just closes the dialog.
     */
    public void showDeleteDialog(final int index) {
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(this)
                .setTitle(R.string.common_hint)
                .setMessage(presenter.getDeleteHint())
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_delete, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        presenter.deleteRingtone(index);
                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row left swiped open must not also count as a selection.
        if (ringtoneAdapter.isItemSwiped()) { // 滑动了Item后不允许点击了
            return;
        }
        ringtoneChanged = true;
        // 可选中，选中后点击保存才是真正的保存
        titleBar.setTitleEnabled(true, 2);
        // 选中状态
        RingBean ring = ringtoneAdapter.getItem(position);
        // Stores the ring's index so it matches what convert and submitSelectedRingtone compare
        // against.
        ringtoneAdapter.setSelectedIndex(ring.getIndex());
        ringtoneAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_button) {
            // When three custom rings already exist, a hint replaces the recording screen.
            if (canAddCustomRing()) {
                startRecord(ringRequestCode);
            } else {
                showToast(presenter.getCustomRingLimitHint());
            }
        }
    }

    /**
     * 判断是否允许添加自定义铃声（自定义铃声最多3个）
     */
    private boolean canAddCustomRing() {
        if (ringtoneAdapter == null) {
            return false;
        }
        // Counts rows whose mode equals the custom type's enum name. Example: two custom and four
        // built-in rings give 2, so one more is allowed.
        int count = 0;
        for (RingBean ringBean : ringtoneAdapter.getData()) {
            if (TextUtils.equals(ringBean.getRingMode(), RingstoneConfig.RingType.custom.name())) {
                count++;
            }
        }
        return count < 3;
    }

    private void startRecord(int requestCode) {
        Intent intent = new Intent(this, CustomRingRecordActivity.class);
        // The recording screen receives the same extras this screen was launched with.
        intent.putExtras(getIntent().getExtras());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording leaves the list as it was.
        if (requestCode == ringRequestCode && resultCode == Activity.RESULT_OK) {
            presenter.loadRingtoneConfig();
        }
    }
}
