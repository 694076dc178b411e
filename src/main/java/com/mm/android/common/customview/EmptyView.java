/*
 * Placeholder view laid out top to bottom: an image centred at the top, a single-line title below
 * it, and an optional single-line subtitle below that. Styled XML attributes supply the image,
 * both texts, and their sizes and colours, falling back to a default drawable, app dimensions and
 * gray. After construction, the setters change the texts and the icon, and the subtitle is hidden
 * whenever its text is empty.
 */
package com.mm.android.common.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.AppResources;
import com.mm.android.common.util.DensityUtils;

public class EmptyView extends RelativeLayout {
    private ImageView iconView;
    private TextView firstText;
    private TextView secondText;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This two-argument constructor is the only one, so the view needs an attribute set; the
        // TypedArray is recycled once every value has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.EmptyView);
        int defaultImage = a.getResourceId(AppResources.Styleable.EmptyView_image_bg, AppResources.Drawables.common_body_noprojects_n);

        // Sizes are returned in pixels and truncated to int, which is why they are applied below
        // with COMPLEX_UNIT_PX and not as sp.
        int defaultFirstTextSize = (int) a.getDimension(AppResources.Styleable.EmptyView_first_text_size, getResources().getDimension(AppResources.Dimens.text18));
        int defaultFirstTextColor = a.getColor(AppResources.Styleable.EmptyView_first_text_color, Color.GRAY);
        String defaultFirstText = a.getString(AppResources.Styleable.EmptyView_first_text);

        int defaultSecondTextSize = (int) a.getDimension(AppResources.Styleable.EmptyView_second_text_size, getResources().getDimension(AppResources.Dimens.text12));
        int defaultSecondTextColor = a.getColor(AppResources.Styleable.EmptyView_second_text_color, Color.GRAY);
        String defaultSecondText = a.getString(AppResources.Styleable.EmptyView_second_text);

        a.recycle();

        iconView = new ImageView(context);
        // The id lets the title be placed BELOW the icon; the subtitle is placed using the title's
        // id and needs no id of its own.
        iconView.setId(AppResources.Id.emptyView_image);
        iconView.setBackgroundResource(defaultImage);

        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        addView(iconView, iconLp);

        firstText = new TextView(context);
        firstText.setId(AppResources.Id.emptyView_first_text);
        // Long titles are cut to a single line ending in an ellipsis; the subtitle is configured
        // the same way.
        firstText.setSingleLine(true);
        firstText.setEllipsize(TextUtils.TruncateAt.END);
        firstText.setGravity(Gravity.CENTER);
        firstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFirstTextSize);
        firstText.setTextColor(defaultFirstTextColor);
        firstText.setText(defaultFirstText);

        RelativeLayout.LayoutParams firstTextLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        firstTextLp.addRule(RelativeLayout.BELOW, iconView.getId());
        // Margins of 16 and 12, passed through DensityUtils.dip2px, set the gaps between icon and
        // title and between title and subtitle.
        firstTextLp.setMargins(0, DensityUtils.dip2px(context, 16), 0, 0);

        addView(firstText, firstTextLp);

        secondText = new TextView(context);
        secondText.setSingleLine(true);
        secondText.setEllipsize(TextUtils.TruncateAt.END);
        secondText.setGravity(Gravity.CENTER);
        secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSecondTextSize);
        secondText.setTextColor(defaultSecondTextColor);
        secondText.setText(defaultSecondText);
        // Shown only while it has text; setSecondText updates this too.
        secondText.setVisibility(TextUtils.isEmpty(defaultSecondText) ? GONE : VISIBLE);

        RelativeLayout.LayoutParams secondTextLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        secondTextLp.addRule(RelativeLayout.BELOW, firstText.getId());
        secondTextLp.setMargins(0, DensityUtils.dip2px(context, 12), 0, 0);

        addView(secondText, secondTextLp);
    }

    public void setFirstText(String text){
        if(firstText != null){
            firstText.setText(text);
        }
    }

    public void setSecondText(String text){
        if(secondText != null){
            secondText.setText(text);
            // GONE removes the subtitle's space as well, so a null or empty string leaves no blank
            // line under the title.
            secondText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    public void setEmptyIcon(int res){
        // Sets the image content, which is drawn on top of the background picture set in the
        // constructor and does not replace it.
        iconView.setImageResource(res);
    }
}
