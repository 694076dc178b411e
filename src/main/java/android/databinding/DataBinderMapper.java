// The per-app mapper that the data binding build (1.x) would generate: library 1.3.1's
// DataBindingUtil creates it and asks it for the binding of a layout, a tag's layout or a BR
// name. It hands these on to the module mapper, devicemodule's DataBinderMapperImpl, and to the
// mappers that one depends on.
package android.databinding;

import android.view.View;

import com.mm.android.devicemodule.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataBinderMapper {

    static final int TARGET_MIN_SDK = 19;

    private List<DataBinderMapper> mappers;

    public DataBinderMapper() {
    }

    // Built on first use: a module mapper is a DataBinderMapper too.
    private List<DataBinderMapper> getMappers() {
        if (mappers == null) {
            DataBinderMapper module = new DataBinderMapperImpl();
            List<DataBinderMapper> list = new ArrayList<>();
            list.add(module);
            list.addAll(module.collectDependencies());
            mappers = list;
        }
        return mappers;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        for (DataBinderMapper mapper : getMappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        for (DataBinderMapper mapper : getMappers()) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : getMappers()) {
            int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }

    private static class InnerBrLookup {
        static final String[] sKeys = new String[]{"_all", "settingItem"};
    }
}
