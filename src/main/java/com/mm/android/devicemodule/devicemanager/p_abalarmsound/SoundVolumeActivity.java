/*
 * Screen for choosing one of five volume levels and saving it. SoundVolumeView reports the tapped
 * index through onVolumeSelected. That index selects an entry in three parallel lists (colors,
 * volumeNames, tips) to update the texts, and it enables Save only when the presenter reports a
 * change. Save sends the selected name string to the presenter. onVolumeChanged then returns that
 * string as SOUND_VOLUME and closes the screen. A LoadSir wrapper around the content shows a
 * no-network page when showVolume receives -1; reloading from that page asks the presenter to
 * query again.
 */
package com.mm.android.devicemodule.devicemanager.p_abalarmsound;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.Convertor;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.SoundVolumeContract;
import com.mm.android.devicemodule.devicemanager.presenter.SoundVolumePresenter;
import com.mm.android.mobilecommon.loadsir.NoInternetCallback;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class SoundVolumeActivity<T extends SoundVolumeContract.RingtonePresenter>
        extends ConfirmExitActivity<T>
        implements SoundVolumeContract.RingtoneView, SoundVolumeView.SelectSoundVolumeListener, CommonTitle.OnTitleClickListener {

    private TextView volumeText;
    private TextView unitText, tipText;
    private SoundVolumeView volumeView;
    /**
     * This is the last index accepted by onVolumeSelected. It starts at 0, and the Save button
     * reads it.
     */
    private int selectedIndex;
    private CommonTitle title;
    private LinearLayout parentLayout;

    private LoadService loadService;

    /**
     * These three lists are parallel, with index 0..4 in the same order as the view's labels.
     * onVolumeSelected hard-codes the upper bound 5, so all three must keep five entries.
     */
    private List<Integer> colors = new ArrayList<>();
    private List<String> volumeNames = new ArrayList<>();
    private List<Integer> tips = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_sound_volume);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = (T) new SoundVolumePresenter<>(this);
    }

    @Override
    protected void initView() {
        super.initView();
        colors.add(DeviceModuleResources.ColorRes.c31);
        colors.add(DeviceModuleResources.ColorRes.c34);
        colors.add(DeviceModuleResources.ColorRes.c33);
        colors.add(DeviceModuleResources.ColorRes.c30);
        colors.add(DeviceModuleResources.ColorRes.c35);

        volumeNames.add(getResources().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_50));
        volumeNames.add(getResources().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_60));
        volumeNames.add(getResources().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_70));
        volumeNames.add(getResources().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_80));
        volumeNames.add(getResources().getString(DeviceModuleResources.ResStrings.device_manager_sound_volume_90));

        tips.add(DeviceModuleResources.ResStrings.device_manager_sound_volume_50_tip);
        tips.add(DeviceModuleResources.ResStrings.device_manager_sound_volume_60_tip);
        tips.add(DeviceModuleResources.ResStrings.device_manager_sound_volume_70_tip);
        tips.add(DeviceModuleResources.ResStrings.device_manager_sound_volume_80_tip);
        tips.add(DeviceModuleResources.ResStrings.device_manager_sound_volume_90_tip);

        volumeText = (TextView) findViewById(DeviceModuleResources.IdRes.sound_volume);
        unitText = (TextView) findViewById(DeviceModuleResources.IdRes.sound_volume_unit);
        tipText = (TextView) findViewById(DeviceModuleResources.IdRes.sound_volume_tip);
        volumeView = (SoundVolumeView) findViewById(DeviceModuleResources.IdRes.sound_volume_view);
        volumeView.setSelectSoundVolumeListener(this);
        // Posted so the restore runs after initView returns. By then loadService, which is
        // assigned further down, is already set.
        volumeView.post(new Runnable() {
            @Override
            public void run() {
                presenter.restoreVolume(getIntent().getExtras());
            }
        });
        parentLayout = (LinearLayout) findViewById(DeviceModuleResources.IdRes.parent_layout);

        initLoadSir();
    }

    private void initLoadSir() {
        loadService = new LoadSir.Builder().addCallback(new NoInternetCallback())
                .setDefaultCallback(SuccessCallback.class)
                .build()
                .register(parentLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Repeated fast taps on the retry page are dropped.
                        if (UiUtils.isRapidClick()) {
                            return;
                        }

                        presenter.queryVolume();
                    }
                }, new Convertor<Integer>() {
                    @Override
                    public Class<? extends Callback> map(Integer code) {
                        // -1 shows the no-network page, anything else the content
                        return code == -1
                                ? NoInternetCallback.class : SuccessCallback.class;
                    }
                });
    }

    @Override
    protected View createAnchorView() {
        title = (CommonTitle) findViewById(DeviceModuleResources.IdRes.title);
        title.initView(DeviceModuleResources.DrawableRes.mobile_common_title_back,
                DeviceModuleResources.DrawableRes.selector_common_title_save,
                DeviceModuleResources.ResStrings.device_manager_sound_volume);
        title.setOnTitleClickListener(this);
        // Save starts disabled. onVolumeSelected turns it back on through the same call.
        title.setTitleEnabled(false, 2);
        return title;
    }

    @Override
    protected void initData() {
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                // Back goes through onBackPressed instead of finish, so the base class's exit path
                // and needsExitConfirm apply.
                onBackPressed();
                break;
            case CommonTitle.ID_RIGHT:
                // The presenter receives the display name from volumeNames, not the index.
                presenter.setVolume(volumeNames.get(selectedIndex));
                break;
        }
    }

    @Override
    protected boolean needsExitConfirm() {
        // Exit confirmation is needed only after a dot was tapped in the view. The view never
        // clears that flag.
        return isVolumeTouched();
    }

    private boolean isVolumeTouched() {
        return volumeView != null ? volumeView.isTouched() : false;
    }

    @Override
    public void showVolume(int value) {
        // The same value feeds the LoadSir converter and the selection. For value -1, the
        // no-network page shows, onVolumeSelected ignores it, and the view draws no selection. For
        // value 2, the content shows and the 70 entry is selected.
        loadService.showWithConvertor(value);
        onVolumeSelected(value);
        volumeView.setCurrentIndex(value);
    }

    @Override
    public void onVolumeChanged(String value) {
        // The result is this screen's own intent with SOUND_VOLUME overwritten.
        // AbAlarmSoundActivity reads it in onActivityResult.
        setResult(RESULT_OK, getIntent().putExtra("SOUND_VOLUME", value));
        finish();
    }

    @Override
    public int getVolumeIndex(String value) {
        // This returns -1 when the string is not one of the five names.
        return volumeNames.indexOf(value);
    }

    @Override
    public void onVolumeSelected(int index) {
        // Only 0..4 is accepted. Anything else leaves the previous selection and texts unchanged.
        if (-1 < index && index < 5) {
            // The presenter decides whether this index differs from the starting one, which
            // enables or disables Save.
            title.setTitleEnabled(presenter.isVolumeChanged(index), 2);
            selectedIndex = index;
            volumeText.setTextColor(getResources().getColor(colors.get(index)));
            volumeText.setText(volumeNames.get(index));
            unitText.setTextColor(getResources().getColor(colors.get(index)));
            tipText.setText(tips.get(index));
        }
    }
}
