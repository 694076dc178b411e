/*
 * Tip page of the device-password-reset flow, drawn in several layouts that ResetTipPresenter
 * chooses. newInstance packs the tip type, the optional reset info and a message into the
 * arguments, and createPresenter gives that same bundle to the presenter. The presenter calls a
 * show method that sets the picture, the texts and which of the confirm, operate, exit and
 * change-phone controls are visible. It calls a go or reload method to open another reset page
 * through ResetPwdNavigator. Clicks close the page or pass back to the presenter.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 设备密码重置的提示页面
 */
public class ResetTipFragment<T extends ResetTipContract.ResetPwdPresenter> extends ResetBaseFragment<T> implements
        View.OnClickListener, ResetTipContract.ResetPwdView {

	/**
	 * These views are found in initView and are null before it runs, so no show method can run
	 * earlier.
	 */
	ImageView tipImage;
	TextView tipText;
	TextView tipText2;
	TextView confirmButton;
	TextView operateButton;
	TextView exitButton;
	TextView changePhoneButton;
	View changePhoneLayout;

    /**
     * The tip type is stored under LCConfiguration.RESET_STATE. The info is added only when
     * non-null, while the message is always put, possibly as null.
     */
    public static ResetTipFragment newInstance(int tipType, ResetPwdInfo resetPwdInfo, String resultTip) {
        ResetTipFragment fragment = new ResetTipFragment();
        Bundle args = new Bundle();
        args.putInt(LCConfiguration.RESET_STATE, tipType);
        if (resetPwdInfo != null)
            args.putSerializable("RESET_DEVICE_PWD_INFO_PARAM", resetPwdInfo);
        args.putString("RESET_DEVICE_PWD_MSG_PARAM", resultTip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mBundle) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return mInflater.inflate(R.layout.fragment_reset_tip, mContainer, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void createPresenter() {
        // ResetTipPresenter reads the same argument bundle that newInstance built.
        presenter = (T) new ResetTipPresenter<>(this, getArguments());
    }

    @Override
    protected void initView(View rootView) {
        initTitle(rootView);
        tipImage = (ImageView) rootView.findViewById(R.id.tip_img);
        tipText = (TextView) rootView.findViewById(R.id.tip_txt);
        tipText2 = (TextView) rootView.findViewById(R.id.tip_txt2);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
        operateButton = (TextView)rootView.findViewById(R.id.tv_operate);
        exitButton = (TextView)rootView.findViewById(R.id.tv_exit);
        changePhoneLayout = rootView.findViewById(R.id.ll_change_phone);
        changePhoneButton = (TextView)rootView.findViewById(R.id.tv_change_phone);

        // All four buttons share onClick, which tells them apart by view id.
        confirmButton.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        changePhoneButton.setOnClickListener(this);
    }

    @Override
    protected void requestDescription() {
        ((ResetTipContract.ResetPwdPresenter)presenter).onRetry();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm and exit both just close the page through finish.
        if (id == R.id.tv_confirm || id == R.id.tv_exit) {
            finish();
        } else if (id == R.id.tv_operate) {
            ((ResetTipContract.ResetPwdPresenter)presenter).onOperate();
        } else if(id == R.id.tv_change_phone){
            navigateToAlternate();
        }
    }

    private void navigateToAlternate(){
        // The dialog goes into the inherited dialog field. Only its right button reaches the
        // presenter; the cancel button has no listener.
        dialog = new MessageDialog.MessageDialogBuilder(getViewContext())
                .setTitleRes(R.string.common_hint)
                .setMessageRes(R.string.device_pwd_reset_dialog_change_phone_msg)
                .setRightButtonRes(R.string.user_account_info_change, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        ((ResetTipContract.ResetPwdPresenter)ResetTipFragment.this.presenter).onChangePhoneConfirmed();
                    }
                })
                .setLeftButtonRes(R.string.common_cancel, null)
                .build();
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void showFailTip(int pageTitle, int errorTip, String pictureUrl){
        // Image and texts are set only when given: an empty URL or a zero resource leaves that
        // part as it was. Only the confirm button stays visible.
        if(!TextUtils.isEmpty(pictureUrl)) {
            ImageLoader.getInstance().displayImage(pictureUrl, tipImage, getDisplayOptions());
        }
        if(pageTitle != 0) {
            tipText.setText(pageTitle);
            tipText.setVisibility(View.VISIBLE);
        }
        if(errorTip != 0){
            tipText2.setVisibility(View.VISIBLE);
            tipText2.setText(errorTip);
        }
        confirmButton.setVisibility(View.VISIBLE);
        operateButton.setVisibility(View.GONE);
        exitButton.setVisibility(View.GONE);
        changePhoneLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSendConfirm(int tipTextRes, String tip, String pictureUrl, boolean isChangePhoneLayoutVisible) {
        if(!TextUtils.isEmpty(pictureUrl)) {
            ImageLoader.getInstance().displayImage(pictureUrl, tipImage, getDisplayOptions());
        }
        // Unlike the other show methods, this sets tipText without making it visible. A null tip
        // leaves tipText2 as it was.
        if(tipTextRes != 0) {
            tipText.setText(tipTextRes);
        }
        if(tip != null){
            tipText2.setVisibility(View.VISIBLE);
            tipText2.setText(tip);
        }
        // Operate and exit replace confirm, and the change-phone row follows the flag.
        confirmButton.setVisibility(View.GONE);
        operateButton.setVisibility(View.VISIBLE);
        exitButton.setVisibility(View.VISIBLE);
        changePhoneLayout.setVisibility(isChangePhoneLayoutVisible ?  View.VISIBLE : View.GONE);
    }

    /**
     * Enlarges the image to full width and 300 dp high with no margins. The
     * layout params are changed in place, so the size stays for later show* calls.
     */
    private void adjustImageSize(){
        // The cast requires tipImage's parent to be a LinearLayout; any other parent makes it
        // throw ClassCastException.
        LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) tipImage.getLayoutParams();
        // 300 dp is converted to pixels for the screen density.
        ivParams.height= UiUtils.dipToPx(getViewContext(), 300.0F);
        ivParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ivParams.setMargins(0, 0, 0, 0);
        tipImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void showResultTip(int tipTextRes, String pictureUrl, boolean isHideCancel){
        // When isHideCancel is true the image is enlarged and only exit shows. When it is false
        // the image keeps its size and only confirm shows.
        if(isHideCancel){
            adjustImageSize();
        }
        if(!TextUtils.isEmpty(pictureUrl)) {
            ImageLoader.getInstance().displayImage(pictureUrl, tipImage, getDisplayOptions());
        }
        if(tipTextRes != 0) {
            tipText.setText(tipTextRes);
            tipText.setVisibility(View.VISIBLE);
        }
        // INVISIBLE keeps the second line's space in the layout, unlike GONE.
        tipText2.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(!isHideCancel ? View.VISIBLE : View.GONE);
        operateButton.setVisibility(View.GONE);
        exitButton.setVisibility(isHideCancel ? View.VISIBLE : View.GONE);
        changePhoneLayout.setVisibility(View.GONE);
    }

    @Override
    public void showMessageTip(String message, String pictureUrl) {
        if(!TextUtils.isEmpty(pictureUrl)) {
            ImageLoader.getInstance().displayImage(pictureUrl, tipImage, getDisplayOptions());
        }
        // A null message leaves tipText as it was.
        if(message != null){
            tipText.setText(message);
            tipText.setVisibility(View.VISIBLE);
        }
        tipText2.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        operateButton.setVisibility(View.GONE);
        exitButton.setVisibility(View.GONE);
        changePhoneLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOperateTip(int tipTextRes, String pictureUrl, int operateTextRes) {
        // This layout always enlarges the image. The operate button is shown and labelled only
        // when operateTextRes is non-zero; otherwise it keeps its previous visibility.
        adjustImageSize();
        if(!TextUtils.isEmpty(pictureUrl)) {
            ImageLoader.getInstance().displayImage(pictureUrl, tipImage, getDisplayOptions());
        }
        if(tipTextRes != 0) {
            tipText.setText(tipTextRes);
            tipText.setVisibility(View.VISIBLE);
        }
        tipText2.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.GONE);
        if (operateTextRes != 0) {
            operateButton.setVisibility(View.VISIBLE);
            operateButton.setText(operateTextRes);
        }
        exitButton.setVisibility(View.VISIBLE);
        changePhoneLayout.setVisibility(View.GONE);
    }

    /**
     * Builds new options on each call: memory and disk caching, a fallback drawable for an empty
     * URI or a failed load, and EXACTLY_STRETCHED scaling to fill the view.
     */
    public static DisplayImageOptions getDisplayOptions(){
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.avd_hide_password_1)
                .showImageOnFail(R.drawable.avd_hide_password_1)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public void goStateWithMessage(int pageTitle, String message) {
        // The go and reload methods open the next page with this fragment as the anchor, so it
        // goes on the back stack under the new page.
        ResetPwdNavigator.showTipPage(this, pageTitle, message);
    }

    @Override
    public void goVerifyCode(String phoneNumber, ResetPwdInfo resetInfo){
        // isResetPwd is false when opening the code input page from this tip page.
        ResetPwdNavigator.showInputPage(this, phoneNumber, false, resetInfo);
    }

    @Override
    public void goState(int pageTitle, ResetPwdInfo resetPwdInfo){
        ResetPwdNavigator.showTipPage(this, pageTitle, resetPwdInfo);
    }

    @Override
    public void reloadPwdInfo(ResetPwdInfo resetInfo){
        // Opens the ResetDescFragment page with the given info.
        ResetPwdNavigator.showSafeCodePage(this, resetInfo);
    }

    private void initTitle(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        // Back icon on the left, no right icon (0), and the reset-device-password title; title
        // clicks go to this fragment.
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_reset_device_pwd);
        title.setOnTitleClickListener(this);
    }

}
