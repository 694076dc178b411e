/*
 * A full-width drop-down popup that offers device sharing, live sharing, an exit icon and a
 * tappable background. The constructor inflates the layout, sends all four views to this one click
 * handler, and loads a slide-from-top layout animation that showAsDropDown applies again on every
 * show. A tap on either share option posts a ShareEvent on the default EventBus and reports a
 * matching analytics event. Every click that passes the rapid-click check ends in dismiss. The
 * live-share row's visibility is applied only in showAsDropDown, so setHideLiveShare must be
 * called before showing.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.eventbus.event.ShareEvent;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.R;

import org.greenrobot.eventbus.EventBus;

public class LiveShareMenu extends BasePopupWindow implements View.OnClickListener{
    private TextView deviceShareView = null;
    private TextView liveShareView = null;
    private ImageView exitView = null;
    private RelativeLayout rootLayout = null; 
    /**
     * Read only in showAsDropDown, so a change made while the menu is open appears at the next
     * show.
     */
    private boolean hideLiveShare = false;
    
    private final LayoutAnimationController layoutAnimation;
    
    public LiveShareMenu(Context context) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.play_module_dialog_media_play_live_share_func,null);
        this.setContentView(contentView);
        this.setBackgroundDrawable(contentView.getContext().getResources().getDrawable(R.drawable.play_module_common_mask));
        this.setTouchable(true);
        this.setFocusable(true);
        // With a background drawable set, focusable plus outside-touchable lets a touch outside
        // the window dismiss it, as a standard PopupWindow does.
        this.setOutsideTouchable(true);        
        bindViews(contentView);
        this.setAnimationStyle(R.style.mobile_common_dark_animation);

        // bindViews must run before this line because it is what assigns rootLayout.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(rootLayout.getContext(), R.anim.mobile_common_layout_animation_slide_from_top);
        rootLayout.setLayoutAnimation(layoutAnimation);
    }

    private void bindViews(View contentView) {
        deviceShareView = contentView.findViewById(R.id.tv_func_device_share);
        liveShareView = contentView.findViewById(R.id.tv_func_live_share);
        exitView = contentView.findViewById(R.id.iv_exit);
        rootLayout = contentView.findViewById(R.id.ll_root_layout);
        // The background layout also reports to onClick; its id matches neither share branch, so
        // tapping it only dismisses.
        rootLayout.setOnClickListener(this);
        deviceShareView.setOnClickListener(this);
        liveShareView.setOnClickListener(this);
        exitView.setOnClickListener(this);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Setting the controller again flags the layout animation to run, so the slide-in replays
        // on each show and not only on the first layout.
        rootLayout.setLayoutAnimation(layoutAnimation);
        rootLayout.setVisibility(View.VISIBLE);
        // dismiss nulls liveShareView, so it is looked up again from the content view here.
        if (liveShareView == null) {
            liveShareView = getContentView().findViewById(R.id.tv_func_live_share);
        }
        if (liveShareView != null) {
            liveShareView.setVisibility(hideLiveShare ? View.GONE : View.VISIBLE);
        }

        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss() {
        // The view fields are cleared only after the window has closed, and only liveShareView is
        // looked up again on the next show.
        super.dismiss();
        deviceShareView = null;
        liveShareView = null;
        exitView = null;
    }

    @Override
    public void onClick(View v) {
        // A rejected rapid click returns before dismiss, so the menu stays open.
        if (UiUtils.isRapidClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tv_func_device_share) {
            EventBus.getDefault().post(new ShareEvent("share_device"));
            EventReporter.report(EventBean.EventType.lp_share_device.type, EventBean.EventType.lp_share_device.object, EventBean.EventType.lp_share_device.name);

        } else if (i == R.id.tv_func_live_share) {
            EventBus.getDefault().post(new ShareEvent("share_live"));
            EventReporter.report(EventBean.EventType.lp_share_live.type, EventBean.EventType.lp_share_live.object, EventBean.EventType.lp_share_live.name);

        }
        // Reached by the share options, the exit icon and the background alike.
        dismiss();
    }
    
    public void setHideLiveShare(boolean hide) {
        hideLiveShare = hide;
    }
    
    public boolean getHideLiveShare() {
        return hideLiveShare;
    }
    
}
