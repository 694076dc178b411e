/*
 * Declares a view that adds nothing to BaseView.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.BaseView;

public abstract interface EmptyViewContract
{
  public static abstract interface EmptyView extends BaseView
  {
  }
}
