/*
 * Opens and closes the image code dialog through the activity's support fragment manager under one
 * fixed tag. show reuses a dialog already registered under that tag or creates a new one, then
 * sets bizId and shows it. dismiss looks the tag up and closes whatever dialog it finds.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.support.v4.app.FragmentActivity;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

public class ImageValidCodeDialogUtils {

    public static void show(FragmentActivity activity, String bizId){

        // A null activity makes both show and dismiss return without doing anything.
        if(activity == null){
            return;
        }

        ImageValidCodeDialog dialog = (ImageValidCodeDialog) activity.getSupportFragmentManager().findFragmentByTag("IMAGE_VALID_CODE_DIALOG");
        if(dialog == null){

            dialog = new ImageValidCodeDialog();
        }
        dialog.setBizId(bizId);
        dialog.show(activity.getSupportFragmentManager(), "IMAGE_VALID_CODE_DIALOG");
    }

    public static void dismiss(FragmentActivity activity){
        dismissByTag(activity, "IMAGE_VALID_CODE_DIALOG");
    }


    private static void dismissByTag(FragmentActivity activity, String tag){
        if(activity == null){

            return;
        }
        BaseDialogFragment dialog = (BaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if(dialog!=null){
            try {
                // dismissAllowingStateLoss lets the close go through even after the activity has
                // saved its state; an IllegalStateException is only printed, not rethrown.
                dialog.dismissAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
