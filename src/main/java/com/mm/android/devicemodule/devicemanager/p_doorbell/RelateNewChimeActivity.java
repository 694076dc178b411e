/*
 * Lets the user pick chimes to link to a doorbell and save them, or begin adding a third-party
 * chime. initPresenter creates a RelateNewChimePresenter, initData gives it the launching Intent,
 * and initView asks it to load chimes, which arrive in showChimes. The adapter reports each
 * selection change through onSelectionChanged; that copies the selection into selectedChimes and
 * sets the save button. Saving passes the copy to relateChimes, and onRelateSuccess returns the
 * linked ids as RESULT_OK and finishes.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.ResStrings;
import com.mm.android.devicemodule.devicemanager.adapter.RelateNewChimeAdapter;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.RelateChimeContract;
import com.mm.android.devicemodule.devicemanager.presenter.RelateNewChimePresenter;
import com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory;
import com.mm.android.devicemodule.devicemanager.views.popwindow.ThirdPartyChimePopWindow;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class RelateNewChimeActivity<T extends RelateChimeContract.RelateChimePresenter> extends ConfirmExitActivity<T> implements
        View.OnClickListener, RelateNewChimeAdapter.ChimeSelectListener, RelateChimeContract.RelateChimeView, CommonTitle.OnTitleClickListener {

    CommonTitle titleBar;
    ListView chimeList;
    TextView addThirdPartyChime;

    List<RelateChimeInfo> chimeItems;
    RelateNewChimeAdapter chimeAdapter;

    /**
     * Copy of the adapter's latest selection; null until the first onSelectionChanged call.
     */
    List<RelateChimeInfo> selectedChimes;
    /**
     * Created lazily on the first third-party click and reused afterwards.
     */
    private com.mm.android.devicemodule.devicemanager.views.popwindow.PopWindowFactory popWindowFactory;
    /**
     * Replaced with a freshly created pop window on each third-party click.
     */
    private ThirdPartyChimePopWindow chimePopWindow;

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = (T) new RelateNewChimePresenter<>(this);
    }

    @Override
    protected void initData() {
        ((RelateChimeContract.RelateChimePresenter)presenter).dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_relate_new_chime);
    }

    @Override
    protected View createAnchorView() {
        titleBar = (CommonTitle) findViewById(IdRes.title);
        titleBar.init(DrawableRes.mobile_common_title_back, DrawableRes.selector_common_title_save, ResStrings.device_manager_newly_relate);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    protected void initView() {
        super.initView();

        chimeList = (ListView) findViewById(IdRes.dahua_chime_lv);
        addThirdPartyChime = (TextView) findViewById(IdRes.add_third_party_chime);

        addThirdPartyChime.setOnClickListener(this);

        chimeItems = new ArrayList<>();
        chimeAdapter = new RelateNewChimeAdapter(LayoutRes.common_select_item, chimeItems, this, this);
        chimeList.setAdapter(chimeAdapter);

        // Save stays disabled until onSelectionChanged reports at least one chime.
        setSaveEnabled(false);
        ((RelateChimeContract.RelateChimePresenter)presenter).loadChimes();
    }

    @Override
    protected boolean needsExitConfirm() {
        // True only when at least one chime is selected; a null or empty selection gives false.
        return selectedChimes != null && !selectedChimes.isEmpty();
    }

    @Override
    public void onCommonTitleClick(int id) {
        // 0: left (back) title button, 2: right (save) title button
        if(id == CommonTitle.ID_LEFT) {
            // Goes through onBackPressed rather than finish(), so any back handling in the
            // activity chain runs.
            onBackPressed();
        }else if(id == CommonTitle.ID_RIGHT) {
            // Save is checked again here, so the right button does nothing while the selection is
            // null or empty.
            if(selectedChimes != null && !selectedChimes.isEmpty()) {
                ((RelateChimeContract.RelateChimePresenter) presenter).relateChimes(selectedChimes);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == addThirdPartyChime) {
            // The presenter's current chime count is passed on to the pop window.
            int chimeCount = ((RelateChimeContract.RelateChimePresenter)presenter).getChimeCount();
            showPopWindow(chimeCount);
        }
    }

    @Override
    public void onSelectionChanged(List<RelateChimeInfo> selected) {
        // The save state follows the new size: for example 2 selected enables save and 0 disables
        // it. The elements are copied into selectedChimes rather than keeping the adapter's list.
        setSaveEnabled(selected.size() > 0);
        if(selectedChimes == null) {
            selectedChimes = new ArrayList<>();
        }else{
            selectedChimes.clear();
        }
        selectedChimes.addAll(selected);
    }

    private void setSaveEnabled(boolean enable) {
        // Index 2 is the right (save) title button.
        titleBar.setTitleEnabled(enable, 2);
    }

    @Override
    public void showChimes(List<RelateChimeInfo> chimeList) {
        // The adapter gets the new list and then redraws.
        chimeAdapter.refreshData(chimeList);
        chimeAdapter.notifyDataSetChanged();
    }

    public void finishActivity(){
        finish();
    }

    @Override
    public void onRelateSuccess(ArrayList<String> idList) {
        // The ids travel under CHIME_ID_LIST on the launching Intent itself, reused as the result
        // data.
        setResult(Activity.RESULT_OK, getIntent().putExtra("CHIME_ID_LIST", idList));
        finishActivity();
    }

    private void showPopWindow(int chimeCount) {
        if(popWindowFactory == null) {
            popWindowFactory = new PopWindowFactory();
        }
        // The cast assumes the factory returns a ThirdPartyChimePopWindow for this type; a null
        // result skips the setup.
        chimePopWindow = (ThirdPartyChimePopWindow) popWindowFactory
                .createPopWindow(this, PopWindowFactory.PopWindowType.ThirdPartyChime);
        if(chimePopWindow != null) {
            chimePopWindow.setChimeCount(chimeCount);
            // An index chosen in the pop window is forwarded to addThirdPartyChime.
            chimePopWindow.setOnChimeSelectListener(new ThirdPartyChimePopWindow.OnChimeSelectListener() {
                @Override
                public void onChimeSelect(int index) {
                    ((RelateChimeContract.RelateChimePresenter)presenter).addThirdPartyChime(index);
                }
            });
        }
    }
}
