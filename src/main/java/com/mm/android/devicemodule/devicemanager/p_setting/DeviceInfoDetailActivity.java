/*
 * Shows the cached information text for one device and lets the user jump to a keyword in it.
 * onCreate needs a device_id extra and closes at once without one. Otherwise it looks the device
 * up in the device cache and fills a selectable text view. Search text changes scroll the text to
 * the line holding the first match, and losing search focus hides the keyboard.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CustomSearchView;
import com.mm.android.router.ProviderLocator;

public class DeviceInfoDetailActivity extends BaseFragmentActivity implements CustomSearchView.OnTextChangedListener, CustomSearchView.OnSearchFocusChangeListener {

    TextView deviceInfoText;
    CustomSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info_detail);
        Bundle bundle = getIntent().getExtras();
        // Without a device id there is nothing to show. Returning here also means no views or
        // listeners are set up.
        if (bundle == null || !bundle.containsKey("device_id")) {
            finish();
            return;
        }
        CommonTitle title = (CommonTitle) findViewById(R.id.device_detail_title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_detail);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    finish();
                }
            }
        });
        String devId = bundle.getString("device_id");
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(devId);
        deviceInfoText = (TextView) findViewById(R.id.device_info_detail);
        // A device missing from the cache gets a fixed failure message instead of its info.
        deviceInfoText.setText(null != device ? device.deviceInfoString() : "设备信息查询失败");
        // Selectable text with a visible cursor lets the user copy parts of the info.
        deviceInfoText.setTextIsSelectable(true);
        deviceInfoText.setCursorVisible(true);

        searchView = (CustomSearchView) findViewById(R.id.device_list_search_view);
        searchView.setOnTextChangedListener(this);
        searchView.setOnSearchFocusChangeListener(this);
    }

    @Override
    public void onTextChanged(View v, CharSequence s) {
        String keyword = s.toString();
        // Finds only the first, case-sensitive match. An empty keyword gives 0, so clearing the
        // search scrolls back to the top.
        int result = deviceInfoText.getText().toString().indexOf(keyword);
        result = -1 == result ? 0 : result;
        Layout layout = deviceInfoText.getLayout();
        int line = layout.getLineForOffset(result);
        Rect r = new Rect();
        layout.getLineBounds(line, r);
        int y = r.top;
        // Scrolls the text view's own content so the matched line's top edge is at the top of the
        // view.
        deviceInfoText.scrollTo(0, y);
    }

    @Override
    public void onSearchFocusChange(View v, boolean hasFocus) {
        // The keyboard is hidden only when focus is lost; gaining focus leaves it as it is.
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }
}
