/*
 * Bottom-anchored share sheet: the constructor inflates a layout of share buttons, stores the
 * title, content and type used for shares, and starts in the full-title header mode. Every click
 * closes the sheet first, then the clicked view's id picks a target; for most targets a
 * ShareCallback, when present, takes the click instead of the share provider. Without a callback,
 * the ShareView from ProviderLocator starts the share, passing an extra image path when one is
 * set. Results go to a separate ShareListener if present, or else to this window. Several targets
 * first check that an app package is installed and show a toast when it is not.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.share.ShareListener;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.router.ProviderLocator;
import com.mm.android.share.ShareView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LCSharePopupWindow extends BasePopupWindow implements Handler.Callback,View.OnClickListener,ShareListener {
	private View popupLayout;
	private final Context context;
	/**
	 * Passed unchanged as the third argument of every share call; the constructor overwrites this
	 * initial value.
	 */
	private int shareType = 2;
	private View seedShareTitleLayout;
	private TextView endTimeView;
	private TextView titleView;
	private TextView cancelView;
	private String shareTitle;
	private String imagePath;
	private String shareContent;
	/**
	 * When set, this handles share clicks in place of the ShareView provider, for every target
	 * except the link and share_qq ones.
	 */
	private ShareCallback shareCallback;
	/**
	 * Optional listener given to the share provider; when it is null, this window receives the
	 * share results itself.
	 */
	private ShareListener shareListener;

	/**
	 * Selects which parts of the header are visible; see setShareType.
	 */
	public enum SHARE_WEIXIN_TYPE {
		FULL_TITLE,
		MAIN_TITLE,
		SUB_TITLE,
		NO_TITLE
	}
	
	public LCSharePopupWindow(Context context, int type, String title, String content) {
		super(context, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.context = context;
		shareTitle = title;
		shareContent = content;
		shareType = type;
		initView();
		// Applied after initView, since setShareType touches views that initView looks up.
		setShareType(SHARE_WEIXIN_TYPE.FULL_TITLE);
	}

	private void initView() {
		View layout = LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_pop_seed_share_layout,null);
		// The inner panel that the enter and exit animations run on, rather than the root layout.
		popupLayout = layout.findViewById(PlayModuleResources.IdRes2.popup_layout);

		TextView friTextView = (TextView) layout.findViewById(PlayModuleResources.IdRes2.share_fri);
		TextView momentTextView = (TextView) layout.findViewById(PlayModuleResources.IdRes2.share_moment);
		TextView sinaWeiboTextView = (TextView) layout.findViewById(PlayModuleResources.IdRes2.share_sina_weibo);
		TextView qqZoneTextView = (TextView) layout.findViewById(PlayModuleResources.IdRes2.share_qq_zone);
		TextView emailTextView = (TextView) layout.findViewById(PlayModuleResources.IdRes2.share_email);
		TextView messageTextView = (TextView) layout.findViewById(PlayModuleResources.IdRes2.share_message);
		TextView qqTextView = (TextView) layout.findViewById(PlayModuleResources.IdRes2.share_qq);
		TextView linkTextView = (TextView) layout.findViewById(PlayModuleResources.IdRes2.share_link);
		seedShareTitleLayout = layout.findViewById(PlayModuleResources.IdRes2.seed_share_title_layout);
		endTimeView = (TextView) layout.findViewById(PlayModuleResources.IdRes2.end_time);
		titleView = (TextView) layout.findViewById(PlayModuleResources.IdRes2.share_title);
		cancelView = (TextView) layout.findViewById(PlayModuleResources.IdRes2.tv_cancel);
		
		if(friTextView != null) {
			friTextView.setOnClickListener(this);
		}

		if (momentTextView != null) {
			momentTextView.setOnClickListener(this);
		}

		if(sinaWeiboTextView != null) {
			sinaWeiboTextView.setOnClickListener(this);
		}

		if (qqZoneTextView != null) {
			qqZoneTextView.setOnClickListener(this);
		}

		if (emailTextView != null) {
			emailTextView.setOnClickListener(this);
			// The email, message and share_qq buttons keep their click listeners but start hidden.
			emailTextView.setVisibility(View.GONE);

		}

		if (messageTextView != null) {
			messageTextView.setOnClickListener(this);
			messageTextView.setVisibility(View.GONE);
		}

		if (qqTextView != null) {
			qqTextView.setOnClickListener(this);
			qqTextView.setVisibility(View.GONE);
		}
		if (linkTextView != null) {
			linkTextView.setOnClickListener(this);
		}

        // The root gets this listener too, so a tap outside the buttons reaches onClick, which
        // closes the sheet before dispatching by id.
        layout.setOnClickListener(this);
		setContentView(layout);
		setFocusable(true);
		// A transparent background drawable lets the focusable popup close on outside touches on
		// older platform versions.
		setBackgroundDrawable(new PaintDrawable(0));
		update();
	}

	public void setEndTime(long remainTime) {
        // remainTime is in milliseconds from now: a remainTime of 3,600,000 gives a deadline one
        // hour after the current time.
        long endTime = System.currentTimeMillis() + remainTime;
        Date date = new Date(endTime);
		// Formats as month, day and 24-hour time; Locale.US keeps the digits ASCII whatever the
		// device locale.
		String deadline = new SimpleDateFormat("MM月dd日 HH:mm",Locale.US).format(date);
		endTimeView.setText(deadline);
	}

	public void setShareType(SHARE_WEIXIN_TYPE type) {
		// FULL_TITLE shows header, title and cancel; MAIN_TITLE shows only the header; SUB_TITLE
		// shows only the title; NO_TITLE hides all three.
		switch (type) {
		case FULL_TITLE:
			seedShareTitleLayout.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.VISIBLE);
			break;
		case MAIN_TITLE:
			seedShareTitleLayout.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
			break;
		case SUB_TITLE:
			seedShareTitleLayout.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.GONE);
			break;
		default:
			seedShareTitleLayout.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
			break;
		}
		// update() re-applies the popup so the visibility changes take effect while it is showing.
		update();
	}

	public void showAtAnchor(View parentView) {
		// Goes through the overridden showAtLocation so the enter animation runs.
		showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void showAtLocation(View parentView, int gravity, int x, int y) {
		Animation enterAnim = AnimationUtils.loadAnimation(context, PlayModuleResources.AnimRes.play_module_popup_window_enter);
		// The animation is started on the inner panel before the window is shown.
		popupLayout.startAnimation(enterAnim);
		super.showAtLocation(parentView, gravity, x, y);
	}

	@Override
	public void dismiss() {
		Animation exitAnim = AnimationUtils.loadAnimation(context, PlayModuleResources.AnimRes.play_module_popup_window_exit);
		popupLayout.startAnimation(exitAnim);
		exitAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		// Dismiss runs first, so every click closes the sheet, even for a null view or an id that
		// matches no branch.
		dismiss();
		if (view == null) {
			return;
		}

		int id = view.getId();
		ShareView shareView = ProviderLocator.getShareProvider();
		// Falls back to this window, which implements ShareListener itself.
		ShareListener listener = shareListener != null ? shareListener : this;
		if (context == null) {
			return;
		}

		// Each branch passes its own fixed target code as the second argument, the same for
		// startShare and startShareWithExtra.
		if(id == PlayModuleResources.IdRes2.share_message) {
			if (shareCallback != null) {
				shareCallback.onMessageShare();
			} else {
				// A null or empty image path falls back to the plain share without the extra
				// image.
				if (!TextUtils.isEmpty(imagePath)) {
					shareView.startShareWithExtra(context, 7, shareType, shareTitle, shareContent, imagePath, listener);
				} else {
					shareView.startShare(context, 7, shareType, shareTitle, shareContent, listener);
				}
			}
		} else if (id == PlayModuleResources.IdRes2.share_email) {
			if (shareCallback != null) {
				shareCallback.onEmailShare();
			} else {
				if (!TextUtils.isEmpty(imagePath)) {
					shareView.startShareWithExtra(context, 6, shareType, shareTitle, shareContent, imagePath, listener);
				} else {
					shareView.startShare(context, 6, shareType, shareTitle, shareContent, listener);
				}
			}
		} else if (id == PlayModuleResources.IdRes2.share_qq) {
			if(PackageUtils.isAppNotInstalled(context, "com.tencent.mobileqq")) {
				Toast.makeText(context,context.getString(PlayModuleResources.StringRes2.device_live_share_not_install_qq_zone),Toast.LENGTH_SHORT).show();
			}
		}else if(id == PlayModuleResources.IdRes2.share_fri){
			// This branch uses else rather than an early return after the toast; either way, no
			// share starts when the package is missing.
			if(PackageUtils.isAppNotInstalled(context, "com.tencent.mm")) {
				Toast.makeText(context,context.getString(PlayModuleResources.StringRes2.device_live_share_not_install_weixin),Toast.LENGTH_SHORT).show();
			} else {
				if (shareCallback != null) {
					shareCallback.onWeixinShare();
				} else {
					if (!TextUtils.isEmpty(imagePath)) {
						shareView.startShareWithExtra(context, 1, shareType, shareTitle, shareContent, imagePath, listener);
					} else {
						shareView.startShare(context, 1, shareType, shareTitle, shareContent, listener);
					}
				}
			}
		} else if (id == PlayModuleResources.IdRes2.share_moment) {
			// A missing package shows a toast and returns before any callback or share runs.
			if(PackageUtils.isAppNotInstalled(context, "com.tencent.mm")) {
				Toast.makeText(context, context.getString(PlayModuleResources.StringRes2.device_live_share_not_install_weixin),Toast.LENGTH_SHORT).show();
				return;
			}

			if (shareCallback != null) {
				shareCallback.onMomentShare();
			} else {
				if (!TextUtils.isEmpty(imagePath)) {
					shareView.startShareWithExtra(context, 2, shareType, shareTitle, shareContent, imagePath, listener);
				} else {
					shareView.startShare(context, 2, shareType, shareTitle, shareContent, listener);
				}
			}
		} else if (id == PlayModuleResources.IdRes2.share_sina_weibo) {
			if(PackageUtils.isAppNotInstalled(context, "com.sina.weibo")) {
				Toast.makeText(context, context.getString(PlayModuleResources.StringRes2.device_live_share_not_install_sina_weibo),Toast.LENGTH_SHORT).show();
				return;
			}

			if (shareCallback != null) {
				shareCallback.onWeiboShare();
			} else {
				if (!TextUtils.isEmpty(imagePath)) {
					shareView.startShareWithExtra(context, 3, shareType, shareTitle, shareContent, imagePath, listener);
				} else {
					shareView.startShare(context, 3, shareType, shareTitle, shareContent, listener);
				}
			}
		} else if (id == PlayModuleResources.IdRes2.share_qq_zone) {
			if(PackageUtils.isAppNotInstalled(context, "com.tencent.mobileqq")) {
				Toast.makeText(context, context.getString(PlayModuleResources.StringRes2.device_live_share_not_install_qq_zone), Toast.LENGTH_SHORT).show();
				return;
			}

			if (shareCallback != null) {
				shareCallback.onQzoneShare();
			} else {
				if (!TextUtils.isEmpty(imagePath)) {
					shareView.startShareWithExtra(context, 4, shareType, shareTitle, shareContent, imagePath, listener);
				} else {
					shareView.startShare(context, 4, shareType, shareTitle, shareContent, listener);
				}
			}
		} else if (id == PlayModuleResources.IdRes2.share_link) {
			// The link target skips the callback and the image path and always goes to the
			// provider.
			shareView.startShare(context, 8, shareType, shareTitle, shareContent, listener);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves the message unhandled, so the Handler can process it itself.
		if(context == null) {
			return false;
		}

		// arg1 carries a string resource id, which is shown as a long toast.
		String message = context.getString(msg.arg1);
		Toast.makeText(context,message,Toast.LENGTH_LONG).show();
		return true;
	}

	/**
	 * Each method replaces the provider share for one target; the link target has no method here.
	 */
	public interface ShareCallback {
		void onWeixinShare();
		void onMomentShare();
		void onWeiboShare();
		void onQzoneShare();
		void onMessageShare();
		void onEmailShare();
	}
}
