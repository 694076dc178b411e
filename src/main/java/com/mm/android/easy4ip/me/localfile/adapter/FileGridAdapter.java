/*
 * Abstract base adapter for a grid of local file paths grouped under date headers, where each file
 * name (the part after the last slash) must begin with an eight-digit yyyyMMdd prefix. That prefix
 * feeds the header text and the header id. A BitSet holds which positions are checked in edit
 * mode, and subclasses only supply getView for the cells. Every data change also tells the
 * optional listener whether the list is now empty.
 */
package com.mm.android.easy4ip.me.localfile.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.Selectable;
import com.mm.android.smartlife.R;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;

public abstract class FileGridAdapter extends BaseAdapter implements Selectable {
    private Context context;
    private ArrayList<String> files;
    private ArrayList<String> filteredFiles;
    private boolean editMode;
    /**
     * Bit i set means position i is checked; bits past the list end simply read as false.
     */
    BitSet selection;
    private SelectionListener listener;

    public FileGridAdapter(Context context, ArrayList<String> files, ArrayList<String> filteredFiles) {
        this.context = context;
        this.files = files;
        this.filteredFiles = filteredFiles;
        // The size is only an initial capacity hint; the BitSet grows if a higher bit is set.
        selection = new BitSet(this.files.size());
        editMode = false;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses filteredFiles when it is non-null and non-empty, else files, and builds a fresh copy of
     * the chosen list on each call before indexing it; a position past the chosen list throws
     * IndexOutOfBoundsException.
     */
    public String getItemPath(int position) {
        ArrayList<String> list = new ArrayList<String>();
        if(filteredFiles != null && filteredFiles.size() > 0) list.addAll(filteredFiles);
        else list.addAll(files);
        return list.get(position);
    }

    /**
     * A name starting "YYYYMMDD" becomes "YYYY-MM-DD"; with no slash, lastIndexOf gives -1 so
     * start is 0, and a name shorter than eight characters throws StringIndexOutOfBoundsException.
     */
    public String formatDate(int position) {
        String object = files.get(position);
        int start = object.lastIndexOf("/") + 1;
        String year = object.substring(start, start + 4);
        String month = object.substring(start + 4, start + 6);
        String day = object.substring(start + 6, start + 8);
        return String.format("%1$s-%2$s-%3$s", year, month, day);
    }

    // Today and yesterday are shown by name instead of the date
    public String getHeaderText(int position) {
        // Both strings use the same yyyy-MM-dd form as the parsed date, so a plain equals picks
        // the label; they are recomputed on each call in the device's default time zone.
        String todayString = getTodayString();
        String yesterdayString = getYesterdayString();

        String object = files.get(position);
        int start = object.lastIndexOf("/") + 1;
        String year = object.substring(start, start + 4);
        String month = object.substring(start + 4, start + 6);
        String day = object.substring(start + 6, start + 8);
        String date = String.format("%1$s-%2$s-%3$s", year, month, day);

        if (date.equals(todayString)) {
            date = context.getString(R.string.me_localfile_grid_header_today);
        } else if (date.equals(yesterdayString)) {
            date = context.getString(R.string.me_localfile_grid_header_yesterday);
        }
        return date;
    }

    private String getTodayString() {
        Date today = Calendar.getInstance().getTime();
        return (String)DateFormat.format("yyyy-MM-dd", today);
    }

    private String getYesterdayString() {
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls over month and year, so the first day of a month yields the last day
        // of the previous month.
        cal.add(Calendar.DATE, -1);
        Date yesterday = cal.getTime();
        return (String)DateFormat.format("yyyy-MM-dd", yesterday);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Subclasses must override this, or the grid throws on its first cell.
        throw new RuntimeException("inflate this by subclass");
    }

    // Header id: the yyyyMMdd prefix of the file name as a number, 0 if it does not parse
    @Override
    public long getItemTimeMillis(int position) {
        String object = files.get(position);
        int start = object.lastIndexOf("/") + 1;
        // This substring runs outside the try, so a name shorter than eight characters throws
        // instead of returning 0.
        String time = object.substring(start, start + 8);
        long positionMillis;
        // A non-numeric prefix returns 0, so all such files share one header group.
        try { positionMillis = Long.parseLong(time); }
        catch (Exception e) { return 0; }
        return positionMillis;
    }

    class HeaderHolder {
        TextView label;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.localfile_grid_header_item, null);

            headerHolder = new HeaderHolder();
            headerHolder.label = (TextView) convertView.findViewById(R.id.text);
            // The holder is kept as the view's tag so recycled header views skip findViewById.
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        String headerTag = getHeaderText(position);
        headerHolder.label.setText(headerTag);
        return convertView;
    }

    public void setEditMode(boolean editMode) {
        // Entering edit mode always starts with nothing checked; leaving it keeps the old bits.
        if (editMode) this.selection = new BitSet(files.size());
        this.editMode = editMode;

        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleSelection(int position) {
        // Flips only this position's bit, then redraws so the check mark updates.
        selection.set(position, !selection.get(position));

        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return selection.get(position);
    }

    public void setAllSelected(boolean selected) {
        // The range end is exclusive, so exactly positions 0 to size-1 are set or cleared.
        selection.set(0, files.size(), selected);

        notifyDataSetChanged();
    }

    // all items selected
    public boolean isAllSelected() {
        // With an empty list and no bits set this is 0 == 0, so it returns true.
        return selection.cardinality() == files.size();
    }

    // one or more items selected
    public boolean hasSelection() {
        return selection.cardinality() != 0;
    }

    // a single item selected
    public boolean isSingleSelected() {
        return selection.cardinality() == 1;
    }

    public BitSet getSelection() {
        // Returns the live BitSet rather than a copy, so changes by the caller change the
        // adapter's selection.
        return selection;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        if (listener != null) {
            // Runs on every change, including toggles and edit-mode switches, not only when the
            // list itself changes.
            listener.onEmptyStateChanged(getCount() == 0);
        }
    }

    public interface SelectionListener {
        void onEmptyStateChanged(boolean isEmpty);
    }
}
