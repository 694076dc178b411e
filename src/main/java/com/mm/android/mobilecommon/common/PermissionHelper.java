/*
 * Checks and requests Android runtime permissions through RxPermissions. When a request is refused
 * and the caller shows no explanation of its own, it opens a dialog that offers to open the app's
 * system settings page. requestPermissions drops permissions already granted, reports success at
 * once when none are left, and otherwise subscribes to one combined result.
 * requestLocationPermissions picks the location set from MarketUtils.needBackgroundLocation and
 * wraps the caller's callback, so a refused background permission gets its own settings prompt.
 * getPermissionRationale supplies the dialog text.
 */
package com.mm.android.mobilecommon.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.mm.android.mobilecommon.MobileCommonR;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.MarketUtils;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 权限辅助
 *
 */
public class PermissionHelper {

    /**
     * The activity is used for permission checks, string lookup, the dialog's fragment manager and
     * launching settings. With the Fragment constructor it is whatever getActivity returns at
     * construction time.
     */
    private FragmentActivity activity;
    private RxPermissions requester;

    public PermissionHelper(FragmentActivity a) {
        activity = a;
        requester = new RxPermissions(activity);
    }

    public PermissionHelper(Fragment f) {
        activity = f.getActivity();
        requester = new RxPermissions(f);
    }

    /**
     * An empty or null name is reported as not granted without asking the system.
     */
    public boolean hasPermission(String permission) {
        if (TextUtils.isEmpty(permission)) return false;
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * quickly check the location permission
     */
    public boolean hasLocationPermission() {
        // When background location is required, both fine and background location must be granted;
        // otherwise fine location alone is enough.
        if (MarketUtils.needBackgroundLocation()) {
            return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        } else {
            return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        // Only permissions not yet granted are requested, so an array that is already fully
        // granted reaches onGranted synchronously with no system prompt.
        List<String> needRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
            }
        }

        if (needRequest.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            // requestEachCombined emits one Permission for the whole set, granted only if every
            // requested permission was granted, so the callback runs once per request.
            requester.requestEachCombined(needRequest.toArray(new String[needRequest.size()])).subscribe(new Action1<Permission>() {
                @Override
                public void call(Permission o) {
                    handleResult(o);
                }

                /**
                 * 'result.granted' is true when the user granted the permission; otherwise the
                 * settings dialog is shown unless the callback handled the rationale.
                 */
                public void handleResult(Permission result) {
                    // On denial the settings dialog opens only when a callback exists and its
                    // handleRationale returns false. With a null callback a denial produces
                    // nothing at all.
                    if (result.granted) {
                        if (callback != null) callback.onGranted();
                    } else {
                        if (callback != null && !callback.handleRationale()) {
                            showSettingsDialog(result, callback);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests location permission, including background location where required,
     * with an extra check for the background location permission.
     */
    public void requestLocationPermissions(PermissionCallback callback) {
        if (MarketUtils.needBackgroundLocation()) {
            // The wrapper passes onGranted and onDenied through unchanged and only extends
            // handleRationale.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (callback != null) {
                        callback.onGranted();
                    }
                }

                @Override
                public boolean handleRationale() {
                    if (callback == null) {
                        return false;
                    } else {
                        boolean showed = callback.handleRationale();
                        // Fine location granted but the combined result denied means the
                        // background permission was refused, so the dialog is built for
                        // ACCESS_BACKGROUND_LOCATION directly. Returning true then stops the outer
                        // handler from showing a second dialog. Example: fine location is already
                        // granted, so only background location is requested; the user refuses, the
                        // caller returns false, and the background-location text is shown.
                        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && !showed) {
                            Permission result = new Permission(Manifest.permission.ACCESS_BACKGROUND_LOCATION, false);
                            showSettingsDialog(result, callback);
                            showed = true;
                        }
                        return showed;
                    }
                }

                @Override
                public void onDenied() {
                    if (callback != null) {
                        callback.onDenied();
                    }
                }
            });
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, callback);
        }
    }

    /**
     * The dialog cannot be cancelled or dismissed by touching outside it, so the user must choose
     * ignore, which reports onDenied, or go to settings.
     */
    private void showSettingsDialog(Permission result, PermissionCallback callback) {
        MessageDialog.MessageDialogBuilder b = new MessageDialog.MessageDialogBuilder(activity);
        // A combined result's name can hold several permissions joined by commas; only the first
        // one selects the message.
        b.setTitleRes(MobileCommonR.StringRes2.mobile_common_permission_apply).setCancelable(false)
                .setMessage(getPermissionRationale(result.name.split(",")[0]))
                .setLeftButtonRes(MobileCommonR.StringRes2.mobile_common_common_ignore, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                }).setRightButtonRes(MobileCommonR.StringRes2.go_to_setting, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                i.setData(uri);
                // The settings screen's return arrives in the activity's onActivityResult with
                // this request code. No PermissionCallback method is called on this path.
                activity.startActivityForResult(i, 291);
                dialog.dismiss();
            }
        });
        MessageDialog dialog = b.build();
        dialog.setCancelOnTouchOutside(false);
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Permissions not listed fall back to the generic lack-of-permission message. Both location
     * permissions share one text.
     */
    public String getPermissionRationale(String permission) {
        String rationale = activity.getString(MobileCommonR.StringRes2.mobile_common_lack_permission_then_exit);
        switch (permission) {
            case Manifest.permission.READ_CONTACTS:
                rationale = activity.getString(MobileCommonR.StringRes2.mobile_common_permission_explain_get_accounts);
                break;
            case Manifest.permission.WRITE_CONTACTS:
                rationale = activity.getString(MobileCommonR.StringRes2.mobile_common_permission_explain_write_accounts);
                break;
            case Manifest.permission.CALL_PHONE:
                rationale = activity.getString(MobileCommonR.StringRes2.mobile_common_permission_explain_read_phone_state);
                break;
            case Manifest.permission.CAMERA:
                rationale = activity.getString(MobileCommonR.StringRes2.mobile_common_permission_explain_camera);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                rationale = activity.getString(MobileCommonR.StringRes2.mobile_common_permission_explain_access_location_usage);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                rationale = activity.getString(MobileCommonR.StringRes2.mobile_common_permission_explain_access_location_usage);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                rationale = activity.getString(MobileCommonR.StringRes2.mobile_common_permission_explain_external_storage);
                break;
            case Manifest.permission.RECORD_AUDIO:
                rationale = activity.getString(MobileCommonR.StringRes2.mobile_common_permission_explain_record_audio);
                break;
            case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                rationale = activity.getString(MobileCommonR.StringRes2.geofence_backgroud_location_permission_explain);
                break;
            default:
                break;
        }
        return rationale;
    }

    /**
     * Passed to requestPermissions and requestLocationPermissions; both accept a null callback.
     */
    public interface PermissionCallback {
        /**
         * you can do the next logic here.
         */
        void onGranted();

        /**
         * you should give one rationale to user for requested permission.
         * <p>Return true if you don't want the default settings dialog anymore, false
         * otherwise.
         *</p>
         *
         * @return whether showed your customized dialog or rationale,or not?
         */
        boolean handleRationale();

        /**
         * Called when the user ignores the settings prompt.
         */
        void onDenied();
    }
}
