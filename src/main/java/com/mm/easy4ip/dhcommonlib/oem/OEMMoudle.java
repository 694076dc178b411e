/*
 * Chooses which server configuration resource to use. When the app was started with the
 * isLaunchAppFromTool preference set, the stored environment preference decides the resource;
 * otherwise the caller's value passes through.
 */
package com.mm.easy4ip.dhcommonlib.oem;

import android.content.Context;

import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.easy4ip.dhcommonlib.ResourceIds;

public class OEMMoudle
{
  private static OEMMoudle instance;

  public static int resolveServerConfig(int currentEnvironment, Context context)
  {
    if (PreferenceHelper.getInstance(context).getBoolean("isLaunchAppFromTool", false))
    {
      // The preference holds an enum ordinal, so reordering ServerEnvironment would change what
      // stored values mean.
      int config = PreferenceHelper.getInstance(context).getInt("serverEnvironment", OEMMoudle.ServerEnvironment.RELEASE.ordinal());

      if (config == OEMMoudle.ServerEnvironment.RELEASE.ordinal()) {
        currentEnvironment = ResourceIds.Ids.oem_config_server;
      } else if (config == OEMMoudle.ServerEnvironment.DEBUG.ordinal()) {
        currentEnvironment = ResourceIds.Ids.oem_config_server_dev;
      } else if (config == OEMMoudle.ServerEnvironment.TESTING.ordinal()) {
        currentEnvironment = ResourceIds.Ids.oem_config_server_testing;
      } else {
        currentEnvironment = ResourceIds.Ids.oem_config_server;
      }

    }
    return currentEnvironment;
  }

  public static enum ServerEnvironment
  {
    RELEASE,
    TESTING,
    DEBUG,
    CUSTOM;
  }
}
