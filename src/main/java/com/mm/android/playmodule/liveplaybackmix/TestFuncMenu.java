/*
 * A full-width drop-down popup that lists strings. It uses a mask background, focus, outside-touch
 * dismissal and a slide-from-top layout animation that is applied again on each show. setItems
 * supplies the strings and a click listener. Tapping a row tags the row view with its string,
 * passes the view to the listener, then dismisses. setItems must run before the first tap, because
 * the row handler reads the adapter; release drops the list and listener references.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;

public class TestFuncMenu extends BasePopupWindow {
    private ListView listView = null;
    private RelativeLayout rootLayout = null;
    private View.OnClickListener itemClickListener;
    /**
     * Built on the first setItems call and kept for the life of the popup.
     */
    private BaseListAdapter<String> adapter;
    private final LayoutAnimationController layoutAnimation;

    public TestFuncMenu(Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.play_module_dialog_test_func,null);
        this.setContentView(contentView);
        this.setBackgroundDrawable(contentView.getContext().getResources().getDrawable(R.drawable.play_module_common_mask));
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);        
        bindViews(contentView);
        this.setAnimationStyle(R.style.mobile_common_dark_animation);

        // rootLayout is assigned at the end of bindViews, which must run before this line.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(rootLayout.getContext(), R.anim.mobile_common_layout_animation_slide_from_top);
        rootLayout.setLayoutAnimation(layoutAnimation);
    }

    private void bindViews(View contentView) {
        listView = contentView.findViewById(R.id.test_func_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 防止快速点击
                if (UiUtils.isRapidClick()) {
                    return;
                }
                // 调用自定义回调
                view.setTag(adapter.getItem(position));
                if (itemClickListener != null) {
                    itemClickListener.onClick(view);
                }
                // Every accepted tap dismisses, whether or not a listener is set.
                dismiss();
            }
        });
        rootLayout = contentView.findViewById(R.id.ll_root_layout);
    }

    public void setItems(ArrayList<String> items, View.OnClickListener listener) {
        // Only the first call builds the adapter; later calls keep the original items and only
        // replace the listener.
        if (adapter == null) {
            // Rows are inflated with the app-wide context from the provider rather than with the
            // popup's context.
            adapter = new BaseListAdapter<String>(R.layout.test_func_list_item_layout, items, ProviderLocator.getAppProvider().getAppContext()) {
                @Override
                public void convert(ViewHolder helper, String item, int position, ViewGroup parent) {
                    ((TextView)helper.getView(R.id.test_func_name_tv)).setText(item);
                }
            };
            listView.setAdapter(adapter);
        }

        this.itemClickListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Setting the controller again makes the slide-in replay on each show rather than only on
        // the first layout.
        rootLayout.setLayoutAnimation(layoutAnimation);
        rootLayout.setVisibility(View.VISIBLE);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Drops the references to the list view and to the caller's listener; it does not dismiss the
     * popup.
     */
    public void release() {
        this.listView = null;
        this.itemClickListener = null;
    }
}
