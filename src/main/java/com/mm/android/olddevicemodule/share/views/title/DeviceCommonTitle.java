/*
 * A title bar view that inflates its own layout into this RelativeLayout and applies title text,
 * button backgrounds, button visibility and bar background from XML attributes. The view is the
 * click listener for its four child views and routes clicks on the left, right and web-close
 * buttons by view id to three separately set TitleClickListener callbacks. The setters change the
 * child views directly after construction. dispatchTouchEvent drops a touch-down that arrives
 * within 500 ms of the previous one, so the second tap of a quick double tap never reaches the
 * buttons.
 */
package com.mm.android.olddevicemodule.share.views.title;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.olddevicemodule.R;

public class DeviceCommonTitle extends RelativeLayout implements View.OnClickListener {
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private Button webCloseButton;
    private View titleBackground;
    private TitleClickListener leftListener;
    private TitleClickListener rightListener;
    private TitleClickListener webCloseListener;
    /**
     * Wall-clock time in milliseconds of the latest touch-down, swallowed ones included. It starts
     * at 0, so the first touch is always far more than 500 ms later and passes.
     */
    private double lastClickTime = 0;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public DeviceCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById calls below only work after this line.
        inflater.inflate(R.layout.widget_old_device_title, this);
        titleView = (TextView) findViewById(R.id.title_center);
        leftButton = (Button) findViewById(R.id.title_left);
        webCloseButton = (Button) findViewById(R.id.title_left_web_close);
        rightButton = (Button) findViewById(R.id.title_right);
        titleBackground = findViewById(R.id.title_background);

        webCloseButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setOnClickListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeviceCommonTitle);
        int num = a.getIndexCount();
        // getIndex visits only the attributes given a value in XML, so an unset attribute leaves
        // the inflated layout's own default in place.
        for (int i = 0; i < num; i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.DeviceCommonTitle_titleText) {
                titleView.setText(a.getString(index));
            } else if (index == R.styleable.DeviceCommonTitle_left_selector) {
                leftButton.setBackground(a.getDrawable(index));
            } else if (index == R.styleable.DeviceCommonTitle_right_selector) {
                rightButton.setBackground(a.getDrawable(index));
            } else if (index == R.styleable.DeviceCommonTitle_left_selector_visible) {
                // A false value hides the button with INVISIBLE rather than GONE, so the button
                // still takes up its space in the layout.
                leftButton.setVisibility(a.getBoolean(index, true) ? VISIBLE : INVISIBLE);
            } else if (index == R.styleable.DeviceCommonTitle_right_selector_visible) {
                rightButton.setVisibility(a.getBoolean(index, true) ? VISIBLE : INVISIBLE);
            } else if (index == R.styleable.DeviceCommonTitle_title_background) {
                titleBackground.setBackgroundResource(a.getResourceId(index, R.color.c10));
            }

        }
        // Recycling hands the TypedArray back to the framework, so it must not be read after this
        // point.
        a.recycle();

    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setLeftListener(TitleClickListener listener) {
        this.leftListener = listener;
    }

    public void setRightListener(TitleClickListener listener) {
        this.rightListener = listener;
    }

    public void setWebCloseListener(TitleClickListener listener) {
        this.webCloseListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setRightText(String text) {
        // The background is cleared first, so any icon selector is removed and only the text
        // shows.
        rightButton.setBackground(null);
        rightButton.setText(text);
    }

    public void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * A disabled button is also drawn at half opacity, and re-enabling it restores full opacity.
     */
    public void setRightEnable(boolean enable) {
        rightButton.setEnabled(enable);
        if (enable) {
            rightButton.setAlpha(1);
        } else {
            rightButton.setAlpha(.5f);
        }
    }

    public void setLeftVisibility(boolean isVisible) {
        if (isVisible) {
            leftButton.setVisibility(VISIBLE);
        } else {
            leftButton.setVisibility(INVISIBLE);
        }
    }

    public void setWebCloseVisibility(boolean isVisible) {
        if (isVisible) {
            webCloseButton.setVisibility(VISIBLE);
        } else {
            webCloseButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Returns a View visibility constant; the setters in this class only ever set VISIBLE or
     * INVISIBLE.
     */
    public int getLeftVisibility() {
        return leftButton.getVisibility();
    }

    public void setRightVisibility(boolean isVisible) {
        if (isVisible) {
            rightButton.setVisibility(VISIBLE);
        } else {
            rightButton.setVisibility(INVISIBLE);
        }
    }

    public void setLeftIcon(int res) {
        leftButton.setBackgroundResource(res);
    }

    public void setRightIcon(int res) {
        rightButton.setBackgroundResource(res);
    }

    public void setRightIconText(String text) {
        rightButton.setText(text);
    }

    public void setTitleBackgroundColor(int color) {
        titleBackground.setBackgroundColor(color);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the centre title also arrive here but match no branch. A button whose listener
        // is unset does nothing.
        final int id = v.getId();
        if (id == R.id.title_left) {
            if (leftListener != null) {
                leftListener.onClick(v);
            }
        } else if (id == R.id.title_right) {
            if (rightListener != null) {
                rightListener.onClick(v);
            }
        } else if (id == R.id.title_left_web_close) {
            if (webCloseListener != null) {
                webCloseListener.onClick(v);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // swallow a touch-down that follows the previous one within 500 ms
        if ((ev.getActionMasked() & 0xff) == MotionEvent.ACTION_DOWN) {
            // Example: downs at 1000 ms and 1300 ms differ by 300, which is under 500, so the
            // second one is consumed. The time is updated even for a swallowed down, so a third
            // down at 1700 ms is measured from 1300 and is also swallowed.
            boolean isLess = System.currentTimeMillis() - lastClickTime < 500;
            lastClickTime = System.currentTimeMillis();
            // A swallowed down returns true without calling super, so the child views never
            // receive it.
            return isLess || super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
