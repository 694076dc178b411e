/*
 * A RelativeLayout control bar whose PTZ, picture, talk, record, white-light and sound-alarm
 * buttons are addressed by fixed string keys. getButton and getDivider map a key to a view. The
 * public setters for visibility, enabled, selected, alpha and text all go through that lookup and
 * do nothing for an unknown key. Clicks on the six icons reach the OnControlClickListener with the
 * same key string that getButton accepts, and are dropped while no listener is set.
 * showLiveButtons and showPlaybackButtons apply fixed visibility sets, and each button's divider
 * is hidden or shown along with it.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.PlayModuleResources.IdRes;

public class VideoControlBar extends RelativeLayout implements View.OnClickListener{
    private ImageView ptzIcon;
    private ImageView picIcon;
    private ImageView talkIcon;
    private ImageView recordIcon;
    private ImageView lightWhiteIcon;

    private ImageView soundAlarmIcon;
    /**
     * Count text by the sound alarm icon; only the key control_btn_down_siren reaches it.
     */
    private TextView   soundAlarmCountText;
    /**
     * Container around the sound alarm icon, reached by the key control_btn_sound_alarm_fl; it
     * gets no click listener of its own.
     */
    private FrameLayout  soundAlarmLayout;

    private View ptzDivider;
    private View picDivider;
    private View talkDivider;
    private View recordDivider;
    private View lightWhiteDivider;
    private View soundAlarmDivider;

    /**
     * Null until setListener is called; onClick returns early while it is null.
     */
    private OnControlClickListener listener;

    public VideoControlBar(Context context) {
        this(context, null);
    }

    public VideoControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before findViews, since every lookup searches the children added
        // here.
        LayoutInflater.from(context).inflate(PlayModuleResources.LayoutRes.play_module_video_control_bar, this);

        findViews();
        setListeners();
    }

    private void findViews() {
        ptzIcon = (ImageView) findViewById(IdRes.iv_pt);
        picIcon = (ImageView) findViewById(IdRes.iv_pic);
        talkIcon = (ImageView) findViewById(IdRes.iv_talk);
        recordIcon = (ImageView) findViewById(IdRes.iv_record);
        lightWhiteIcon = (ImageView) findViewById(IdRes.iv_light_white);
        soundAlarmIcon = (ImageView) findViewById(IdRes.iv_sound_alarm);
        soundAlarmLayout = (FrameLayout) findViewById(IdRes.fl_sound_alarm);
        soundAlarmCountText = (TextView) findViewById(IdRes.iv_sound_alarm_count_text);
        ptzDivider = findViewById(IdRes.v_pt_divider);
        picDivider = findViewById(IdRes.v_pic_divider);
        talkDivider = findViewById(IdRes.v_talk_divider);
        recordDivider = findViewById(IdRes.v_record_divider);
        lightWhiteDivider = findViewById(IdRes.v_light_white_divider);
        soundAlarmDivider = findViewById(IdRes.v_sound_alarm_divider);

    }

    private void setListeners() {
        ptzIcon.setOnClickListener(this);
        picIcon.setOnClickListener(this);
        talkIcon.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
        lightWhiteIcon.setOnClickListener(this);
        // The container and count text get no listener, so only the icon itself reports a sound
        // alarm click.
        soundAlarmIcon.setOnClickListener(this);
    }
    /**设置控制栏的点击时间监听*/
    public void setListener(OnControlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (null == listener) {
            return ;
        }

        int id = v.getId();
        if (id == IdRes.iv_pt) {
            // The string sent is the same key getButton accepts, so the listener can pass it
            // straight back into the setters.
            this.listener.onControlClick(v, "control_btn_ptz");
        } else if (id == IdRes.iv_pic) {
            this.listener.onControlClick(v, "control_btn_pic");
        } else if (id == IdRes.iv_talk) {
            this.listener.onControlClick(v, "control_btn_talk");
        } else if (id == IdRes.iv_record) {
            this.listener.onControlClick(v, "control_btn_record");
        } else if (id == IdRes.iv_light_white) {
            this.listener.onControlClick(v, "control_btn_light_white");
        } else if (id == IdRes.iv_sound_alarm) {
            this.listener.onControlClick(v, "control_btn_sound_alarm");
        }
    }
    /**设置控制栏按钮的显隐*/
    public void setButtonVisibility(int visibility, String key) {
        // An unknown key gives null and the call does nothing.
        View button = getButton(key);
        if (button != null) {
            button.setVisibility(visibility);

            // The divider is looked up by the same key, so it follows the button. For example,
            // GONE on control_btn_record hides both the record icon and its divider.
            View divider = getDivider(key);
            if (divider != null) {
                divider.setVisibility(visibility);
            }
        }
    }

    private View getDivider(String key) {
        View divider = null;

        if (TextUtils.equals("control_btn_ptz", key)) {
            divider = ptzDivider;
        } else if (TextUtils.equals("control_btn_pic", key)) {
            divider = picDivider;
        } else if (TextUtils.equals("control_btn_talk", key)) {
            divider = talkDivider;
        } else if (TextUtils.equals("control_btn_record", key)) {
            divider = recordDivider;
        } else if (TextUtils.equals("control_btn_light_white", key)) {
            divider = lightWhiteDivider;
        } else if (TextUtils.equals("control_btn_sound_alarm_fl", key)) {
            divider = soundAlarmDivider;
        }

        return divider;
    }
    /**设置控制栏按钮是否可以被选中*/
    public void setButtonEnabled(boolean enabled, String key) {
        View button = getButton(key);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    public void setButtonText(String text ,String key){
        View button = getButton(key);
        // Only TextViews take text. Among the mapped views that is only the count text (key
        // control_btn_down_siren), so any other key is ignored.
        if (button != null && button instanceof TextView) {
            ((TextView)button).setText(text);
        }
    }

    /**设置控制栏按钮是否被选中*/
    public void setButtonSelected(boolean selected, String key) {
        View button = getButton(key);
        if (button != null) {
            button.setSelected(selected);
        }
    }

    public void setButtonAlpha(float alpha, String key) {
        View button = getButton(key);
        if (button != null) {
            button.setAlpha(alpha);
        }
    }
    /**判断控制按钮是否被选中*/
    public boolean isButtonSelected(String key) {
        View button = getButton(key);
        if (button != null) {
            return button.isSelected();
        }
        // An unknown key reads as not selected.
        return false;
    }
    /**获得控制按钮*/
    public  View getButton(String key){
        View button = null;
        if (TextUtils.equals("control_btn_ptz", key)) {
            button = ptzIcon;
        } else if (TextUtils.equals("control_btn_pic", key)) {
            button = picIcon;
        } else if (TextUtils.equals("control_btn_talk", key)) {
            button = talkIcon;
        } else if (TextUtils.equals("control_btn_record", key)) {
            button = recordIcon;
        } else if (TextUtils.equals("control_btn_light_white", key)) {
            button = lightWhiteIcon;
        } else if (TextUtils.equals("control_btn_sound_alarm", key)) {
            // Two keys reach the sound alarm: the icon for click, enabled and selected state, and
            // the container for visibility together with its divider.
            button = soundAlarmIcon;
        }else if (TextUtils.equals("control_btn_sound_alarm_fl", key)) {
            button = soundAlarmLayout;
        }else if(TextUtils.equals("control_btn_down_siren",key)){
            button = soundAlarmCountText;
        }
        return button;

    }

    /**
     * Playback shows only picture and record; PTZ, talk, the sound alarm container and white light
     * are hidden.
     */
    public void showPlaybackButtons(){
        setButtonVisibility(View.VISIBLE, "control_btn_pic");
        setButtonVisibility(View.VISIBLE, "control_btn_record");
        setButtonVisibility(View.GONE, "control_btn_ptz");
        setButtonVisibility(View.GONE, "control_btn_talk");
        setButtonVisibility(View.GONE, "control_btn_sound_alarm_fl");
        setButtonVisibility(View.GONE, "control_btn_light_white");
    }
    /**
     * Differs from the playback set only in showing PTZ.
     */
    public void showLiveButtons() {
        setButtonVisibility(View.VISIBLE, "control_btn_pic");
        setButtonVisibility(View.VISIBLE, "control_btn_record");
        setButtonVisibility(View.VISIBLE, "control_btn_ptz");
        setButtonVisibility(View.GONE, "control_btn_talk");
        setButtonVisibility(View.GONE, "control_btn_sound_alarm_fl");
        setButtonVisibility(View.GONE, "control_btn_light_white");
    }
    /**
     * 控制布局点击监听事件类*/
    public interface OnControlClickListener {
        /**
         * 对应点击的按钮的id
         */
        public void onControlClick(View v,String id);
    }
}
