/*
 * Shows why an account cannot be cancelled yet. It has one row for bound or shared devices and one
 * for open-platform users, and each row is shown or hidden from a boolean argument that
 * newInstance stores. onCreateView inflates the layout, and initViews then reads those arguments,
 * so the fragment must be built through newInstance for the rows to match the account's state.
 * Without arguments, both rows keep the visibility set in the layout. The title back button pops
 * the back stack if another entry remains; otherwise it finishes the host activity.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.UserModuleResources;

/**
 * 账号注销失败
 * 有绑定设备或分享设备, 或为开放平台用户
 */
public class AccountCancellationFailedFragment extends BaseFragment {
    private CommonTitle mTitle;
    private RelativeLayout mBindDevRl;
    private RelativeLayout mOpenPlatformRl;
    private TextView mNumTwo;

    /**
     * The keys "hasBindDev" and "isOpenPlatformUser" must match the keys read in initViews. A
     * missing key reads as false there, which hides that row.
     */
    public static AccountCancellationFailedFragment newInstance(boolean hasDevice, boolean openPlatformUser) {
        AccountCancellationFailedFragment fragment = new AccountCancellationFailedFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasBindDev", hasDevice);
        args.putBoolean("isOpenPlatformUser", openPlatformUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(UserModuleResources.layout.user_module_account_cancellation_failed_fragment, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        initTitle(rootView);

        mBindDevRl = (RelativeLayout) rootView.findViewById(UserModuleResources.id.has_bind_dev_rl);

        mOpenPlatformRl = (RelativeLayout) rootView.findViewById(UserModuleResources.id.is_open_platform_user_rl);

        mNumTwo = (TextView) rootView.findViewById(UserModuleResources.id.num_two);

        Bundle args = getArguments();
        if (args != null) {
            boolean hasBindDev = args.getBoolean("hasBindDev", false);
            boolean isOpenPlatformUser = args.getBoolean("isOpenPlatformUser", false);
            // Each flag shows or hides its own row on its own, so both rows appear when both flags
            // are true.
            mBindDevRl.setVisibility(hasBindDev ? View.VISIBLE : View.GONE);
            mOpenPlatformRl.setVisibility(isOpenPlatformUser ? View.VISIBLE : View.GONE);
            // When only the open-platform row is visible, its number is changed to "1." so the
            // visible list starts at one. For example, hasBindDev=false and
            // isOpenPlatformUser=true sets the text to "1.". If both flags are true, the layout's
            // own numbering is kept.
            if (!hasBindDev && isOpenPlatformUser) {
                mNumTwo.setText("1.");
            }
        }
    }

    private void initTitle(View rootView) {
        mTitle = ((CommonTitle) rootView.findViewById(UserModuleResources.id.title));
        mTitle.init(UserModuleResources.drawable.user_module_title_back, 0, UserModuleResources.string.user_account_cancellation);
        mTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    // A count above one means another back-stack entry remains to return to, such
                    // as the entry added when this screen replaced the apply screen. Otherwise the
                    // whole activity is closed.
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        if (getActivity() == null)
                            return;
                        getActivity().finish();
                    }
                }
            }
        });
    }
}
