/*
 * A vertical LinearLayout toolbar inflated from a module layout. Its live-play, record-play,
 * four-split, definition, sound, full-screen and play-speed icons all go through one onClick. That
 * onClick turns the clicked view's id into an integer action code and passes it, with this view,
 * to the current ToolBarListener. The constructor reads the support_spilt attribute before
 * findViews, so the four-split icon and its divider can be hidden at once. setListeners then
 * installs a DefaultToolBarListener, which setToolBarListener replaces. The setters only change
 * selected, enabled, visible or image-level state on the icons; setLiveMode swaps the live and
 * record icon sets, and onStatusChanged adjusts the definition and sound icons for a status code.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.PlayModuleResources.IdRes;

public class VerticalToolBar extends LinearLayout implements View.OnClickListener {
    private ToolBarListener toolBarListener;

    private ImageView livePlayIcon;
    private ImageView recordPlayIcon;
    private ImageView fourSplitIcon;
    private ImageView definitionIcon;
    private ImageView soundIcon;
    private ImageView fullScreenIcon;
    private ImageView playSpeedIcon;

    private View fourSplitDivider;
    private View definitionDivider;
    private View playSpeedDivider;

    /**
     * Read from the support_spilt attribute; when false, the four-split icon and its divider are
     * hidden in findViews and setLiveMode never shows them again.
     */
    private boolean splitSupported = true;
    /**
     * Starts true, so a first setLiveMode(true) returns early and leaves the inflated visibilities
     * as they are.
     */
    private boolean liveMode = true;

    public VerticalToolBar(Context context) {
        this(context, null);
    }

    public VerticalToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before findViews, since every field lookup searches the children
        // added here.
        LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_vertical_tool_bar, this);

        // Without attrs, as when built from code, splitSupported keeps its default of true.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, PlayModuleResources.Styleable.VerticalToolBar);
            splitSupported = a.getBoolean(PlayModuleResources.Styleable.VerticalToolBar_support_spilt, splitSupported);
            a.recycle();
        }

        findViews();
        setListeners();
    }

    private void findViews() {
        livePlayIcon = (ImageView) findViewById(IdRes.live_play);
        recordPlayIcon = (ImageView) findViewById(IdRes.record_play);
        fourSplitIcon = (ImageView) findViewById(IdRes.four_split);
        definitionIcon = (ImageView) findViewById(IdRes.definition);
        soundIcon = (ImageView) findViewById(IdRes.sound);
        fullScreenIcon = (ImageView) findViewById(IdRes.full_screen);
        playSpeedIcon = (ImageView) findViewById(IdRes.iv_play_speed);

        fourSplitDivider = findViewById(IdRes.v_four_split_divider);
        definitionDivider = findViewById(IdRes.v_definition_divider);
        playSpeedDivider = findViewById(IdRes.v_play_speed_divider);

        // Relies on the constructor having read splitSupported before calling findViews.
        if (!splitSupported) {
            fourSplitIcon.setVisibility(GONE);
            fourSplitDivider.setVisibility(GONE);
        }
    }

    private void setListeners() {
        // A default listener is installed here, so onClick has one to call before
        // setToolBarListener is used.
        toolBarListener = new DefaultToolBarListener();

        livePlayIcon.setOnClickListener(this);
        recordPlayIcon.setOnClickListener(this);
        fourSplitIcon.setOnClickListener(this);
        definitionIcon.setOnClickListener(this);

        soundIcon.setOnClickListener(this);
        fullScreenIcon.setOnClickListener(this);
        playSpeedIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // -1 marks an unrecognised id: only the seven toolbar icons produce a code, and clicks
        // from any other view are dropped. The listener must read the same integer codes.
        int action = -1;
        if (id == IdRes.live_play) {
            action = 8;
        } else if (id == IdRes.record_play) {
            action = 9;
        } else if (id == IdRes.four_split) {
            action = 0;
        } else if (id == IdRes.definition) {
            action = 1;
        } else if (id == IdRes.sound) {
            action = 3;
        } else if (id == IdRes.full_screen) {
            action = 2;
        } else if (id == IdRes.iv_play_speed) {
            action = 13;
        }

        if (action != -1) {
            this.toolBarListener.onToolBarClick(this, action);
        }
    }

    public void setToolBarListener(ToolBarListener toolBarListener) {
        this.toolBarListener = toolBarListener;
    }

    public void setFourSplite(boolean selected) {
        this.fourSplitIcon.setSelected(selected);
    }

    public void setRecordPlay(boolean selected) {
        this.recordPlayIcon.setSelected(selected);
    }

    /**
     * Enables or disables the record-play icon, not the live icon; setLivePlayEnabled covers that
     * one.
     */
    public void setPlayEnabled(boolean enabled) {
        this.recordPlayIcon.setEnabled(enabled);
    }

    public void setLivePlay(boolean selected) {
        this.livePlayIcon.setSelected(selected);
    }

    public void setLivePlayEnabled(boolean enabled) {
        this.livePlayIcon.setEnabled(enabled);
    }

    public void setPlaySpeedVisible(boolean backStageCloudRecordTitleVisible) {

        playSpeedIcon.setVisibility(backStageCloudRecordTitleVisible?VISIBLE:GONE);
        playSpeedDivider.setVisibility(backStageCloudRecordTitleVisible?VISIBLE:GONE);
    }


    public void setPlaySpeed(int currentPlaySpeed) {
        // The speed value is passed straight on as the image level, and the icon's drawable picks
        // its image from that level.
        playSpeedIcon.setImageLevel(currentPlaySpeed);
    }

    public void setDefinitionEnabled(boolean enabled) {
        this.definitionIcon.setEnabled(enabled);
    }

    public void setDefinition(int definition) {
        // Selected for any value other than 1: setDefinition(1) clears the selection, while 0 or 2
        // selects it.
        this.definitionIcon.setSelected(definition != 1?true:false);
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundIcon.setEnabled(enabled);
    }

    public void setSound(int sound) {
        // Selected only when sound is exactly 1; 0 or any other value clears it.
        this.soundIcon.setSelected(sound == 1 ? true : false);
    }

    public void setFullScreen(boolean fullscreen) {
        this.fullScreenIcon.setSelected(fullscreen);
    }

    public void onStatusChanged(int status) {
        // Sound is disabled for every status, unknown ones included, and no branch below enables
        // it again.
        setSoundEnabled(false);

        switch (status) {
        // For status 257, the definition icon is reset to unselected and disabled, and sound is
        // shown unselected.
        case 257:
            setDefinition(1);
            setDefinitionEnabled(false);
            setSound(0);
            break;

        // 258 and 259 enable definition again; any other status leaves the definition icon's
        // enabled and selected state unchanged.
        case 258:
        case 259:
            setDefinitionEnabled(true);
            break;

        default:
            break;

        }

    }

    public void setLiveMode(boolean isLiveMode) {
        // A call with the current mode does nothing, so visibilities are only rewritten on a real
        // switch.
        if (this.liveMode == isLiveMode) {
            return;
        }

        this.liveMode = isLiveMode;
        if (liveMode) {
            livePlayIcon.setVisibility(VISIBLE);
            recordPlayIcon.setVisibility(GONE);
            // Four-split and its divider come back only if the attribute allowed them. Play speed,
            // sound and full screen are not touched by either branch.
            if (splitSupported) {
                fourSplitIcon.setVisibility(VISIBLE);
            }
            definitionIcon.setVisibility(VISIBLE);

            if (splitSupported) {
                fourSplitDivider.setVisibility(VISIBLE);
            }
            definitionDivider.setVisibility(VISIBLE);
        } else {
            livePlayIcon.setVisibility(GONE);
            recordPlayIcon.setVisibility(VISIBLE);
            fourSplitIcon.setVisibility(GONE);
            definitionIcon.setVisibility(GONE);

            fourSplitDivider.setVisibility(GONE);
            definitionDivider.setVisibility(GONE);
        }
    }
}
