/*
 * Lists the accounts a device is shared with and marks unregistered accounts as pending invites.
 * Cancel taps go to a listener given at construction.
 */
package com.mm.android.olddevicemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.entity.SharedAccount;

import java.util.List;

public class ShareAccountAdapter extends BaseListAdapter<SharedAccount> {

    private CancelListener listener;

    public ShareAccountAdapter(int layoutId, List<SharedAccount> listDatas, Context context, CancelListener listener) {
        super(layoutId, listDatas, context);
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder viewHolder, final SharedAccount sharedAccount, final int position, ViewGroup parent) {
        TextView account = (TextView) viewHolder.getView(R2.IdRes2.share_list_item_to_account);
        TextView cancel = (TextView) viewHolder.getView(R2.IdRes2.share_list_item_cancel);
        account.setText(sharedAccount.getToAccount());
        // Unregistered accounts get the invite icon and a cancel-invite label; registered ones get
        // the share icon and the plain cancel label. The padding value is in pixels.
        account.setCompoundDrawablesWithIntrinsicBounds(sharedAccount.isUnregistered() ? R2.DrawableRes2.user_icon_invite : R2.DrawableRes2.user_icon_share, 0, 0, 0);
        account.setCompoundDrawablePadding(20);
        if (sharedAccount.isUnregistered()) {
            cancel.setText(this.context.getText(R2.StringRes2.mobile_common_cancel_invite));
        } else {
            cancel.setText(this.context.getText(R2.StringRes2.common_cancel));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInvite is the account's unregistered flag, so the listener can tell a
                // withdrawn invite from an ended share; the listener is called without a null
                // check, so it must be non-null.
                listener.onCancel(position, sharedAccount.isUnregistered());
            }
        });
    }

    public interface CancelListener {
        void onCancel(int position, boolean isInvite);
    }
}
