/*
 * Sets a new ImageView showing a mipmap drawable as the activity's whole content view on creation,
 * with no other state or handling.
 */
package com.mm.android.dahua.utility;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.mm.android.smartlife.R;

public class MMUtilityActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view = new ImageView(this);
        view.setImageResource(R.mipmap.adddevice_more);
        setContentView(view);
    }

}
