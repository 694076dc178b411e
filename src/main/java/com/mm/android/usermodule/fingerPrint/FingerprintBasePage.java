package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.usermodule.R;

/**
 * A page of the fingerprint screens: the fingerprint icon with the tip the subclass gives.
 */
public abstract class FingerprintBasePage extends Fragment {

    abstract String getTipText();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_module_fingerprint_page, container, false);
        ((TextView) view.findViewById(R.id.fingerprint_tip)).setText(getTipText());
        return view;
    }
}
