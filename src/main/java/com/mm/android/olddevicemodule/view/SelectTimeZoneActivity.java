/*
 * Lists cities from CityHelper so the user can pick a time zone. It highlights and scrolls to the
 * entry that matches the "AreaIndex" extra, then returns the tapped city under "city" with
 * RESULT_OK. Leaving through the title's back button closes without setting a result.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.olddevicemodule.adapter.TimeZoneAdapter;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.share.views.title.TitleClickListener;

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/OldDeviceModule/activity/SelectTimeZoneActivity")
public class SelectTimeZoneActivity  extends BaseActivity {
    private DeviceCommonTitle title;
    private ListView timeZoneList;
    private TimeZoneAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R2.LayoutRes.activity_device_setting_choose_timezone);
        super.onCreate(savedInstanceState);
        initViews();
        initAdapter();
        initListeners();
        // AreaIndex defaults to 0, and CityHelper converts it into a list position. This must
        // follow initAdapter, since the adapter is used right after.
        int tag = getIntent().getIntExtra("AreaIndex", 0);
        int index = CityHelper.getHelper().getListIndex(this, tag);
        // The adapter marks the row, and setSelection scrolls the list to it.
        adapter.setSelectedPosition(index);
        timeZoneList.setSelection(index);
    }

    private void initViews() {
        title = (DeviceCommonTitle) findViewById(R2.IdRes2.choose_timezone_title);
        timeZoneList = (ListView) findViewById(R2.IdRes2.time_zone_list);
    }

    private void initAdapter() {
        adapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
        timeZoneList.setAdapter(adapter);
    }

    private void initListeners() {
        timeZoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                // Redraws the rows so the new highlight shows before the result is sent.
                adapter.notifyDataSetChanged();
                Intent data = new Intent();
                data.putExtra("city", adapter.getSelectedCity());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        title.setLeftListener(new TitleClickListener(){
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller gets the default canceled result.
                finish();
            }
        });
    }
}
