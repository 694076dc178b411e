/*
 * Abstract binding base for one setting row. It exposes the row's title, summary and icon views,
 * which are set once in the constructor, and holds the BasePresenter item that subclasses store
 * through setItem.
 */
package com.mm.android.devicemodule.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;

public abstract class DeviceSettingItemBinding extends ViewDataBinding {

  protected BasePresenter item;

  @NonNull
  public final TextView title;
  @NonNull
  public final TextView summary;
  @NonNull
  public final ImageView icon;

  protected DeviceSettingItemBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
    , TextView title, TextView summary, ImageView icon) {
    super(bindingComponent, root_, localFieldCount);
    this.title = title;
    this.summary = summary;
    this.icon = icon;
  }

  /**
   * The implementation in this module stores the item, marks it dirty and schedules a rebind; null
   * is accepted.
   */
  public abstract void setItem(@Nullable BasePresenter item);

  @Nullable
  public BasePresenter getItem() {
    return item;
  }
}
