/*
 * Wraps the account provider's geofence preset calls and reports each result to a GeofenceView.
 * Both requests ask the view to refresh whatever the outcome. They go on to the success calls only
 * when the reply's what field is 1.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.os.Message;
import android.util.Log;

import com.mm.android.easy4ip.me.settings.view.GeofenceView;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.router.ProviderLocator;

import java.util.List;

public class GeofenceCloudClient
{
    /**
     * Receives every result for as long as this client lives.
     */
    private GeofenceView callback;
    
    public GeofenceCloudClient(final GeofenceView callback) {
        this.callback = callback;
    }
    
    public void fetchPresetFromCloud(final List<String> list) {
        ProviderLocator.getAccountProvider().queryGeofencePreset(list, new MessageCallback() {
            @Override
            public void onResult(final Message message) {
                // Runs before the result check, so the view refreshes on failure too.
                GeofenceCloudClient.this.callback.refreshGeofence();
                Log.e("46481", "getDataFromCloud back");
                if (message.what == 1) {
                    // message.obj is cast to GeofencePresetInfo only after what equals 1, since
                    // other replies carry no preset to show.
                    GeofenceCloudClient.this.callback.showGeofencePreset((GeofencePresetInfo)message.obj);
                    GeofenceCloudClient.this.callback.getAccountName();
                }
            }
        });
    }
    
    /**
     * The preset fields are passed unchanged to setGeofencePreset, and the reply is handled the
     * same way as in fetchPresetFromCloud.
     */
    public void saveGeofence(final String presetId, final String presetName, final String presetAddress, final String presetRemark, final String presetTime, final boolean enabled) {
        ProviderLocator.getAccountProvider().setGeofencePreset(presetId, presetName, presetAddress, presetRemark, presetTime, enabled, new MessageCallback() {
            @Override
            public void onResult(final Message message) {
                GeofenceCloudClient.this.callback.refreshGeofence();
                if (message.what == 1) {
                    GeofenceCloudClient.this.callback.getAccountPassword();
                }
            }
        });
    }
}
