/*
 * Pages full screen through a list of photo paths and shows a "current/total" counter in the
 * title. onCreateView lets the base class build the view, then reads "paths", "index" and
 * "is_port" from the arguments and builds a JazzyViewPager over a PhotoPagerAdapter at that index.
 * Each page change updates currentIndex and the counter. The static instance refers to this
 * fragment from onCreate until onDestroy.
 */
package com.mm.android.easy4ip.me.localfile;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.easy4ip.me.localfile.adapter.PhotoPagerAdapter;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.smartlife.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PicReviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    
    public static PicReviewFragment instance = null;
    private JazzyViewPager viewPager;
    private ArrayList<String> paths = new ArrayList<String>();
    private PhotoPagerAdapter adapter;
    private int currentIndex;
    @InjectView(viewId = R.id.localfile_pic_review_title)
    private CommonTitle title;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        
        // Arguments must be read first, because the adapter, starting page and counter are all
        // built from paths and currentIndex.
        readArguments();
        setupViewPager(mainView);
        
        return mainView;
    }
    
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.localfile_pic_review_fragment, container, false);
    }
    
    private void readArguments() {
        currentIndex = getArguments().getInt("index", 0);
        paths = getArguments().getStringArrayList("paths");
        saveIsPortrait(getArguments().getBoolean("is_port"));
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        // An index past the end is clamped to the last item, so 5 with 3 paths becomes 2. An empty
        // list gives -1, which updateTitle covers by showing "0/0".
        if (currentIndex >= paths.size()) {
            currentIndex = paths.size() - 1;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // ImageLoader is a process-wide singleton, so stop() halts all of its pending loads, not
        // only this pager's.
        ImageLoader.getInstance().stop();
        super.onDestroy();
        instance = null;
        System.gc();
    }
    
    private void setupViewPager(View contentView) {
        setupTitle();
        
        viewPager = (JazzyViewPager) contentView.findViewById(R.id.viewpager);
        viewPager.setFadeEnabled(true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        adapter = new PhotoPagerAdapter(getActivity(), paths, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // setCurrentItem follows setAdapter because a ViewPager with no adapter ignores the
        // requested item.
        viewPager.setCurrentItem(currentIndex);
    }
    
    private void setupTitle() {
        
        // Only the left button shows, and it finishes the whole hosting activity rather than just
        // this fragment.
        title.setLeftVisibility(true);
        title.setLeftListener(new TitleClickListener() {
            
            @Override
            public void onClick(View v) {
                closeReview();
                
            }


        });
        title.setRightVisibility(false);
        updateTitle();
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // The counter shows position plus one, so the third of 7 pages reads "3/7".
        currentIndex = position;
        updateTitle();
    }
    
    private void updateTitle() {
        title.setTitleText((paths == null || paths.size() == 0) ? "0/0" : ((currentIndex + 1) + "/" + paths.size()));
    }
    
    
    
    public void closeReview() {
        // LocalPicFragment started this screen with request code 0 and does not act on its result.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
        System.gc();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            saveIsPortrait(true);
        } else {
            saveIsPortrait(false);
        }
    }


    private void saveIsPortrait(boolean isPort) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_port", isPort);
    }
    
}
