/*
 * Lets the user choose a motion-detection sensitivity from 1 to 5, or to 6 when the device
 * supports it, and saves it through a MotionDetectPresenter. The current level is requested
 * shortly after the view is built. The answer arrives through the view callbacks setOriginalLevel,
 * setCurrentLevel, setMobileDetectAbility and setLevelContentVisible. Comparing originalLevel with
 * currentLevel decides whether the save element is enabled and whether leaving asks for
 * confirmation. A successful save returns the level as the activity result and closes.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.ConfirmExitActivity;
import com.mm.android.devicemodule.devicemanager.contract.ModeContract;
import com.mm.android.devicemodule.devicemanager.presenter.MotionDetectPresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;

public class DetectionSensitivityActivity<T extends ModeContract.ModePresenter> extends ConfirmExitActivity<T> implements View.OnClickListener, ModeContract.ModeView, CommonTitle.OnTitleClickListener {

    protected CommonTitle titleBar;
    protected ImageButton sensitivity1Button;
    protected ImageButton sensitivity2Button;
    protected ImageButton sensitivity3Button;
    protected ImageButton sensitivity4Button;
    protected ImageButton sensitivity5Button;
    protected ImageButton sensitivity6Button;

    protected TextView sensitivityText5;

    protected FrameLayout sensitivity6Layout;
    protected FrameLayout sensitivity6TextLayout;

    /**
     * Level last received through setOriginalLevel; isLevelChanged compares against it.
     */
    protected int originalLevel;
    /**
     * Level chosen on screen. It is 0 until setOriginalLevel or a tap sets it, and only values
     * from 1 to 6 are ever saved.
     */
    protected int currentLevel;

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Whatever the base class set up is replaced by a MotionDetectPresenter viewing this
        // activity.
        presenter = (T) new MotionDetectPresenter<>(this);
    }

    @Override
    protected void initData() {
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_detection_sensitivity);
    }

    @Override
    protected void initView() {
        super.initView();
        // Content stays hidden until setLevelContentVisible decides what to show.
        findViewById(DeviceModuleResources.IdRes2.parent_layout).setVisibility(View.GONE);

        sensitivity1Button = (ImageButton) findViewById(DeviceModuleResources.IdRes2.device_manager_sensitivity_1);
        sensitivity2Button = (ImageButton) findViewById(DeviceModuleResources.IdRes2.device_manager_sensitivity_2);
        sensitivity3Button = (ImageButton) findViewById(DeviceModuleResources.IdRes2.device_manager_sensitivity_3);
        sensitivity4Button = (ImageButton) findViewById(DeviceModuleResources.IdRes2.device_manager_sensitivity_4);
        sensitivity5Button = (ImageButton) findViewById(DeviceModuleResources.IdRes2.device_manager_sensitivity_5);
        sensitivity6Button = (ImageButton) findViewById(DeviceModuleResources.IdRes2.device_manager_sensitivity_6);

        sensitivityText5 = (TextView) findViewById(DeviceModuleResources.IdRes2.device_manager_sensitivity_text_5);

        sensitivity6Layout = (FrameLayout) findViewById(DeviceModuleResources.IdRes2.device_manager_sensitivity_6_layout);
        sensitivity6TextLayout = (FrameLayout) findViewById(DeviceModuleResources.IdRes2.device_manager_sensitivity_text_6_layout);
        sensitivity1Button.setOnClickListener(this);
        sensitivity2Button.setOnClickListener(this);
        sensitivity3Button.setOnClickListener(this);
        sensitivity4Button.setOnClickListener(this);
        sensitivity5Button.setOnClickListener(this);
        sensitivity6Button.setOnClickListener(this);

        // Requests the level 100 ms later on the current thread's looper, and skips the request if
        // the activity is already finishing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    presenter.requestSensitivity();
                }
            }
        },100);
    }

    @Override
    protected View createAnchorView() {
        titleBar = (CommonTitle) findViewById(DeviceModuleResources.IdRes2.title);
        titleBar.setupTitle(DeviceModuleResources.DrawableRes2.common_image_nav_back, DeviceModuleResources.DrawableRes2.selector_common_title_save,
                DeviceModuleResources.ResStrings.device_manager_sensitive_detect);
        titleBar.setOnTitleClickListener(this);
        // Here setTitleEnabled(false, 2) is called, and onClick later calls
        // setTitleEnabled(isLevelChanged(), 2), so that title element is enabled only while the
        // chosen level differs from originalLevel.
        titleBar.setTitleEnabled(false, 2);
        return titleBar;
    }

    @Override
    public void onClick(View v) {
        // A click on any other view leaves currentLevel unchanged. Tapping back to the original
        // level disables saving again; for example, with original 3, tapping 5 enables it and
        // tapping 3 disables it.
        int vId = v.getId();
        if (vId == DeviceModuleResources.IdRes2.device_manager_sensitivity_1) {
            currentLevel = 1;
        } else if (vId == DeviceModuleResources.IdRes2.device_manager_sensitivity_2) {
            currentLevel = 2;
        } else if (vId == DeviceModuleResources.IdRes2.device_manager_sensitivity_3) {
            currentLevel = 3;
        } else if (vId == DeviceModuleResources.IdRes2.device_manager_sensitivity_4) {
            currentLevel = 4;
        } else if (vId == DeviceModuleResources.IdRes2.device_manager_sensitivity_5) {
            currentLevel = 5;
        } else if (vId == DeviceModuleResources.IdRes2.device_manager_sensitivity_6) {
            currentLevel = 6;
        }
        setCurrentLevel(currentLevel);
        titleBar.setTitleEnabled(isLevelChanged(), 2);
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            tryExit();
        } else if (id == CommonTitle.ID_RIGHT) {
            // The statistics event is logged on every save tap. The level is sent only when it is
            // between 1 and 6, so with currentLevel still 0 nothing is saved.
            ProviderLocator.getStatisticsProvider().onEvent("E18_device_deviceDetail_setRemindSensibility", "E18_device_deviceDetail_setRemindSensibility");

            if(currentLevel>=1&&currentLevel<=6){
                presenter.setSensitivity(currentLevel);
            }
        }
    }

    @Override
    public void setOriginalLevel(int level) {
        // Only records the level. Button selection is updated separately through
        // setCurrentLevel.
        originalLevel = level;
        currentLevel = originalLevel;

    }

    @Override
    public void setCurrentLevel(int level) {
        // Levels outside 1 to 6, including 0, leave the selection as it is. Otherwise all six
        // buttons are cleared and exactly one is selected; the final else covers 6.
        if(level<1||level>6){
            return;
        }
        sensitivity1Button.setSelected(false);
        sensitivity2Button.setSelected(false);
        sensitivity3Button.setSelected(false);
        sensitivity4Button.setSelected(false);
        sensitivity5Button.setSelected(false);
        sensitivity6Button.setSelected(false);

        if (level == 1) {
            sensitivity1Button.setSelected(true);
        } else if (level == 2) {
            sensitivity2Button.setSelected(true);
        } else if (level == 3) {
            sensitivity3Button.setSelected(true);
        } else if (level == 4) {
            sensitivity4Button.setSelected(true);
        } else if (level == 5) {
            sensitivity5Button.setSelected(true);
        } else {
            sensitivity6Button.setSelected(true);
        }
    }

    @Override
    public void setMobileDetectAbility(boolean sixthVisible) {
        // When the sixth level is hidden, the fifth label reads "5(MAX)"; when it is shown, it
        // reads plain "5".
        if (sixthVisible) {
            sensitivity6Layout.setVisibility(View.VISIBLE);
            sensitivity6TextLayout.setVisibility(View.VISIBLE);
            sensitivityText5.setText("5");
        } else {
            sensitivity6Layout.setVisibility(View.GONE);
            sensitivity6TextLayout.setVisibility(View.GONE);
            sensitivityText5.setText("5(MAX)");
        }
    }

    @Override
    public void onLevelSaved(int level) {
        // Returns the level under DETECTION_SENSITIVITY_LEVEL with RESULT_OK, then closes.
        Intent intent = new Intent();
        intent.putExtra("DETECTION_SENSITIVITY_LEVEL", level);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setLevelContentVisible(boolean show) {
        // Shows either the level content or the failure view, never both. The content stays hidden
        // from initView until this runs.
        findViewById(DeviceModuleResources.IdRes2.get_failed_view).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(DeviceModuleResources.IdRes2.parent_layout).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean isLevelChanged() {
        return originalLevel != currentLevel;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same unsaved-change check as the title's back
        // icon, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void tryExit() {
        // An unchanged level closes at once; a changed level asks for confirmation first.
        if (isLevelChanged()) {
            showUnsavedDialog();
        } else {
            finish();
        }
    }

    private void showUnsavedDialog() {
        // Cancel keeps the screen open. Confirm closes without saving. The fragment tag is null.
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(this).setTitleRes(DeviceModuleResources.ResStrings.common_is_abandon_change)
                .setLeftButtonRes(DeviceModuleResources.ResStrings.common_cancel, null).setRightButtonRes(DeviceModuleResources.ResStrings.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        finish();
                    }
                }).build();
        dialog.show(getSupportFragmentManager(), null);
    }
}
