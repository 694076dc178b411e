/*
 * Forms the common base of a settings-row presenter: a SettingItemBuilder describing the row, a
 * weak reference to the view, and hooks that a subclass overrides. A subclass fills the builder in
 * its constructor, fetches live values in loadData, reacts to taps in onViewClicked and frees its
 * work in release. If the builder names a target class, startSettingActivity opens that page with
 * the builder's bundle and request code, and the answer comes back through onActivityResult.
 * showLoading and hideLoading only flip the builder's loading flag, and the two dialog helpers
 * show a cancel/confirm MessageDialog on a FragmentActivity.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuideItem;
import com.mm.android.mobilecommon.base.mvp.BaseView;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePresenter<T extends BaseView> {
    protected SettingItemBuilder settings;
    /**
     * Held weakly so the presenter does not keep the view alive; every use goes through get().
     */
    protected WeakReference<T> contextRef;
    protected boolean useTransition;
    protected GuideItem guideView;
    protected boolean guideEnabled;
    protected boolean dividerHidden;

    public BasePresenter(T view) {
        // EventBus throws if an object registers twice, hence the check. Registration also needs
        // at least one @Subscribe method, which onMessageEvent provides.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        settings = new SettingItemBuilder();
        contextRef = new WeakReference<>(view);
    }

    public SettingItemBuilder getSettings() {
        return settings;
    }

    public void enableTransition() {
        useTransition = true;
    }

    /**
     * No divider is inserted below this row.
     */
    public void hideDivider() {
        dividerHidden = true;
    }

    public boolean isDividerHidden() {
        return dividerHidden;
    }

    /**
     * The guide is kept only when the function-guide option is on; otherwise the call is ignored
     * and hasGuideView stays false.
     */
    public void setGuideView(@NonNull GuideItem builder) {
        if (!FunctionConfigProvider.getInstance().isFunctionGuideEnable()) {
            return;
        }
        guideEnabled = true;
        guideView = builder;
    }

    public boolean hasGuideView() {
        return guideView != null && guideEnabled;
    }

    public GuideItem getGuideView() {
        return !guideEnabled ? null : guideView;
    }

    public void startSettingActivity(View itemView) {
        // A builder with no target class makes the tap do nothing.
        if (settings == null) return;
        if (settings.getTargetClass() != null) {
            Intent intent = new Intent(contextRef.get().getViewContext(), settings.getTargetClass());
            if (settings.getBundle() != null) {
                intent.putExtras(settings.getBundle());
            }

            // The shared-element animation needs useTransition set by enableTransition, API 21 or
            // later for getTransitionName, and an Activity context. An Activity without the first
            // two still starts the page for a result with the builder's request code.
            if (useTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && contextRef.get().getViewContext() instanceof Activity) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) contextRef.get().getViewContext(), itemView, itemView.getTransitionName());
                ((Activity) contextRef.get().getViewContext()).startActivityForResult(intent, settings.getRequestCode(), options.toBundle());
            } else if (contextRef.get().getViewContext() instanceof Activity) {
                ((Activity) contextRef.get().getViewContext()).startActivityForResult(intent, settings.getRequestCode());
            } else {
                // A non-Activity context can only start the page plainly, so no result returns to
                // onActivityResult.
                contextRef.get().getViewContext().startActivity(intent);
            }
        }
    }

    public void onBundleReceived(Bundle bundle) {
    }

    public void hideLoading() {
        settings.setLoading(false);
    }

    public void showLoading() {
        settings.setLoading(true);
    }

    /**
     * An empty main-thread subscriber; subclasses override it to react to bus events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void loadData();

    private MessageDialog dialog;

    protected void showDialog(String title, String message, MessageDialog.ButtonClickListener confirmListener) {
        // The dialog is shown through the support fragment manager, so a context that is not a
        // FragmentActivity gets no dialog.
        if (!(contextRef.get().getViewContext() instanceof FragmentActivity)) {
            return;
        }
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(contextRef.get().getViewContext());
        builder.setTitle(title);
        builder.setMessage(message);
        // Cancel has no listener and only closes the dialog; the confirm button alone runs the
        // given listener.
        builder.setLeftButtonRes(DeviceModuleResources.ResStrings.common_cancel, null);
        builder.setRightButtonRes(DeviceModuleResources.ResStrings.common_confirm, confirmListener);
        // The field keeps only the last dialog built by either helper.
        dialog = builder.build();
        dialog.show(((FragmentActivity) contextRef.get().getViewContext()).getSupportFragmentManager(), "");
    }

    protected void showDialogWithButton(String title, String message, String text, MessageDialog.ButtonClickListener confirmListener) {
        if (!(contextRef.get().getViewContext() instanceof FragmentActivity)) {
            return;
        }
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(contextRef.get().getViewContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setLeftButtonRes(DeviceModuleResources.ResStrings.common_cancel, null);
        builder.setRightButton(text, confirmListener);
        dialog = builder.build();
        dialog.show(((FragmentActivity) contextRef.get().getViewContext()).getSupportFragmentManager(),"");
    }

    public abstract void release();

    public static void loadImage(ImageView imageView, String url) {
        // A null or empty URL sets the small default cover as the background instead of loading an
        // image.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView));
        } else {
            imageView.setBackgroundResource(DeviceModuleResources.DrawableRes2.default_cover_small);
        }
    }

    public void onViewClicked(View v) {
    }
}
