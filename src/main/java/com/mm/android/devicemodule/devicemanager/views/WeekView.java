/*
 * Shows every Period enum value, in declaration order, as a horizontal row of square day cells,
 * and tracks two separate selections. The first is a set of highlighted periods, changed only
 * through the public setters; the second is one index marked with an arrow, changed by
 * setSelectedPeriod or by tapping a cell. Any change rebinds the whole list, so every cell
 * re-reads both states. A tap moves the arrow and reports the period to the listener but leaves
 * the highlight set alone.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * des: 显示一周周期的View, 用于选择显示周期信息
 */

public class WeekView extends RelativeLayout {

    private Context context;
    private RecyclerView recyclerView;
    private PeriodAdapter adapter;
    private OnPeriodSelectedListener listener;
    /**
     * 5 dp in pixels, used as each cell's left, top and right margin and in the width calculation.
     */
    private int itemMargin;

    /**
     * Fixed list of all Period values; adapter positions match the indexes here.
     */
    private List<InterfaceConstant.Period> periods;
    /**
     * Highlighted periods; several may be set at once, and they are matched by name, compared
     * case-insensitively.
     */
    private Set<InterfaceConstant.Period> selectedPeriods;
    /**
     * Arrow position; it starts at 0, so the first cell shows the arrow until changed, and -1
     * hides it everywhere.
     */
    private int selectedIndex;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        itemMargin = UiUtils.dpToPx(this.context, 5.0F);
        periods = new ArrayList<>();
        selectedPeriods = new HashSet<>();
        Collections.addAll(periods, InterfaceConstant.Period.values());
        initRecyclerView();
    }

    private void initRecyclerView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_week_view, this, true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PeriodAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnPeriodSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置Week选中的周信息
     *
     * @param days 周期集合
     */
    public void setSelectedDays(List<InterfaceConstant.Period> days) {
        // Null leaves the current selection untouched, while an empty list clears it.
        if (days == null) {
            return;
        }
        selectedPeriods.clear();
        for (InterfaceConstant.Period period : days) {
            selectedPeriods.add(period);
        }
        adapter.notifyDataSetChanged();
    }

    public void addSelectedPeriod(InterfaceConstant.Period period) {
        if (period == null) {
            return;
        }
        // A duplicate has no effect, since this is a set.
        selectedPeriods.add(period);
        adapter.notifyDataSetChanged();
    }

    public void removeSelectedPeriod(InterfaceConstant.Period period) {
        if (period == null) {
            return;
        }
        // Breaking right after remove keeps the for-each iterator from being used on the changed
        // set, which would otherwise throw ConcurrentModificationException.
        for (InterfaceConstant.Period p : selectedPeriods) {
            if (p.name().equalsIgnoreCase(period.name())) {
                selectedPeriods.remove(p);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelectedPeriod(InterfaceConstant.Period period) {
        // A period not in the list gives -1, so no cell shows the arrow.
        selectedIndex = periods.indexOf(period);
        adapter.notifyDataSetChanged();
    }

    private class PeriodAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((PeriodViewHolder) holder, position);
        }

        private PeriodViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.widget_item_week_view, parent,
                    false);
            final PeriodViewHolder holder = new PeriodViewHolder(itemView);
            // Cell size comes from the RecyclerView's width and height at the moment each holder
            // is created, so cells are squares of side w.
            int recycleWidth = recyclerView.getWidth();
            int recycleHeight = recyclerView.getHeight();
            // Splits the width among all cells after their side margins, capped at the height: for
            // example, width 1080, itemMargin 15 and 7 cells give (1080 - 210) / 7 = 124, reduced
            // to 100 if the height is 100.
            int w = (recycleWidth - periods.size() * 2 * itemMargin) / periods.size();
            w = w > recycleHeight ? recycleHeight : w;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
            params.setMargins(itemMargin, itemMargin, itemMargin, 0);
            holder.getTitleView().setLayoutParams(params);
            holder.getTitleView().setBackgroundResource(R.drawable.setting_period_bg_n);
            return holder;
        }

        private void bindItemView(final PeriodViewHolder holder, int position) {
            final InterfaceConstant.Period period = periods.get(position);
            // Sunday's label is the fallback for any value not matched below.
            String name = context.getResources().getString(R.string.device_manager_sun);
            if (period == InterfaceConstant.Period.Sunday) {
                name = context.getResources().getString(R.string.device_manager_sun);
            } else if (period == InterfaceConstant.Period.Monday) {
                name = context.getResources().getString(R.string.device_manager_mon);
            } else if (period == InterfaceConstant.Period.Tuesday) {
                name = context.getResources().getString(R.string.device_manager_tue);
            } else if (period == InterfaceConstant.Period.Wednesday) {
                name = context.getResources().getString(R.string.device_manager_wed);
            } else if (period == InterfaceConstant.Period.Thursday) {
                name = context.getResources().getString(R.string.device_manager_thu);
            } else if (period == InterfaceConstant.Period.Friday) {
                name = context.getResources().getString(R.string.device_manager_fri);
            } else if (period == InterfaceConstant.Period.Saturday) {
                name = context.getResources().getString(R.string.device_manager_sat);
            }
            holder.getTitleView().setText(name);
            // Matched by name rather than by set lookup, the same way removeSelectedPeriod
            // matches.
            boolean selected = false;
            for (InterfaceConstant.Period p : selectedPeriods) {
                if (p.name().equalsIgnoreCase(period.name())) {
                    selected = true;
                    break;
                }
            }
            if (selected) {
                holder.getTitleView().setBackgroundResource(R.drawable.setting_period_bg_h);
                holder.itemView.setSelected(true);
            } else {
                holder.getTitleView().setBackgroundResource(R.drawable.setting_period_bg_n);
                holder.itemView.setSelected(false);
            }

            // update arrow mark
            if (selectedIndex == position) {
                // INVISIBLE rather than GONE keeps the arrow's space, so every cell has the same
                // height whether or not its arrow shows.
                holder.getArrowView().setVisibility(VISIBLE);
            } else {
                holder.getArrowView().setVisibility(INVISIBLE);
            }

            // 点击之后, 通知UI更新
            holder.itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at click time because the bound position can be stale
                    // after changes; NO_POSITION means the holder is no longer tied to an item.
                    int p = holder.getAdapterPosition();
                    if (p == RecyclerView.NO_POSITION) {
                        return;
                    }
                    InterfaceConstant.Period period = periods.get(p);
                    if (listener != null) {
                        // The listener is told before the arrow moves, and the highlight set is
                        // not changed here.
                        listener.onPeriodSelected(period);
                    }
                    selectedIndex = p;
                    // Rebinds every cell so the arrow leaves its old cell.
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

        private TextView titleView;
        private ImageView arrowView;

        PeriodViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Child views are looked up on first access and cached in the holder.
         */
        private TextView getTitleView() {
            if (titleView == null) {
                titleView = (TextView) this.itemView.findViewById(R.id.week_view_item);
            }
            return titleView;
        }

        private ImageView getArrowView() {
            if (arrowView == null) {
                arrowView = (ImageView) this.itemView.findViewById(R.id.arrow);
            }
            return arrowView;
        }
    }

    /**
     * Called with the period of the tapped cell.
     */
    public interface OnPeriodSelectedListener {

        void onPeriodSelected(InterfaceConstant.Period period);
    }
}
