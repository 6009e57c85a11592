/*
 * Shows an incoming-call style alert with vibration and a repeating ring sound, and a button that
 * dismisses it. playSound makes the first play after a short delay and hands off to rePlay, which
 * reschedules itself every 5 seconds while play is true. rePlay closes the activity once eleven
 * plays have happened. onDestroy stops the vibration, clears play so pending replays do nothing,
 * releases the pool and cancels notification id 0.
 */
package com.obdelia.business;

import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obdelia.business.common.xj_AM_Base;

import java.util.HashMap;

public class VideoCallActivity extends BaseActivity {

    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundMap = new HashMap<Integer, Integer>();
    private static final int RAW_AUDIO_SHUTTER = 1;
    private static final int RAW_AUDIO_RING = 2;
    private int mCurrStreamId;
    /**
     * Counts rePlay calls; the first call comes right after the initial play, so the value equals
     * the number of plays made so far.
     */
    private int playCount = 0;
    /**
     * Cleared in onDestroy and checked by each rescheduled replay, so replays stop once the pool
     * is released.
     */
    private Boolean play = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        // 修改状态栏颜色
        getWindow().setStatusBarColor(getResources().getColor(R.color.mainColor));

        // 120 values alternating 2000 and 1000 are passed with true to VibratorUtil.Vibrate;
        // onDestroy calls StopVibrate to end it.
        VibratorUtil.Vibrate(this, new long[]{2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L,
                                                2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L,
                                                2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L,
                                                2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L,
                                                2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L,
                                                2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L,
                                                2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L,
                                                2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L,
                                                2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L,
                                                2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L,
                                                2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L,
                                                2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L, 2000L, 1000L}, true);

        // Allows up to two simultaneous streams, played on the system audio stream.
        mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        // load returns a sound id, stored under RAW_AUDIO_RING; loading is asynchronous, so
        // playSound waits before the first play.
        mSoundMap.put(RAW_AUDIO_RING, mSoundPool.load(mContext, R.raw.business, 1));
        playSound(RAW_AUDIO_RING);
        findViewById(R.id.btn_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If xj_AM_Base's screen manager lists any activities, finishing is enough; with
                // an empty list BaseTabActivity is opened and this screen stays open.
                if(xj_AM_Base.getScreenManager().getActivitys().size()>0) {
                    finish();
                }else{
                    startActivity(new Intent(mContext,BaseTabActivity.class));
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VibratorUtil.StopVibrate(this);
        play = false;
        mSoundPool.release();
        /** 清除相关的通知 */
        NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE) ;
        mNotificationManager.cancel(0);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing Home or a similar user action closes the alert instead of leaving it in the
        // background.
        finish();
    }

    private void playSound(final int sound) {
        new Handler().postDelayed(new Runnable(){
            public void run() {
                // Arguments are sound id, left and right volume 1, priority 0, loop 0 (play once)
                // and rate 1 (normal speed).
                mCurrStreamId = mSoundPool.play(mSoundMap.get(sound), 1, 1, 0, 0, 1);
                rePlay(sound);
            }
        }, 500);
    }
    private void rePlay(final int sound){
        playCount ++;
        // Example: the 11th call comes about 0.5 + 10 × 5 = 50.5 seconds after creation and
        // finishes the activity. onDestroy then clears play, so the replay scheduled below does
        // nothing.
        if(playCount > 10){
            finish();
        }
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if(play){
                    mCurrStreamId = mSoundPool.play(mSoundMap.get(sound), 1, 1, 0, 0, 1);
                    rePlay(sound);
                }

            }
        }, 5000);
    }
}
