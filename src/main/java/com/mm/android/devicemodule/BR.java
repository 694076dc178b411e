/*
 * Binding variable ids: settingItem (1) selects the row's presenter, and the row's field-change
 * handlers accept only ALL (0).
 */
package com.mm.android.devicemodule;

public class BR {
  public static final int ALL = 0;

  public static final int settingItem = 1;

}
