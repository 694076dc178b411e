/*
 * Shows the snap keys of one door-lock device channel and lets the user open, generate or retry
 * loading them. initData reads the device and channel ids from the intent, builds the shared key
 * list and its adapter, checks authority and fires the first query; without both ids nothing past
 * the views is set up. Each query goes through the channel provider to the callback, which either
 * fills the list and the unused count or switches to the retry layout. Results from the setting
 * page (request 1) and the detail page (request 2) patch the list locally and then trigger a fresh
 * query.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager.adapter.SnapKeyAdapter;
import com.mm.android.devicemodule.devicemanager.entity.SnapKeyItem;
import com.mm.android.devicemodule.devicemanager.model.DeviceModelImpl;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.device.DeviceUtils;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.errors.BecErrorMessages;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.devicemodule.DeviceModuleResources;

import java.util.ArrayList;
import java.util.List;

public class SnapKeyListActivity extends BaseFragmentActivity implements SnapKeyAdapter.SnapKeyClickListener, CommonTitle.OnTitleClickListener {
    private TextView emptyView;

    private ListView listView;
    private Button generateButton;
    private String deviceId;
    private String channelId;
    public CommonTitle titleBar;

    private SnapKeyAdapter adapter;

    /**
     * The same list instance is handed to the adapter, so the callback and onActivityResult change
     * it in place rather than replacing it.
     */
    List<SmartLockSnapKeyInfo> snapKeys;
    /**
     * Taken from the server on each successful query, reset to 0 on every callback, and adjusted
     * by one locally for each key added or removed; onGenerateClick reads it.
     */
    private int unusedKeyCount;

    private RelativeLayout contentLayout;
    private RelativeLayout retryLayout;
    private Button retryButton;

    private boolean hasAuthority;

    private DeviceModelImpl model;

    /**
     * A message with what == 1 carries a SmartLockSnapKeyInfos in obj; any other value is a
     * failure whose error code is in arg1.
     */
    private MessageCallback callback = new MessageCallback() {


        @Override
        public void onResult(Message msg) {
            dismissProgress();
            // Reset before branching, so after a failed query the count is 0.
            unusedKeyCount = 0;
            if (msg.what == 1) {
                // Cleared and refilled rather than reassigned, because the adapter holds a
                // reference to this list.
                snapKeys.clear();
                SmartLockSnapKeyInfos infos = (SmartLockSnapKeyInfos) msg.obj;
                unusedKeyCount = infos.getUnUsedKeyCount();
                snapKeys.addAll(infos.getK5SnapKeyList());
                showSnapKeys(snapKeys);

                contentLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
            } else {
                showToast(BecErrorMessages.getErrorMessage(msg.arg1, SnapKeyListActivity.this));
                showSnapKeys(new ArrayList<SmartLockSnapKeyInfo>());

                contentLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DeviceModuleResources.LayoutRes.activity_snap_key_list);
        // initViews must run first: initData and checkAuthority use listView and generateButton.
        initViews();
        initData();
    }


    private void initViews() {
        titleBar = (CommonTitle) findViewById(DeviceModuleResources.IdRes2.title);
        titleBar.initView(DeviceModuleResources.DrawableRes2.mobile_common_title_back, 0, DeviceModuleResources.ResStrings.device_manager_snap_key);
        titleBar.setOnTitleClickListener(this);
        emptyView = (TextView) findViewById(DeviceModuleResources.IdRes2.snap_key_null);
        listView = (ListView) findViewById(DeviceModuleResources.IdRes2.snap_key_list);
        generateButton = (Button) findViewById(DeviceModuleResources.IdRes2.generate_snapkey_btn);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rapid second tap is dropped so one press opens only one setting page.
                if (UiUtils.isRapidClick()) {
                    return;
                }
                onGenerateClick();
            }
        });

        contentLayout = (RelativeLayout) findViewById(DeviceModuleResources.IdRes2.content_layout);
        retryLayout = (RelativeLayout) findViewById(DeviceModuleResources.IdRes2.retry_rl);
        retryButton = (Button) findViewById(DeviceModuleResources.IdRes2.retry_get_snap_key);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the ids saved by initData; the callback then picks the content or
                // retry layout.
                requestSnapKeys();
            }
        });
    }

    private void initData() {
        // Any early return here leaves model, snapKeys and adapter null and sends no query.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("device_id")) {
            deviceId = bundle.getString("device_id");
        }

        if (bundle.containsKey("channel_id")) {
            channelId = bundle.getString("channel_id");
        }

        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
            return;
        }

        model = new DeviceModelImpl();
        snapKeys = new ArrayList<>();
        adapter = new SnapKeyAdapter(snapKeys, this);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        checkAuthority();
        requestSnapKeys();
    }


    private void checkAuthority() {
        DHChannel channel = model.getChannel(deviceId, channelId);
        // Authority needs a channel found for both ids, a non-null ability, and the
        // seniorConfigure function among its abilities.
        hasAuthority = channel != null && channel.getAbility() != null && DeviceUtils.hasAbility(channel, DHDevice.Function.seniorConfigure.name());
        if (!hasAuthority) {
            // The button stays visible but disabled, and its label gets the no-authority text
            // appended in parentheses.
            UiUtils.setViewsEnabled(false, new View[]{generateButton});
            generateButton.setText(getString(DeviceModuleResources.ResStrings.device_manager_snap_key_obtain) + "(" + getString(DeviceModuleResources.ResStrings.common_no_authority) + ")");

        }
    }

    private void requestSnapKeys() {
        showProgress(DeviceModuleResources.LayoutRes.mobile_common_progressdialog_layout);
        // The query is keyed by the device id only; the progress dialog shown above is dismissed
        // by the callback.
        ProviderLocator.getChannelProvider().querySnapKeys(deviceId, callback);
    }

    private void showSnapKeys(List<SmartLockSnapKeyInfo> snapKeys) {

        // The adapter is given new data only for a non-empty list. An empty one toggles the empty
        // view and notifies the adapter of its current data.
        if (snapKeys.size() > 0) {
            showEmptyView(false);
            adapter.setData(snapKeys);
            adapter.notifyDataSetChanged();
        } else {
            showEmptyView(true);
            adapter.notifyDataSetChanged();
        }
    }


    private void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onGenerateClick() {
        // Caps the unused keys at five. At five or more, a toast is shown and the setting page is
        // not opened.
        if (unusedKeyCount >= 5) {
            showToast(DeviceModuleResources.ResStrings.device_manager_unused_snap_key_top);
            return;
        }
        Intent intent = new Intent(this, SnapKeySettingActivity.class);
        // The setting page receives the device id under DEVICE_SNCODE; its result comes back with
        // request code 1.
        intent.putExtra("DEVICE_SNCODE", deviceId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, SnapKeyDetailActivity.class);
        // The detail page gets the key wrapped in a SnapKeyItem plus its id, device and channel,
        // and answers with request code 2.
        intent.putExtra("SNAP_KEY_INFO", new SnapKeyItem(snapKeys.get(position)));
        intent.putExtra("SNAP_KEY_INFO_ID", snapKeys.get(position).getKeyId());
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the branches below depend only on which extras came back.
        if (data == null || data.getExtras() == null) {
            return;
        }
        Bundle b = data.getExtras();
        // A returned key is treated as new: marked not used, placed at the top of the list, and
        // counted as unused.
        if (b.containsKey("SNAP_KEY_INFO")) {
            SmartLockSnapKeyInfo snapKey = (SmartLockSnapKeyInfo) b.get("SNAP_KEY_INFO");
            if (snapKey != null) {
                snapKey.setStatus(SmartLockSnapKeyInfo.SnapKeyStatus.notUsed);
                unusedKeyCount ++;
                snapKeys.add(0, snapKey);
                showSnapKeys(snapKeys);
            }
        }

        if (b.containsKey("SNAP_KEY_INFO_ID")) {
            String keyId = (String) b.get("SNAP_KEY_INFO_ID");
            if (!TextUtils.isEmpty(keyId)) {
                // Looks for the first entry with the returned id; if none matches, index stays 0.
                int index = 0;
                for (int i = 0; i < snapKeys.size(); i ++) {
                    if (keyId.equals(snapKeys.get(i).getKeyId())) {
                        index = i;
                        break;
                    }
                }
                snapKeys.remove(index);
                adapter.notifyDataSetChanged();
                unusedKeyCount --;
            }
        }

        // Every result that has extras ends with a fresh query, so the local changes above are
        // replaced by server data once it arrives.
        requestSnapKeys();
    }
}
