/*
 * Integer resource identifiers, grouped in the nested Ids class and referenced by name from other
 * code. OEMMoudle uses the three oem_config_server entries to pick the server configuration.
 */
package com.mm.easy4ip.dhcommonlib;

public final class ResourceIds
{
  public static final class Ids
  {
    public static final int alarmbell_30 = 2131230720;
    public static final int oem_config_app = 2131230724;
    public static final int oem_config_function = 2131230725;
    public static final int oem_config_server = 2131230726;
    public static final int oem_config_server_dev = 2131230727;
    public static final int oem_config_server_testing = 2131230728;
    public static final int play_call_bell = 2131230729;
    public static final int scan_code_beep = 2131230731;
    public static final int sos = 2131230732;
    public static final int voiceprompt_lc_device_psw = 2131230733;
    public static final int vto = 2131230734;
  }
}
