/*
 * Backs a group-name picker. It keeps the name passed in through the intent and fills a preset
 * list, which it shows in the view. dispatchIntentData loads either six localized string resources
 * when PaaS is enabled, or eight fixed Chinese names otherwise. selectIcon then turns a tapped
 * position into a name for the view.
 */
package com.mm.android.devicehomemodule.presenter;

import android.content.Intent;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.R;
import com.mm.android.devicehomemodule.constract.GroupNameContract;
import com.mm.android.devicehomemodule.model.GroupEditModel;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;

import java.util.ArrayList;

public class GroupNamePresenter<T extends GroupNameContract.GroupNameView> extends BasePresenter<T> implements GroupNameContract.GroupNamePresenter {

    private ArrayList<String> presetNames = new ArrayList<>();
    private String groupName;
    private GroupEditModel model;


    public GroupNamePresenter(T t) {
        super(t);
        model = new GroupEditModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            groupName = intent.getStringExtra("group_name");
        }
        // The preset list is filled here, so selectIcon depends on this having run first.
        if (DeviceLoginHelper.isPaasEnabled()) {
            loadLocalizedNames();
        } else {
            loadChineseNames();
        }
    }

    @Override
    public void selectIcon(int position) {
        String name = "";
        if (position == -1) {
            name = groupName;
        } else {
            name = presetNames.get(position);
        }
        viewRef.get().setName(name);
    }

    public void loadChineseNames() {
        // Clearing first keeps repeated calls from stacking duplicate entries.
        presetNames.clear();
        presetNames.add("我的家");
        presetNames.add("我的店");
        presetNames.add("公司");
        presetNames.add("学校");
        presetNames.add("仓库");
        presetNames.add("小区");
        presetNames.add("区院");
        presetNames.add("后厨");
        viewRef.get().showNameList(presetNames);
    }

    public void loadLocalizedNames() {
        presetNames.clear();
        presetNames.add(viewRef.get().getViewContext().getString(R.string.home_group_name_1));
        presetNames.add(viewRef.get().getViewContext().getString(R.string.home_group_name_2));
        presetNames.add(viewRef.get().getViewContext().getString(R.string.home_group_name_3));
        presetNames.add(viewRef.get().getViewContext().getString(R.string.home_group_name_4));
        presetNames.add(viewRef.get().getViewContext().getString(R.string.home_group_name_5));
        presetNames.add(viewRef.get().getViewContext().getString(R.string.home_group_name_6));
        viewRef.get().showNameList(presetNames);

    }
}
