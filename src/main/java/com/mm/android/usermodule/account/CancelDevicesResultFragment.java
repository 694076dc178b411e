/*
 * Final screen of device cancellation. It shows a success or failure image, message and button
 * label, chosen by the "cancelDevicesSuccess" argument. On success, the action button posts a
 * BaseEvent named "cancelDevicesEnd" on the default EventBus and then finishes the activity. On
 * failure, the button shows a retry label and only finishes the activity. The title back button
 * always posts the event and finishes the activity, whatever the result.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.UserModuleResources;

import org.greenrobot.eventbus.EventBus;

public class CancelDevicesResultFragment extends BaseFragment {
    private CommonTitle mTitle;
    private ImageView mCenterImage;
    private TextView mCenterText;
    private Button mActionBtn;
    /**
     * Starts false and is set only in updateResultView. The action button's listener reads it at
     * click time.
     */
    private boolean mCancelSuccess = false;

    public static CancelDevicesResultFragment newInstance(boolean cancelDevicesSuccess) {
        CancelDevicesResultFragment fragment = new CancelDevicesResultFragment();
        Bundle args = new Bundle();
        args.putBoolean("cancelDevicesSuccess", cancelDevicesSuccess);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(UserModuleResources.layout.user_module_fragment_cancel_devices_result, container, false);
        initViews(rootView);
        // updateResultView must run after initViews, because it writes to the image, text and
        // button found there.
        updateResultView();
        return rootView;
    }

    private void initViews(View rootView) {
        initTitle(rootView);

        mCenterImage = ((ImageView) rootView.findViewById(UserModuleResources.id.user_module_cancel_devices_result_iv));

        mCenterText = ((TextView) rootView.findViewById(UserModuleResources.id.user_module_cancel_devices_result_tv));

        mActionBtn = ((Button) rootView.findViewById(UserModuleResources.id.user_module_cancel_devices_result_btn));
        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end event is posted only after a successful cancellation; a failed one
                // closes the activity without it.
                if (mCancelSuccess) {
                    BaseEvent baseEvent = new BaseEvent("cancelDevicesEnd");
                    EventBus.getDefault().post(baseEvent);
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    private void initTitle(View view) {
        mTitle = (CommonTitle) view.findViewById(UserModuleResources.id.common_title);
        mTitle.init(UserModuleResources.drawable.user_module_title_back, 0, UserModuleResources.string.user_account_cancel_devices);
        mTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    // Unlike the action button, back posts the end event even after a failure.
                    BaseEvent baseEvent = new BaseEvent("cancelDevicesEnd");
                    EventBus.getDefault().post(baseEvent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    private void updateResultView() {
        Bundle args = getArguments();
        // Missing arguments leave mCancelSuccess false, so the failure image, message and retry
        // label are shown.
        if (args != null) {
            mCancelSuccess = args.getBoolean("cancelDevicesSuccess", false);
        }

        mCenterImage.setImageDrawable(mCancelSuccess ? getResources().getDrawable(UserModuleResources.drawable.user_module_me_device_cancel_success) : getResources().getDrawable(UserModuleResources.drawable.user_module_me_device_cancel_fail));
        mCenterText.setText(mCancelSuccess ? getResources().getString(UserModuleResources.string.user_account_cancel_devices_success_tip) : getResources().getString(UserModuleResources.string.user_account_cancel_devices_fail_tip));
        mActionBtn.setText(mCancelSuccess ? getResources().getString(UserModuleResources.string.common_complete) : getResources().getString(UserModuleResources.string.mobile_common_retry));
    }
}
