/*
 * Builds a title-less dialog in code that shows the device serial number twice, once as a QR
 * bitmap from the device-add provider and once as centred text. A tap on the content or outside
 * the dialog closes it.
 */
package com.mm.android.olddevicemodule.share.views.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.olddevicemodule.share.OldDeviceConstant;
import com.mm.android.router.ProviderLocator;

/**
 * Pop-up with the device code: the serial number as a QR code and as text. A tap closes it.
 */
public class DevCodeDialog {

    public void show(Activity activity, OldDeviceConstant.PopWindowType type, Device device) {
        // Nothing is shown without an activity or a device, or for any pop-up type other than
        // DevCodePop.
        if (activity == null || device == null || type != OldDeviceConstant.PopWindowType.DevCodePop) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = UiUtils.dpToPx(activity, 20.0F);
        content.setPadding(padding, padding, padding, padding);
        // The same 200dp pixel size sets both the QR bitmap's dimensions and its ImageView's
        // layout, so the code is drawn at its own size.
        int size = UiUtils.dpToPx(activity, 200.0F);
        ImageView codeImage = new ImageView(activity);
        Bitmap code = ProviderLocator.getDeviceAddProvider().createQrCode(device.getSN(), size, size);
        // When no bitmap comes back, the image view stays empty but still takes its 200dp square
        // above the text.
        if (code != null) {
            codeImage.setImageBitmap(code);
        }
        content.addView(codeImage, new LinearLayout.LayoutParams(size, size));
        TextView snText = new TextView(activity);
        snText.setGravity(Gravity.CENTER);
        snText.setText(device.getSN());
        content.addView(snText);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
