/*
 * A title bar that inflates its layout into itself, applies any XML attributes given for the text,
 * the button backgrounds, visibility and the bar background, and then routes taps to listeners set
 * from outside. The view is itself the click listener for its buttons and title text, and onClick
 * picks a listener by view id. Before any of that, dispatchTouchEvent drops a touch that starts
 * too soon after the previous one. Hidden buttons use INVISIBLE, so they keep their space in the
 * layout.
 */
package com.mm.android.common.title;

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

import com.mm.android.common.R;

public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private View backgroundView;
    private Button webCloseButton;
    private TitleClickListener leftListener;
    private TitleClickListener rightListener;
    private TitleClickListener webCloseListener;

    /**
     * Holds the millisecond time of the last ACTION_DOWN. It starts at 0, so the first touch
     * always gets through.
     */
    private double lastClickTime = 0;

    /**
     * JELLY_BEAN is targeted because setBackground is used below.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_title, this);
        titleView = (TextView) findViewById(R.id.title_center);
        leftButton = (Button) findViewById(R.id.title_left);
        webCloseButton = (Button) findViewById(R.id.title_left_web_close);
        rightButton = (Button) findViewById(R.id.title_right);
        backgroundView = findViewById(R.id.title_background);

        webCloseButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setOnClickListener(this);

        // The loop walks only the attributes actually present in XML. Anything not set keeps the
        // look defined in the layout.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitle);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.CommonTitle_titleText) {
                titleView.setText(typedArray.getString(attr));
            } else if (attr == R.styleable.CommonTitle_left_selector) {
                leftButton.setBackground(typedArray.getDrawable(attr));
            } else if (attr == R.styleable.CommonTitle_right_selector) {
                rightButton.setBackground(typedArray.getDrawable(attr));
            } else if (attr == R.styleable.CommonTitle_left_selector_visible) {
                // A missing value counts as true. False hides the button with INVISIBLE rather
                // than removing it.
                leftButton.setVisibility(typedArray.getBoolean(attr, true) ? VISIBLE : INVISIBLE);
            } else if (attr == R.styleable.CommonTitle_right_selector_visible) {
                rightButton.setVisibility(typedArray.getBoolean(attr, true) ? VISIBLE : INVISIBLE);
            } else if (attr == R.styleable.CommonTitle_title_background) {
                // getResourceId falls back to mainColor when the attribute holds no resource
                // reference.
                backgroundView.setBackgroundResource(typedArray.getResourceId(attr, R.color.mainColor));
            }
        }
        // The TypedArray is recycled only after every attribute has been read, and it must not be
        // used after that.
        typedArray.recycle();
    }

    public void setTitleText(String text) {
        if (null != titleView) {
            titleView.setText(text);
        }
    }

    public void setLeftListener(TitleClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(TitleClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setWebCloseListener(TitleClickListener listener) {
        this.webCloseListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setRightText(String rightText) {
        // The background is cleared so that the text shows instead of an icon. setRightIcon puts
        // an icon back.
        rightButton.setBackground(null);
        rightButton.setText(rightText);
    }

    public void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }

    /**
     * Disabling the button also dims it to half opacity, and enabling it restores full opacity.
     */
    public void setRightEnable(boolean isEnable) {
        rightButton.setEnabled(isEnable);
        if (isEnable) {
            rightButton.setAlpha(1.0f);
        } else {
            rightButton.setAlpha(0.5f);
        }
    }

    public void setLeftVisibility(boolean isLeftVisible) {
        if (isLeftVisible) {
            leftButton.setVisibility(VISIBLE);
        } else {
            leftButton.setVisibility(INVISIBLE);
        }
    }

    public void setWebCloseVisibility(boolean isWebCloseVisible) {
        if (isWebCloseVisible) {
            webCloseButton.setVisibility(VISIBLE);
        } else {
            webCloseButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Returns a View visibility constant, as set by the visibility setter or the XML attribute.
     */
    public int getLeftVisibility() {
        return leftButton.getVisibility();
    }

    public void setRightVisibility(boolean isRightVisible) {
        if (isRightVisible) {
            rightButton.setVisibility(VISIBLE);
        } else {
            rightButton.setVisibility(INVISIBLE);
        }
    }

    public void setLeftIcon(int left_selector) {
        leftButton.setBackgroundResource(left_selector);
    }

    public void setRightIcon(int right_selector) {
        rightButton.setBackgroundResource(right_selector);
    }

    public void setRightIconText(String text) {
        rightButton.setText(text);
    }

    public void setTitleBackgroundColor(int color) {
        backgroundView.setBackgroundColor(color);
    }

    /**
     * The title text view also reaches this method, but its id matches no branch, so a tap on it
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left) {
            if (leftListener != null) {
                leftListener.onClick(view);
            }
        } else if (id == R.id.title_right) {
            if (rightListener != null) {
                rightListener.onClick(view);
            }
        } else if (id == R.id.title_left_web_close) {
            if (webCloseListener != null) {
                webCloseListener.onClick(view);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // For example, taps at 0 ms are ignored because of the mask.
        int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Swallow a second touch that comes within 500 ms of the previous one
                boolean flag = System.currentTimeMillis() - lastClickTime < 500;
                // The time is updated on every down, including swallowed ones. With downs at 1000,
                // 1300 and 1700 ms, the second and third are dropped, because each comes under 500
                // ms after the one before it.
                lastClickTime = System.currentTimeMillis();
                // Returning true without calling super keeps the down from reaching the buttons,
                // so no click fires for that tap.
                return flag || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The name is stored as a keyed tag under flurryId, leaving the view's plain tag free, and it
     * can be read back with getTag using the same key.
     */
    public void setRightTag(String tagName) {
        rightButton.setTag(R.id.flurryId, tagName);
    }

}
