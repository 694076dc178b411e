/*
 * Shows the chimes linked to a doorbell and lets the user open ring settings, link new chimes, or
 * unlink one. initPresenter creates a RelateChimePresenter, and initData hands it the launching
 * Intent. initView builds an empty list with its adapter, then asks the presenter to load related
 * chimes 100 ms later; they come back through showRelatedChimes. Clicks and the adapter's cancel
 * callback go to the presenter, and so does the OK result of request code 205 through
 * onActivityResult.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.adapter.RelateChimeAdapter;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.ChimeContract;
import com.mm.android.devicemodule.devicemanager.presenter.RelateChimePresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RelateChimeActivity<T extends ChimeContract.ChimePresenter> extends ConfirmExitActivity<T> implements View.OnClickListener,
        RelateChimeAdapter.OnChimeCancelListener, ChimeContract.ChimeView, CommonTitle.OnTitleClickListener {

    CommonTitle titleBar;
    CommonItem ringConfigItem;
    ImageView newlyRelateButton;
    ListView chimeList;

    RelateChimeAdapter chimeAdapter;
    /**
     * Backing list shared with chimeAdapter; showRelatedChimes changes it in place so the adapter
     * keeps reading the same instance.
     */
    List<RelateChimeInfo> chimes;

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Replaces whatever presenter the base set up with one bound to this view; the cast to T
        // is unchecked.
        presenter = (T) new RelateChimePresenter<>(this);
    }

    @Override
    protected void initData() {
        ((ChimeContract.ChimePresenter)presenter).dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_relate_chime);
    }

    @Override
    protected View createAnchorView() {
        titleBar = (CommonTitle) findViewById(IdRes.title);
        titleBar.init(DrawableRes.mobile_common_title_back, 0, ResStrings.device_manager_relate_chime);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initView() {
        super.initView();
        ringConfigItem = (CommonItem) findViewById(IdRes.doorbell_ring_config);
        newlyRelateButton = (ImageView)findViewById(IdRes.doorbell_newly_relate);
        chimeList = (ListView)findViewById(IdRes.doorbell_chime_list);

        ringConfigItem.setTitle(ResStrings.device_manager_ring_setting);
        ringConfigItem.setOnClickListener(this);
        newlyRelateButton.setOnClickListener(this);

        chimes = new ArrayList<>();
        chimeAdapter = new RelateChimeAdapter(LayoutRes.item_relate_chime, chimes, this, this);
        chimeList.setAdapter(chimeAdapter);

        // Loading is deferred 100 ms on a Handler instead of running directly inside initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ChimeContract.ChimePresenter)presenter).loadRelatedChimes();
            }
        }, 100);
    }

    @Override
    public void onCommonTitleClick(int id) {
        // 0: left (back) title button
        if(id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == ringConfigItem) {
            ((ChimeContract.ChimePresenter)presenter).gotoRingConfig();
        }else if(v == newlyRelateButton) {
            ((ChimeContract.ChimePresenter)presenter).gotoRelateNewChime();
        }
    }

    @Override
    public void onCancel(final RelateChimeInfo info) {
        // Unlinking needs confirmation: the keep button has no listener and only closes the
        // dialog, while the confirm button passes the chime captured from the adapter callback to
        // cancelRelate.
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(this)
                .setMessage(ResStrings.device_manager_is_cancel_relate)
                .setCancelButton(ResStrings.device_manager_continue_relate, null)
                .setConfirmButton(ResStrings.device_manager_cancel_relate, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        ((ChimeContract.ChimePresenter)presenter).cancelRelate(info);
                    }
                }).build();
        // The dialog's class name serves as the fragment tag.
        dialog.show(this.getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override
    public void showRelatedChimes(List<RelateChimeInfo> infos) {
        // Null and empty input both clear the list, so no chimes are shown; otherwise the old rows
        // are replaced, not appended to.
        if(infos != null && !infos.isEmpty()) {
            if(chimes == null) {
                chimes = new ArrayList<>();
            }else{
                chimes.clear();
            }
            chimes.addAll(infos);
        }else{
            chimes.clear();
        }
        // Runs in both branches because the adapter holds this same list object and must redraw
        // after either change.
        chimeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 205 reaches the presenter; cancelled or other
        // results stop after the base handler.
        if(resultCode == Activity.RESULT_OK && requestCode == 205) {
            ((ChimeContract.ChimePresenter)presenter).handleRelateResult(data);
        }
    }
}
