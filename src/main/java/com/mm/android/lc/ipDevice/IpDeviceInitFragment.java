/*
 * A password-entry screen that serves as the view for InitPresenter: it passes the searched device
 * from its arguments to the presenter, exposes the typed password through getTitleText and starts
 * initialization from its submit button. The button is enabled only while the password, after
 * unsupported characters are stripped, has at least 8 characters; a tap runs the presenter's
 * strength check and, if that passes, onBack.
 */
package com.mm.android.lc.ipDevice;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.router.ProviderLocator;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.SecureStringUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class IpDeviceInitFragment extends BaseMvpFragment implements IpDeviceContract.IpDeviceView {
    CommonTitle title;
    IpDeviceContract.IpDevicePresenter presenter;

    private TextView initButton;
    private ClearPasswordEditText passwordEdit;
    /**
     * Key shared by newInstance, which stores the device, and initData, which reads it back.
     */
    static String deviceParamKey = "device_param";
    public static IpDeviceInitFragment newInstance(DEVICE_NET_INFO_EX deviceInfo){
        IpDeviceInitFragment fragment = new IpDeviceInitFragment();
        Bundle bundle =  new Bundle();
        // putSerializable needs DEVICE_NET_INFO_EX to be Serializable; initData casts it back from
        // the same key.
        bundle.putSerializable(deviceParamKey, deviceInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ip_device_init, container, false);
        return view;
    }

    @Override
    protected void initViews(View view) {
        setTitleBarEnabled(false);

        this.title = (CommonTitle) view.findViewById(R.id.title);
        this.title.initView(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_lan_preview);
        this.title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    // The left title button pops the back stack like onBackPressed; other ids do
                    // nothing.
                    case CommonTitle.ID_LEFT:
                        onBackPressed();
                    default:
                        return;
                }
            }
        });

        passwordEdit = (ClearPasswordEditText)view.findViewById(R.id.et_pwd_new);
        passwordEdit.setEyeVisible(false);

        initButton = (TextView)view.findViewById(R.id.tv_init);
        // Starts disabled; the password watcher turns it on.
        initButton.setEnabled(false);
        initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that UiUtils judges too close together, so one press does not start
                // two initializations.
                if (UiUtils.isRapidClick())
                {
                    return;
                }
                if (v.getId() != R.id.tv_init)
                {
                    return;
                }
                ProviderLocator.getStatisticsProvider().onEvent("J12_device_initializing_submit", "J12_device_initializing_submit");
                // isResetMode shows its own toast when the password is too weak, so a false result
                // needs nothing more here.
                if (presenter.isResetMode())
                {
                    presenter.onBack();
                }
            }
        });

        passwordEdit.addTextChangedListener(this.passwordWatcher);
    }


    @Override
    public boolean onBackPressed() {
        // Pops only when there is an entry to pop; returns true either way, so the back press
        // counts as handled.
        if(getFragmentManager() !=null && getFragmentManager().getBackStackEntryCount() >0){
            getFragmentManager().popBackStack();
        }
        return true;
    }

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String stripped = SecureStringUtils.stripUnsupportedChars(s.toString());
            if (!stripped.equals(s.toString())) {
                // Setting the text fires this watcher again; that pass finds nothing to strip and
                // stops, and the cursor is moved to the end.
                passwordEdit.setText(stripped);
                passwordEdit.setSelection(stripped.length());
            }

            // Measured on the stripped text, e.g. 7 characters keep the button disabled and 8
            // enable it.
            boolean valid = stripped.length() >= 8;
            initButton.setEnabled(valid);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void initData() {
        // The presenter is built before the arguments are read, and onStart runs even when there
        // are none.
        presenter = new InitPresenter(this);
        if(getArguments() !=null){
            DEVICE_NET_INFO_EX deviceInfoEx = (DEVICE_NET_INFO_EX) getArguments().getSerializable(deviceParamKey);
            presenter.onDeviceSelected(deviceInfoEx);
            presenter.showSearch();
        }
        presenter.onStart();
    }

    @Override
    public int getLayoutId() {
        // A raw resource rather than a layout: InitPresenter passes it to the voice prompt player.
        return R.raw.voiceprompt_lc_device_psw;
    }

    @Override
    public String getTitleText() {
        // The password field's text; the presenter reads it for the strength check, both init
        // routes and login.
        return passwordEdit.getText().toString();
    }

    @Override
    public void showNoDevice() {
        // Pops this screen the same way onBackPressed does. The login handler calls it after the login
        // step.
        if(getFragmentManager() !=null && getFragmentManager().getBackStackEntryCount() >0){
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Hides the keyboard when the input method is active or a view has focus, using the
        // content view's window token.
        if ((inputMethodManager.isActive()) || (getActivity().getCurrentFocus() != null)) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void refreshList() {

    }

}
