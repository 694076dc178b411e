package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Bundle;

/**
 * What one settings row shows and where a tap on it leads. The observable fields are read by
 * DeviceSettingItemBinding: the row updates itself when they change. The setters return the
 * builder so they can be chained.
 */
public class SettingItemBuilder {
    public final ObservableBoolean checked = new ObservableBoolean(false);
    public final ObservableField<String> summary = new ObservableField<>();
    public final ObservableField<String> iconUrl = new ObservableField<>();
    /** The red dot beside the value, e.g. for an available upgrade. */
    public final ObservableBoolean highlight = new ObservableBoolean(false);
    public final ObservableBoolean showArrow = new ObservableBoolean(true);
    public final ObservableBoolean enabled = new ObservableBoolean(true);
    /** The value text at the right of the row. */
    public final ObservableField<String> hint = new ObservableField<>();
    /** True while the value text is shown; false while the row loads and shows its progress bar. */
    public final ObservableBoolean redTip = new ObservableBoolean(true);

    private String title;
    private boolean visible = true;
    private boolean iconVisible;
    private boolean switchVisible;
    private boolean noAuthority;
    private boolean loaded;
    private boolean dormant;
    private boolean customClick;
    private String footerText;
    private Class<?> targetClass;
    private Bundle bundle;
    private int requestCode;

    public SettingItemBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SettingItemBuilder setName(String name) {
        return setTitle(name);
    }

    public String getTitle() {
        return title;
    }

    public SettingItemBuilder setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public SettingItemBuilder setTargetActivity(Class<?> targetClass) {
        return setTargetClass(targetClass);
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public SettingItemBuilder setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public SettingItemBuilder setExtras(Bundle bundle) {
        return setBundle(bundle);
    }

    public SettingItemBuilder setArgs(Bundle bundle) {
        return setBundle(bundle);
    }

    public SettingItemBuilder setArguments(Bundle bundle) {
        return setBundle(bundle);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Bundle getExtras() {
        return bundle;
    }

    public SettingItemBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public SettingItemBuilder setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSupported() {
        return visible;
    }

    public SettingItemBuilder setEnabled(boolean enabled) {
        this.enabled.set(enabled);
        return this;
    }

    public SettingItemBuilder setEnable(boolean enabled) {
        return setEnabled(enabled);
    }

    public SettingItemBuilder setEditable(boolean editable) {
        return setEnabled(editable);
    }

    public SettingItemBuilder setDisabled(boolean disabled) {
        return setEnabled(!disabled);
    }

    /**
     * A shared or restricted row shows the no-authority text instead of its value.
     */
    public SettingItemBuilder setRestricted(boolean restricted) {
        this.noAuthority = restricted;
        return this;
    }

    public SettingItemBuilder setShared(boolean shared) {
        return setRestricted(shared);
    }

    public SettingItemBuilder setShare(boolean shared) {
        return setShared(shared);
    }

    public SettingItemBuilder setAuthorized(boolean authorized) {
        return setRestricted(!authorized);
    }

    public boolean isNoAuthority() {
        return noAuthority;
    }

    /**
     * A row with a checked state is a switch row.
     */
    public SettingItemBuilder setChecked(boolean checked) {
        this.checked.set(checked);
        this.switchVisible = true;
        return this;
    }

    public boolean isChecked() {
        return checked.get();
    }

    public boolean isSwitchVisible() {
        return switchVisible;
    }

    public SettingItemBuilder setTip(String tip) {
        this.summary.set(tip);
        return this;
    }

    public SettingItemBuilder setSummary(String summary) {
        this.summary.set(summary);
        return this;
    }

    public SettingItemBuilder setContent(String content) {
        this.hint.set(content);
        return this;
    }

    public SettingItemBuilder setSubTitle(String content) {
        return setContent(content);
    }

    public SettingItemBuilder setSubtitle(String content) {
        return setContent(content);
    }

    public SettingItemBuilder setDescription(String content) {
        return setContent(content);
    }

    public SettingItemBuilder setValue(String content) {
        return setContent(content);
    }

    public SettingItemBuilder setHint(String content) {
        return setContent(content);
    }

    public SettingItemBuilder setStatusText(String content) {
        return setContent(content);
    }

    public SettingItemBuilder setErrorText(String content) {
        return setContent(content);
    }

    public String getText() {
        return hint.get();
    }

    public SettingItemBuilder setImageUrl(String url) {
        this.iconUrl.set(url);
        this.iconVisible = true;
        return this;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public SettingItemBuilder setTipVisible(boolean visible) {
        this.highlight.set(visible);
        return this;
    }

    public SettingItemBuilder setNavigable(boolean navigable) {
        this.showArrow.set(navigable);
        return this;
    }

    public SettingItemBuilder setShowArrow(boolean show) {
        return setNavigable(show);
    }

    public SettingItemBuilder setClickable(boolean clickable) {
        return setNavigable(clickable);
    }

    /**
     * Shows the progress bar instead of the value while true. A row that started loading counts as
     * loaded, so it is not asked to load again.
     */
    public SettingItemBuilder setLoading(boolean loading) {
        this.redTip.set(!loading);
        this.loaded = true;
        return this;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public SettingItemBuilder setDormant(boolean dormant) {
        this.dormant = dormant;
        return this;
    }

    /**
     * The presenter handles the tap itself instead of opening the target class.
     */
    public SettingItemBuilder setCustomClick(boolean customClick) {
        this.customClick = customClick;
        return this;
    }

    public String getFooterText() {
        return footerText;
    }
}
