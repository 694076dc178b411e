/*
 * Contract for view-based screens: build and tear down their view, expose its root and report a
 * style resource.
 */
package com.mm.android.usermodule.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFragment {

    void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onDestroyView();

    View getView();

    int getStyleRes();
}
