/*
 * Lets the user pick a country or region by tapping a list entry, typing a name prefix or using
 * the device location, then either returns the choice or hands it on to be saved. onCreate builds
 * the views, loads the full country list and routes title, input and location clicks to a
 * CountryEditListener. That listener calls back through ModifyCountryView methods such as
 * showSaveConfirm and focusCountryInput. The list click, the text watcher and the location
 * callback share the choice through countryName, selectedCountryCode, originalCountry and
 * selectedIndex. In registration mode, saving returns the name and code as the result; otherwise
 * the code goes to the presenter's saveCountry.
 */
package com.mm.android.easy4ip.me.myprofile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.customview.ClearEditText;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.me.myprofile.adapter.CountryListAdapter;
import com.mm.android.easy4ip.me.myprofile.listener.CountryEditListener;
import com.mm.android.easy4ip.me.myprofile.view.ModifyCountryView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.location.LocationHelper;
import com.mm.android.mobilecommon.location.LocationReportTask;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.utils.LogUtils;
import com.mm.android.smartlife.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Route(path = "/app/activity/ModifyCountryActivity")
public class ModifyCountryActivity extends BaseFragmentActivity implements TextWatcher, ModifyCountryView, LocationReportTask.ReportCallback {
    /**
     * The full country list is static, so every instance shares it, and each initComponents
     * reloads it. Each entry maps "name" to a display name and "value" to a code. Entries whose
     * value is "title" are kept out of search results.
     */
    private static List<Map<String, String>> countries;
    private TextView cancelSearchButton;
    private ListView countryList;
    private CountryListAdapter countryAdapter;
    private ClearEditText countryInput;
    /**
     * Holds the entries that match the current search prefix; they replace the full list only
     * while the input has focus.
     */
    private List<Map<String, String>> filteredCountries;
    private TextView noCountryText;
    private LinearLayout searchLayout;
    private InputMethodManager inputMethodManager;
    private ImageView clearButton;
    private TextView currentLocationText;
    /**
     * The last confirmed country name, which resetCountryInput puts back into the input.
     */
    public String originalCountry;
    private ProgressDialog progressDialog;
    private ProgressBar locationProgress;
    private CommonTitle title;
    /**
     * The code last handed to saveCountry, exposed through getPendingCountryCode.
     */
    private String pendingCountryCode;
    private CountryEditListener presenter;
    private ImageView locationIcon;
    private PermissionHelper permissionRequester;
    private LocationHelper locationHelper;
    /**
     * Tracks the input's focus and decides whether list positions refer to filteredCountries or to
     * countries.
     */
    private boolean inputFocused = false;
    private boolean isUserRegister = false;
    /**
     * A full-list index chosen from search results, or -1; onTextChanged scrolls to it once and
     * then resets it.
     */
    private int selectedIndex = -1;
    private String countryName = "";
    private String selectedCountryCode = "";
    /**
     * Set once requestLocation runs, so onActivityResult retries locating only after a location
     * request.
     */
    private boolean locationRequested = false;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_myprofile_country_list);
        super.onCreate(savedInstanceState);
        this.initViews();
        this.initComponents();
    }

    private void initViews() {
        this.title = (CommonTitle) this.findViewById(R.id.me_myprofile_country_title);
        this.countryInput = (ClearEditText) this.findViewById(R.id.country_input);
        this.cancelSearchButton = (TextView) this.findViewById(R.id.country_search_cancel);
        this.countryList = (ListView) this.findViewById(R.id.country_list);
        this.noCountryText = (TextView) this.findViewById(R.id.no_country_text);
        this.clearButton = (ImageView) this.findViewById(R.id.country_clear_drawable);
        this.searchLayout = (LinearLayout) this.findViewById(R.id.me_country_search_layout);
        this.currentLocationText = (TextView) this.findViewById(R.id.current_location);
        this.locationIcon = (ImageView) this.findViewById(R.id.location_iv);
        this.locationProgress = (ProgressBar) this.findViewById(R.id.location_loading_pb);
    }

    private void initComponents() {
        this.presenter = new CountryEditListener(this, this);
        this.progressDialog = new ProgressDialog(this, R.style.mobile_common_custom_dialog);
        this.progressDialog.setCanceledOnTouchOutside(false);
        // The list must load before the adapter is built and before applyInitialCountry searches
        // it.
        countries = CountryUtils.loadCountries(this);
        this.countryAdapter = new CountryListAdapter(this, countries);
        this.countryList.setAdapter(this.countryAdapter);
        this.title.setRightIcon(R.drawable.selector_common_title_save);
        this.title.setLeftListener(this.presenter);
        this.title.setRightListener(this.presenter);
        this.countryInput.setOnClickListener(this.presenter);
        this.cancelSearchButton.setOnClickListener(this.presenter);
        this.clearButton.setOnClickListener(this.presenter);
        this.locationIcon.setOnClickListener(this.presenter);
        // Registration mode changes both how search treats empty text and what saving does.
        this.isUserRegister = this.getIntent().getBooleanExtra("IS_USER_REGISTER", false);
        this.applyInitialCountry();
        this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.filteredCountries = new ArrayList<>();
        for(Map<String, String> country : countries) {
            this.filteredCountries.add(country);
        }
        this.setupListeners();
        // The watcher is added after applyInitialCountry has set the first text, so that text does
        // not trigger filtering.
        this.countryInput.addTextChangedListener(this);
        this.permissionRequester = new PermissionHelper(this);
        this.locationHelper = new LocationHelper(this);
    }

    private void applyInitialCountry() {
        String accountCountry =this.getIntent().getStringExtra("ACCOUNT_COUNTRY_CODE");
        // When the caller passes no code, the country of the device locale is used.
        if (TextUtils.isEmpty(accountCountry)) {
            accountCountry = CountryUtils.getLocaleCountry(this);
        }

        // This default name is used when the code is empty or matches no entry;
        // selectedCountryCode still takes the unmatched code.
        String accountName = "China";
        if (!TextUtils.isEmpty(accountCountry)) {
            for(int i = 0; i < countries.size(); ++i) {
                // Codes compare case-insensitively, so "de" matches an entry whose value is "DE".
                if (accountCountry.equalsIgnoreCase(countries.get(i).get("value"))) {
                    accountName = countries.get(i).get("name");
                    this.countryList.setSelection(i);
                    this.countryAdapter.setSelectedIndex(i);
                    this.countryAdapter.setSelectedName(accountName);
                    break;
                }
            }
        }

        this.countryName = accountName;
        this.selectedCountryCode = accountCountry;
        this.countryInput.setText(accountName);
        this.setOriginalCountry(accountName);
    }

    /**
     * Returns originalCountry, the confirmed name, which may differ from what the input shows
     * right now.
     */
    public String getAccountName() {
        return this.originalCountry;
    }

    public void setOriginalCountry(String accountCountry) {
        this.originalCountry = accountCountry;
    }

    private void setupListeners() {
        this.countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String countryNameChosen;
                int originalIndex;
                // While searching, position counts rows of filteredCountries, so it is mapped back
                // to the full list by name. For example, typing "ge" may show Germany at row 0;
                // its full-list index then replaces position, so the code lookup below reads the
                // right entry.
                if(ModifyCountryActivity.this.inputFocused && ModifyCountryActivity.this.getInputText().length() != 0) {
                    // Map the position in the filtered list back to the full country list
                    countryNameChosen = filteredCountries.get(position).get("name");
                    originalIndex = position;

                    for(int i = 0; i < ModifyCountryActivity.countries.size(); ++i) {
                        if (countryNameChosen.equalsIgnoreCase(ModifyCountryActivity.countries.get(i).get("name"))) {
                            originalIndex = i;
                            // Remembered so onTextChanged can scroll the restored full list to
                            // this entry.
                            selectedIndex = i;
                            countryAdapter.setSelectedName(countryNameChosen);
                            break;
                        }
                    }

                    position = originalIndex;
                }
                else {
                    // When not searching, the list shows countries, so position already indexes
                    // that list.
                    countryNameChosen = ModifyCountryActivity.countries.get(position).get("name");
                    countryAdapter.setSelectedIndex(position);
                    countryAdapter.setSelectedName(countryNameChosen);
                }

                ModifyCountryActivity.this.countryName = countryNameChosen;
                ModifyCountryActivity.this.selectedCountryCode = ModifyCountryActivity.countries.get(position).get("value");
                // Focus is dropped before setText, so the focus listener clears inputFocused and
                // the text watcher then restores the full list instead of filtering on the chosen
                // name.
                ModifyCountryActivity.this.countryInput.setFocusable(false);
                ModifyCountryActivity.this.countryInput.setText(countryNameChosen);
                ModifyCountryActivity.this.clearButton.setVisibility(View.GONE);
                ModifyCountryActivity.this.inputMethodManager.hideSoftInputFromWindow(ModifyCountryActivity.this.countryInput.getWindowToken(), 0);
                // The chosen name becomes the value that resetCountryInput restores.
                ModifyCountryActivity.this.setOriginalCountry(ModifyCountryActivity.this.getInputText());
            }
        });
        this.countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ModifyCountryActivity.this.inputFocused = true;
                    ModifyCountryActivity.this.cancelSearchButton.setVisibility(View.VISIBLE);
                    // Clearing the text starts the search empty, and the watcher runs with
                    // inputFocused already true.
                    ModifyCountryActivity.this.countryInput.setText("");
                    ModifyCountryActivity.this.countryInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    ModifyCountryActivity.this.inputFocused = false;
                    ModifyCountryActivity.this.cancelSearchButton.setVisibility(View.GONE);
                    ModifyCountryActivity.this.clearButton.setVisibility(View.GONE);
                    ModifyCountryActivity.this.countryInput.setGravity(Gravity.CENTER);
                }
            }
        });
        this.countryList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    // Dragging the list hides the keyboard, then
                    // falls through to return false so the list still scrolls.
                    case MotionEvent.ACTION_MOVE:
                        ModifyCountryActivity.this.inputMethodManager.hideSoftInputFromWindow(ModifyCountryActivity.this.countryInput.getWindowToken(), 0);
                    default:
                        return false;
                }
            }
        });
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.clearButton.setVisibility(View.GONE);
        // Outside registration, an empty query gives no matches; in registration mode, an empty
        // prefix matches every non-title entry.
        if (!this.isUserRegister && TextUtils.isEmpty(s.toString())) {
            this.filteredCountries.clear();
        } else {
            if (!TextUtils.isEmpty(s.toString())) {
                this.clearButton.setVisibility(View.VISIBLE);
            }

            this.filteredCountries.clear();
            Iterator<Map<String, String>> iterator = countries.iterator();

            while (iterator.hasNext()) {
                Map<String, String> country = iterator.next();
                // The prefix match ignores case, so "ge" keeps Germany and Georgia but not
                // Algeria.
                if (country.get("name").toLowerCase().startsWith(s.toString().toLowerCase())) {
                    if (!"title".equals(country.get("value").toLowerCase())) {
                        this.filteredCountries.add(country);
                    }
                }
            }
        }

        // The no-result text appears only when there is input and nothing matched; an empty filter
        // caused by empty text keeps the list visible.
        if (!this.filteredCountries.isEmpty()) {
            this.noCountryText.setVisibility(View.GONE);
            this.countryList.setVisibility(View.VISIBLE);
        } else if (this.filteredCountries.isEmpty() && s.toString().length() > 0) {
            this.noCountryText.setVisibility(View.VISIBLE);
            this.countryList.setVisibility(View.GONE);
        } else {
            this.noCountryText.setVisibility(View.GONE);
            this.countryList.setVisibility(View.VISIBLE);
        }

        // Focused input shows the filtered list. Otherwise the full list comes back, scrolled once
        // to any pending selectedIndex.
        if (this.inputFocused) {
            this.countryAdapter.setItems(this.filteredCountries);
        } else if (this.selectedIndex != -1) {
            this.countryAdapter.setSelectedIndex(this.selectedIndex);
            this.countryAdapter.setItems(countries);
            // The selection is posted so it runs after the list has taken the new items, and
            // resetting to -1 makes the scroll happen only once.
            this.countryList.post(new Runnable() {
                public void run() {
                    countryList.setSelection(selectedIndex);
                    selectedIndex = -1;
                }
            });
        } else {
            this.countryAdapter.setItems(countries);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        // This runs after onTextChanged, so empty text always ends with the full list showing, and
        // Save is enabled only when the input has text.
        if (s.length() == 0) {
            this.countryAdapter.setItems(countries);
            this.title.setRightEnable(false);
        } else {
            this.title.setRightEnable(true);
        }
    }

    public void closeView() {
        this.finish();
    }

    public void showLoading() {
        // The custom layout is set after show, because ProgressDialog builds its own content when
        // first shown and would overwrite an earlier setContentView.
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
            this.progressDialog.setContentView(R.layout.user_module_common_progressdialog_layout);
        }
    }

    public void hideLoading() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public void saveAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("ACCOUNT_COUNTRY_CODE", this.getInputText());
        // The extra carries the field's text as shown.
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    public void showSaveConfirm() {
        (new MessageDialog.MessageDialogBuilder(this)).setTitleRes(R.string.country_or_region).setMessageRes(R.string.country_or_region_tip).setLeftButtonRes(R.string.common_cancel, new MessageDialog.ButtonClickListener() {
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                dialog.dismiss();
            }
        }).setRightButtonRes(R.string.common_save, new MessageDialog.ButtonClickListener() {
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                // Registration mode returns both the name and the code to the caller and finishes
                // without involving the presenter.
                if (ModifyCountryActivity.this.isUserRegister) {
                    Intent intent = new Intent();
                    intent.putExtra("ACCOUNT_COUNTRY", ModifyCountryActivity.this.countryName);
                    intent.putExtra("ACCOUNT_COUNTRY_CODE", ModifyCountryActivity.this.selectedCountryCode);
                    ModifyCountryActivity.this.setResult(RESULT_OK, intent);
                    ModifyCountryActivity.this.finish();
                } else {
                    // Otherwise the code is looked up from the input text and handed to the
                    // presenter, and the activity stays open here.
                    ModifyCountryActivity.this.pendingCountryCode = ModifyCountryActivity.this.countryCodeOf(ModifyCountryActivity.this.getInputText());
                    ModifyCountryActivity.this.presenter.saveCountry(ModifyCountryActivity.this.pendingCountryCode);
                }

            }
        }).build().show(this.getSupportFragmentManager(), (String)null);
    }

    // Falls back to "CN" when the name matches no known country
    private String countryCodeOf(String accountName) {
        // Matches the whole name ignoring case, so "germany" finds Germany's code, while a partial
        // name such as "germ" falls back to "CN".
        Iterator<Map<String, String>> iterator = countries.iterator();

        Map<String, String> country;
        do {
            if (!iterator.hasNext()) {
                return "CN";
            }

            country = iterator.next();
        } while(!accountName.toLowerCase().equals(country.get("name").toLowerCase()));

        return country.get("value");
    }

    public void resetCountryInput() {
        this.countryInput.setFocusable(false);
        // Puts back the last confirmed name; focus was dropped just before, so the text watcher
        // shows the full list.
        this.countryInput.setText(this.getAccountName());
        this.clearButton.setVisibility(View.GONE);
        this.inputMethodManager.hideSoftInputFromWindow(this.countryInput.getWindowToken(), 0);
    }

    public String getPendingCountryCode() {
        return this.pendingCountryCode;
    }

    public void onToastCode(int errId, int closeViewDelay) {
        this.showToastWithCode(errId, closeViewDelay);
    }

    public void onToast(int resId) {
        this.showToastResource(resId);
    }

    public void focusCountryInput() {
        // Both flags are restored because setFocusable(false) also clears touch-mode focusability.
        // Gaining focus then empties the text through the focus listener.
        this.countryInput.setFocusable(true);
        this.countryInput.setFocusableInTouchMode(true);
        this.countryInput.requestFocus();
        this.inputMethodManager.showSoftInput(this.countryInput, InputMethodManager.SHOW_FORCED);
    }

    public void clearCountryInput() {
        this.countryInput.setText("");
    }

    public void requestLocation() {
        // The flag is set first, so a return through onActivityResult can retry locating.
        this.locationRequested = true;
        this.permissionRequester.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                ModifyCountryActivity.this.startLocating();
            }

            @Override
            public void onPermissionDenied() {
                super.onPermissionDenied();
                // On denial, the current-location label is followed by the failure text.
                ModifyCountryActivity.this.currentLocationText.setText(ModifyCountryActivity.this.getResources().getText(R.string.current_location).toString() + ModifyCountryActivity.this.getResources().getText(R.string.get_location_failed).toString());
            }
        });
    }

    private void startLocating() {
        // Both the permission and an enabled location service are required.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED && LocationHelper.isLocationServiceEnabled(this)) {
            LogUtils.log("32752", "has location permission -> go to get location by best way");
            this.locationProgress.setVisibility(View.VISIBLE);
            this.locationIcon.setVisibility(View.GONE);
            this.currentLocationText.setText(this.getResources().getText(R.string.current_location));
            // The result comes back through onLocationReported, because this activity is passed as
            // the report callback.
            this.locationHelper.requestLocation((LocationHelper.LocationReceiver) null, this);
        } else {
            this.showToast(this.getResources().getString(R.string.mobile_common_open_location_service));
            // An empty code matches no entry, so this restores the icon and shows the failure
            // text.
            this.onLocationReported("");
        }

    }

    private String getInputText() {
        return this.countryInput.getText().toString();
    }

    protected void onPause() {
        super.onPause();
        this.inputMethodManager.hideSoftInputFromWindow(this.countryInput.getWindowToken(), 0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a location request, a return with request code 291 re-checks the permission and
        // the location service and tries again.
        if (this.locationRequested && requestCode == 291) {
            this.startLocating();
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the location helper created in initComponents.
        this.locationHelper.release();
    }

    public void onLocationReported(String countryCode) {
        String selectedName = "";
        this.locationProgress.setVisibility(View.GONE);
        this.locationIcon.setVisibility(View.VISIBLE);

        int i;
        for(i = 0; i < countries.size(); ++i) {
            // Codes compare case-insensitively against each entry's value, and the first match is
            // selected and scrolled to.
            if (countryCode.equalsIgnoreCase(countries.get(i).get("value"))) {
                selectedName = countries.get(i).get("name");
                this.countryList.setAdapter(this.countryAdapter);
                this.countryList.setSelection(i);
                this.countryAdapter.setSelectedIndex(i);
                this.countryAdapter.setSelectedName(selectedName);
                break;
            }
        }

        // With no match, the previous choice stays unchanged and only the failure text is shown.
        if (TextUtils.isEmpty(selectedName)) {
            selectedName = this.getResources().getText(R.string.get_location_failed).toString();
        } else {
            this.selectedCountryCode = countryCode;
            this.countryName = selectedName;
            this.countryInput.setFocusable(false);
            this.countryInput.setText(selectedName);
            this.clearButton.setVisibility(View.GONE);
            this.inputMethodManager.hideSoftInputFromWindow(this.countryInput.getWindowToken(), 0);
            // A located country becomes the confirmed name, the same as a list tap.
            this.setOriginalCountry(this.getInputText());
        }

        this.currentLocationText.setText(this.getResources().getText(R.string.current_location) + selectedName);
        // Updates stop after every report, whether it matched or not.
        this.locationHelper.stopLocationUpdates();
    }
}
