/*
 * Plays a short beep and a 200 ms vibration as feedback, each switched by its own shared
 * preference. The constructor and updatePrefs read the settings and build one MediaPlayer when
 * needed. playBeepSoundAndVibrate acts on the cached flags, and onError and close release the
 * player. Every method that touches mediaPlayer is synchronized on the instance, so the error
 * callback and callers never see the player half-built or half-released.
 */
package cn.calsato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import cn.poscat.lite.R;

import java.io.Closeable;

/**
 *  管理提示音和振动
 */

public class BeepManager implements MediaPlayer.OnErrorListener, Closeable {

  private static final String TAG = BeepManager.class.getSimpleName();

  /**
   * Volume for both channels on MediaPlayer's 0.0 to 1.0 scale, so the beep plays at a tenth of
   * the stream volume.
   */
  private static final float BEEP_VOLUME = 0.10f;
  private static final long VIBRATE_DURATION = 200L;//设置了震动持续时间为200ms
  private final Activity activity;
  private MediaPlayer mediaPlayer;
  /**
   * Cached result of shouldBeep, refreshed only when updatePrefs runs.
   */
  private boolean playBeep;
  private boolean vibrate;

  public BeepManager(Activity activity) {
    this.activity = activity;
    this.mediaPlayer = null;
    updatePrefs();
  }

  /**
   * 更新偏好，两个播放信息，一个播放提示音，一个振动
   */
  synchronized void updatePrefs() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    playBeep = shouldBeep(prefs, activity);//Beep是否打开，由偏好决定
    vibrate = prefs.getBoolean("preferences_vibrate", false);//振动是否打开，由偏好决定，默认不振动
    // The player is built only once. If beeping is later turned off, the existing player is kept
    // and playBeep alone blocks playback.
    if (playBeep && mediaPlayer == null) {
      // 音量键控制音乐音频流
      activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = buildMediaPlayer(activity);//创建MediaPlayer对象
    }
  }

  public synchronized void playBeepSoundAndVibrate() {
    // mediaPlayer stays null when MediaPlayer.create fails, so both conditions are checked.
    if (playBeep && mediaPlayer != null) {
      mediaPlayer.start();
    }
    if (vibrate) {
      Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(VIBRATE_DURATION);
    }
  }

  /**
   * Vibrates whatever the vibrate preference or ringer mode says.
   */
  public synchronized void playVibrate() {
    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    vibrator.vibrate(VIBRATE_DURATION);
  }

  /**
   * 提示音开关打开且处于正常铃声模式时才播放提示音
   */
  private static boolean shouldBeep(SharedPreferences prefs, Context activity) {
    boolean shouldPlayBeep = prefs.getBoolean("preferences_play_beep", true);
    if (shouldPlayBeep) {
      AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
      // Silent and vibrate ringer modes both turn the beep off even when the preference, which
      // defaults to true, is on.
      if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
        shouldPlayBeep = false;
      }
    }
    return shouldPlayBeep;
  }

  private MediaPlayer buildMediaPlayer(Context activity) {
    MediaPlayer mediaPlayer = MediaPlayer.create(activity,R.raw.beep);
    if (mediaPlayer != null) {
      mediaPlayer.setOnErrorListener(this);
      mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
    }
    return mediaPlayer;
  }
  /**
   * 当音频播放发生错误的时候回调（实现了MediaPlayer.OnErrorListener接口）
   */
  @Override
  public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
      // 如果是MEDIA_ERROR_SERVER_DIED类型，那么结束activity
      activity.finish();
    } else {
      // 不是MEDIA_ERROR_SERVER_DIED类型的错误，那么关闭mediaplayer对象，同时重新更新音频和振动的偏好
      close();
      // Rebuilds the player that close() just set to null, if beeping is still allowed.
      updatePrefs();
    }
    // Returning true tells MediaPlayer that the error was handled, so no completion callback
    // follows.
    return true;
  }


  /**
   * 关闭 mediaPlayer
   */
  @Override
  public synchronized void close() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

}
