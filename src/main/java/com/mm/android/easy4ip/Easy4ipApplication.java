package com.mm.android.easy4ip;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.easy4ip.hwpush.HmsManager;
import com.mm.android.easy4ip.me.p_geofence.GeofenceManager;
import com.mm.android.easy4ip.share.helper.AppHelper;
import com.mm.android.logic.support.AppPreferences;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.oemconfigmodule.app.AppConfigProvider;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.oemconfigmodule.server.ServerConfigProvider;
import com.mm.android.router.common.FileDecodingImageDecoder;
import com.mm.android.smartlife.R;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.blankj.utilcode.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class Easy4ipApplication extends Application {

    private static Easy4ipApplication instance;

    /**
     * True while the main page is up; MainActivity sets and clears it.
     */
    public static boolean isForeground;
    /**
     * Set once the fingerprint unlock has passed in this process, so the route guard asks only once.
     */
    public static boolean fingerprintChecked;

    public static Easy4ipApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The OEM configs come first: static initialisers of FilePaths and the login provider read
        // AppConfigProvider.
        AppConfigProvider.initialize(this);
        FunctionConfigProvider.initialize(this);
        ServerConfigProvider.initialize(this, OEMMoudle.resolveServerConfig(R.raw.oem_config_server, this));
        AppPreferences.initPrefs(this);
        ARouter.init(this);
        Utils.init(this);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDecoder(new FileDecodingImageDecoder(false)).build());
        GeofenceManager.init(this);
        HmsManager.getInstance().init(this);
        // the cloud client's identity and server, before the first request
        AppHelper.reportUserInfo();
        CountryUtils.loadCountries(this);
    }
}
