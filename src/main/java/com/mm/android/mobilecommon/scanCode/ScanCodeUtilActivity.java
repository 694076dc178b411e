/*
 * Screen that scans a code with the camera and passes the decoded text to the rest of the app
 * through EventBus. Lifecycle hooks from the base activity set the layout, bind the views, and
 * load a tip image and a description from Intent extras. A successful decode beeps, logs and posts
 * an AlarmEvent, then closes the screen. An empty result or a failure restarts the scan. The
 * flashOn field is shared by the toggle and by onResume.
 */
package com.mm.android.mobilecommon.scanCode;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dahua.mobile.utility.media.BeepPlayer;
import com.hsview.utils.Base64;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.MobileCommonR;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.eventbus.event.message.AlarmEvent;
import com.mm.android.mobilecommon.utils.ImageDisplayOptions;
import com.mm.android.mobilecommon.utils.StatusBarUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫一扫工具类
 */

public class ScanCodeUtilActivity extends BaseMvpActivity implements View.OnClickListener,BaseScannerView.HandleDecodeResultListener {

    DHScannerView scannerView;
    BeepPlayer beepPlayer;

    TextView flashButton;
    ImageView tipImage;
    TextView descriptionText;
    String imageUrl;

    @Override
    protected void initLayout() {
        setContentView(MobileCommonR.layout.scan_code_activity);
        StatusBarUtils.applyStatusBarPadding(this,findViewById(MobileCommonR.id.title));
    }

    // Runs before initData, which fills these views.
    @Override
    protected void initContentView() {
        scannerView = (DHScannerView) findViewById(MobileCommonR.id.dh_scanview);
        // Routes decode results, decode failures and camera errors to this activity's listener
        // methods.
        scannerView.setHandleDecodeResuleListener(this);
        flashButton = (TextView) findViewById(MobileCommonR.id.tv_flash);
        flashButton.setOnClickListener(this);
        tipImage = (ImageView) findViewById(MobileCommonR.id.tip_iv);
        descriptionText = (TextView) findViewById(MobileCommonR.id.description_tv);
        findViewById(MobileCommonR.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //滴声
        beepPlayer = new BeepPlayer(this, false, true, MobileCommonR.raw.scan_code_beep);
        beepPlayer.setBeepEnabled(true);

        // Without the extras, both the URL and the description are null, and TextView shows a null
        // description as empty text.
        imageUrl = getIntent().getStringExtra("SCAN_CODE_IMAGE_URL");
        ImageLoader.getInstance().displayImage(imageUrl, tipImage, ImageDisplayOptions.getDefaultOptions());

        String description = getIntent().getStringExtra("SCAN_CODE_DESCRIPTION");
        descriptionText.setText(description);

    }

    /*
            闪光灯
     */
    boolean flashOn = false;

    /**
     * Flips flashOn and applies it to the camera light, then swaps the button's top icon and label
     * to match. Two calls return everything to the starting state.
     */
    public void toggleFlash(){
        flashOn = !flashOn;
        scannerView.setFlashlight(flashOn);
        Drawable topDrawable = getResources().getDrawable(flashOn ? MobileCommonR.drawable.adddevice_icon_falshlight_h : MobileCommonR.drawable.adddevice_icon_falshlight_n);
        // Drawables passed to setCompoundDrawables need explicit bounds, so the drawable's minimum
        // size is used here.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        flashButton.setCompoundDrawables(null, topDrawable, null, null);
        flashButton.setText(flashOn?MobileCommonR.string.scan_code_falshlight_on:MobileCommonR.string.scan_code_falshlight_off);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scanning restarts on every resume. The light comes back on only if flashOn was left
        // true, because onPause always switches it off.
        scannerView.startScan();
        if (flashOn) {
            scannerView.setFlashlight(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopScan();
        // Turns the light off without clearing flashOn, so the toggle state carries over to the
        // next onResume.
        scannerView.setFlashlight(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (beepPlayer != null) {
            beepPlayer.release();
        }
    }


    @Override
    public void onCameraOpenError() {

    }

    @Override
    public void onDecodeResult(String result, byte[] data, int width, int height) {
        // Drops results that arrive while isActive reports false.
        if (!isActive()){
            return;
        }
        // A null or empty result counts as no code and scanning resumes. Otherwise the scan ends
        // here.
        if (TextUtils.isEmpty(result)) {
            scannerView.startScan();
        } else {
            if (beepPlayer != null) {
                beepPlayer.play(false);
            }
            // Logs the raw text and also the Base64 form of its bytes in the platform default
            // charset.
            LogUtils.log("ScanResult", "result : " + result + " base64 : " + Base64.encode(result.getBytes()));
            // Subscribers receive the text under the event_message_scan_code_result key before the
            // screen closes.
            EventBus.getDefault().post(new AlarmEvent("event_message_scan_code_result", result));
            this.finish();
        }
    }

    @Override
    public void onDecodeFailed(String result) {
        // Shows the failure and restarts scanning so the user can try again. The int overload
        // below does the same with a numeric code.
        showToast(result);
        scannerView.startScan();
    }

    @Override
    public void onDecodeFailed(int errorCode) {
        showToast(errorCode);
        scannerView.startScan();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The flash button toggles the light, and back closes the screen without posting any
        // result.
        if (MobileCommonR.id.tv_flash == id) {
            toggleFlash();
        }else if (id == MobileCommonR.id.iv_back){
            finish();
        }
    }

}
