/*
 * Base fragment for the reset-password screens that sends the left title item and back handling
 * either to a confirm-exit dialog or straight to finish. Subclasses must assign the protected
 * title field before any back press, since onBackPressed reads it. The dialog field holds the exit
 * dialog this class builds.
 */
package com.mm.android.lc.ipDevice.reset;

import android.view.View;

import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * <pre>
 * @desc：重置密码界面-基类,固定标题(复用重置密码流程各个界面)
 * </pre>
 */

public class ResetBaseFragment<T extends Presenter> extends BaseMvpFragment<T> implements BaseView, CommonTitle.OnTitleClickListener {

    protected CommonTitle title;
    protected MessageDialog dialog;
    // 初始化视图
    @Override
    protected void setupViews(View rootView) {
    }

    // 加载数据
    @Override
    protected void loadData() {
    }

    /**
     * Only title id 0 is handled; every other title item is ignored.
     */
    @Override
    public void onCommonTitleClick(int id) {
        if (id != CommonTitle.ID_LEFT) {
            return;
        }
        onBackPressed();
    }

    private void showExitDialog(){
        // Any exit dialog still visible is closed before a new one is built, so repeated back
        // presses do not stack dialogs. The positive button finishes the host; the cancel button
        // has no listener and only closes the dialog.
        dismissExitDialog();

        dialog = new MessageDialog.MessageDialogBuilder(getHostActivity())
                .setTitle(R.string.common_hint)
                .setMessage(R.string.device_pwd_reset_dialog_msg)
                .setPositiveButton(R.string.device_manager_exit, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog messageDialog, int which, boolean isChecked) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.common_cancel,null)
                .create();
            dialog.show(getFragmentManager(), "");
    }

    private void dismissExitDialog(){
        if (dialog != null && dialog.isVisible()){
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    /**
     * Also reached from the left title item through onCommonTitleClick. title must already be set
     * by the subclass's setupViews, or the visibility check throws NullPointerException.
     */
    @Override
    public boolean onBackPressed() {
        // 标题项2可见时先弹出确认退出对话框
        if (title.isTitleVisible(2)) {
            showExitDialog();
        } else {
            finish();
        }
        return super.onBackPressed();
    }
}
