/*
 * Lists the accounts a device is shared with and lets the user add or cancel shares, with a
 * SharedAccountPresenter listening to the title, the add button and the list items. The presenter
 * pushes data back through the IntentCallback methods, chiefly refreshAccounts, which fills the
 * adapter and switches between the list and an empty view. Returning from the add page replaces
 * the rows with the accounts it sends back. The share count is reported to the caller under
 * share_number with result code 40002.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.R2;
import com.mm.android.olddevicemodule.adapter.ShareAccountAdapter;
import com.mm.android.olddevicemodule.base.BaseActivity;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.presenter.SharedAccountPresenter;
import com.mm.android.olddevicemodule.view.callback.IntentCallback;

import java.util.ArrayList;
import java.util.List;

public class ShareListActivity extends BaseActivity implements IntentCallback {

    private CommonTitle titleBar;
    private TextView addButton;
    private LinearLayout noDataLayout;
    private ListView shareListView;
    private ShareAccountAdapter adapter;
    private SharedAccountPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R2.LayoutRes.activity_device_setting_share_list);
        super.onCreate(savedInstanceState);
        bindViews();
        setupList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribeAll();
    }

    private void bindViews() {
        titleBar = (CommonTitle) findViewById(R2.IdRes2.share_list_title);
        addButton = (TextView) findViewById(R2.IdRes2.share_list_add);
        noDataLayout = (LinearLayout) findViewById(R2.IdRes2.share_list_no_data);
        shareListView = (ListView) findViewById(R2.IdRes2.share_list);
    }

    private void setupList() {
        Bundle bundle = getIntent().getExtras();
        // The serial arrives under the devSN extra and is the only extra read here.
        String deviceId = bundle.getString("devSN");
        presenter = new SharedAccountPresenter(this, this, deviceId);
        addButton.setOnClickListener(presenter);
        titleBar.init(R2.DrawableRes2.common_title_back,
                R2.DrawableRes2.common_add_selector, R2.StringRes2.device_settings_share_list_title);
        titleBar.setOnTitleClickListener(presenter);
        // The adapter starts empty and is filled only through refreshAccounts.
        adapter = new ShareAccountAdapter(R2.LayoutRes.item_device_share_list,
                new ArrayList<SharedAccount>(), this, presenter);
        shareListView.setAdapter(adapter);
        presenter.releaseHelper();
    }

    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            noDataLayout.setVisibility(View.VISIBLE);
            shareListView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            shareListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("share_number", adapter.getCount());
        setShareResult(intent);
        super.onBackPressed();
    }

    @Override
    public void showLoading(String message) {
        showLoading(message, false);
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void showCancelShareConfirm(String message) {
        showDialog(this, getResources().getString(R2.StringRes2.common_cancel),
                getResources().getString(R2.StringRes2.common_confirm), message, presenter);
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void showErrorToast(int errorCode, int deviceType) {
        showToastAt(errorCode, deviceType);
    }

    @Override
    public void refreshAccounts(List<SharedAccount> accounts) {
        if (accounts == null) {
            setEmptyState(true);
            return;
        }
        titleBar.setTitleEnabled(accounts.size() < 6, 2);
        adapter.clearData();
        adapter.addData(accounts);
        adapter.notifyDataSetChanged();
        setEmptyState(accounts.isEmpty());
    }

    @Override
    public void openAddShare(String devID, ArrayList<SharedAccount> deviceAccounts) {
        Intent intent = new Intent(this, AddShareActivity.class);
        intent.putExtra("devSN", devID);
        intent.putExtra("SHARE_USER_LIST", deviceAccounts);
        startActivityForResult(intent, 210);
    }

    @Override
    public void setShareResult(Intent intent) {
        setResult(40002, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful add result the returned list replaces the rows, the share count is set
        // at once (0 when the list is null), and the presenter receives the same list.
        if (requestCode == 210 && resultCode == RESULT_OK && data != null) {
            @SuppressWarnings("unchecked")
            List<SharedAccount> sa = (List<SharedAccount>) data
                    .getSerializableExtra("SHARE_USER_LIST");

            refreshAccounts(sa);

            Intent intent = new Intent();
            intent.putExtra("share_number", sa == null ? 0 : sa.size());
            setShareResult(intent);

            if (presenter != null) {
                presenter.setAccounts(sa);
            }
        }
    }
}
