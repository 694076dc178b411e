/*
 * Lets the user choose a doorbell ring tone, previewing each pick and saving only a change.
 * initPresenter creates a RingConfigPresenter, and initData gives it the launching Intent.
 * initView loads rings 100 ms later unless the activity is destroyed. showRings records the
 * checked ring's index as both originalIndex and selectedIndex, and each pick updates
 * selectedIndex and plays a preview. The save button and needsExitConfirm both compare the two
 * indices, and the presenter closes the screen through closeView.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.adapter.RingsInfoAdapter;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.RingsContract;
import com.mm.android.devicemodule.devicemanager.presenter.RingConfigPresenter;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RingConfigActivity<T extends RingsContract.RingsPresenter> extends ConfirmExitActivity<T> implements RingsInfoAdapter
        .OnRingSelectListener, RingsContract.RingsView, CommonTitle.OnTitleClickListener {

    CommonTitle titleBar;
    ListView ringList;
    RingsInfoAdapter ringAdapter;
    List<RingsInfo> rings;

    /**
     * Index of the ring checked at load time; both indices stay 0 until showRings finds a checked
     * ring.
     */
    int originalIndex;
    int selectedIndex;

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = (T) new RingConfigPresenter<>(this);
    }

    @Override
    protected void initData() {
        ((RingsContract.RingsPresenter)presenter).dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.common_list_view);
    }

    @Override
    protected View createAnchorView() {
        titleBar = (CommonTitle)findViewById(IdRes.title);
        titleBar.init(DrawableRes.mobile_common_title_back, DrawableRes.selector_common_title_save, ResStrings.device_manager_ring_setting);
        titleBar.setOnTitleClickListener(this);
        // Called only after titleBar is assigned, since setSaveEnabled uses it; save starts
        // disabled.
        setSaveEnabled(false);
        return titleBar;
    }

    @Override
    protected void initView() {
        super.initView();

        ringList = (ListView) findViewById(IdRes.data_list_lv);

        rings = new ArrayList<>();
        ringAdapter = new RingsInfoAdapter(LayoutRes.common_select_item, rings, this, this);
        ringList.setAdapter(ringAdapter);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isActivityDestroyed()) {
                    ((RingsContract.RingsPresenter)presenter).loadRings();
                }
            }
        }, 100);
    }

    @Override
    protected boolean needsExitConfirm() {
        // True when the selection differs from the loaded ring, for example original 3 and
        // selected 5.
        return originalIndex != selectedIndex;
    }

    @Override
    public void onCommonTitleClick(int id) {
        // 0: left (back) title button, 2: right (save) title button
        if(id == CommonTitle.ID_LEFT) {
            onBackPressed();
        }else if(id == CommonTitle.ID_RIGHT) {
            ((RingsContract.RingsPresenter)presenter).saveRing(selectedIndex);
        }
    }

    @Override
    public void onRingSelected(RingsInfo info) {
        // Example: original 3, pick 5, and save is enabled; pick 3 again and save is disabled.
        // Every pick is still previewed.
        selectedIndex = info.getIndex();
        setSaveEnabled(originalIndex != selectedIndex);
        ((RingsContract.RingsPresenter)presenter).previewRing(info.getIndex());
    }

    @Override
    public void showRings(List<RingsInfo> infos) {
        // Runs before the list swap so the indices come from the new data. Only the first checked
        // ring counts; if none is checked, the previous indices stay.
        restoreCheckedIndex(infos);
        if(rings == null) {
            rings = new ArrayList<>();
        } else {
            rings.clear();
        }

        rings.addAll(infos);
        // The adapter shares the rings list, so a notify is enough to redraw.
        ringAdapter.notifyDataSetChanged();
    }

    private void restoreCheckedIndex(List<RingsInfo> infos) {
        for(RingsInfo info : infos) {
            if(info.isChecked()) {
                originalIndex = info.getIndex();
                selectedIndex = originalIndex;
                setSaveEnabled(false);
                break;
            }
        }
    }

    private void setSaveEnabled(boolean enable) {
        titleBar.setTitleEnabled(enable, 2);
    }

    @Override
    public void closeView() {
        // Called by the presenter to close the screen.
        finish();
    }
}
