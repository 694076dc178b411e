/*
 * Static helpers with no state. The Wi-Fi and location checks ask the system, formatCode and
 * formatModel tidy user-entered text, and QR creation goes to the device-add provider. The two
 * phone helpers either set up a tappable help line or show a confirm dialog that places a call.
 */
package com.mm.android.deviceaddmodule.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dahua.mobile.utility.network.DHNetworkUtil;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.router.ProviderLocator;

/**
 * Phone checks, code formatting and the help-phone dialogs of the add flow.
 */
public class DeviceAddDialogHelper {

    public static boolean isWifiConnected(Context context) {
        return DHNetworkUtil.NetworkType.NETWORK_WIFI.equals(DHNetworkUtil.getNetworkType(context));
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider counts as location on; a missing LocationManager
        // counts as off.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * A serial number or code as the cloud keeps it: without spaces, in capitals.
     */
    public static String formatCode(String code) {
        // Spaces anywhere are removed first, then trim strips other whitespace at the ends, so "
        // ab 12 c\t" becomes "AB12C". A null code throws.
        return code.replace(" ", "").trim().toUpperCase();
    }

    public static String formatModel(String model) {
        return model.trim();
    }

    public static Bitmap createQrCode(String content, int width, int height) {
        return ProviderLocator.getDeviceAddProvider().createQrCode(content, width, height);
    }

    /**
     * Shows the help phone line (titleRes, when not 0, before the text) and opens listener on a tap.
     */
    public static void showHelpPhoneDialog(int titleRes, int textRes, View.OnClickListener listener, TextView phoneText) {
        // The context comes from phoneText, so callers need not pass one. The title and the text
        // are joined with no separator between them.
        Context context = phoneText.getContext();
        String text = context.getString(textRes);
        if (titleRes != 0) {
            text = context.getString(titleRes) + text;
        }
        phoneText.setText(text);
        phoneText.setOnClickListener(listener);
    }

    /**
     * Asks before calling the help phone number.
     */
    @RequiresPermission(Manifest.permission.CALL_PHONE)
    public static void showCallPhoneDialog(final Fragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }
        // The dialed number keeps only the digits and '+' of the help string, and the dialog shows
        // that number. The title shows the full string.
        final String number = fragment.getString(R.string.add_device_common_help_phone_info).replaceAll("[^0-9+]", "");
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(fragment.getActivity());
        builder.setTitleRes(R.string.add_device_common_help_phone_info);
        builder.setMessage(number);
        builder.setLeftButtonRes(R.string.common_cancel, null);
        builder.setRightButtonRes(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                // The activity is checked again at tap time, because the dialog can still be open
                // after the page has left its activity. ACTION_CALL needs the CALL_PHONE
                // permission named above.
                if (fragment.getActivity() != null) {
                    fragment.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
                }
            }
        });
        builder.build().show(fragment.getFragmentManager(), "call_phone_dialog");
    }
}
