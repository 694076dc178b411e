/*
 * A horizontal row of seven day-of-week toggles, Monday to Sunday, for picking which days of the
 * week are on. The view inflates its layout, sets up a RecyclerView and attaches the inner adapter
 * after a short delay. Each tap adds or removes a day in selectedPeriods, which setSelectedPeriods
 * and getSelectedPeriods share with callers. After each tap the optional listeners are called in a
 * fixed order: an optional veto on removing the last day, then the change listener, then the item
 * listener, then the whole row is redrawn.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description：Edit periods like启用/禁用周期.<br>
 */

public class PeriodView extends RelativeLayout{

    private Context context;

    private RecyclerView recyclerView;

    /**
     * Holds every Period constant in declaration order, one row item per constant; the adapter
     * positions index into this list.
     */
    private List<Period> periods;

    private PeriodAdapter adapter;

    /**
     * item之间的间隔距离
     */
    private int itemSpacing;

    /**
     * The days currently marked as selected. setSelectedPeriods replaces it with the caller's list
     * itself, so later taps add to and remove from that same list object.
     */
    private List<Period> selectedPeriods;

    private PeriodChangeListener periodChangeListener;

    private OnItemClickListener itemClickListener;

    private LastItemCancelListener lastItemCancelListener;

    public PeriodView(Context context) {
        this(context, null);
    }

