/*
 * Records a short audio clip while the user holds the record button, sliding a ring image sideways
 * over ten seconds as a progress display, then offers upload or cancel. Touches on the record
 * button post start and stop messages to messageHandler, which checks microphone permission and
 * calls startRecording or finishRecording. Captured buffers pile up in audioChunks until
 * getRecordedBytes joins them into one array for the presenter's upload. When the presenter
 * reports the upload URL, onUploaded stacks the rename screen on top of this one. resetRecordUi
 * returns the screen to its idle state.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.common.AudioCapture;
import com.lorreno.common.AudioCaptureListener;
import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes2;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes2;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.devicemanager.contract.SerialDataContract;
import com.mm.android.devicemodule.devicemanager.presenter.SerialDataPresenterImpl;
import com.mm.android.devicemodule.devicemanager.views.RingtoneRecordButton;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class AlarmSoundRecordFragment<T extends SerialDataContract.SerialDataPresenter> extends BaseMvpFragment<T> implements View.OnClickListener,
        SerialDataContract.SerialDataView, CommonTitle.OnTitleClickListener {
    private CommonTitle        title;
    private Group operateGroup;
    private Group tipGroup;
    private ImageView          uploadButton;
    private ImageView          cancelButton;
    private ImageView          ringImage;
    private TextView           descriptionText;
    private float              ringWidth;
    private ObjectAnimator     translateAnimator;
    private PermissionHelper   permissionHelper;
    private RingtoneRecordButton recordButton;
    private List<byte[]>       audioChunks;

    /**
     * Runs on the thread that creates the fragment, so recording starts and stops in the order the
     * touches arrived. Without the microphone permission a start only triggers the permission
     * request, and the user must press again once it is granted.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case startRecordMessage:
                    if (permissionHelper.hasPermission(Manifest.permission.RECORD_AUDIO))
                    {
                        startRecording();
                    }
                    else
                    {
                        permissionHelper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},new PermissionCallback(){
                                @Override
                                public void onPermissionGranted()
                                {
                                }
                            });
                    }
                    break;

                case stopRecordMessage:
                    finishRecording();
                    break;
            }
        }
    };

    /**
     * Two distinct what codes, so queued starts and stops can be removed separately.
     */
    private final int startRecordMessage = 1298;
    private final int stopRecordMessage = 1297;

    /**
     * A press while the slide animation is still running is swallowed. Each post first removes any
     * queued message of the same kind, so repeated events never stack duplicate starts or stops.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                if (translateAnimator != null && translateAnimator.isRunning())
                {
                    return true;
                }

                messageHandler.removeMessages(startRecordMessage);
                messageHandler.sendEmptyMessage(startRecordMessage);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            {
                messageHandler.removeMessages(stopRecordMessage);
                messageHandler.sendEmptyMessage(stopRecordMessage);
                return true;
            }

            return true;
        }
    };

    static {
        // Loads the native library named AudioCapture when the class is first initialised, before
        // any AudioCapture call.
        System.loadLibrary("AudioCapture");
    }

    public static AlarmSoundRecordFragment newInstance(Bundle bundle) {
        AlarmSoundRecordFragment fragment = new AlarmSoundRecordFragment<>();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void createPresenter() {
        // Unchecked cast: the concrete presenter is assumed to satisfy whatever T the caller
        // declared.
        this.presenter = (T) new SerialDataPresenterImpl<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_alarm_sound_record, container, false);
    }

    @Override
    protected void initViews(View mainContentView) {
        title = mainContentView.findViewById(IdRes2.device_setting_title);
        title.initView(DrawableRes2.mobile_common_title_back, 0, 0);
        title.setOnTitleClickListener(this);

        operateGroup = mainContentView.findViewById(IdRes2.operate_btn);
        tipGroup = mainContentView.findViewById(IdRes2.group_tip);
        uploadButton = mainContentView.findViewById(IdRes2.upload_btn);
        cancelButton = mainContentView.findViewById(IdRes2.cancel_btn);
        recordButton = mainContentView.findViewById(IdRes2.record_btn);
        descriptionText = mainContentView.findViewById(IdRes2.description_record_ring);
        uploadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        ringImage = mainContentView.findViewById(IdRes2.ring_img);
        // The ring image is sized to the bitmap's decoded width, and ringWidth keeps that width to
        // set how far the slide animation travels.
        Bitmap bmp_ring = BitmapFactory.decodeResource(getResources(), DrawableRes2.ring_bg_gif);
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) ringImage.getLayoutParams();
        param.width = bmp_ring.getWidth();
        ringImage.setLayoutParams(param);
        ringWidth = bmp_ring.getWidth();

        // Leaves the tip visible and attaches the touch listener, so recording is possible only
        // after the views are bound.
        resetRecordUi();
        permissionHelper = new PermissionHelper(getActivity());
    }

    @Override
    protected void loadData() {
        ((SerialDataContract.SerialDataPresenter)presenter).dispatchIntentData(getActivity().getIntent());
        title.setTitleTextCenter(((SerialDataContract.SerialDataPresenter)presenter).getTitle());
        descriptionText.setText(((SerialDataContract.SerialDataPresenter)presenter).getDescription());
    }

    @Override
    public void onTitleClick(int id) {
        // Id 0 is the back button. Pop this screen if another entry is below it, otherwise close
        // the activity.
        if (id == CommonTitle.ID_LEFT) {
            // More than one back-stack entry means this screen was pushed over another one that
            // can be popped back to.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Starts capture and the ten-second animation together. The animator is built once and reused;
     * a later call cancels any run in progress and starts it again. Each call replaces
     * audioChunks, so the previous take is discarded.
     */
    public void startRecording()
    {
        final int screenWidth = UiUtils.getScreenWidth((Context) getActivity());
        // Travel distance is the ring's overflow past the screen, for example a 1500 px ring on a
        // 1080 px screen moves 420 px left.
        final float move = ringWidth - screenWidth;

        if (translateAnimator != null)
        {
            translateAnimator.cancel();
        }
        else
        {
            translateAnimator = ObjectAnimator.ofFloat(ringImage, "translationX", 0, -move);
            translateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    AudioCapture.stop();
                    tipGroup.setVisibility(View.GONE);
                    operateGroup.setVisibility(View.VISIBLE);
                    recordButton.setCenterWhite();
                    byte[] bytes = getRecordedBytes();
                    if (bytes != null && bytes.length > 0)
                    {
                        recordButton.setOnTouchListener(null);
                    }
                }
            });

            translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    Object object = animation.getAnimatedValue("translationX");

                    if (object != null)
                    {
                        // Maps translation to 0..1 progress, for example -210 / -420 gives 0.5 in
                        // the 420 px case.
                        recordButton.setProgress(((Float) object) / (-move));
                    }
                }
            });
            // Capturing stops when the animation ends
            translateAnimator.setDuration(10000);
        }

        translateAnimator.start();

        audioChunks = new ArrayList<>();
        AudioCapture.create(8000, 16, 3 + 23);

        AudioCapture.setListener(new AudioCaptureListener() {
            @Override
            public void onAudioCapture(final byte[] buffer, int length) {
                // Buffers are kept as given and are only joined later, in getRecordedBytes.
                audioChunks.add(buffer);
            }
        });
        AudioCapture.start();

        operateGroup.setVisibility(View.GONE);
        tipGroup.setVisibility(View.GONE);
    }

    /**
     * Does nothing once the animation has ended by itself, because the end listener has already
     * stopped capture. An early release with nothing captured resets the screen for another try;
     * otherwise the take is kept and the button is locked.
     */
    public void finishRecording()
    {
        if (translateAnimator != null && translateAnimator.isRunning())
        {
            translateAnimator.cancel();
            byte[] bytes = getRecordedBytes();

            if (bytes == null || bytes.length <= 0)
            {
                resetRecordUi();
            }
            else
            {
                recordButton.setCenterWhite();
                recordButton.setOnTouchListener(null);
            }

        }
    }

    @Override
    public void onUploaded(String url) {
        showCommentFragment(url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == IdRes2.upload_btn)
        {
            byte[] bytes = getRecordedBytes();

            // Pressing upload with no recording, or an empty one, is ignored.
            if (bytes == null || bytes.length <= 0)
            {
                return;
            }

            ((SerialDataContract.SerialDataPresenter)presenter).uploadAudio(bytes);
        }
        else if(id == IdRes2.cancel_btn)
        {
            resetRecordUi();
            getActivity().finish();
        }
    }

    /**
     * Returns null if nothing was ever recorded, and a zero-length array if capture produced no
     * buffers. The first pass sums the lengths and the second copies each chunk at the running
     * offset: chunks of 320 and 160 bytes give 480 bytes, with the second copied at offset 320.
     */
    public byte[] getRecordedBytes()
    {
        if(audioChunks == null)
        {
            return null;
        }

        int length = 0;

        for (byte[] buffer : audioChunks)
        {
            length += buffer.length;
        }

        byte[] bytes = new byte[length];
        int offset = 0;

        for (byte[] buffer : audioChunks)
        {
            System.arraycopy(buffer,0,bytes,offset,buffer.length);
            offset += buffer.length;
        }

        return bytes;
    }

    @Override
    public void onDialogAction(int id) {
        super.onDialogAction(id);
    }

    @Override
    public void onDestroy() {
        // Stops native capture so it does not outlive the screen, even when leaving mid-recording.
        AudioCapture.stop();
        super.onDestroy();
    }

    private void showCommentFragment(String url) {
        resetRecordUi();
        Fragment commentFragment = new AlarmSoundRenameFragment();
        // Reuses this fragment's own argument bundle, so the rename screen gets the same keys plus
        // the url.
        Bundle bundle = getArguments();
        bundle.putString("url", url);
        commentFragment.setArguments(bundle);
        // Hides this fragment and adds the rename screen on the back stack, so going back from it
        // shows this recorder again.
        getFragmentManager().beginTransaction().hide(AlarmSoundRecordFragment.this).add(IdRes2.comment, commentFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void resetRecordUi()
    {
        ringImage.setTranslationX(0);
        operateGroup.setVisibility(View.GONE);
        tipGroup.setVisibility(View.VISIBLE);
        recordButton.setOnTouchListener(touchListener);
        recordButton.resetProgress();
    }
}
