/*
 * Builds a settings screen out of rows: a subclass inflates the layout, and during initViews it
 * calls addSettingItem, which inflates a ViewStub and binds a BasePresenter to it through
 * DeviceSettingItemBinding. initData then runs in a fixed order: rows are added, dividers are
 * inserted between the visible children of device_settings_layout, and showUnsavedDialog runs,
 * which by default goes straight to showGuides. showGuides shows a guide overlay for rows that
 * offer one, and only after the overlay reports shown does it load data for visible rows not yet
 * loaded. The itemViews map is shared by activity-result forwarding, guide display, lookup and
 * teardown; onDestroyView releases every row presenter and clears the map.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.databinding.DataBindingUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.databinding.DeviceSettingItemBinding;
import com.mm.android.devicemodule.devicemanager.base.PopWindowFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuideItem;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuideOverlay;
import com.mm.android.mobilecommon.base.mvp.Presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseDeviceSettingFragment<T extends Presenter> extends PopWindowFragment<T> {

    /**
     * Keyed by the ViewStub id given to addSettingItem, with the inflated row as the value. It is
     * null until the first visible row is added and null again after onDestroyView, which is why
     * every loop checks it first.
     */
    protected SparseArray<View> itemViews;
    /**
     * Set in onCreateView. addSettingItem, insertDividers and showGuides all read it, so none of
     * them can run before onCreateView.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * The returned layout must contain a ViewGroup with id device_settings_layout, because
     * initData hands that view to insertDividers. Any rows must be ViewStubs inside it.
     */
    protected abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    protected void onBindView(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every row gets every result, not only the row that started the activity. Each row's
        // presenter has to pick out its own request code. Each row is then bound again: its
        // binding reads the title, a plain getter, only then (e.g. the name after a rename).
        if (itemViews != null) {
            for (int i = 0; i < itemViews.size(); i++) {
                ((DeviceSettingItemBinding) DataBindingUtil.getBinding(itemViews.valueAt(i))).getItem().onActivityResult(requestCode, resultCode, data);
                DataBindingUtil.getBinding(itemViews.valueAt(i)).invalidateAll();
            }
        }
    }

    @Override
    protected void initData() {
        // Does nothing when detached: no rows, no dividers, no guides and no data loads.
        if (getActivity() == null) return;
        // Rows must be inflated before dividers are placed, since insertDividers reads child
        // visibility and each row's bound presenter.
        initViews(rootView);
        insertDividers((ViewGroup) rootView.findViewById(DeviceModuleResources.IdRes2.device_settings_layout));
        showUnsavedDialog();
    }

    /**
     * Hook between layout and guides. The default shows guides at once; a subclass may delay the
     * call, and row data loading is delayed with it.
     */
    protected void showUnsavedDialog() {
        showGuides();
    }

    protected void showGuides() {
        if (itemViews == null) return;

        // Only rows whose presenter reports hasGuideView add a guide, and each guide is pointed at
        // its row view.
        final GuideOverlay guideOverlay = new GuideOverlay(getActivity());

        for (int i = 0; i < itemViews.size(); i++) {
            View itemView = itemViews.valueAt(i);
            BasePresenter item = ((DeviceSettingItemBinding) DataBindingUtil.getBinding(itemView)).getItem();
            if (item.hasGuideView()) {
                GuideItem guide = item.getGuideView();
                guide.setTargetView(itemView);
                guideOverlay.addGuide(guide);
            }
        }

        // Showing is deferred to a later message on the UI thread. By then the view may be gone,
        // hence the isViewActive check.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (!isViewActive()) return;

                guideOverlay.show(new GuideOverlay.OnShowListener() {
                    @Override
                    public void onShown() {
                        // Row loading waits for the overlay. Rows already loaded are skipped, so
                        // calling showGuides again does not refetch them.
                        if (!isViewActive()) return;

                        for (int i = 0; i < itemViews.size(); i++) {
                            View itemView = itemViews.valueAt(i);
                            BasePresenter item = ((DeviceSettingItemBinding) DataBindingUtil.getBinding(itemView)).getItem();
                            if (item.getSettings().isVisible()) { // if shown...
                                if (!item.getSettings().isLoaded()) { // without data initialized...
                                    item.loadData();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Works in three passes: keep the visible children that are not ViewStubs and not tagged
     * "notDeal"; walk backwards to hide a trailing divider and all but the last of a run of tagged
     * dividers; then insert an inflated divider before each kept child whose predecessor
     * qualifies. For example, [A, D1, D2, B, D3] hides D3 (trailing) and D1 (followed by D2),
     * keeps [A, D2, B], and adds no new divider, because every pair has a tagged divider in it.
     */
    private void insertDividers(ViewGroup parent) {
        int count = parent.getChildCount();
        List<View> actualViews = new ArrayList<>(); // all visible views (all views included divider)
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            if (child instanceof ViewStub) continue;
            if (child.getTag() != null && child.getTag() instanceof String && "notDeal".equalsIgnoreCase((String) child.getTag())) continue;
            actualViews.add(child);
        }

        List<View> actualContentViews = new ArrayList<>(); // all visible views without trailing or repeated dividers
        if (!actualViews.isEmpty()) {
            boolean deletePrevious = false;
            // Walking from the end means "previous" is the next view in layout order.
            // deletePrevious says the view just after this one was a divider.
            for (int i = actualViews.size() - 1; i > -1; i--) {
                View child = actualViews.get(i);
                if (isDividerView(child)) {
                    if (i == actualViews.size() - 1 || deletePrevious) { // trailing divider or continued divider
                        child.setVisibility(View.GONE);
                    } else {
                        actualContentViews.add(child);
                    }
                    deletePrevious = true;
                } else {
                    actualContentViews.add(child);
                    deletePrevious = false;
                }
            }
            // The list was filled back to front, so reversing restores layout order for the
            // pairing pass.
            Collections.reverse(actualContentViews);
        }

        if (actualContentViews.size() > 1) {
            for (int i = 1; i < actualContentViews.size(); i++) {
                View item = actualContentViews.get(i);
                View itemPre = actualContentViews.get(i - 1);

                // The index is read again on every pass because each insertion shifts the later
                // children. Adding at this index puts the divider directly above item.
                int index = parent.indexOfChild(item);
                // A predecessor without a DeviceSettingItemBinding, its presenter, or its settings
                // gets no divider below it.
                if (null != ((DeviceSettingItemBinding) DataBindingUtil.getBinding(itemPre))) {
                    if (null != ((DeviceSettingItemBinding) DataBindingUtil.getBinding(itemPre)).getItem()) {
                        if (null != ((DeviceSettingItemBinding) DataBindingUtil.getBinding(itemPre)).getItem().getSettings()) {
                            // A divider is added only when the row above has no footer text and
                            // does not hide its divider, and neither neighbour is a tagged divider.
                            if (TextUtils.isEmpty(((DeviceSettingItemBinding) DataBindingUtil.getBinding(itemPre)).getItem().getSettings().getFooterText())
                                    && !((DeviceSettingItemBinding) DataBindingUtil.getBinding(itemPre)).getItem().isDividerHidden() && !isDividerView(item) && !isDividerView(itemPre)) {
                                // Inflated with no parent, so addView gives it the container's
                                // default layout params.
                                View divider = LayoutInflater.from(getActivity()).inflate(DeviceModuleResources.LayoutRes.include_device_setting_horizontal_divider, null);
                                parent.addView(divider, index);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 增加一个设置项条目，该方法只能被调用在onCreateView之后
     *
     * @param idRes  布局文件R.id的引用
     * @param itemPresenter 该 item 的presenter
     */
    public void addSettingItem(int idRes, BasePresenter itemPresenter) {
        // A row hidden at this point is never inflated and never enters itemViews. It then gets no
        // activity results, no guide, no data load and no release.
        if (!itemPresenter.getSettings().isVisible()) {
            return;
        }
        // idRes must name a ViewStub in rootView that has not been inflated yet. inflate swaps the
        // stub for the row in the same parent.
        View include = ((ViewStub) rootView.findViewById(idRes)).inflate();
        if (itemViews == null) {
            itemViews = new SparseArray<>();
        }
        // A second row under the same id replaces the earlier entry in the map.
        itemViews.put(idRes, include);
        ((DeviceSettingItemBinding) DataBindingUtil.bind(include)).setItem(itemPresenter);
    }

    @Override
    public void onDestroyView() {
        // Each row presenter is released and its binding unbound. Setting the map to null makes
        // later result forwarding and guide display do nothing.
        super.onDestroyView();
        if (itemViews != null) {
            for (int i = 0; i < itemViews.size(); i++) {
                DeviceSettingItemBinding binding = (DeviceSettingItemBinding) DataBindingUtil.getBinding(itemViews.valueAt(i));
                binding.getItem().release();
                binding.unbind();
            }
            itemViews.clear();
            itemViews = null;
        }
    }

    /**
     * childId is the stub id that was passed to addSettingItem. The method returns null at the
     * first missing link: no root view, no rows, an unknown id, or no binding.
     */
    public BasePresenter getSettingItem(int childId) {
        if (rootView == null) return null;
        if (itemViews == null || itemViews.size() == 0) return null;

        View itemView = itemViews.get(childId);
        if (itemView == null) return null;

        DeviceSettingItemBinding binding = (DeviceSettingItemBinding) DataBindingUtil.getBinding(itemView);
        if (binding == null) return null;

        return binding.getItem();
    }

    private boolean isDividerView(View view) {
        // A divider is any view whose tag is the String "divider", in any letter case.
        return view != null && view.getTag() != null && view.getTag() instanceof String && "divider".equalsIgnoreCase((String) view.getTag());
    }

    /**
     * Receives rootView from initData. This is where subclasses call addSettingItem, before
     * dividers and guides are set up.
     */
    protected abstract void initViews(View view);

}
