/*
 * Shows the message area's signed-out state: a layout whose login button routes to the user login
 * screen. The fragment loads no data of its own; setupView only wires that one click handler.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;

public class NoLoginFragment  extends BaseMvpFragment {

    @Override
    protected void initData() {

    }

    @Override
    protected void setupView(View rootView) {
        TextView loginBtn = rootView.findViewById(R.id.tv_login_button);
        loginBtn.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates with the hosting activity and a request code, so the login screen is
                // started for a result that returns to that activity. The login screen slides in
                // from the right while this one slides out to the left.
                ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                        .withTransition(R.anim.message_module_slide_in_right, R.anim.message_module_slide_out_left)
                        .navigation(getActivity(), 10086);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the container only supplies layout parameters and the
        // fragment's view is attached to it separately.
        return inflater.inflate(R.layout.message_module_fragment_no_login,container,false);
    }
}
