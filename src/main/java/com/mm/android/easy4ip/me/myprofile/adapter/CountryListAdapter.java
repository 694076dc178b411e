/*
 * Binds a list of string maps to country-picker rows: each map's "name" is shown, and a "value" of
 * "title" marks a section header instead of a country. Header rows are shorter, disabled and
 * cannot be clicked. A country row shows a check icon when its name equals the name passed to
 * setSelectedName. setItems swaps in a whole new list and redraws.
 */
package com.mm.android.easy4ip.me.myprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.util.DensityUtils;
import com.mm.android.smartlife.R;

import java.util.List;
import java.util.Map;

public class CountryListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Every map needs non-null "name" and "value" entries, because getView and isEnabled call
     * equals on both directly.
     */
    private List<Map<String, String>> items;
    private int selectedIndex = 0;
    /**
     * The check mark is matched by text, not position, so it stays on the same country when
     * setItems replaces the list.
     */
    private String selectedName;

    public CountryListAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
        // only once per inflated row.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.me_myprofile_country_item, parent, false);
            holder = new ViewHolder();
            holder.layoutView = (RelativeLayout) convertView.findViewById(R.id.me_country_letter_layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.country_name_item);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.checked_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String spanName = items.get(position).get("name");

        holder.nameText.setText(spanName);

        // Rows with value "title" are section headers and use a shorter height
        if (items.get(position).get("value").equals("title")) {
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.c43));
            // Both branches set enabled state and height every time, because a recycled row may
            // last have shown the other kind of row.
            holder.nameText.setEnabled(false);
            // A header is 30dp tall and a country row is 48dp, each converted to pixels for the
            // screen density.
            holder.layoutView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 30f)));
        } else {
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.c43));
            holder.nameText.setEnabled(true);
            holder.layoutView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 48f)));
        }

        // This is reset to GONE on rows that do not match, so a reused row never keeps an old
        // check mark.
        holder.checkedIcon.setVisibility(spanName.equals(selectedName) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    class ViewHolder {
        RelativeLayout layoutView;
        TextView nameText;
        ImageView checkedIcon;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false stops the list from reporting clicks on headers, matching their disabled
        // look.
        if (items.get(position).get("value").equals("title")) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    /**
     * The new list is stored as given; notifyDataSetChanged makes the list call getCount and
     * getView again.
     */
    public void setItems(List<Map<String, String>> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
