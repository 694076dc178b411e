/*
 * Shows a list of labelled text inputs, each row taking its label from displayItems and its
 * editable value from inputItems, and keeps inputItems updated as the user types. Touching an
 * input records its row as selectedPosition. Each row's watcher writes text changes back only when
 * its bound position equals that selection, so the setText calls made while binding do not trigger
 * writes or callbacks for other rows. Every write is reported to the ListChangeListener with the
 * whole input list.
 */
package com.mm.android.devicemodule.devicemanager.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.utils.CharFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class EditTextListAdapter extends BaseAdapter {
    private Context context;
    private List<String> displayItems;
    private List<String> inputItems;
    /**
     * -1 means no input has been touched yet, so no watcher writes until one is.
     */
    private int selectedPosition = -1;
    private ListChangeListener listener;

    public EditTextListAdapter(Context context, List<String> displayItems, List<String> inputItems) {
        this.context = context;
        // Both lists are copied, so later changes to the caller's lists do not reach the adapter.
        this.displayItems = new ArrayList<>();
        this.inputItems = new ArrayList<>();
        this.displayItems.addAll(displayItems);
        this.inputItems.addAll(inputItems);
    }

    /**
     * 设置输入框显示的内容
     */
    public void setInputItems(List<String> inputItems) {
        // Does not refresh the list by itself; rows show the new values on their next getView.
        this.inputItems.clear();
        this.inputItems.addAll(inputItems);
    }

    @Override

    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取输入的内容
     */
    public List<String> getInputItems() {
        // Returns the adapter's own list, which keeps changing as the user types.
        return inputItems;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EditItemHolder holder;
        View view;
        if (convertView == null) {
            holder = new EditItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.common_edit_item, null);
            holder.tag = view.findViewById(R.id.edit_tag);
            holder.input = (ClearEditText) view.findViewById(R.id.input);
            //接触输入框，把position传出去
            holder.input.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The position comes from the tag set on every bind below, and returning false
                    // leaves the touch to the input so focus and cursor still work.
                    selectedPosition = (Integer) v.getTag();
                    return false;
                }
            });
            //设置watcher，包括把position传出去
            holder.watcher = new EditTextWatcher();
            holder.input.setFilters(new InputFilter[]{new CharFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]")});
            holder.input.setTextWathcher(holder.watcher);
            holder.input.setVisiableClearIcon(false);
            holder.bindPosition(position);
            view.setTag(holder);
        } else {
            holder = (EditItemHolder) convertView.getTag();
            // A recycled row's watcher is rebound before setText runs, so any change event it
            // fires refers to this row's position.
            holder.bindPosition(position);
            view = convertView;
        }
        if (position < displayItems.size()) {
            holder.tag.setText(displayItems.get(position));
        }
        // Rows beyond the input list show empty text, and their typing is never stored because the
        // watcher checks the list size.
        if (position < inputItems.size()) {
            holder.input.setText(inputItems.get(position));
        } else {
            holder.input.setText("");
        }
        holder.input.setTag(position);
        // setText resets the cursor, so the touched row has its cursor moved back to the end of
        // the text.
        if (selectedPosition == position) {
            holder.input.setSelection(holder.input.getText().length());
        }
        return view;
    }

    private class EditItemHolder {
        TextView tag;
        ClearEditText input;
        EditTextWatcher watcher;

        /**
         * 绑定的时候调用，把position传给watcher
         */
        public void bindPosition(int position) {
            watcher.setPosition(position);
        }
    }

    /**
     * 用来记录edittext内容改变事件，有内容改变的话，更新对应position的输入内容并回调给使用方
     */
    class EditTextWatcher implements TextWatcher {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both checks are needed: the size check keeps set() in range, and the selection check
            // ignores text set during binding. For example, rebinding row 3 while row 1 is
            // selected leaves inputItems unchanged.
            if (position < inputItems.size() && position == selectedPosition) {
                inputItems.set(position, s.toString());
                if (listener != null) {
                    listener.onListChanged(inputItems);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    public void setListener(ListChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 输入框内容改变事件，回调给使用方
     */
    public interface ListChangeListener {
        void onListChanged(List<String> itemList);
    }
}
