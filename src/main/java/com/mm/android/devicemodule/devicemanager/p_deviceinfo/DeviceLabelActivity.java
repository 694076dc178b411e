/*
 * Displays a device label whose values come from a DeviceLabelPresenter (code image, type, device
 * id, an optional SC code and an IMEI), and saves a rendering of that label as a JPEG. initData
 * hands the launching Intent to the presenter. initView reads the presenter's getters and decides
 * which rows are visible. The save button renders labelLayout to a bitmap, which saveBitmap writes
 * under DCIM/Camera and registers with the media store.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.base.PopWindowActivity;
import com.mm.android.devicemodule.devicemanager.contract.QrCodeContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceLabelPresenter;
import com.mm.android.router.ProviderLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DeviceLabelActivity<T extends QrCodeContract.QrCodePresenter> extends PopWindowActivity<T> implements View.OnClickListener,QrCodeContract.QrCodeView{
    TextView titleText;
    TextView savePicText;
    ImageView backImage;
    ImageView deviceCodeImage;
    TextView deviceTypeText;
    TextView scCodeText;
    TextView snCodeText;
    TextView imeiText;
    Group imeiGroup;
    Group deviceCodeGroup;
    ImageView labelBackgroundImage;
    LinearLayout savePicLayout;
    LinearLayout labelLayout;

    @Override
    protected View createAnchorView() {
        titleText = (TextView) findViewById(DeviceModuleResources.IdRes2.title);
        backImage = (ImageView) findViewById(DeviceModuleResources.IdRes2.title_back);
        backImage.setOnClickListener(this);
        return titleText;
    }

    @Override
    protected void initView() {
        super.initView();
        deviceCodeImage = (ImageView) findViewById(DeviceModuleResources.IdRes2.device_code_item);
        deviceTypeText = (TextView) findViewById(DeviceModuleResources.IdRes2.device_type);
        scCodeText = (TextView) findViewById(DeviceModuleResources.IdRes2.sc_code);
        snCodeText = (TextView) findViewById(DeviceModuleResources.IdRes2.sn_code);

        imeiText = (TextView) findViewById(DeviceModuleResources.IdRes2.imei_code);
        deviceCodeGroup = (Group) findViewById(DeviceModuleResources.IdRes2.device_code_layout);
        savePicText = (TextView) findViewById(DeviceModuleResources.IdRes2.tv_save_pic);
        imeiGroup = (Group) findViewById(DeviceModuleResources.IdRes2.imei_layout);

        labelBackgroundImage = (ImageView) findViewById(DeviceModuleResources.IdRes2.imageView);
        // All displayed values come from the presenter's getters; the presenter gets its data from
        // the Intent passed in initData.
        deviceCodeImage.setImageBitmap(mPresenter.getDeviceCodeBitmap());
        deviceTypeText.setText(mPresenter.getType());
        snCodeText.setText(mPresenter.getDeviceId());
        // App type 1 gets the generic save string here and the white button background below; any
        // other type gets the label-specific text and background.
        savePicText.setText(ProviderLocator.getAppProvider().getAppType() == 1 ? DeviceModuleResources.ResStrings.common_save :
                DeviceModuleResources.ResStrings.device_manager_device_label_save);
        // There are three outcomes for the code row. A non-empty encrypted code is shown as is.
        // With no code but SC support from either ability or feature, the row shows a placeholder
        // string only when shouldShowEmptyScCode is true. In every other case the row is hidden.
        if (!TextUtils.isEmpty(mPresenter.getEncryptedCode())) {
            deviceCodeGroup.setVisibility(View.VISIBLE);
            scCodeText.setText(mPresenter.getEncryptedCode());
        } else if (mPresenter.isScCodeAbilitySupported() || mPresenter.isScCodeFeatureSupported()) {
            if (mPresenter.shouldShowEmptyScCode()) {
                deviceCodeGroup.setVisibility(View.VISIBLE);
                scCodeText.setText(DeviceModuleResources.ResStrings.play_module_dev_weather_null);
            } else {
                deviceCodeGroup.setVisibility(View.GONE);
            }
        } else {
            deviceCodeGroup.setVisibility(View.GONE);
        }

        String imei = mPresenter.getEncryptedImei();
        // The IMEI row appears only for a non-empty value; null and an empty string both hide it.
        if (TextUtils.isEmpty(imei)) {
            imeiGroup.setVisibility(View.GONE);
        } else {
            imeiGroup.setVisibility(View.VISIBLE);
            imeiText.setText(imei);

        }

        savePicLayout = (LinearLayout) findViewById(DeviceModuleResources.IdRes2.ll_save_pic);
        savePicLayout.setOnClickListener(this);
        labelLayout = (LinearLayout) findViewById(DeviceModuleResources.IdRes2.layout);

        savePicLayout.setBackgroundResource(ProviderLocator.getAppProvider().getAppType() == 1 ?
                DeviceModuleResources.DrawableRes2.common_white_background_btn :
                DeviceModuleResources.DrawableRes2.shape_device_label_down_bg);
        // This has to run after the code row's visibility is decided above: a visible row selects
        // devicelabel_bg_1 and a hidden one selects devicelabel_bg_2.
        labelBackgroundImage.setImageResource(deviceCodeGroup.getVisibility() == View.VISIBLE ? DeviceModuleResources.DrawableRes2.devicelabel_bg_1:
                DeviceModuleResources.DrawableRes2.devicelabel_bg_2);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Overrides whatever presenter the base class set; the unchecked cast to T holds only
        // while T accepts a DeviceLabelPresenter.
        mPresenter = (T) new DeviceLabelPresenter<>(this);
    }

    @Override
    protected void initLayout() {
        setContentView(DeviceModuleResources.LayoutRes.activity_device_label);
    }

    @Override
    protected void initData() {
       mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == DeviceModuleResources.IdRes2.title_back) {
            finish();
        } else if (id == DeviceModuleResources.IdRes2.ll_save_pic) {
            // Renders the whole labelLayout, not just the code image, and names the file after the
            // presenter's picture name.
            saveBitmap(this, viewToBitmap(labelLayout), mPresenter.getPictureName());
        }
    }

    public  Bitmap viewToBitmap(View view){
        // The new bitmap is created from the drawing cache before caching is switched off, because
        // turning it off discards the cache.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void saveBitmap(Activity activity,Bitmap bitmap,String picName){
        // The target folder is DCIM/Camera on external storage; for example, a picture name of
        // label gives a file path ending in DCIM/Camera/label.jpg.
        String SD_PATH = Environment.getExternalStorageDirectory()+File.separator+
                Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
        FileOutputStream outputStream = null;
        File file = null;
        String fileName = null;
        try {
            file = new File(SD_PATH, picName + ".jpg");
            fileName = file.toString();
            outputStream = new FileOutputStream(fileName);

            // Writes a JPEG at quality 90. The success toast reflects only this write, and any
            // exception while opening or writing shows the failure toast instead.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            showToast(DeviceModuleResources.ResStrings.device_manager_pic_save_success);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(DeviceModuleResources.ResStrings.device_manager_pic_save_fail);
        }finally {
            // Closing is attempted whether or not the write succeeded; an IOException from close
            // is only logged.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After the file step, the same bitmap is also inserted into the media store with the file
        // path as its title. A scan broadcast then asks the media scanner to index the written
        // file.
        MediaStore.Images.Media.insertImage(activity.getContentResolver(),bitmap,fileName, null);

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        activity.sendBroadcast(intent);
    }
}
