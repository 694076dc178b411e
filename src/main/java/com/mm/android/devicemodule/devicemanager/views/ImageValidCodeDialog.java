/*
 * Shows a dialog that fetches an image verification code from the account provider, lets the user
 * type the code, and submits it for checking together with the caller's bizId. Once the view is
 * created, a delayed refreshImage requests a picture. imageCallback decodes the returned Base64
 * image into the ImageView and keeps the returned info, whose code id is sent as the token on
 * confirm. verifyCallback closes the dialog on success; on failure it shows an error, clears the
 * input and the stored info, and fetches a new image. Both callbacks ignore results that arrive
 * after the fragment is detached or hidden.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.errors.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.router.ProviderLocator;

/**
 * Built with the no-arg constructor and configured only through setBizId, so callers set bizId
 * before each show; onDismiss empties it again.
 */
@SuppressLint("ValidFragment")
public class ImageValidCodeDialog extends BaseDialogFragment {

    /**
     * 图片验证码最小长度
     */
    private final int minCodeLength = 4;

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView errorTip;
    private ProgressBar waitingProgressBar;
    private ProgressBar imageProgressBar;
    private ClearEditText inputEditText;
    private ImageView validImageView;
    private TextView refreshTextView;
    /**
     * String resource id of an error to show once the activity is created; 0 means none, and both
     * cancel and dismiss reset it to 0.
     */
    private int pendingErrorRes = 0;
    /**
     * Set by a successful image fetch and cleared to null after a failed check, so confirm sends
     * an empty token until a new image arrives.
     */
    private UniImageValidCodeInfo validCodeInfo;
    /**
     * Passed unchanged to checkImageValidCode and emptied in onDismiss.
     */
    private String bizId;

