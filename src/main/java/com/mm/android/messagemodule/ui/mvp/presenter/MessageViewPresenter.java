package com.mm.android.messagemodule.ui.mvp.presenter;

import com.mm.android.messagemodule.ui.mvp.contract.EmptyContract;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.message.AlarmMessageManager;

/**
 * Has no logic of its own. It only binds the view through the base constructor, and unInit has
 * nothing to release.
 */
public class MessageViewPresenter<T extends EmptyContract.EmptyView, F extends AlarmMessageManager>
    extends BasePresenter<T>
    implements EmptyContract.EmptyPresenter {

    public MessageViewPresenter(T view) {
        super(view);
    }

    @Override
    public void unInit() {

    }
}
