/*
 * Shows the video message screen, which holds only a titled layout. Its back button goes through
 * the activity's back handling, which pops this fragment off the back stack that
 * SpeechInteractionFragment pushed.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class VideoMessageFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_video_message, container, false);
        CommonTitle titleView = (CommonTitle) rootView.findViewById(R.id.title);
        titleView.initView(R.drawable.mobile_common_title_back, 0, R.string.message_message_videomsg);
        titleView.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int id) {
                if (id == CommonTitle.ID_LEFT && getActivity() != null) {
                    // Going through onBackPressed, not finishing the activity, lets the host's
                    // loading check and back stack decide.
                    getActivity().onBackPressed();
                }
            }
        });
        return rootView;
    }
}
