/*
 * Sets up the tools screen: a row that routes to the LAN device search, and a seek bar that maps
 * to the PTZ step kept by SettingsPrefs. The bar runs from 0 to MAX_PTZ_STEP - MIN_PTZ_STEP and
 * the step is progress plus MIN_PTZ_STEP. The label follows the bar while dragging, but the new
 * step is saved only when the finger lifts. The title's left button closes the screen.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.logic.support.SettingsPrefs;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.smartlife.R;

/**
 * Tool settings of the "me" tab: the PTZ step used by the play screens (1 to 8, default 5), and
 * the LAN preview of the devices on the local network.
 */
public class ToolsActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    /**
     * The seek bar here starts at zero, so the step is stored on it as an offset from this value:
     * progress 0 means step 1.
     */
    private static final int MIN_PTZ_STEP = 1;
    private static final int MAX_PTZ_STEP = 8;

    private TextView ptzStepText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_settings_tools);
        CommonTitle title = findViewById(R.id.me_tools_title);
        title.initView(R.drawable.common_image_nav_back, 0, R.string.me_tool_settings);
        title.setOnTitleClickListener(this);

        TextView lanPreview = findViewById(R.id.me_tools_lan_preview);
        lanPreview.setText(R.string.mobile_common_lan_preview);
        lanPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates by ARouter path string; it must match the route the target activity
                // registers.
                ARouter.getInstance().build("/P2pDeviceModule/activity/IPDeviceSearchActivity").navigation(ToolsActivity.this);
            }
        });

        ptzStepText = findViewById(R.id.me_tools_ptz_step_value);
        SeekBar ptzStepBar = findViewById(R.id.me_tools_ptz_step_bar);
        // With steps 1 to 8 the bar's max is 7, giving eight positions.
        ptzStepBar.setMax(MAX_PTZ_STEP - MIN_PTZ_STEP);
        int step = SettingsPrefs.getPtzStep();
        // A stored step of 5 puts the bar at progress 4.
        ptzStepBar.setProgress(step - MIN_PTZ_STEP);
        ptzStepText.setText(String.valueOf(step));
        ptzStepBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for changes made in code as well as user drags, so the label always shows
                // the bar's current step.
                ptzStepText.setText(String.valueOf(progress + MIN_PTZ_STEP));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving here rather than in onProgressChanged writes the preference once per drag
                // instead of once per position passed; progress 7 saves step 8.
                SettingsPrefs.setPtzStep(seekBar.getProgress() + MIN_PTZ_STEP);
            }
        });
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only the left button acts; other title ids are ignored.
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }
}