    public PeriodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Margin on each side of an item, so neighbouring items are two itemSpacing apart.
        itemSpacing = UiUtils.dpToPx(context, 5.0F);
        periods = new ArrayList<>();
        selectedPeriods = new ArrayList<>();
        Collections.addAll(periods, Period.values());
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        View view = LayoutInflater.from(context)
                .inflate(DeviceModuleResources.layout.widget_period_view, PeriodView.this, true);
        recyclerView = (RecyclerView) view.findViewById(DeviceModuleResources.IdRes2.recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PeriodAdapter();
        // Handler() posts to the looper of the constructing thread. createItemViewHolder sizes
        // items from the list's current width and height, so view holders are only created after
        // this 50 ms wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter);
            }
        }, 50);// 延迟加载适配器，
    }

    public void setPeriodChangeListener(PeriodChangeListener listener) {
        this.periodChangeListener = listener;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置最后一个选项是否可以取消时的监听，
     */
    public void setLastItemCancelListener(LastItemCancelListener listener) {
        this.lastItemCancelListener = listener;
    }

    /**
     * The list is not copied. A null argument would fail in bindItemView's contains call, and
     * calling this before the adapter is attached only marks the data as changed.
     */
    public void setSelectedPeriods(List<Period> selectedPeriods) {
        this.selectedPeriods = selectedPeriods;
        adapter.notifyDataSetChanged();
    }

    public List<Period> getSelectedPeriods() {
        return selectedPeriods;
    }

    private class PeriodAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((PeriodViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public PeriodViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context)
                    .inflate(DeviceModuleResources.layout.widget_item_period_view, parent, false);
            final PeriodViewHolder viewHolder = new PeriodViewHolder(itemView);
            // square item size, limited by the list height
            int recyclerViewWidth = recyclerView.getWidth();
            int recyclerViewHeight = recyclerView.getHeight();
            // Worked example: list width 700 px, itemSpacing 10 px, 7 days gives (700 - 140) / 7 =
            // 80, so each item takes 80 + 2 * 10 = 100 px and all seven fill the width exactly. If
            // the list height is only 60, the next check shrinks items to 60 so they stay square.
            int itemWidth = (recyclerViewWidth - 2 * periods.size() * itemSpacing) / periods.size();
            if (itemWidth > recyclerViewHeight) {
                itemWidth = recyclerViewHeight;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            params.setMargins(itemSpacing, 0, itemSpacing, 0);
            viewHolder.getTextView().setLayoutParams(params);
            // selected / unselected background
            viewHolder.getTextView().setBackgroundResource(DeviceModuleResources.drawable.period_setting_btn_selector);
            return viewHolder;
        }
        /**
         * Sets the localized day label and the selected state for one row position, and installs
         * the tap handler that toggles that day.
         */
        public void bindItemView(final PeriodViewHolder holder, int position) {
            String displayText;
            switch (periods.get(position)) {
                case MON:
                    displayText = context.getResources().getString(DeviceModuleResources
                            .string.device_manager_mon);
                    break;
                case TUE:
                    displayText = context.getResources().getString(DeviceModuleResources
                            .string.device_manager_tue);
                    break;
                case WED:
                    displayText = context.getResources().getString(DeviceModuleResources
                            .string.device_manager_wed);
                    break;
                case THU:
                    displayText = context.getResources().getString(DeviceModuleResources
                            .string.device_manager_thu);
                    break;
                case FRI:
                    displayText = context.getResources().getString(DeviceModuleResources
                            .string.device_manager_fri);
                    break;
                case SAT:
                    displayText = context.getResources().getString(DeviceModuleResources
                            .string.device_manager_sat);
                    break;
                case SUN:
                    displayText = context.getResources().getString(DeviceModuleResources
                            .string.device_manager_sun);
                    break;
                // Every current Period constant has its own case above, so this branch is reached
                // by none of them; it reuses the Sunday text.
                default:
                    displayText = context.getResources().getString(DeviceModuleResources
                            .string.device_manager_sun);
                    break;
            }
            holder.getTextView().setText(displayText);

            // The selected state is set on both the TextView and the item root. The TextView's
            // selector background draws from it.
            if (selectedPeriods.contains(periods.get(position))) {
                holder.getTextView().setSelected(true);
                holder.itemView.setSelected(true);
            } else {
                holder.getTextView().setSelected(false);
                holder.itemView.setSelected(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again when the tap happens, not taken from bind time.
                    // It is NO_POSITION while the holder's place is unknown, for example just
                    // after notifyDataSetChanged and before the next layout, and such taps are
                    // ignored.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Period period = periods.get(currentPosition);
                    if (selectedPeriods.contains(period)) {
                        // Only a tap on the sole remaining selected day asks the veto listener. If
                        // canCancel returns false, the tap ends before any listener is notified.
                        // With no veto listener set, the last day can be removed and the list
                        // becomes empty.
                        if (selectedPeriods.size() == 1 && lastItemCancelListener != null) {
                            if (!lastItemCancelListener.canCancel(period)) {// 如果不可以取消，则直接返回
                                return;
                            }
                        }
                        selectedPeriods.remove(period);
                    } else {
                        selectedPeriods.add(period);
                    }
                    // The change listener receives the live selectedPeriods list, not a snapshot.
                    if (periodChangeListener != null) {
                        periodChangeListener.onPeriodChanged(selectedPeriods);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(period);
                    }
                    // Rebinds every item so the selected states match the list again.
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return periods.size();
        }
    }
    class PeriodViewHolder extends RecyclerView.ViewHolder {
        private TextView periodTextView;

        PeriodViewHolder(View view) {
            super(view);
        }
        /**
         * Looks the label up once and then reuses the cached reference for later binds.
         */
        private TextView getTextView() {
            if (periodTextView == null) {
                periodTextView = (TextView) itemView.findViewById(DeviceModuleResources.IdRes2.period_view_item);
            }
            return periodTextView;
        }
    }

    public enum Period {
        MON,TUE,WED,THU,FRI,SAT,SUN
    }

    public interface PeriodChangeListener {
        void onPeriodChanged(List<Period> selectedPeriods);
    }

    /**
     * Lets the host decide whether the only selected day may be deselected. It returns true to
     * allow the removal.
     */
    public interface LastItemCancelListener {
        /**
         * 如果只有一个item，当选中时，当点击这个item后是否可以取消选中，如果返回true，则取消
         * @return 是否可以取消，如果返回true，则取消，否则不取消
         */
        boolean canCancel(Period period);
    }

    public interface OnItemClickListener {
        void onItemClick(Period period);
    }
}
