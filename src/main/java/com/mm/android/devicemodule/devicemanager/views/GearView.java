/*
 * A compound view that puts a row of selectable gear circles above one text label per gear. It
 * inflates a layout holding a GearViewIndicator and a RelativeLayout for the labels. Names,
 * checked position, padding and the click listener are all forwarded to the indicator. Each time
 * the indicator reports a size change or a draw, the labels are rebuilt from scratch so each one
 * stays centred under its circle.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DeviceModuleResources;

import java.util.List;

public class GearView extends LinearLayout implements GearViewIndicator.OnDrawListener {
    /**
     * The same list is handed to the indicator, so labels and circles share one order.
     */
    private List<String> gearNames;

    private GearViewIndicator indicator;
    private RelativeLayout container;
    private TextView gearTextView;


    public GearView(Context context) {
        this(context, null);
    }

    public GearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(com.mm.android.devicemodule.DeviceModuleResources.LayoutRes.widget_gear_view, this);
        indicator = (GearViewIndicator) rootView.findViewById(com.mm.android.devicemodule.DeviceModuleResources.IdRes2.steps_indicator);
        indicator.setOnDrawListener(this);
        container = (RelativeLayout) rootView.findViewById(com.mm.android.devicemodule.DeviceModuleResources.IdRes2.rl_text_container);
    }

    /**
     * Returns this so calls can be chained. A null list leaves the indicator unchanged, but it
     * clears this field, so the next draw callback removes every label.
     */
    public GearView setGearNames(List<String> gearNames) {
        this.gearNames = gearNames;
        indicator.setGearNames(this.gearNames);
        return this;
    }

    public int getCheckedPosition() {
        return indicator.getCheckedPosition();
    }

    public void setCheckedPosition(int checkedPosition) {
        indicator.setCheckedPosition(checkedPosition);
    }

    public void setOnItemClickListener(GearViewIndicator.OnItemClickListener itemClickListener) {
        indicator.setOnItemClickListener(itemClickListener);
    }


    /**
     * Stored on the indicator only, with no new layout pass, so it takes effect at the next
     * measure. It also sets the label width below.
     */
    public void setPadding(float padding) {
        indicator.setPadding(padding);
    }

    @Override
    public void onDrawFinished() {

        if (container != null) {
            container.removeAllViews();

            List<Float> centers = indicator.getCircleCenterXList();
            if (gearNames == null || centers == null || centers.size() <= 0) {
                return;
            }

            // Only gear names that have a matching centre get a label.
            for (int i = 0; i < gearNames.size() && i < centers.size(); i++) {
                gearTextView = new TextView(getContext());
                gearTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                gearTextView.setText(gearNames.get(i));

                int spec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                // An unspecified measure lets the text report its natural size before it is
                // placed.
                gearTextView.measure(spec, spec);

                // Each label is 2×padding wide and starts at centre−padding, so its middle sits on
                // the circle's centre. With centre 60 and padding 20, the label spans 40 to 80 and
                // the text is centred inside it.
                gearTextView.setX(centers.get(i) - indicator.getPadding());
                gearTextView.setGravity(Gravity.CENTER);
                gearTextView.setLayoutParams(new ViewGroup.LayoutParams((int) (indicator.getPadding() * 2), LayoutParams.WRAP_CONTENT));
                gearTextView.setTextColor(ContextCompat.getColor(getContext(), DeviceModuleResources.ColorRes.c42));
                container.addView(gearTextView);
            }
        }
    }
}
