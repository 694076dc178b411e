/*
 * Callback pair through which a fragment reports, by its simple class name, that its view appeared
 * or went away.
 */
package com.mm.android.lc.ipDevice.play;

public interface FragmentLifecycleListener {
    void onFragmentAttached(String fragmentName);

    void onFragmentDetached(String fragmentName);
}
