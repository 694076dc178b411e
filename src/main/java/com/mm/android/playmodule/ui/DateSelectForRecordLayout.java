/*
 * Inflates a date bar with previous-day, next-day, date and query-all controls, and reports each
 * click to one ToolBarListener as a numeric code from 1001 to 1004. getViewById accepts the same
 * codes, so callers use one code set both to react to clicks and to reach the views.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.playmodule.PlayModuleResources;

public class DateSelectForRecordLayout extends LinearLayout implements View.OnClickListener {
    private ImageView lastDayView;
    private ImageView nextDayView;
    private TextView dateView;
    private TextView queryAllView;
    /**
     * Null until setToolbarListener is called, and clicks are ignored while it is null.
     */
    private ToolBarListener listener;

    public DateSelectForRecordLayout(Context context) {
        super(context);
        initView(context);
    }

    public DateSelectForRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DateSelectForRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_date_select_for_record, this);
        lastDayView = (ImageView) findViewById(PlayModuleResources.IdRes.iv_last_day_record_video);
        nextDayView = (ImageView) findViewById(PlayModuleResources.IdRes.iv_next_day_record_video);
        dateView = (TextView) findViewById(PlayModuleResources.IdRes.tv_date);
        queryAllView = (TextView) findViewById(PlayModuleResources.IdRes.tv_query_all_record);
        lastDayView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        queryAllView.setOnClickListener(this);
    }

    public void setToolbarListener(ToolBarListener listener) {
        this.listener = listener;
    }

    /**
     * 1001 is the previous day, 1002 the next day, 1003 the date text and 1004 the query-all text.
     * Any other value throws NullPointerException instead of returning null.
     */
    public View getViewById(int viewId){
        View view;
        switch (viewId) {
            case 1001:
                view = lastDayView;
                break;
            case 1002:
                view = nextDayView;
                break;
            case 1003:
                view = dateView;
                break;
            case 1004:
                view = queryAllView;
                break;
            default:
                throw  new NullPointerException("no id for view");
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        // -1 marks a view outside the mapping, and a click on such a view is not reported.
        int tag = -1;
        if (id == PlayModuleResources.IdRes.iv_last_day_record_video) {
            tag = 1001;
        } else if (id == PlayModuleResources.IdRes.iv_next_day_record_video) {
            tag = 1002;
        } else if (id == PlayModuleResources.IdRes.tv_date) {
            tag = 1003;
        } else if (id == PlayModuleResources.IdRes.tv_query_all_record) {
            tag = 1004;
        }

        if(tag != -1){
            // Passes this layout, not the clicked view, so the code is the only way the listener
            // can tell which control was hit.
            listener.onToolBarClick(this, tag);
        }
    }

}
