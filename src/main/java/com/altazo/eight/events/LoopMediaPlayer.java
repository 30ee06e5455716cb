/*
 * Plays one raw audio resource with fades, and can loop it without a gap by alternating two
 * MediaPlayer instances of the same clip. Each Sound fades up from 0.2 and, a random 2.0–2.5
 * seconds before its clip ends, fades itself out, rewinds, and starts its partner, which gets this
 * Sound as its own next, so the pair hands off back and forth. Without looping the first Sound has
 * no partner, so at that point it stops and calls the completion listener. Fades change the volume
 * by 0.1 every 100 ms. Handlers bind to the constructing thread's Looper, so the class must be
 * built on a thread that has one.
 */
package com.altazo.eight.events;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

public class LoopMediaPlayer {
    public static final String TAG = "LoopMediaPlayer";

    /**
     * Read by the Sound constructor, so they are set before the two Sounds are built.
     */
    private Context mContext = null;
    private Uri mUri = null;
    private float mVolume = 1.0f;

    private final Sound sound1;
    private final Sound sound2;
    private boolean mLoop;
    private final MediaPlayer.OnCompletionListener mListener;

    public LoopMediaPlayer(Context context, Uri uri, boolean loop, MediaPlayer.OnCompletionListener listener) {
        mContext = context;
        mUri = uri;
        mLoop = loop;
        mListener = listener;

        sound1 = new Sound();
        sound2 = new Sound();

        // Only sets the target level; playback begins at 0 and fades up in start.
        sound1.setVolume(mVolume);
        sound2.setVolume(mVolume);

        // when looping, sound2 takes over as sound1 fades out, and back again
        sound1.start(mLoop ? sound2 : null);
    }

    private class Sound implements Runnable {
        private final Handler handler = new Handler();
        final MediaPlayer player;
        /**
         * Partner that takes over at cross-fade time; null means this Sound stops there instead.
         */
        private Sound next;
        private boolean running = false;
        private float volume;

        Sound() {
            player = MediaPlayer.create(mContext, mUri);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Starts silent, so the idle second player makes no sound until a Fade raises it.
            player.setVolume(0.0f, 0.0f);
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        void start(Sound next) {
            // With a 60000 ms clip and a 2300 ms cross-fade, the hand-off runs at 57700 ms.
            long crossFade = Math.round(Math.random() * 500) + 2000;
            long startCrossFadeIn = player.getDuration() - crossFade;
            Log.v(TAG, "[Sound] crossFade in " + (startCrossFadeIn / 1000) + "s");
            play();
            new Fade(player, 0.2f, volume, () -> { });
            this.next = next;
            running = true;
            // Cancelling first keeps a restarted Sound from having two pending hand-offs.
            handler.removeCallbacks(this);
            handler.postDelayed(this, startCrossFadeIn);
        }

        private void play() {
            try {
                Log.v(TAG, "[Sound] play");
                if (player.isPlaying()) return;
                player.start();
            } catch (Throwable e) {
                Log.w(TAG, "[Sound] Loop Media Player failed to play: " + e.getMessage());
            }
        }

        /**
         * Clearing next keeps a hand-off already in progress from restarting the partner. After
         * the fade-out the player is released, so this Sound cannot play again.
         */
        void stop() {
            if (running) {
                Log.v(TAG, "[Sound] stopping");
                running = false;
                handler.removeCallbacks(this);
            }
            next = null;
            try {
                new Fade(
                        player, volume, 0.0f,
                        () -> {
                            try {
                                if (player.isPlaying()) {
                                    player.stop();
                                    player.reset();
                                }
                                player.release();
                                Log.v(TAG, "[Sound] stopped, reset and released");
                            } catch (Throwable e) {
                                Log.w(TAG, "[Sound] Loop Media Player failed to stop: " + e.getMessage());
                            }
                        }
                );
            } catch (IllegalStateException e) {
                Log.w(TAG, "[Sound] Loop Media Player failed to stop", e);
            }
        }

        /**
         * Rewinds a faded-out player so its partner can start it again at the next hand-off.
         */
        void reset() {
            try {
                if (player.isPlaying()) player.pause();
                player.seekTo(0);
            } catch (Throwable e) {
                Log.w(TAG, "[Sound] Loop Media Player failed to reset: " + e.getMessage());
            }
        }

        @Override
        public void run() {
            try {
                // The outgoing clip fades to silence and rewinds while the partner fades in,
                // giving the cross-fade.
                new Fade(player, volume, 0.0f, this::reset);
                if (next != null) {
                    next.start(this);
                } else {
                    // When not looping, the last cross-fade interval of the clip is faded out
                    // instead of handed off, and the sound is complete.
                    stop();
                    mListener.onCompletion(player);
                }
            } catch (Throwable e) {
                Log.w(TAG, "[Sound] Loop Media Player failed to run: " + e.getMessage());
            }
        }
    }

    interface FadeComplete {
        void onFadeComplete();
    }

    private class Fade implements Runnable {
        private final MediaPlayer player;
        private final float toVolume;
        /**
         * Fixed step of ±0.1, so a fade from 1.0 to 0 takes about ten 100 ms ticks, roughly one
         * second.
         */
        private final float delta;
        private final Handler handler = new Handler();
        private FadeComplete listener;

        private float currentVolume;

        Fade(MediaPlayer player, float fromVolume, float toVolume, FadeComplete listener) {
            this.player = player;
            // The start level is applied at once, before the first tick.
            player.setVolume(fromVolume, fromVolume);
            this.currentVolume = fromVolume;
            this.toVolume = toVolume;
            this.listener = listener;
            delta = 0.1f * Math.signum(toVolume - fromVolume);
            Log.v(TAG, "[fade] started " + currentVolume + " -> " + toVolume);
            handler.post(this);
        }

        @Override
        public void run() {
            currentVolume += delta;
            try {
                // Stepping past the target clamps to it exactly and fires the listener once.
                if (delta > 0 && currentVolume > toVolume) {
                    player.setVolume(toVolume, toVolume); // all done
                    listener.onFadeComplete();
                    Log.v(TAG, "[fade] in completed " + toVolume);
                    return;
                }
                if (delta < 0 && currentVolume < toVolume) {
                    player.setVolume(toVolume, toVolume); // all done
                    listener.onFadeComplete();
                    Log.v(TAG, "[fade] out completed " + toVolume);
                    return;
                }
                player.setVolume(currentVolume, currentVolume);
                handler.postDelayed(this, 100);
            } catch (Throwable e) {
                Log.w(TAG, "[Sound] Loop Media Player failed to run: " + e.getMessage());
            }
        }
    }

    /**
     * Both Sounds fade out and release their players, including the one not currently audible.
     */
    public void stop() {
        Log.v(TAG, "stop");
        sound1.stop();
        sound2.stop();
    }

    /**
     * Only stores the target; a playing Sound keeps its current level until its next fade.
     */
    public void setVolume(float volume) {
        mVolume = volume;
        sound1.setVolume(mVolume);
        sound2.setVolume(mVolume);
    }
}
