/*
 * Binds the small-mode home device list, where compact IPC, NB/DS11, channel and AP tiles sit in a
 * grid beside title, empty, footer and placeholder rows. The constructor maps each row type to a
 * layout. convertItem casts the item to the entity for its view type and hands it to a custom item
 * view, together with the data index, the shared listener and an edge type. getSpanEdgeType
 * derives that edge type from where the item's span falls within a row of six, using the span
 * lookup of the RecyclerView's GridLayoutManager.
 */
package com.mm.android.devicehomemodule.adpater.home;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.DeviceHomeResources.Id;
import com.mm.android.devicehomemodule.DeviceHomeResources.Layout2;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper.AdapterItemType;
import com.mm.android.devicehomemodule.p_home.entity.ApLevelItem;
import com.mm.android.devicehomemodule.p_home.entity.ChannelLevelItem;
import com.mm.android.devicehomemodule.p_home.entity.DeviceTitleItem;
import com.mm.android.devicehomemodule.p_home.entity.EmptyItem;
import com.mm.android.devicehomemodule.p_home.entity.NbDs11Item;
import com.mm.android.devicehomemodule.p_home.entity.SmallIpcItem;
import com.mm.android.devicehomemodule.views.ApSmallItem;
import com.mm.android.devicehomemodule.views.ChannelSmallItem;
import com.mm.android.devicehomemodule.views.DeviceItemTitle;
import com.mm.android.devicehomemodule.views.DeviceSmallItem;
import com.mm.android.devicehomemodule.views.EmptySmallItem;
import com.mm.android.devicehomemodule.views.NBSmallItem;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class HomeListExpandableSmallItemAdapter extends BaseHomeListExpandableItemAdapter {
    private static final String TAG = "HomeListExpandableSmallItemAdapter";

    public HomeListExpandableSmallItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(AdapterItemType.TYPE_LEVEL_SMALL_IPC.ordinal(), Layout2.home_device_list_device_ipc_item);
        addItemType(AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal(), Layout2.home_device_list_nb_ds11_small_item);
        addItemType(AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal(), Layout2.home_device_list_device_item);
        addItemType(AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal(), Layout2.home_device_list_channel_small_item);
        addItemType(AdapterItemType.TYPE_LEVEL_AP.ordinal(), Layout2.home_device_list_ap_small_item);
        addItemType(AdapterItemType.TYPE_LEVEL_EMPTY.ordinal(), Layout2.home_device_list_empty_item);
        addItemType(AdapterItemType.TYPE_LEVEL_FOOTER.ordinal(), Layout2.home_device_footer_item);
        // The placeholder and footer types have no branch in convertItem, so their layouts are
        // shown just as inflated.
        addItemType(AdapterItemType.TYPE_LEVEL_CHANNEL_PLACEHOLDER.ordinal(), Layout2.home_device_channel_placeholder_item);
        addItemType(AdapterItemType.TYPE_LEVEL_AP_PLACEHOLDER.ordinal(), Layout2.home_device_ap_placeholder_item);
        addItemType(AdapterItemType.TYPE_LEVEL_DEVICE_PLACEHOLDER.ordinal(), Layout2.home_device_placeholder_item);
        addItemType(AdapterItemType.TYPE_LEVEL_LIST_FOOTER_PLACEHOLDER.ordinal(), Layout2.home_list_footer_placeholder_item);
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder holder, Object item) {
        convertItem(holder, (MultiItemEntity) item);
    }

    protected void convertItem(@NonNull final BaseViewHolder holder, MultiItemEntity item) {
        // The edge type uses the raw adapter position, headers included, because the span lookup
        // works on grid positions; position below is the data index used for callbacks.
        int edgeType = getSpanEdgeType(holder.getAdapterPosition());
        final int position = holder.getAdapterPosition() - getHeaderLayoutCount();

        if (holder.getItemViewType() == AdapterItemType.TYPE_LEVEL_SMALL_IPC.ordinal()) {   // SmallIpc item view
            SmallIpcItem smallIpcItem = (SmallIpcItem) item;
            DeviceSmallItem smallIPCItemLayout = (DeviceSmallItem) holder.getView(Id.item);
            smallIPCItemLayout.bind(smallIpcItem.getChannel(), position, listener, edgeType);
        } else if (holder.getItemViewType() == AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal()) {   // NB or DS11 item view
            NbDs11Item nbItem = (NbDs11Item) item;
            NBSmallItem nbItemLayout = (NBSmallItem) holder.getView(Id.item);
            nbItemLayout.bind(nbItem.getDevice(), position, listener, edgeType);
        } else if (holder.getItemViewType() == AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal()) {
            DeviceItemTitle title = (DeviceItemTitle) holder.getView(Id.device_title);
            DeviceTitleItem deviceItem = (DeviceTitleItem) item;
            DHDevice dhDevice = deviceItem.getDevice();
            title.bind(DeviceMode.SMALL_DEVICE, dhDevice, position, deviceItem.isExpanded(), listener);
        } else if (holder.getItemViewType() == AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal()) {
            ChannelSmallItem channel = (ChannelSmallItem) holder.getView(Id.item);
            ChannelLevelItem channelLevelItem = (ChannelLevelItem) item;
            DHChannel dhChannel = channelLevelItem.getChannel();
            channel.bindChannel(dhChannel, position, listener, edgeType);
        } else if (holder.getItemViewType() == AdapterItemType.TYPE_LEVEL_AP.ordinal()) {
            ApLevelItem apLevelItem = (ApLevelItem) item;
            DHAp dhAp = apLevelItem.getAp();
            ApSmallItem apItem = (ApSmallItem) holder.getView(Id.item);
            apItem.bind(dhAp, position, listener, edgeType);
        } else if (holder.getItemViewType() == AdapterItemType.TYPE_LEVEL_EMPTY.ordinal()) {
            DHDevice dhDevice = ((EmptyItem) item).getDevice();
            EmptySmallItem item2 = holder.getView(Id.item);
            item2.bind(dhDevice, position);
        }
    }

    public int getSpanEdgeType(int adapterPosition) {
        // The RecyclerView's layout manager must be a GridLayoutManager, or this cast throws.
        GridLayoutManager lm = (GridLayoutManager) getRecyclerView().getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = lm.getSpanSizeLookup();
        int spanSize = spanSizeLookup.getSpanSize(adapterPosition);
        // A row is taken to be six spans here, regardless of the layout manager's own span count.
        int totalSpanCount = 6;
        int count = this.getItemCount() * totalSpanCount;
        // The lookup is given itemCount times six as its span count, and the modulo below folds
        // the result back into a six-span row.
        int spanIndex = spanSizeLookup.getSpanIndex(adapterPosition, count);
        int column = spanIndex % totalSpanCount;
        int edgeType = 0b00;
        // Worked example with spanSize 2: column 0 gives 0, column 2 fails column > spanSize and
        // gives 1, and column 4 passes it and gives 2. With spanSize 3, column 3 gives 1. An item
        // that would run past span six keeps 0.
        if (column == 0 || spanSize >= totalSpanCount) {
            // left edge or full row: nothing to do
        } else if ((column + spanSize) <= totalSpanCount) {
            if (column > spanSize || (column + spanSize) > totalSpanCount) {
                // right side
                edgeType = 0b10;
            } else {
                // middle
                edgeType = 0b01;
            }
        }
        return edgeType;//0,1,2
    }
}
