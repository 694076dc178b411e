/*
 * Backs a month calendar grid. The first row of seven cells shows short week names, and the rows
 * below each show one day from a list of 42 CalendarDay entries that the constructor or setDate
 * builds. computeWeekRowCount decides how many rows getCount exposes. updateDaySelection turns a
 * per-day boolean array into cell states, which getItemViewType returns and getView uses to show
 * or clear a mark image. Grid positions include the header row, so a day's list index is its
 * position minus 7 throughout. Clicks on enabled day cells reach the OnDayClickListener set
 * through setRecordAdapter.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.UiUtils;
import com.mm.android.playmodule.PlayModuleResources.ColorRes;
import com.mm.android.playmodule.PlayModuleResources.DrawableRes2;
import com.mm.android.playmodule.PlayModuleResources.IdRes2;
import com.mm.android.playmodule.PlayModuleResources.LayoutRes;
import com.mm.android.playmodule.PlayModuleResources.StringArrayRes;
import com.mm.android.playmodule.liveplaybackmix.entity.CalendarDay;
import com.mm.android.router.ProviderLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Header holders fill only dayText, and rootLayout and thumbView stay null for them, so
     * getView touches those two fields only for day types.
     */
    private static class CalendarViewHolder {
        //summary grid cell
        private RelativeLayout rootLayout;
        private TextView dayText;
        private ImageView thumbView;
    }

    /**
     * View type 0 is the week-name row. Types 1 and 2 are also the CalendarDay states that
     * updateDaySelection sets: 1 for a selected day and 2 for an unselected one.
     */
    private final int itemTypeHeader = 0;
    private final int itemTypeDay = 1;
    private final int itemTypeDayWithRecord = 2; // Item type
    /**
     * 49 is seven rows of seven cells, and 42 = 49 - 7 is the most day cells below the header,
     * which is why days and daySelectionStates both hold 42 entries.
     */
    private final int gridSize = 49;
    private final int columnCount = 7;
    private final int cellCount = 42;
    private final int itemTypeEmpty = 1;
    private final Context context;
    private final LayoutInflater inflater;
    private final List<CalendarDay> days = new ArrayList<>();
    /**
     * One entry per day cell, indexed like days (by cell, not by day of month): 1 when that day is
     * selected and 0 otherwise.
     */
    private final int daySelectionStates[] = new int[gridSize - columnCount];
    private final String weekNames[];
    /**
     * Set once in initCalendar. setDate does not refresh it, so the today highlight keeps the
     * construction date.
     */
    private Calendar today;
    private Calendar currentMonth;
    /**
     * Number of cells before the anchor date, from DAY_OF_WEEK - 1: 0 for Sunday through 6 for
     * Saturday.
     */
    private int firstDayOffset;
    /**
     * Day rows only; getCount adds one more row for the week names.
     */
    private int weekRowCount;
    private OnDayClickListener recordAdapter;

    public CalendarAdapter(Context context, Calendar calendar) {
        weekNames = context.getResources().getStringArray(StringArrayRes.play_module_week_short);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        initCalendar(calendar);

    }

    @Override
    public void onClick(View v) {
        if (recordAdapter == null) {
            return;
        }

        if (!v.isEnabled()) {
            return;
        }

        // getView tags the root with the grid position, so a negative index means a header cell,
        // which is ignored. The listener still gets the grid position and must subtract 7 itself
        // to reach a day.
        int position = (int) v.getTag(IdRes2.play_module_calendar_item_position);

        int index = position - columnCount;
        if (index < 0) {
            return;
        }

        recordAdapter.onDayClick(position);
    }

    /**
     * Reads one flag per day of the month, with selection[0] for the 1st, and maps day d to cell
     * firstDayOffset + d. Example: with firstDayOffset 3 and selection[4] true, cell 7 gets 1 and
     * its CalendarDay state becomes 1, drawn at grid position 14. Cells outside the month, and
     * days past the end of a short array, get 0; a null array changes nothing.
     */
    public void updateDaySelection(boolean[] selection) {
        if (selection == null) {
            return;
        }

        boolean hasChanged = false;

        // Month length comes from currentMonth; with 30 days and offset 3, only cells 3 to 32 can
        // become 1.
        int count = currentMonth.getActualMaximum(Calendar.DATE);

        for (int i = 0; i < daySelectionStates.length; i++) {
            int value = 1;

            if (i < firstDayOffset || i >= (firstDayOffset + count)) {
                value = 0;
            } else {
                // Cells beyond the selection array stay unmarked
                if (selection.length - 1 < i - firstDayOffset) {
                    value = 0;
                } else if (i - firstDayOffset < 0) {
                    value = 0;
                } else {
                    value = selection[i - firstDayOffset] ? 1 : 0;
                }
            }

            // Only changed cells update days, mapping 0 to state 2 and 1 to state 1. setDate
            // resets both arrays to matching values, which keeps them in step.
            if (daySelectionStates[i] != value) {
                hasChanged = true;
                daySelectionStates[i] = value;
                if (days != null && i >= 0 && i <= days.size() - 1) {
                    days.get(i).setState(daySelectionStates[i] == 0 ? 2 : 1);
                }
            }
        }

        // Skipping the notify when nothing changed avoids redrawing the grid for a repeated,
        // identical selection.
        if (hasChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds all 42 cells and clears every selection, then notifies. month uses Calendar's
     * zero-based MONTH. firstDayOffset is the weekday of the given date itself, and cell i holds
     * that date shifted by i - firstDayOffset. Passing 1 therefore lays the month out from its
     * first day, as initCalendar does, while weekRowCount always counts from the 1st.
     */
    public void setDate(int year, int month, int date) {
        days.clear();
        Arrays.fill(daySelectionStates, 0);
        currentMonth.set(year, month, date);

        firstDayOffset = currentMonth.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < cellCount; i++) {
            CalendarDay day = new CalendarDay();
            day.setState(2);
            Calendar calendar = (Calendar) currentMonth.clone();
            calendar.add(Calendar.DAY_OF_MONTH, i - firstDayOffset);
            day.setCalendar(calendar);
            days.add(day);
        }

        weekRowCount = computeWeekRowCount(currentMonth);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own instance, so changing it changes what getView and isInCurrentMonth
     * compare against.
     */
    public Calendar getCurrentMonth() {
        return currentMonth;
    }

    /**
     * Works on a copy, so the caller's Calendar is left as it was. currentMonth keeps the given
     * day of month, while the copy moves to the 1st to fix firstDayOffset. Example: a month whose
     * 1st is a Wednesday gives offset 3, so cells 0 to 2 hold the last three days of the previous
     * month.
     */
    private void initCalendar(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = (Calendar) calendar.clone();
        }

        // Captured once here; getView highlights the cell whose day, month and year match it.
        today = (Calendar) Calendar.getInstance().clone();
        currentMonth = (Calendar) calendar.clone();

        weekRowCount = computeWeekRowCount(currentMonth);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < cellCount; i++) {
            CalendarDay day = new CalendarDay();
            day.setState(2);
            // Cell dates are counted from the first of currentMonth's month.
            Calendar dayCalendar = (Calendar) calendar.clone();
            dayCalendar.add(Calendar.DAY_OF_MONTH, i - firstDayOffset);
            day.setCalendar(dayCalendar);
            days.add(day);
        }
    }

    /**
     * Counts the rows needed for the leading cells plus the month's days, rounded up, working on a
     * copy; null means the current month. Example: a 31-day month starting on Saturday gives 6 +
     * 31 = 37, which is 5 full rows plus a remainder, so 6 rows. A 28-day February starting on
     * Sunday gives exactly 4.
     */
    private int computeWeekRowCount(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = (Calendar) calendar.clone();
        }

        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int offset = dayOfWeek - Calendar.SUNDAY;

        int days = offset + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (days % columnCount == 0) {
            return days / columnCount;
        }
        return days / columnCount + 1;
    }

    @Override
    public int getCount() {
        // One header row plus the day rows, so 35 to 49 positions. Cells of days beyond this count
        // are never shown.
        return (weekRowCount + 1) * columnCount;
    }

    @Override
    public int getViewTypeCount() {
        // Three types make the list recycle header views only for headers and day views only for
        // day cells; the two day types share one layout.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        if (days == null || days.size() <= 0) {
            return null;
        }

        // 7 is the header row width, so positions 0 to 6 return null.
        int index = position - 7;
        if (index < 0 || index > days.size() - 1) {
            return null;
        }

        return days.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - 7;

        // Header positions return 0, and day positions return their CalendarDay state, 1 or 2,
        // which equal itemTypeDay and itemTypeDayWithRecord.
        if (index < 0 && position >= 0) {
            return 0;
        }

        if (days == null || days.size() <= 0) {
            return 0;


        }
        if (index < 0 || index > days.size() - 1) {
            return 0;
        }

        return days.get(index).getState();


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        CalendarViewHolder holder;

        // The layout is chosen by type only when inflating. getViewTypeCount ensures a recycled
        // view already matches the type. Both layouts are forced to 55dp high because they are
        // inflated without a parent.
        if (convertView == null) {
            // inflate the GridView item layout
            holder = new CalendarViewHolder();
            if (type == itemTypeHeader) {
                convertView = inflater.inflate(LayoutRes.play_module_calendar_item_type_1, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 55.0F)));
                // initialize the view holder
                holder.dayText = (TextView) convertView.findViewById(IdRes2.txt_weekName);
            } else {
                convertView = inflater.inflate(LayoutRes.play_module_calendar_item_type_with_record, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(context, 55.0F)));

                holder.rootLayout = (RelativeLayout) convertView.findViewById(IdRes2.root_layout);
                holder.dayText = (TextView) convertView.findViewById(IdRes2.txt_dateName);
                holder.thumbView = (ImageView) convertView.findViewById(IdRes2.img_pic);

            }
            convertView.setTag(holder);
        } else {
            holder = (CalendarViewHolder) convertView.getTag();
        }

        if (type == itemTypeHeader) {
            // position is 0 to 6 here, so weekNames needs at least seven entries.
            holder.dayText.setText(weekNames[position]);
        } else if (type == itemTypeDay || type == itemTypeDayWithRecord) {
            holder.rootLayout.setTag(IdRes2.play_module_calendar_item_position, position);
            holder.rootLayout.setOnClickListener(this);

            CalendarDay calendarDay = days.get(position - columnCount);

            Calendar calendar = calendarDay.getCalendar();
            int date = calendar.get(Calendar.DATE);
            boolean enableDate = DateUtils.isEnabledDate(calendar);
            // A day is clickable when the app type is 1 or DateUtils accepts the date; onClick
            // ignores disabled cells.
            holder.rootLayout.setEnabled((ProviderLocator.getAppProvider().getAppType() == 1) || enableDate);
            // Days from neighbouring months keep their space but hide the number. In the first day
            // row (positions 7 to 13) they get the top-border drawable; lower down they get the
            // plain color.
            if (calendar.get(Calendar.MONTH) != currentMonth.get(Calendar.MONTH)) {
                holder.dayText.setVisibility(View.INVISIBLE);
                if (position < 14) {
                    convertView.setBackgroundResource(DrawableRes2.play_module_calendar_bg_top);
                } else {
                    convertView.setBackgroundResource(ColorRes.c43);
                }
            } else {
                holder.dayText.setVisibility(View.VISIBLE);
                // position - 14 is the cell one row above, so a day directly below an out-of-month
                // cell gets the plain color instead of the top border.
                if (position >= 14
                        && (days.get(position - 14).getCalendar().get(Calendar.MONTH) != currentMonth.get(Calendar.MONTH))) {
                    convertView.setBackgroundResource(ColorRes.c43);
                } else {
                    convertView.setBackgroundResource(DrawableRes2.play_module_calendar_bg_top);
                }

                holder.dayText.setBackgroundResource(0);

                // State 1, a selected day, shows the mark image, and state 2 clears it; the text
                // color is the same either way.
                if (type == itemTypeDay) {
                    holder.dayText.setTextColor(context.getResources().getColor(ColorRes.c40));
                    holder.thumbView.setImageResource(DrawableRes2.play_module_videoinquiry_calendar_resultmark);
                } else {
                    holder.dayText.setTextColor(context.getResources().getColor(ColorRes.c40));
                    holder.thumbView.setImageResource(0);
                }

                // Today's text color replaces the one set above.
                if (date == today.get(Calendar.DATE)
                        && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                        && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    if (type != itemTypeDay) {
                        holder.thumbView.setImageResource(0);
                    }
                    holder.dayText.setTextColor(context.getResources().getColor(ColorRes.c10));
                }
            }

            // For app type 0 a disabled date is greyed out, overriding any color set above,
            // including today's.
            if (ProviderLocator.getAppProvider().getAppType() == 0 && !enableDate) {
                holder.dayText.setTextColor(context.getResources().getColor(ColorRes.c42));
            }
            holder.dayText.setText("" + date);
        }

        return convertView;
    }

    public void setRecordAdapter(OnDayClickListener recordAdapter) {
        this.recordAdapter = recordAdapter;
    }

    public boolean isInCurrentMonth(Calendar calendar) {
        // Compares MONTH only, so the same month of another year also counts as current.
        return calendar.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH);
    }

    /**
     * True when no cell holds 1, for example right after setDate or when every flag passed in was
     * false.
     */
    public boolean hasNoDaySelection() {
        if (daySelectionStates != null) {
            for (int value : daySelectionStates) {
                if (value == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Receives the grid position, which includes the seven header cells.
     */
    public interface OnDayClickListener {
        void onDayClick(int position);
    }
}
