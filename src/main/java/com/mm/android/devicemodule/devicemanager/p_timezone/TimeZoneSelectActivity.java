/*
 * Lists the cities known to CityHelper, then highlights and scrolls to the one for the area index
 * passed in. The tapped city is returned as the Serializable extra "CITY" with RESULT_OK, which
 * TimeZoneConfigActivity reads under request code 217.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.adapter.CityAdapter;
import com.mm.android.devicemodule.devicemanager.base.PopWindowActivity;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class TimeZoneSelectActivity extends PopWindowActivity implements AdapterView.OnItemClickListener {

    CommonTitle titleBar;
    ListView listView;

    CityAdapter adapter;
    private int areaIndex;

    /**
     * init date
     */
    @Override
    protected void readIntent() {
        // If the extra is missing, area index 0 is used.
        areaIndex = getIntent().getIntExtra("AREA_INDEX", 0);
    }

    /**
     * init layout
     */
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.common_list_view);
    }

    /**
     * 设置顶部View
     */
    @Override
    protected View createAnchorView() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_device_timezone);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Any title click closes the page without calling setResult, so the caller gets
                // RESULT_CANCELED and keeps its time zone.
                finish();
            }
        });
        return titleBar;
    }

    /**
     * find views by ids
     */
    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) findViewById(R.id.data_list_lv);

        adapter = new CityAdapter(R.layout.common_select_item, CityHelper.getHelper().getCityList(this), this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The area index is an id, not a row position, so it is mapped to a list position before
        // highlighting and scrolling.
        int listIndex = CityHelper.getHelper().getListIndex(this, areaIndex);
        adapter.setSelectedPosition(listIndex);

        listView.setSelection(listIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getSelectedCity reads from the adapter's selected position, so that position is set
        // before the city is fetched.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();

        Intent data = new Intent();
        data.putExtra("CITY", adapter.getSelectedCity());
        setResult(RESULT_OK, data);
        finish();
    }

}
