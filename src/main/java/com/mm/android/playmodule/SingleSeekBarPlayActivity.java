/*
 * Reuses SinglePlayActivity apart from activity results: after the parent handles a result,
 * request code 514 is passed again to a cloud or device record playback fragment.
 */
package com.mm.android.playmodule;

import android.content.Intent;

import com.mm.android.playmodule.playback2.CloudRecordPlaybackFragment;
import com.mm.android.playmodule.playback2.RecordPlaybackFragment;

public class SingleSeekBarPlayActivity extends SinglePlayActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if(requestCode == 514
                && playFragment != null
                && (playFragment instanceof CloudRecordPlaybackFragment
                || playFragment instanceof RecordPlaybackFragment)) {
            playFragment.onActivityResult(requestCode, resultCode, i);
        }
    }
}