    @SuppressLint("ValidFragment")
    public ImageValidCodeDialog() { }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_valid_code, container, false);
        validImageView = (ImageView) view.findViewById(R.id.iv_valid_image);
        waitingProgressBar = (ProgressBar) view.findViewById(R.id.waiting_progressbar);
        imageProgressBar = (ProgressBar) view.findViewById(R.id.image_code_progressbar);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        errorTip = (TextView) view.findViewById(R.id.tv_error_tip);
        inputEditText = (ClearEditText) view.findViewById(R.id.et_user_input);
        refreshTextView= (TextView)view.findViewById(R.id.tv_refresh_image);

        TextView imageTextView = (TextView) view.findViewById(R.id.title);
        imageTextView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // Confirm starts disabled, and the watcher enables it only at minCodeLength or more
        // characters: three typed characters keep it off, and a fourth turns it on.
        UiUtils.setViewsEnabled(false, confirmButton);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UiUtils.setViewsEnabled(s.length() >= minCodeLength, confirmButton);
            }
        });
        inputEditText.setCopyAble(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is cleared so a reopened dialog starts empty, and the keyboard is
                // hidden before dismiss because dismiss nulls inputEditText and hideKeyboard would
                // then return early.
                inputEditText.setText("");
                hideKeyboard();
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that UiUtils.isRapidClick reports as rapid are ignored, so the same check
                // is not sent twice.
                if (UiUtils.isRapidClick()) {
                    return;
                }
                // Shows the spinner and disables confirm until verifyCallback answers.
                showSubmitting();
                hideKeyboard();
                // The token stays an empty string when no image has loaded, or after a failed
                // check has cleared validCodeInfo.
                String imageCodeToken = "";
                if (validCodeInfo != null) {
                    imageCodeToken = validCodeInfo.getCodeId();
                }
                String validCode = "";
                if (!TextUtils.isEmpty(inputEditText.getText())) {
                    validCode = inputEditText.getText().toString();
                } else {
                    return;
                }
                // The result comes back in verifyCallback on the same dialog instance.
                ProviderLocator.getAccountProvider().checkImageValidCode(imageCodeToken, validCode, bizId,verifyCallback);
            }
        });
        ((ViewGroup)validImageView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the image's parent container requests a new image;
                // disableRefreshTemporarily then disables that container, so further taps are
                // dropped for 3 seconds.
                refreshImage();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows a pending error once the activity exists; restoreConfirmButton itself acts only
        // while the dialog is visible.
        if (pendingErrorRes != 0) {
            restoreConfirmButton(pendingErrorRes);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first image request is posted 200 ms after view creation, on the image view's queue,
        // instead of running directly inside onViewCreated.
        validImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshImage();
            }
        }, 200);
    }

    /**
     * Shows the image spinner, requests a new image whose result lands in imageCallback, and locks
     * the tap-to-refresh container. It runs on first show, on each tap, and after every failed
     * check.
     */
    private void refreshImage() {
        showImageLoading();
        ProviderLocator.getAccountProvider().getImageValidCode(150, 50, imageCallback);
        disableRefreshTemporarily();
    }
    /**
     * 图片验证码校验结果回调
     */
    private MessageCallback verifyCallback = new MessageCallback() {
        @Override
        public void handleResult(Message message) {
            // Results that arrive after the fragment is detached or hidden are dropped, because
            // the views they would update may be gone.
            if ((getActivity() == null) || (!isAdded())
                    || (!isVisible())) {
                return;
            }
            // A what value of 1 counts as a passed check and closes the dialog.
            if (message.what == 1) {
                dismiss();
            } else {
                // On failure the shown code is treated as used: the input and the stored info are
                // cleared and a fresh image is requested.
                restoreConfirmButton(R.string.mobile_common_bec_common_valid_error);
                if (inputEditText != null) inputEditText.setText("");
                validCodeInfo = null;
                // Only a BusinessException in obj produces a toast; other failures show just the
                // error tip.
                if (message.obj instanceof BusinessException) {
                    showToast(ErrorMessages.getErrorMessage((BusinessException) message.obj, getActivity()));
                }
                refreshImage();
            }
        }
    };

    /**
     * Receives the image fetch result: success replaces validCodeInfo and the picture, and failure
     * shows the refresh text and clears the picture.
     */
    private MessageCallback imageCallback = new MessageCallback() {
        @Override
        public void handleResult(Message message) {
            if ((getActivity() == null) || (!isAdded())
                    || (!isVisible())) {
                return;
            }
            // The image spinner is hidden for both outcomes.
            imageProgressBar.setVisibility(View.GONE);
            if (message.what == 1) {
                // On success, message.obj carries the code info. Its image field is decoded by
                // Base64Utils into bytes for BitmapFactory.
                validCodeInfo = (UniImageValidCodeInfo) message.obj;
                byte[] data = Base64Utils.decode(validCodeInfo.getImage());
                Bitmap bitmap = BitmapFactory.decodeByteArray(data,0,data.length);
                validImageView.setImageBitmap(bitmap);
            } else {
                // The refresh label stays visible after a failed fetch until showImageLoading
                // hides it on the next attempt.
                refreshTextView.setVisibility(View.VISIBLE);
                validImageView.setImageBitmap(null);
            }
        }
    };

    @Override
    public void onCancel(DialogInterface dialog) {
        // A dialog cancel clears the input and drops any pending error before the base handling
        // runs.
        clearInput();
        pendingErrorRes = 0;
        super.onCancel(dialog);
    }

    /**
     * 清空输入框的内容
     */
    public void clearInput() {
        if (inputEditText != null) inputEditText.setText("");
    }

    /**
     * Hides the submit spinner, re-enables confirm and shows the given error text. Nothing
     * happens unless the dialog is visible.
     */
    private void restoreConfirmButton(int strId) {
        if (isVisible()) {
            waitingProgressBar.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
            errorTip.setText(strId);
            errorTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reverse of restoreConfirmButton: shows the spinner, hides and empties the tip, and
     * disables confirm. It does nothing while the dialog is not visible.
     */
    public void showSubmitting() {
        if (isVisible()) {
            waitingProgressBar.setVisibility(View.VISIBLE);
            errorTip.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            errorTip.setText(null);
        }

    }

    public void showImageLoading() {
        if (isVisible()) {
            imageProgressBar.setVisibility(View.VISIBLE);
            refreshTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 暂时禁用刷新事件，3秒后恢复
     */
    public void disableRefreshTemporarily() {
        // A disabled container does not deliver clicks, so taps cannot trigger refreshImage until
        // the re-enable posted 3000 ms later runs. Calls made from verifyCallback are not blocked.
        if (isVisible()) {
            ((ViewGroup)validImageView.getParent()).setEnabled(false);
            ((ViewGroup)validImageView.getParent()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup)validImageView.getParent()).setEnabled(true);
                }
            }, 3000);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // errorTip is null if the view was never created.
        if (errorTip != null) {
            errorTip.setVisibility(View.GONE);
            errorTip.setText("");
        }
        hideKeyboard();
        // bizId is emptied, so setBizId has to be called again before the next show.
        bizId = "";
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // After super.dismiss the input is cleared, then the spinner and input references are
        // dropped. From then on clearInput and hideKeyboard do nothing until onCreateView runs
        // again.
        super.dismiss();
        clearInput();
        pendingErrorRes = 0;
        waitingProgressBar = null;
        inputEditText = null;
    }

    public void hideKeyboard() {
        // Returns early before the view exists or after dismiss has nulled the field.
        if (getActivity()==null || inputEditText==null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }
}
