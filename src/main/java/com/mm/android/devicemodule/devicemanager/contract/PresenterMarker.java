/*
 * Declares a presenter type that adds nothing to the base Presenter.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public abstract interface PresenterMarker extends Presenter
{
}
