/*
 * Hosts the account change flow in one fragment container. It decodes the mode from the intent's
 * USER_VERIFICATION_TYPE and adds BindAccountFragment or AccountVerifyFragment, passing the intent
 * extras as arguments; later steps stack on top through the back stack. Back pops one step at a
 * time and finishes when only the first fragment is left or when a CancelDevicesResultFragment is
 * showing.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.usermodule.UserModuleResources;
import com.mm.android.usermodule.account.CancelDevicesResultFragment;
import com.mm.android.usermodule.helper.LoginCodeHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户验证帐号修改界面
 */
@Route(path = "/UserModule/activity/UserChangeActivity")
public class UserChangeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UserModuleResources.layout.user_module_user_verification_activity);

        // On recreation the fragment manager restores the stack, so adding again would put a
        // second fragment in the container.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    private void initFragment() {
        Bundle bundle = getIntent().getExtras();
        int verificationType = bundle.getInt("USER_VERIFICATION_TYPE", 0);
        int newVerificationType = LoginCodeHelper.getMode(verificationType);
        Fragment fragment = createFragmentForType(newVerificationType);
        // The whole extras bundle, including the packed type and any USER_VERIFICATION_PARAMETER,
        // becomes the fragment's arguments, which BindAccountFragment reads in onAttach.
        fragment.setArguments(getIntent().getExtras());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(UserModuleResources.id.comment, fragment);
        // With the first fragment on the back stack, the count is 1 on the first screen; both back
        // handlers use a count above 1 to tell whether there is a step to return to.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private Fragment createFragmentForType(int verificationType) {
        // Modes 2 and 3 and every unlisted mode, 5 among them, open BindAccountFragment; 4 and 6
        // to 10 go straight to AccountVerifyFragment.
        switch (verificationType) {
            case 2:
            case 3:
                return BindAccountFragment.newInstance();
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return AccountVerifyFragment.newInstance();
            default:
                return BindAccountFragment.newInstance();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment topFragment = fragmentManager.findFragmentById(UserModuleResources.id.comment);
        // From a CancelDevicesResultFragment, back posts a cancelDevicesEnd event on the default
        // EventBus and closes the activity instead of stepping back.
        if (topFragment != null && topFragment instanceof CancelDevicesResultFragment) {
            BaseEvent event = new BaseEvent("cancelDevicesEnd");
            EventBus.getDefault().post(event);
            finish();
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * 启动帐号修改界面
     *
     * @param context 界面跳转前所在上下文
     * @param type    验证类型
     * @param code    请求码
     */
    public static void startForResult(Activity context, int type, int code) {
        Intent intent = new Intent(context, UserChangeActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", type);
        context.startActivityForResult(intent, code);
    }


    /**
     * Unlike startForResult, also passes an account as USER_VERIFICATION_PARAMETER.
     */
    public static void startForResultWithInfo(Activity activity, int type, UniAccountUniversalInfo info, int code) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", type);
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Same extras as startForResultWithInfo, but started without a request code, so no result
     * comes back.
     */
    public static void startWithInfo(Activity activity, int type, UniAccountUniversalInfo info) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", type);
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard before the base teardown runs.
        UiUtils.hideKeyboard(UserChangeActivity.this);
        super.onDestroy();
    }
}
