/*
 * Base activity that lists a device's periods, grouped by InterfaceConstant.Period, and hands each
 * row to an editor activity chosen by the subclass. initViews leaves the list and title item 2
 * disabled and posts loadPeriods on a Handler 100 ms later; showPeriodMap feeds the grouped data
 * to the adapter, and enableList turns both controls back on. Tapping a row or the right title
 * button starts the editor with the current slice list and the row position under request code
 * 204, and every result is passed on to the presenter. Leaving through the title back button or
 * the system back returns the presenter's slice list as RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.adapter.PeriodAdapter;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.TimeSliceContract;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;
import java.util.Map;

public abstract class PeriodListActivity<T extends TimeSliceContract.TimeSlicePresenter> extends ConfirmExitActivity<T> implements TimeSliceContract.TimeSliceView, CommonTitle.OnTitleClickListener {
    protected PeriodAdapter adapter;
    protected ListView periodList;
    protected CommonTitle titleBar;

    @Override
    protected void initLayout() {
        this.setContentView(DeviceModuleResources.LayoutRes.activity_period_list);
    }

    @Override
    protected View createAnchorView() {
        this.titleBar = (CommonTitle) this.findViewById(DeviceModuleResources.IdRes2.period_list_title);
        this.titleBar.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back, DeviceModuleResources.DrawableRes2.mobile_common_nav_icon_settings_selector, DeviceModuleResources.ResStrings.device_manager_period_setting);
        this.titleBar.setOnTitleClickListener(this);
        return this.titleBar;
    }

    @Override
    public void initPresenter() {
        this.presenter = (T) this.createPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.periodList = (ListView) this.findViewById(DeviceModuleResources.IdRes2.period_list);
        this.adapter = new PeriodAdapter(this);
        // The adapter starts empty; periods are requested on a Handler 100 ms after this call
        // rather than inside it.
        this.periodList.setAdapter(this.adapter);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((TimeSliceContract.TimeSlicePresenter) PeriodListActivity.this.presenter).loadPeriods();
            }
        }, 100L);
        // disabled until the periods have been loaded
        this.periodList.setEnabled(false);
        this.periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PeriodListActivity.this.editPeriod(position);
            }
        });
        // Title item 2 is disabled along with the list; enableList turns both back on together.
        this.titleBar.setTitleEnabled(false, 2);
    }

    @Override
    protected void initData() {
        ((TimeSliceContract.TimeSlicePresenter) this.presenter).initData(this.getIntent());
    }

    @Override
    public void onTitleItemClick(int id) {
        // Id 0 is the back button and returns the current slices like the system back does.
        // Id 2 opens the editor at position 0.
        switch (id) {
            case CommonTitle.ID_LEFT:
                Intent intent = new Intent();
                // Returns the presenter's current slice list so the caller receives any edits made
                // here.
                intent.putExtra("TIME_SLICES_LIST", ((TimeSliceContract.TimeSlicePresenter) this.presenter).getTimeSliceList());
                this.setResult(RESULT_OK, intent);
                this.finish();
                break;
            case CommonTitle.ID_RIGHT:
                this.editPeriod(0);
        }

    }

    @Override
    public void closeView() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Gives the same result as the title back button; it must be set before
        // super.onBackPressed finishes the activity, or the caller would not receive it.
        Intent intent = new Intent();
        intent.putExtra("TIME_SLICES_LIST", ((TimeSliceContract.TimeSlicePresenter) this.presenter).getTimeSliceList());
        this.setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void showPeriodMap(Map<InterfaceConstant.Period, List<TimeSlice>> data) {
        // The adapter takes the whole map keyed by period, and the list then redraws.
        this.adapter.setPeriodData(data);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Reuses this activity's own launch intent, pointed at the editor class, so every extra this
     * activity was started with is passed on, while TIME_SLICES_LIST and PERIOD_POS are
     * overwritten on each call. Because the same Intent object is changed, getIntent returns the
     * retargeted intent afterwards. The title button passes 0, the first row.
     */
    public void editPeriod(int pos) {
        Intent intent = this.getIntent();
        Bundle bundle;
        // getExtras returns null when the intent carries no extras, so a fresh Bundle is used in
        // that case.
        if (intent.getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = this.getIntent().getExtras();
        }

        bundle.putSerializable("TIME_SLICES_LIST", ((TimeSliceContract.TimeSlicePresenter) this.presenter).getTimeSliceList());
        bundle.putInt("PERIOD_POS", pos);
        // The subclass picks the editor class and may look at the extras to decide.
        intent.setClass(this, this.getPeriodActivityClass(bundle));
        intent.putExtras(bundle);
        // onActivityResult forwards this and every other result to the presenter without checking
        // the request code.
        this.startActivityForResult(intent, 204);
    }

    @Override
    public void enableList() {
        // Undoes both disables done in initViews.
        this.titleBar.setTitleEnabled(true, 2);
        this.periodList.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((TimeSliceContract.TimeSlicePresenter) this.presenter).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the editor activity for a row; extras already hold TIME_SLICES_LIST and PERIOD_POS
     * when this is called.
     */
    protected abstract Class<? extends PeriodSettingActivity> getPeriodActivityClass(Bundle extras);

    /**
     * Called from initPresenter; the result is cast to T without a check.
     */
    protected abstract TimeSliceContract.TimeSlicePresenter createPresenter();
}
