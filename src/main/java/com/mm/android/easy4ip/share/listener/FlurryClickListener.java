/*
 * Click listener that, when the clicked view has a tag under R.id.flurryId, passes that tag's
 * string form as a page id to Reporter.reset; untagged views do nothing.
 */
package com.mm.android.easy4ip.share.listener;

import android.view.View;

import com.mm.android.common.title.TitleClickListener;
import com.mm.android.common.util.Reporter;
import com.mm.android.smartlife.R;

public class FlurryClickListener implements View.OnClickListener, TitleClickListener{
   @Override
    public void onClick(final View view) {
         if(view.getTag(R.id.flurryId) != null){
             String pageId = String.valueOf(view.getTag(R.id.flurryId));
             Reporter.reset(view.getContext(),pageId);
        }
    }
}
