/*
 * Compound widget built from a search icon, a text field and a confirm icon. The constructor
 * inflates the layout, keeps references to the three children and wires their clicks. Tapping
 * search makes the field and the confirm icon visible. Tapping confirm passes the trimmed text to
 * the listener set through setOnClickOkListener.
 */
package com.mm.android.mobilecommon.logcat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.MobileCommonR;

public class OkEditText extends LinearLayout {


    private EditText contentEdit;
    private ImageView searchIcon;
    private ImageView okIcon;
    /**
     * This stays null until setOnClickOkListener is called, and confirm taps are ignored while it
     * is null.
     */
    private OnOkClickListener okListener;

    public OkEditText(Context context) {
        this(context, null);
    }

    public OkEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent and then added as a child, so its root sits
        // inside this LinearLayout.
        View rootView = View.inflate(context, MobileCommonR.layout.ok_edittext, null);
        searchIcon = (ImageView) rootView.findViewById(MobileCommonR.id.iv_search);
        okIcon = (ImageView) rootView.findViewById(MobileCommonR.id.iv_ok);
        contentEdit = (EditText) rootView.findViewById(MobileCommonR.id.et_content);
        addView(rootView);
        bindClickListeners();
    }

    private void bindClickListeners() {
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                okIcon.setVisibility(VISIBLE);
                contentEdit.setVisibility(VISIBLE);
            }
        });
        okIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    // Surrounding whitespace is trimmed, so "  abc " arrives as "abc" and a blank
                    // field arrives as an empty string.
                    okListener.onOkClick(contentEdit.getText().toString().trim());
                }
            }
        });
    }

    public void setOnClickOkListener(OnOkClickListener listener) {
        okListener = listener;
    }

    public static interface OnOkClickListener {
        void onOkClick(String content);
    }
}
