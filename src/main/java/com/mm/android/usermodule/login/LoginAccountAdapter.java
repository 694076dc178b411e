/*
 * Shows saved login accounts as rows of the history item layout, each displaying its userName.
 * Each row's delete icon reports taps, with the account and its row position, to an optional
 * listener.
 */
package com.mm.android.usermodule.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.usermodule.R;

import java.util.List;

public class LoginAccountAdapter extends BaseListAdapter<LoginAccountInfo> {
    /**
     * Null until setListener is called; delete taps do nothing while it is null.
     */
    private OnAccountDeleteListener listener;

    public LoginAccountAdapter(List<LoginAccountInfo> list, Context context) {
        super(R.layout.user_moudle_history_account_item, list, context);
    }

    public void setListener(OnAccountDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final LoginAccountInfo account, int position, ViewGroup viewGroup) {

        TextView accountView = (TextView) holder.getView(R.id.tv_account);
        ImageView deleteView = (ImageView) holder.getView(R.id.iv_delete);
        accountView.setText(account.userName);
        // The position is copied into a final local so the anonymous listener can capture it. The
        // value is fixed at bind time and is not re-read when the icon is tapped.
        final int p = position;
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onAccountDelete(account, p);
                }
            }
        });
    }

    public interface OnAccountDeleteListener {
        public void onAccountDelete(LoginAccountInfo account, int position);
    }
}
