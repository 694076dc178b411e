/*
 * Maps the single include_device_setting_item layout to its generated binding. getDataBinder turns
 * a layout resource id into a local index, then checks the root view's tag before building
 * DeviceSettingItemBindingImpl. getLayoutId works the other way, from tag string to resource id.
 * Unknown ids and tags give null or 0 rather than an error.
 */
package com.mm.android.devicemodule;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.mm.android.devicemodule.databinding.DeviceSettingItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps the resource id to local index 1. SparseIntArray.get returns 0 for an absent key, and the
   * callers treat 0 as a layout this mapper does not handle.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);
  static {
    layoutIds.put(DeviceModuleResources.LayoutRes.include_device_setting_item, 1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to a layout variant, so this throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only the _0 variant of the tag is recognised; any other tag for this layout throws.
          if ("layout/include_device_setting_item_0".equals(tag)) {
            return new DeviceSettingItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_device_setting_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The array form checks only that the first view carries a tag, and it returns null for every
    // id.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example, "layout/include_device_setting_item_0" yields the layout's resource id, and any
    // other tag yields 0.
    Integer tmpVal = LayoutIdLookup.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The adapters library of data binding 1.3.1 has no layouts and brings no mapper of its own.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    return result;
  }

  /**
   * This is a nested holder class, so the tag map is built on the first getLayoutId lookup rather
   * than when the mapper class loads.
   */
  private static class LayoutIdLookup {

    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(1);

    static {
      layoutIdMap.put("layout/include_device_setting_item_0", DeviceModuleResources.LayoutRes.include_device_setting_item);
    }
  }
}
