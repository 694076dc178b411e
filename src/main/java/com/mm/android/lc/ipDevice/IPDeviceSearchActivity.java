/*
 * Entry screen for LAN preview or device-password reset; the IS_RESET_DEVICE_PWD extra picks the
 * title, image and tip texts. If the P2P SDK is not yet initialised, it re-initialises it on a
 * worker thread from the server list. A device search starts as a fragment when the button is
 * pressed on Wi-Fi, when a new intent reports Wi-Fi connected, or on a Wi-Fi connect event.
 * Without Wi-Fi, the button opens WifiCheckActivity instead. The searching flag keeps at most one
 * search fragment added at a time.
 */
package com.mm.android.lc.ipDevice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.thread.ThreadUtils;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.router.ProviderLocator;
import com.mm.android.router.common.CommonServiceImpl;
import com.mm.android.router.common.UserService;
import com.mm.android.lc.ipDevice.play.FragmentLifecycleListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/P2pDeviceModule/activity/IPDeviceSearchActivity")
public class IPDeviceSearchActivity extends BaseFragmentActivity implements View.OnClickListener {
    private boolean isResetPassword;
    private CommonTitle titleBar;
    /**
     * Set in startSearch and cleared by fragmentListener when the search fragment detaches;
     * volatile because the listener and startSearch need not share a lock.
     */
    volatile boolean searching = false;
    FragmentLifecycleListener fragmentListener = new FragmentLifecycleListener() {
        @Override
        public void onFragmentAttached(String name) {

        }

        @Override
        public void onFragmentDetached(String name) {
            // Clearing the flag here lets a later button press or Wi-Fi event add a fresh search
            // fragment.
            searching = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_device_search_layout);
        Bundle bundle = getIntent().getExtras();
        // Without the extra the screen stays in preview mode (false).
        if (bundle != null && bundle.containsKey(LCConfiguration.IS_RESET_DEVICE_PWD)) {
            isResetPassword = bundle.getBoolean(LCConfiguration.IS_RESET_DEVICE_PWD);
        }
        findViewById(R.id.btn).setOnClickListener(this);

        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.init(R.drawable.mobile_common_title_back, 0, isResetPassword ? R.string.mobile_common_reset_device_pwd : R.string.mobile_common_lan_preview);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT) {
                    finish();
                }
            }
        });
        ((ImageView) findViewById(R.id.image)).setImageResource(isResetPassword ? R.drawable.passwordreset_netsetting_reset : R.drawable.ip_device_play_lan_netsetting_preview);
        ((TextView)findViewById(R.id.tips)).setText(isResetPassword ? R.string.device_pwd_reset_tips : R.string.p2p_play_tip);
        ((TextView)findViewById(R.id.tips_1)).setText(isResetPassword ? R.string.device_pwd_reset_wifi_tip : R.string.device_alert_hint_local_network_disconnect);

        // Already initialised: the SDK is left as is and no worker is started.
        if (ProviderLocator.getAppProvider().isP2pInitialized()) {
            return;
        }
        // Re-initialise the P2P SDK with the p2p and pss servers from the server list
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The SDK is torn down first and the listener set before initSDK, so
                // initialisation always starts from a fresh state.
                LCSDK_Login.getInstance().uninit();
                LCSDK_Login.getInstance().setListener(CommonServiceImpl.loginListener);
                List<ServerInfo> serverInfoList = ProviderLocator.getServerProvider().getServers();
                UserService userService = ProviderLocator.getUserService();

                LCSDK_Login.getInstance().setClientId(userService.getUserEmail());

                String ip = "";
                int port = 0;
                String psIp = "";
                int psPort = 0;
                // If several servers share a type, the last one wins; with no list or no match, an
                // empty IP and port 0 are passed on.
                if (serverInfoList != null) {
                    for (ServerInfo server : serverInfoList) {
                        if (server.getType().equals("p2p")) {
                            ip = server.getIp();
                            port = server.getPort();
                        } else if (server.getType().equals("pss")) {
                            psIp = server.getIp();
                            psPort = server.getPort();
                        }
                    }
                }
                // Relay defaults to on only for app type 1, and a saved "isP2pRelay" preference
                // overrides that default.
                boolean isP2pRelay = ProviderLocator.getAppConfigProvider().getAppType() == 1;
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(ProviderLocator.getAppConfigProvider().getAppContext());
                isP2pRelay = preferenceHelper.getBoolean("isP2pRelay", isP2pRelay);

                LCSDK_Login.getInstance().initSDK();
                LCSDK_Login.getInstance().initP2PSeverAfterSDK(ip, port, psIp, psPort, "default", "admin", isP2pRelay);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            // The rapid-click guard applies only to the Wi-Fi check path, so repeated taps there
            // do not stack several activities.
            if (NetworkUtils.isWifiConnected(getApplicationContext())) {
               startSearch();
            } else {
                if (UiUtils.isRapidClick()) {
                    return;
                }
                Intent intent = new Intent(this, WifiCheckActivity.class);
                intent.putExtra(LCConfiguration.IS_RESET_DEVICE_PWD, isResetPassword);
                intent.putExtra("TOOLS_TITLE_PARAM", isResetPassword ? R.string.mobile_common_reset_device_pwd : R.string.mobile_common_lan_preview);
                startActivity(intent);
            }
        }
    }

    /**
     * The button, onNewIntent and the event bus all reach this method. It is synchronized, and the
     * flag makes a second call return while a search fragment is up. commitAllowingStateLoss lets
     * the commit go through even after the activity's state has been saved.
     */
    public synchronized void startSearch() {
        if (searching) {
            return;
        }
        searching = true;

        IpDeviceSearchFragment searchFragment = IpDeviceSearchFragment.newInstance(getIntent() != null ? getIntent().getExtras() : null, fragmentListener);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left,
                        R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out)
                .add(R.id.content, searchFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Handles the Wi-Fi state passed in the intent: finishes with result 4097 when Wi-Fi was
     * disconnected, starts the search when Wi-Fi was connected.
     *
     * @param  intent carries the Wi-Fi disconnected / connected marks
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //This mark is for intent come from disconnect WiFi
        boolean bWifiDisconnected = intent.getBooleanExtra("IP_DEVICE_WIFI_DISCONNECTED",false);
        //This mark is for intent come from connect WiFi
        boolean bWifiConnected = intent.getBooleanExtra("IP_DEVICE_WIFI_CONNECTED",false);
        if(bWifiDisconnected){
                setResult(4097);
                finish();
        } else if(bWifiConnected){
                startSearch();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment in R.id.content first, which must be a BaseFragment; if it
        // returns false the press ends there, and the activity finishes only when no fragment is
        // shown.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null) {
            if(((BaseFragment)fragment).onBackPressed()) {
                return;
            }
        } else {
            finish();
        }
    }

    /**
     * Delivered on the main thread; any Wi-Fi connect event tries a search, and the searching flag
     * turns repeats into no-ops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetworkChangeEvent event) {
        if (event.connected && TextUtils.equals(event.networkType, "WIFI")) {
            startSearch();
        }
    }

}
