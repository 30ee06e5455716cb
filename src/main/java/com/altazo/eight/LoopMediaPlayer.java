/*
 * Plays a sound resource once or in a loop. Looping chains a second MediaPlayer to the current one
 * with setNextMediaPlayer, so playback runs on without a gap. When the current player completes,
 * the loop listener releases it, promotes the next player to current and creates a fresh next one,
 * so two players exist at a time. Without looping, the caller's completion listener is attached
 * directly to the single player.
 */
package com.altazo.eight;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

public class LoopMediaPlayer {
    public static final String TAG = LoopMediaPlayer.class.getSimpleName();
    private Context mContext = null;
    private Uri mUri = null;
    /**
     * Volume is kept so players created later for the loop start at the last set level.
     */
    private float mVolume = 1.0f;
    private MediaPlayer mCurrentPlayer = null;
    private MediaPlayer mNextPlayer = null;
    private boolean mLoop;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public LoopMediaPlayer(Context context, Uri uri, boolean loop, MediaPlayer.OnCompletionListener onCompletionListener) {
        mContext = context;
        mUri = uri;
        mLoop = loop;
        mCurrentPlayer = MediaPlayer.create(mContext, mUri);
        mCurrentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mCurrentPlayer.setVolume(mVolume, mVolume);
        mCurrentPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mCurrentPlayer.setVolume(mVolume, mVolume);
                mCurrentPlayer.start();
            }
        });
        if (mLoop) {
            // In loop mode the caller's listener is only stored, and the loop listener is
            // installed on the player instead.
            this.onCompletionListener = onCompletionListener;
            createNextMediaPlayer();
        } else {
            mCurrentPlayer.setOnCompletionListener(onCompletionListener);
        }
    }

    public void stop() {
        try {
            if (mCurrentPlayer.isPlaying()) {
                mCurrentPlayer.stop();
            }
            // Both players are released, so the instance cannot play again after stop; failures
            // are only logged.
            mCurrentPlayer.release();
            if (mNextPlayer != null) {
                mNextPlayer.release();
            }
        } catch (Throwable e) {
            Log.w("Eight", "Loop Media Player failed to stop: " + e.getMessage());
        }
    }

    public void setVolume(float volume) {
        mVolume = volume;
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setVolume(mVolume, mVolume);
        }
        if (mNextPlayer != null) {
            mNextPlayer.setVolume(mVolume, mVolume);
        }
    }

    private MediaPlayer.OnCompletionListener onLoopCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            try {
                mediaPlayer.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (mLoop) {
                Log.d(TAG, "Loop Media Player will loop");
                // The player set as next has already taken over playback, so it becomes current
                // and gets its own next player and listener.
                mCurrentPlayer = mNextPlayer;
                createNextMediaPlayer();
            } else {
                Log.d(TAG, "Loop Media Player will complete");
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mediaPlayer);
                }
            }
        }
    };

    private void createNextMediaPlayer() {
        mNextPlayer = MediaPlayer.create(mContext, mUri);
        mNextPlayer.setVolume(mVolume, mVolume);
        mCurrentPlayer.setNextMediaPlayer(mNextPlayer);
        mCurrentPlayer.setOnCompletionListener(onLoopCompletionListener);
    }
}
