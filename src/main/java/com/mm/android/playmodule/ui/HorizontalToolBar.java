/*
 * Lays out one bar that switches between a live set and a playback set of icons, plus a seek-bar
 * container shown only in playback. Taps are converted to numeric control ids and sent to
 * toolBarControl, which starts as a DefaultToolBarListener. hideTalk, setAlarmVisible, applyState
 * and setLayoutMode share the talkHidden, liveMode and alarmEnabled flags. Through them, later
 * mode switches and state resets keep the talk icon hidden after hideTalk and follow the last
 * alarm visibility. applyState first disables and deselects the action icons, then adjusts
 * definition, sound and PTZ for the given state code.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.PlayModuleResources.IdRes2;
import com.mm.android.playmodule.PlayModuleResources.LayoutRes;

/**
 * Toolbar settings.
 */
public class HorizontalToolBar extends LinearLayout implements
        View.OnClickListener {

    private ImageView livePlayIcon;
    private ImageView recordPlayIcon;
    private LinearLayout dataSeekBar;
    private ImageView ptzIcon;
    private ImageView definitionIcon;
    private ImageView soundIcon;
    private ImageView takePictureIcon;
    private ImageView talkIcon;
    private ImageView recordVideoIcon;
    private ImageView alarmListIcon;
    private ImageView backToLiveIcon;

    // callback
    private ToolBarListener toolBarControl;

    /**
     * Set only by hideTalk and never cleared; after that applyState leaves the talk icon alone and
     * live mode keeps it gone.
     */
    private boolean talkHidden = false;
    /**
     * Starts true, so calling setLayoutMode with true before any switch to playback returns at
     * once and the inflated layout's visibility stays in place.
     */
    private boolean liveMode = true;
    /**
     * Holds the last value from setAlarmVisible; it is read when switching to live mode.
     */
    boolean alarmEnabled = true;

    public HorizontalToolBar(Context context) {
        this(context, null);
    }

    public HorizontalToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.play_module_horizontal_tool_bar, this);
        initViews();
        initListeners();
    }

    private void initViews() {
        livePlayIcon = (ImageView) findViewById(IdRes2.live_play);
        recordPlayIcon = (ImageView) findViewById(IdRes2.record_play);
        dataSeekBar = (LinearLayout) findViewById(IdRes2.data_seek_bar);
        ptzIcon = (ImageView) findViewById(IdRes2.ptz);
        definitionIcon = (ImageView) findViewById(IdRes2.definition);
        soundIcon = (ImageView) findViewById(IdRes2.sound);
        takePictureIcon = (ImageView) findViewById(IdRes2.take_picture);
        talkIcon = (ImageView) findViewById(IdRes2.talk);
        recordVideoIcon = (ImageView) findViewById(IdRes2.record_video);
        alarmListIcon = (ImageView) findViewById(IdRes2.alarm_list);
        backToLiveIcon = (ImageView) findViewById(IdRes2.back_to_live);
        // The minimum width is the shorter screen side, so it does not change with orientation.
        dataSeekBar.setMinimumWidth(Math.min(this.getResources().getDisplayMetrics().heightPixels,
                this.getResources().getDisplayMetrics().widthPixels));
    }

    /**
     * This also stops applyState from touching the talk icon. Later switches to live mode keep the
     * talk icon gone and hide the alarm icon too.
     */
    public void hideTalk() {
        talkIcon.setVisibility(GONE);
        talkHidden = true;
    }

    private void initListeners() {
        toolBarControl = new DefaultToolBarListener();
        ptzIcon.setOnClickListener(this);
        definitionIcon.setOnClickListener(this);
        soundIcon.setOnClickListener(this);
        takePictureIcon.setOnClickListener(this);
        talkIcon.setOnClickListener(this);
        recordVideoIcon.setOnClickListener(this);
        alarmListIcon.setOnClickListener(this);
        livePlayIcon.setOnClickListener(this);
        recordPlayIcon.setOnClickListener(this);
        backToLiveIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The ids are 8 live, 9 record play, 11 back to live, 4 PTZ, 1 definition, 3 sound, 7
        // picture, 5 talk, 6 record video and 10 alarm list; other views keep -1 and are dropped.
        int controlId = -1;
        int id = view.getId();
        if (id == IdRes2.live_play) {
            controlId = 8;
        } else if (id == IdRes2.record_play) {
            controlId = 9;
        } else if (id == IdRes2.back_to_live) {
            controlId = 11;
        } else if (id == IdRes2.ptz) {
            controlId = 4;
        } else if (id == IdRes2.definition) {
            controlId = 1;
        } else if (id == IdRes2.sound) {
            controlId = 3;
        } else if (id == IdRes2.take_picture) {
            controlId = 7;
        } else if (id == IdRes2.talk) {
            controlId = 5;
        } else if (id == IdRes2.record_video) {
            controlId = 6;
        } else if (id == IdRes2.alarm_list) {
            controlId = 10;
        }

        if (controlId != -1) {
            toolBarControl.onToolBarClick(this, controlId);
        }
    }

    public void setToolBarControl(ToolBarListener toolbarcontrol) {
        this.toolBarControl = toolbarcontrol;
    }

    public void setPtzEnabled(boolean isEnable) {
        ptzIcon.setEnabled(isEnable);
    }

    /**
     * The get methods report the icon's selected state, not whether it is enabled.
     */
    public boolean getPTZ() {
        return ptzIcon.isSelected();
    }

    /**
     * Only 1 selects the icon; any other value clears it.
     */
    public void setPTZ(int switcher) {
        ptzIcon.setSelected(switcher == 1);
    }
    public void setPTZVisibility(int visibility) {
        ptzIcon.setVisibility(visibility);
    }

    public void setDefinitionEnabled(boolean isEnable) {
        definitionIcon.setEnabled(isEnable);
    }

    /**
     * This is inverted compared with the other setters: 1 clears the selection and any other value
     * selects, e.g. setDefinition(0) makes getDefinition() return true.
     */
    public void setDefinition(int switcher) {
        definitionIcon.setSelected(switcher != 1);
    }

    public boolean getDefinition() {
        return definitionIcon.isSelected();
    }

    public void setSoundEnabled(boolean isEnable) {
        soundIcon.setEnabled(isEnable);
    }

    public void setSound(int switcher) {
        soundIcon.setSelected(switcher == 1);
    }

    public boolean getSound() {
        return soundIcon.isSelected();
    }

    public void setTalkEnabled(boolean isEnable) {
        talkIcon.setEnabled(isEnable);
    }

    public void setTalk(int switcher) {
        talkIcon.setSelected(switcher == 1);
    }

    public boolean getTalkEnable() {
        return talkIcon.isSelected();
    }

    public void setRecordVideoEnabled(boolean isEnable) {
        recordVideoIcon.setEnabled(isEnable);
    }

    public void setRecord(int switcher) {
        recordVideoIcon.setSelected(switcher == 1);
    }

    public boolean getRecord() {
        return recordVideoIcon.isSelected();
    }

    public void setTakePictureEnabled(boolean isEnable) {
        takePictureIcon.setEnabled(isEnable);
    }

    public void setAlarmEnabled(boolean isEnable) {
        alarmListIcon.setEnabled(isEnable);
    }

    public void setRecordPlay(boolean isSelected) {
        recordPlayIcon.setSelected(isSelected);
    }
    public void setRecordPlayEnabled(boolean isEnable) {
        recordPlayIcon.setEnabled(isEnable);
    }

    public void setLivePlay(boolean isSelected) {
        livePlayIcon.setSelected(isSelected);
    }

    public void setLivePlayEnabled(boolean isEnable) {
        livePlayIcon.setEnabled(isEnable);
    }

    public ViewGroup getDataSeekBar() {
        return dataSeekBar;
    }

    /**
     * Every call first disables sound, PTZ, record video and picture, clears record selection, and
     * disables and clears talk only if it is not hidden. Code 257 then clears and disables
     * definition, deselects sound and shows an unselected PTZ icon; 258 and 259 only re-enable
     * definition; any other code keeps just the common reset.
     */
    public void applyState(int newState) {
        setSoundEnabled(false);
        setPtzEnabled(false);
        if (!talkHidden) {
            setTalkEnabled(false);
        }
        setRecordVideoEnabled(false);
        setTakePictureEnabled(false);
        if (!talkHidden) {
            setTalk(0);
        }
        setRecord(0);

        switch (newState) {
            case 257:
                setDefinition(1);
                setDefinitionEnabled(false);
                setSound(0);
                setPTZVisibility(View.VISIBLE);
                setPTZ(0);
                break;
            case 258:
            case 259:
                setDefinitionEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Always asks for the PTZ icon to be shown when entering live mode.
     */
    public void setLiveMode(boolean liveMode) {
        setLayoutMode(liveMode, true);
    }

    public void setLayoutMode(boolean liveMode, boolean ptzVisible) {
        // Repeating the current mode returns without touching visibility, so ptzVisible has an
        // effect only when the mode actually changes.
        if (this.liveMode == liveMode) {
            return;
        }

        this.liveMode = liveMode;
        if (liveMode) {
            setBackgroundColor(0x7d000000);
            recordPlayIcon.setVisibility(GONE);
            backToLiveIcon.setVisibility(GONE);
            dataSeekBar.setVisibility(GONE);
            livePlayIcon.setVisibility(VISIBLE);
            // With ptzVisible false the PTZ icon stays GONE, as the earlier switch to playback
            // left it.
            if (ptzVisible) {
                ptzIcon.setVisibility(VISIBLE);
            }
            definitionIcon.setVisibility(VISIBLE);
            talkIcon.setVisibility(talkHidden ? GONE : VISIBLE);
            // In live mode the alarm icon shows only when the last setAlarmVisible allowed it and
            // talk has not been hidden.
            alarmListIcon.setVisibility((alarmEnabled && !talkHidden) ? VISIBLE : GONE);
        } else {
            // Playback mode hides every live-only icon, including talk and alarm, regardless of
            // the flags.
            setBackgroundColor(0xff9293a4);
            recordPlayIcon.setVisibility(VISIBLE);
            backToLiveIcon.setVisibility(VISIBLE);
            dataSeekBar.setVisibility(VISIBLE);
            livePlayIcon.setVisibility(GONE);
            ptzIcon.setVisibility(GONE);
            definitionIcon.setVisibility(GONE);
            talkIcon.setVisibility(GONE);
            alarmListIcon.setVisibility(GONE);
        }
    }

    /**
     * This applies at once regardless of the current mode; the right divider is shown exactly when
     * the alarm icon is hidden.
     */
    public void setAlarmVisible(boolean alarmVisible) {
        alarmEnabled = alarmVisible;
        alarmListIcon.setVisibility(alarmVisible ? VISIBLE : GONE);
        findViewById(IdRes2.right_divider).setVisibility(alarmVisible ? GONE : VISIBLE);
    }
}
