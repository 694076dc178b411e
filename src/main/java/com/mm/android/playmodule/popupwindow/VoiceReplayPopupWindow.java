/*
 * Shows a list of ringtones in a popup window and hands the tapped entry to a registered
 * OnRingSelectListener. The constructor inflates the layout and wires the list, which starts
 * empty. Callers fill it later through updateRingList, which replaces the adapter's data and
 * refreshes the list. Tapping the content view outside a list item dismisses the window.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.adapter.RingtoneAdapter;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class VoiceReplayPopupWindow extends BasePopupWindow {
    private RingtoneAdapter adapter;
    private ListView listView;
    private VoiceReplayPopupWindow.OnRingSelectListener listener;

    public VoiceReplayPopupWindow(Context context, int width, int height) {
        super(context, width, height);
        // Inflation uses the application context from the app provider, not the context passed in.
        View contentView = LayoutInflater.from(ProviderLocator.getAppProvider().getAppContext()).inflate(PlayModuleResources.LayoutRes.play_module_voice_replay_list_popupwindow, null);
        setContentView(contentView);

        this.initViews(contentView, context.getApplicationContext());
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // A PopupWindow needs a background drawable for outside touches to dismiss it, so an empty
        // BitmapDrawable is set.
        setBackgroundDrawable(new BitmapDrawable());
    }

    private void initViews(View view, Context context) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = (ListView) view.findViewById(PlayModuleResources.IdRes2.lv_voice_list);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is looked up in the adapter; a null ring, or having no
                // listener, makes the tap do nothing.
                RingstoneConfig.RingBean ring = adapter.getItem(position);
                if(listener != null && ring != null) {
                    listener.onRingSelected(ring);
                }

            }
        });
        // This replaces the empty ColorDrawable divider set earlier, so this resource, one pixel
        // high, is the divider shown.
        listView.setDivider(context.getResources().getDrawable(PlayModuleResources.DrawableRes2.play_module_voice_replay_list_item_divider));
        listView.setDividerHeight(1);
        // The adapter starts with an empty list and shows nothing until updateRingList supplies
        // data.
        adapter = new RingtoneAdapter(PlayModuleResources.LayoutRes.play_module_voice_replay_list_item, new ArrayList(), context);
        listView.setAdapter(adapter);
    }

    public void setOnRingSelectListener(VoiceReplayPopupWindow.OnRingSelectListener listener){
        this.listener = listener;
    }

    public void updateRingList(List<RingstoneConfig.RingBean> ringlist){
        synchronized (this){
            if(adapter == null){
                return;
            }

            // The whole data set is replaced with the given list, not merged, and then the list
            // view is told to redraw.
            adapter.setData(ringlist);
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnRingSelectListener{
        public void onRingSelected(RingstoneConfig.RingBean ring);
    }

}
