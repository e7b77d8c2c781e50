/*
 * Pauses video_activity's static media player when a phone-state broadcast reports ringing or
 * idle, then refreshes its play button. The off-hook state changes nothing.
 */
package com.alpha.hdmxplayer.Objects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alpha.hdmxplayer.Extra.video_activity;

public class IncommingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing state extra makes state null, so the first equals throws NullPointerException;
        // the catch swallows it and the broadcast is ignored.
        try {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            Log.e("callerstate",state+"-------"+ TelephonyManager.EXTRA_STATE_RINGING +"-----"+TelephonyManager.EXTRA_STATE_OFFHOOK+"--------"+TelephonyManager.EXTRA_STATE_IDLE);
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING))
            {//Ringing
                // Only an existing, playing player is paused, so repeated broadcasts do nothing
                // more.
                if(video_activity.mediaPlayer!=null && video_activity.mediaPlayer.isPlaying()){
                    video_activity.mediaPlayer.pause();
                    video_activity.updatePlayButton();
                }
            }

            if ((state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))){
                //Call active: nothing to do
            }
            if ((state.equals(TelephonyManager.EXTRA_STATE_IDLE))){
                //Call Ended
                if(video_activity.mediaPlayer!=null && video_activity.mediaPlayer.isPlaying()){
                    video_activity.mediaPlayer.pause();
                    video_activity.updatePlayButton();
                }
            }

        } catch (NullPointerException e) {}
    }

}
