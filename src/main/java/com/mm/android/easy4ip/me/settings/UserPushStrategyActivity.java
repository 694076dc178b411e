/*
 * Shows two rows, FCM and Huawei, and keeps the choice as their selected state; select always
 * marks exactly one of the two. The first choice comes from PushChannelUtil. PushStrategyPresenter
 * listens to both title buttons and reads the choice back through isPushEnabled, which is true
 * when FCM is selected. The presenter's view callbacks show toasts, show or dismiss progress and
 * close the screen.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.view.View;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.me.settings.controller.PushStrategyPresenter;
import com.mm.android.easy4ip.me.settings.view.PushView;
import com.mm.android.mobilecommon.device.PushChannelUtil;
import com.mm.android.smartlife.R;

/**
 * Lets the user choose FCM or HMS as push channel. The title's right button saves the choice
 * through PushStrategyPresenter, the left one goes back.
 */
public class UserPushStrategyActivity extends BaseFragmentActivity implements PushView {

    private View fcmItem;
    private View huaweiItem;
    private PushStrategyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_settings_push_strategy);
        // The presenter is given this activity for both arguments.
        presenter = new PushStrategyPresenter(this, this);

        CommonTitle title = findViewById(R.id.me_push_strategy_title);
        title.setTitleText(getString(R.string.me_setting_user_push_strategy));
        title.setLeftListener(presenter);
        title.setRightListener(presenter);

        fcmItem = findViewById(R.id.me_push_strategy_google);
        huaweiItem = findViewById(R.id.me_push_strategy_huawei);
        // One listener serves both rows: a click on the FCM row selects FCM, any other row, here
        // only the Huawei row, selects Huawei.
        View.OnClickListener choiceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(v == fcmItem);
            }
        };
        fcmItem.setOnClickListener(choiceListener);
        huaweiItem.setOnClickListener(choiceListener);
        // Must follow the findViewById calls above, since select touches both rows.
        select(PushChannelUtil.isUserFcm(this));
    }

    private void select(boolean fcm) {
        fcmItem.setSelected(fcm);
        huaweiItem.setSelected(!fcm);
    }

    @Override
    public void setPushState(int state) {
        // state is a string resource id, turned into text for the toast.
        showToast(getString(state));
    }

    @Override
    public boolean isPushEnabled() {
        // True means FCM is chosen; false means the Huawei row is the selected one.
        return fcmItem.isSelected();
    }

    @Override
    public void showPushProgress() {
        finish();
    }

    @Override
    public void hidePushProgress() {
        showProgress("", false);
    }

    @Override
    public void refreshPush() {
        dismissProgress();
    }
}
