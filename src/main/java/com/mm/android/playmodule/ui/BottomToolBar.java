/*
 * Lays out the live-view bottom bar from a layout resource, looks up its eight image buttons and a
 * secondary panel, and forwards clicks on those buttons to one listener. Callers then change each
 * button's visibility, enabled or selected state by tag, and every such call goes through
 * findViewByName. setState applies a fixed pattern of those changes for a given mode.
 * showMoreActions toggles the secondary panel together with the selected state of its button.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.playmodule.PlayModuleResources;

/**
 * Bottom tool bar of the live view. Each button is reported to the listener with a fixed string
 * tag. The same tags address buttons in setItemVisibility, setItemEnabled and setItemSelected.
 */
public class BottomToolBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives the clicked view and the tag that onClick maps its id to.
     */
    public interface OnToolBarClickListener {
        /**
         * 工具栏item点击事件
         * @param view 用户点击的View
         * @param tag 每个View打的标识
         */
        public abstract void onToolBarClick(View view, String tag);
    }

    private ImageView livePlayView;
    private ImageView definitionView;
    private ImageView soundView;
    private ImageView captureView;
    private ImageView talkView;
    private ImageView recordView;
    private ImageView moreActionView;
    private ImageView alarmListView;

    /**
     * Secondary panel that showMoreActions shows and hides.
     */
    private RelativeLayout rightLayout;

    /**
     * Null until setListener is called, and while it is null every click is dropped.
     */
    private OnToolBarClickListener listener;

    public BottomToolBar(Context context) {
        this(context, null);
    }

    public BottomToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public BottomToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflation must come before findViews, because findViews searches the children that the
        // layout adds to this view.
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_corridor_bottom_tool_bar, this);
        findViews();
        setClickListeners();
    }

    /**
     * 获取子view
     */
    private void findViews() {
        livePlayView = (ImageView) findViewById(PlayModuleResources.IdRes.live_play);
        captureView = (ImageView) findViewById(PlayModuleResources.IdRes.take_picture);
        talkView = (ImageView) findViewById(PlayModuleResources.IdRes.talk);
        recordView = (ImageView) findViewById(PlayModuleResources.IdRes.record_video);
        moreActionView = (ImageView) findViewById(PlayModuleResources.IdRes.more_action);
        // Starts unselected. showMoreActions then keeps its selected state in step with whether
        // rightLayout is shown.
        moreActionView.setSelected(false);
        rightLayout = (RelativeLayout) findViewById(PlayModuleResources.IdRes.rl_right_layout);
        definitionView = (ImageView) findViewById(PlayModuleResources.IdRes.definition);
        soundView = (ImageView) findViewById(PlayModuleResources.IdRes.sound);
        alarmListView = (ImageView) findViewById(PlayModuleResources.IdRes.alarm_list);
    }

    /**
     * 添加监听器
     */
    private void setClickListeners() {
        definitionView.setOnClickListener(this);
        soundView.setOnClickListener(this);
        alarmListView.setOnClickListener(this);
        captureView.setOnClickListener(this);
        talkView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        moreActionView.setOnClickListener(this);
        livePlayView.setOnClickListener(this);
    }

    public void setListener(OnToolBarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks before setListener are ignored, not queued.
        if (listener == null) {
            return;
        }
        // Each matched id is reported under the same tag that findViewByName accepts, so the
        // take_picture view is reported as "capture". An id not listed reaches no branch and is
        // not reported.
        int id = v.getId();
        String tag;
        if (id == PlayModuleResources.IdRes.live_play) {
            tag = "live_play";
            listener.onToolBarClick(v, tag);
        } else if (id == PlayModuleResources.IdRes.definition) {
            tag = "definition";
            listener.onToolBarClick(v, tag);
        } else if (id == PlayModuleResources.IdRes.sound) {
            tag = "sound";
            listener.onToolBarClick(v, tag);
        } else if (id == PlayModuleResources.IdRes.take_picture) {
            tag = "capture";
            listener.onToolBarClick(v, tag);
        } else if (id == PlayModuleResources.IdRes.talk) {
            tag = "talk";
            listener.onToolBarClick(v, tag);
        } else if (id == PlayModuleResources.IdRes.record_video) {
            tag = "record";
            listener.onToolBarClick(v, tag);
        } else if (id == PlayModuleResources.IdRes.more_action) {
            tag = "more_action";
            listener.onToolBarClick(v, tag);
        } else if (id == PlayModuleResources.IdRes.alarm_list) {
            tag = "alarm_list";
            listener.onToolBarClick(v, tag);
        }
    }

    /**
     * An unknown tag changes nothing, because findViewByName returns null for it. The same holds
     * for setItemEnabled and setItemSelected.
     */
    public void setItemVisibility(int visibility, String tag) {
        View view = findViewByName(tag);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setItemEnabled(boolean enable, String tag) {
        View view = findViewByName(tag);
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    public void setItemSelected(boolean selected, String tag) {
        View view = findViewByName(tag);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /**
     * Compares with TextUtils.equals, so a null tag matches nothing and yields null instead of
     * throwing.
     */
    private View findViewByName(String tag) {
        View toolBarView = null;
        if (TextUtils.equals("live_play", tag)) {
            toolBarView = livePlayView;
        } else if (TextUtils.equals("definition", tag)) {
            toolBarView = definitionView;
        } else if (TextUtils.equals("sound", tag)) {
            toolBarView = soundView;
        } else if (TextUtils.equals("capture", tag)) {
            toolBarView = captureView;
        } else if (TextUtils.equals("talk", tag)) {
            toolBarView = talkView;
        } else if (TextUtils.equals("record", tag)) {
            toolBarView = recordView;
        } else if (TextUtils.equals("more_action", tag)) {
            toolBarView = moreActionView;
        } else if (TextUtils.equals("alarm_list", tag)) {
            toolBarView = alarmListView;
        }
        return toolBarView;
    }

    /**
     * 更新码流状态
     */
    public void setState(int mode) {
        // Sound is disabled for every mode, unlisted ones included, before any mode-specific step
        // runs.
        setItemEnabled(false, "sound");
        switch (mode) {
            // Mode 257 marks definition as selected and disables it, and clears the selected state
            // of sound.
            case 257:
                setItemSelected(true, "definition");
                setItemEnabled(false, "definition");
                setItemSelected(false, "sound");
                break;
            case 258:
            case 259:
                // Modes 258 and 259 only re-enable definition and leave its selected state alone.
                // For example, setState(257) followed by setState(258) leaves definition selected
                // and enabled.
                setItemEnabled(true, "definition");
                break;
            default:
                break;
        }
    }

    public void showMoreActions() {
        // isShown is true only if rightLayout and all its ancestors are visible and attached.
        // While the whole bar is hidden, this branch is skipped and the panel is made visible.
        if (rightLayout.isShown()) {
            moreActionView.setSelected(false);
            rightLayout.setVisibility(GONE);
        } else {
            rightLayout.setVisibility(VISIBLE);
            moreActionView.setSelected(true);
        }
    }
}
