/*
 * Shows a list of chargeable services as RecyclerView rows, each with a name, a status badge, a
 * description line, an action label and an icon whose picture is fetched from a URL. updateItems
 * replaces the backing list and triggers a full rebind; bindChargeView then fills each row. It
 * turns the item's charge type and strategy status strings into string and drawable resources
 * through the private lookup helpers. The global value-added-services switch decides whether the
 * badge is shown and which action text is used. A row tap is resolved through the position stored
 * in the view's tag and reported to the registered listener with the item's charge type.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.oemconfigmodule.function.FunctionConfigProvider;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.utils.DeviceImageDecoder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import com.mm.android.router.common.FileDecodingImageDecoder;

public class ChargeServiceAdapter extends RecyclerView.Adapter<ChargeServiceAdapter.ChargeViewHolder> {
    /**
     * Backing list, replaced wholesale by updateItems; it may contain null entries, which bind as
     * blank rows.
     */
    private final List<ChargeServiceDetailInfo> items = new ArrayList<>();

    /**
     * Holds whichever options buildImageOptions built last; it is overwritten on every bind of a
     * non-null row.
     */
    private DisplayImageOptions imageOptions;

    private OnChargeItemClickListener listener;

    /**
     * The name argument receives the item's charge type string, and position is the adapter
     * position read from the tapped view's tag.
     */
    public interface OnChargeItemClickListener {
        void onItemClick(View v, String name, int position);
    }

    public void setItemClickListener(OnChargeItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The argument must be non-null, because ArrayList.addAll throws on null; the list is copied
     * element by element, so later changes to the caller's list are not seen until the next call.
     */
    public void updateItems(List<ChargeServiceDetailInfo> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public ChargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChargeViewHolder(parent, viewType);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final ChargeViewHolder holder, int position) {
        bindChargeView(holder, position);
    }

    /**
     * There is no bounds check, so a position outside 0..getItemCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public ChargeServiceDetailInfo getItem(int position) {
        return items.get(position);
    }

    static class ChargeViewHolder extends RecyclerView.ViewHolder {
        TextView mainLabel;
        TextView stateLabel;
        TextView subLabel;
        TextView actionLabel;
        ImageView icon;
        RelativeLayout parent;

        public ChargeViewHolder(View view) {
            super(view);
            mainLabel = (TextView) view.findViewById(PlayModuleResources.IdRes2.text_label_main);
            stateLabel = (TextView) view.findViewById(PlayModuleResources.IdRes2.text_label_state);
            subLabel = (TextView) view.findViewById(PlayModuleResources.IdRes2.text_label_sub);
            actionLabel = (TextView) view.findViewById(PlayModuleResources.IdRes2.btn_label);
            icon = (ImageView) view.findViewById(PlayModuleResources.IdRes2.image);
            parent = (RelativeLayout) view.findViewById(PlayModuleResources.IdRes2.parent);
        }
    }

    /**
     * The click listener is attached once per holder and looks up the item only at click time,
     * using the tag that bindChargeView sets. A recycled holder therefore always reports the row
     * it currently shows.
     */
    public ChargeViewHolder createChargeViewHolder(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(PlayModuleResources.LayoutRes.play_module_charge_service_item, null);
        final ChargeViewHolder viewHolder = new ChargeViewHolder(view);

        viewHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps whose tag points past the end of the list or at a null entry are ignored,
                // so the listener is never called for a blank row.
                if (null == items || items.size() <= (int) v.getTag() || null == items.get((int) v.getTag())) {
                    return;
                }
                if (null != listener && null != v.getTag()) {
                    listener.onItemClick(v, items.get((int) v.getTag()).getChargeType(), (int) v.getTag());
                }
            }
        });

        return viewHolder;
    }

    /**
     * Options are rebuilt on every call so that the loading, empty-URL and failure placeholders
     * match this row's charge type. For example, a cloudStorageStrategy row shows the cloud icon
     * until its picture arrives, or if the picture fails to load.
     */
    private DisplayImageOptions buildImageOptions(String name) {
        imageOptions = new DisplayImageOptions
                .Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(getChargeIconRes(name))
                .showImageForEmptyUri(getChargeIconRes(name))
                .showImageOnFail(getChargeIconRes(name))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        return imageOptions;
    }

    /**
     * Positions beyond the list are ignored. A null entry hides the main label, icon and badge and
     * clears the texts, while a real entry fills every view.
     */
    public void bindChargeView(ChargeViewHolder viewHolder, int position) {
        // The switch is read on each bind, so a change in configuration shows up the next time
        // rows are rebound.
        boolean isValueAddedEnable = FunctionConfigProvider.getInstance().isValueAddedServicesEnable();
        if (null == items || items.size() <= position) {
            return;
        }
        if (items.get(position) == null) {
            viewHolder.mainLabel.setVisibility(View.GONE);
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.stateLabel.setVisibility(View.GONE);
            viewHolder.subLabel.setText("");
            viewHolder.actionLabel.setText("");

            // Tags are still set on blank rows so that the click guard finds the null entry and
            // returns.
            viewHolder.actionLabel.setTag(position);
            viewHolder.parent.setTag(position);
        } else {
            ChargeServiceDetailInfo info = items.get(position);
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.mainLabel.setVisibility(View.VISIBLE);
            viewHolder.mainLabel.setBackgroundColor(viewHolder.mainLabel.getResources().getColor(PlayModuleResources.ColorRes.c43));
            viewHolder.mainLabel.setText(info.getChargeName());
            int textId = getChargeStatusTextRes(info);
            viewHolder.stateLabel.setText(textId);

            // This must run after setText so that the measured text is the new status. The badge
            // width is the text width plus 6 dip; text measuring 40 px at density 2 gives 40 + 12
            // = 52 px.
            String text = viewHolder.stateLabel.getText().toString();
            float width = viewHolder.stateLabel.getPaint().measureText(text);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.stateLabel.getLayoutParams();
            param.width = (int) width + UiUtils.dipToPx(viewHolder.stateLabel.getContext(), 6);
            param.topMargin = UiUtils.dipToPx(viewHolder.stateLabel.getContext(), 3);
            viewHolder.stateLabel.setLayoutParams(param);
            viewHolder.stateLabel.setPadding(0, 0, 0, UiUtils.dipToPx(viewHolder.stateLabel.getContext(), 1));

            //如果开启了增值功能，显示所有状态标签
            //如果没开启增值功能，只显示云存储和人形报警状态标签
            if (isValueAddedEnable || (!isValueAddedEnable &&
                    ("cloudStorageStrategy".equals(info.getChargeType()) ||
                            "humanAlarmStrategy".equals(info.getChargeType())))) {
                // Reached when value-added services are on, or, when they are off, only for
                // cloudStorageStrategy and humanAlarmStrategy; every other type has its badge
                // hidden.
                int bgRes = getChargeBackgroundRes(info);
                viewHolder.stateLabel.setBackgroundResource(bgRes);
                viewHolder.stateLabel.setVisibility(View.VISIBLE);
            } else {
                viewHolder.stateLabel.setVisibility(View.GONE);
            }

            String description = getChargeDescription(info, viewHolder.subLabel);
            viewHolder.subLabel.setText(description);

            // A static icon is set immediately as a fallback, and the URL load below may later
            // replace it.
            int iconId = getChargeIconRes(info.getChargeType());
            viewHolder.icon.setImageResource(iconId);
            viewHolder.actionLabel.setTag(position);
            viewHolder.parent.setTag(position);

            // With value-added services off, every row shows the same tip text, whatever its
            // status.
            int textBtnId = isValueAddedEnable ? getChargeButtonTextRes(info)
                    : PlayModuleResources.StringRes2.play_module_charge_service_tip;
            viewHolder.actionLabel.setText(textBtnId);
            String url = info.getPicUrl();
            // The image is loaded with per-type placeholders and a decoder built from the item's
            // device id.
            FileDecodingImageDecoder.displayImage(url, viewHolder.icon, buildImageOptions(info.getChargeType()), new DeviceImageDecoder(info.getDeviceId()));
        }
    }

    /**
     * Forever-free items get a fixed text. Items that are using or soonExpire show their invalid
     * time followed by the expiry suffix string. Any other status shows the item's charge profile
     * text.
     */
    private String getChargeDescription(ChargeServiceDetailInfo info, View view) {
        if (info.isForeverFree()) {
            return view.getResources().getString(PlayModuleResources.StringRes2.play_module_charge_service_sub_tip_forever_free);
        } else if (isActiveStatus(info.getStrategyStatus())) {
            return info.getInvalidTime() + view.getResources().getString(PlayModuleResources.StringRes2.play_module_time_expired);
        } else {
            return info.getChargeProfile();
        }
    }

    /**
     * Checks run in this order: deviceShareStrategy wins regardless of status, then forever-free,
     * then active status (humanAlarmStrategy gets its own text there), and everything else gets
     * the open-now text.
     */
    private int getChargeButtonTextRes(ChargeServiceDetailInfo info) {
        int textId;
        if ("deviceShareStrategy".equals(info.getChargeType())) {
            textId = PlayModuleResources.StringRes2.play_module_charge_service_btn_text_inc_people_to_share;
        } else if (info.isForeverFree()) {
            textId = PlayModuleResources.StringRes2.play_module_charge_service_btn_text_forever_free;
        } else if (isActiveStatus(info.getStrategyStatus())) {
            //人形报警特殊处理
            if ("humanAlarmStrategy".equals(info.getChargeType())) {
                textId = PlayModuleResources.StringRes2.play_module_charge_service_btn_text_service_longer;
            } else {//其他服务
                textId = PlayModuleResources.StringRes2.play_module_charge_service_btn_text_get_more_time;
            }

        } else {
            textId = PlayModuleResources.StringRes2.play_module_charge_service_btn_text_open_now;

        }
        return textId;
    }

    /**
     * Only using and soonExpire have their own backgrounds; notExist, expired and any unrecognised
     * status all use the nocloud drawable.
     */
    private int getChargeBackgroundRes(ChargeServiceDetailInfo info) {
        int imageId;
        if ("using".equals(info.getStrategyStatus())) {
            imageId = PlayModuleResources.DrawableRes2.play_module_livepreview_service_bg_using;
        } else if ("notExist".equals(info.getStrategyStatus())) {
            imageId = PlayModuleResources.DrawableRes2.play_module_livepreview_service_bg_nocloud;
        } else if ("expired".equals(info.getStrategyStatus())) {
            imageId = PlayModuleResources.DrawableRes2.play_module_livepreview_service_bg_nocloud;
        } else if ("soonExpire".equals(info.getStrategyStatus())) {
            imageId = PlayModuleResources.DrawableRes2.play_module_livepreview_service_bg_quicklyexpire;
        } else {
            imageId = PlayModuleResources.DrawableRes2.play_module_livepreview_service_bg_nocloud;
        }
        return imageId;
    }

    /**
     * deviceShareStrategy has its own status strings, and soonExpire reuses its using text. Every
     * other type uses the cloud-storage strings. An unrecognised status falls back to the not-open
     * string in both branches.
     */
    private int getChargeStatusTextRes(ChargeServiceDetailInfo info) {

        int textId;
        if ("deviceShareStrategy".equals(info.getChargeType())) {
            if ("using".equals(info.getStrategyStatus())) {
                textId = PlayModuleResources.StringRes2.play_module_charge_service_device_share_strategy_using;
            } else if ("notExist".equals(info.getStrategyStatus())) {
                textId = PlayModuleResources.StringRes2.play_module_charge_service_device_share_strategy_not_exist;
            } else if ("expired".equals(info.getStrategyStatus())) {
                textId = PlayModuleResources.StringRes2.play_module_charge_service_device_share_strategy_expired;
            } else if ("soonExpire".equals(info.getStrategyStatus())) {
                textId = PlayModuleResources.StringRes2.play_module_charge_service_device_share_strategy_using;
            } else {
                textId = PlayModuleResources.StringRes2.device_settings_cloud_not_open;
            }
        } else {
            if ("using".equals(info.getStrategyStatus())) {
                textId = PlayModuleResources.StringRes2.device_manager_cloud_storage_using;
            } else if ("notExist".equals(info.getStrategyStatus())) {
                textId = PlayModuleResources.StringRes2.device_settings_cloud_not_open;
            } else if ("expired".equals(info.getStrategyStatus())) {
                textId = PlayModuleResources.StringRes2.device_settings_cloud_expired;
            } else if ("soonExpire".equals(info.getStrategyStatus())) {
                textId = PlayModuleResources.StringRes2.device_settings_cloud_state_expiring;
            } else {
                textId = PlayModuleResources.StringRes2.device_settings_cloud_not_open;
            }
        }
        return textId;
    }

    /**
     * A service counts as active when its status is using or soonExpire; null or any other value
     * gives false.
     */
    private boolean isActiveStatus(String status) {
        return "soonExpire".equals(status)
                || "using".equals(status);
    }

    /**
     * Unknown or null types fall back to the cloud icon, and humanAlarmStrategy uses the same icon
     * as deviceShareStrategy.
     */
    private int getChargeIconRes(String type) {
        int iconId;
        if ("cloudStorageStrategy".equals(type)) {
            iconId = PlayModuleResources.DrawableRes2.play_module_mine_icon_cloud;
        } else if ("phoneAlarmStrategy".equals(type)) {
            iconId = PlayModuleResources.DrawableRes2.play_module_mine_icon_phone;
        } else if ("deviceShareStrategy".equals(type)) {
            iconId = PlayModuleResources.DrawableRes2.play_module_mine_icon_share;
        } else if ("humanAlarmStrategy".equals(type)) {
            iconId = PlayModuleResources.DrawableRes2.play_module_mine_icon_share;
        } else {
            iconId = PlayModuleResources.DrawableRes2.play_module_mine_icon_cloud;
        }
        return iconId;
    }
}
