/*
 * Shows rename, delete and cancel actions in a dialog pinned to the bottom of the window, at least
 * as wide as the screen measured in onCreate. Rename and delete call the listener, if one is set,
 * and then dismiss; cancel only dismisses. onDetach unhooks the buttons and drops the listener.
 */
package com.mm.android.playmodule.liveplaybackmix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.playmodule.PlayModuleResources.IdRes;
import com.mm.android.playmodule.PlayModuleResources.LayoutRes;
import com.mm.android.playmodule.PlayModuleResources.StyleResources;

public class PointSettingDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Screen width in pixels from onCreate; it stays 0 when the activity, window manager or
     * display is unavailable.
     */
    private int screenWidth;
    private TextView cancelButton;
    private TextView renameButton;
    private TextView deleteButton;
    private PointSettingDialog.PointSettingListener listener;

    public PointSettingDialog() {
    }

    public void setListener(PointSettingDialog.PointSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        // Without an activity, dm keeps its zero fields, so the minimum width below becomes 0.
        if (this.getActivity() != null&&getActivity().getWindowManager()!=null&&getActivity().getWindowManager().getDefaultDisplay()!=null) {
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        this.screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        this.setStyle(0, StyleResources.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.play_module_dialog_collection_point_setting, container, false);
        // Stretches the content to the full screen width measured earlier.
        view.setMinimumWidth(this.screenWidth);
        this.renameButton = (TextView) view.findViewById(IdRes.tv_rename);
        this.deleteButton = (TextView) view.findViewById(IdRes.tv_delete);
        this.cancelButton = (TextView) view.findViewById(IdRes.tv_cancel);
        this.renameButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The back key doesn't cancel on this Dialog; onViewCreated turns outside-touch cancelling
        // on.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Pins the window to the bottom edge.
            window.setGravity(Gravity.BOTTOM);
        }

        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The listener runs before dismiss is requested, and with a null
        // listener rename and delete just close the dialog.
        int id = v.getId();
        if (id == IdRes.tv_rename) {
            if (this.listener != null) {
                this.listener.onRename();
            }

            this.dismiss();
        } else if (id == IdRes.tv_delete) {
            if (this.listener != null) {
                this.listener.onDelete();
            }

            this.dismiss();
        } else if (id == IdRes.tv_cancel) {
            this.dismiss();
        }

    }

    @Override
    public void onDetach() {
        // Clears the dialog messages and unhooks all three buttons so no view keeps a reference to
        // this fragment.
        if (this.getDialog() != null) {
            this.getDialog().setCancelMessage(null);
            this.getDialog().setDismissMessage(null);
        }

        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(null);
            this.cancelButton = null;
        }

        if (this.renameButton != null) {
            this.renameButton.setOnClickListener(null);
            this.renameButton = null;
        }

        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(null);
            this.deleteButton = null;
        }

        this.listener = null;
        super.onDetach();
    }

    /**
     * Each method fires once per matching tap, and the dialog dismisses right after it returns.
     */
    public interface PointSettingListener {
        void onRename();

        void onDelete();
    }
}
