/*
 * Screen for typing or picking a group name. Input passes through a character filter and a length
 * cap, and a grid lists the names the presenter supplies. A grid tap goes to presenter.selectIcon,
 * which can fill the field through setName. The back icon returns the trimmed name with RESULT_OK,
 * or stays open with a toast when the name is blank. The system back key returns the name only
 * when it is not blank.
 */
package com.mm.android.devicehomemodule.p_group;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;

import com.mm.android.device.util.DeviceLoginHelper;
import com.mm.android.devicehomemodule.DeviceHomeResources;
import com.mm.android.devicehomemodule.constract.GroupNameContract;
import com.mm.android.devicehomemodule.p_group.adapter.GroupListAdapter;
import com.mm.android.devicehomemodule.p_group.adapter.GroupNameAdapter;
import com.mm.android.devicehomemodule.presenter.GroupNamePresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.utils.MaxLengthInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class GroupModifyNameActivity<T extends GroupNameContract.GroupNamePresenter>
        extends BaseMvpActivity<T>
        implements GroupNameContract.GroupNameView, GroupListAdapter.OnItemClickListener, CommonTitle.OnTitleClickListener {

    private RecyclerView recyclerView;
    private GroupNameAdapter adapter;
    private CommonTitle titleBar;
    private ClearEditText nameEdit;

    @Override
    public void initPresenter() {
        super.initPresenter();
        presenter = (T) new GroupNamePresenter<>(this);
    }

    @Override
    protected void initData() {
        adapter = new GroupNameAdapter(this);
        adapter.setOnItemClickListener(this);
        // The intent's extras go to the presenter; this screen reads none of them itself.
        presenter.dispatchIntentData(getIntent());

    }

    @Override
    protected void initLayout() {
        setContentView(DeviceHomeResources.Layout2.group_modify_name_activity);
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(DeviceHomeResources.Id.common_title);
        // The 0 gives no right icon, and onTitleClick acts only on the left one.
        titleBar.initView(DeviceHomeResources.Dimen.common_image_nav_back
                , 0
                , DeviceHomeResources.Str.home_group_create_group_name);
        titleBar.setOnTitleClickListener(this);

        nameEdit = findViewById(DeviceHomeResources.Id.group_modify_name_tv);
        // Max Group Name to 20
        nameEdit.setFilters(new InputFilter[] {new CharFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]")
                , new MaxLengthInputFilter(20)});
        recyclerView = findViewById(DeviceHomeResources.Id.group_list_rv);
        // The grid has 3 columns when DeviceLoginHelper.isPaasEnabled() is true and 4 otherwise.
        if (DeviceLoginHelper.isPaasEnabled()) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        }
        recyclerView.setAdapter(adapter);

        // At setup, -1 is passed in place of a grid position because no entry has been tapped yet.
        presenter.selectIcon(-1);
    }

    @Override
    public void onTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            // The text is trimmed before the check, so whitespace alone counts as blank and keeps
            // the screen open with a toast.
            if (nameEdit.getText().toString().trim().equals("")) {
                showToast(DeviceHomeResources.Str.group_name_not_null);
            } else {
                Intent intent = new Intent();
                // The trimmed text is returned, so "  Home " comes back as "Home";
                // GroupManagerActivity reads it under "modify_name".
                intent.putExtra("modify_name", nameEdit.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void showNameList(List<String> names) {
        adapter.setNames(names);
    }

    @Override
    public void onItemClick(View view, int position) {
        presenter.selectIcon(position);
    }

    @Override
    public void onBackPressed() {
        // A blank name is not returned, so the caller keeps the name it had.
        if (!nameEdit.getText().toString().trim().equals("")) {
            Intent intent = new Intent();
            intent.putExtra("modify_name", nameEdit.getText().toString().trim());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void setName(String groupName) {
        // groupName must not be null because its length is read; the cursor is placed after the
        // last character.
        nameEdit.setText(groupName);
        nameEdit.setSelection(groupName.length());
    }
}
