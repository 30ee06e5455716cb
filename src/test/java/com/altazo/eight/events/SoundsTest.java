/*
 * Drives the sound feature through RNEventsModule bridge calls and timed waits, then checks the
 * SoundPlayer.Update events and the Robolectric media players behind the SoundPlayer singleton's
 * LoopMediaPlayer. Reflection reads LoopMediaPlayer's sound1 and sound2 fields and a player field
 * inside each, so renaming any of them breaks these tests. The tests cover a timed play, a second
 * play replacing the first, stopping, a volume change and a single sound that ends after its
 * cross-fade.
 */
package com.altazo.eight.events;

import android.app.Notification;
import android.media.MediaPlayer;

import com.altazo.eight.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SoundsTest extends AppTest {

    /** The player of one of LoopMediaPlayer's two sounds. */
    private static ShadowMediaPlayer player(String sound) throws Exception {
        // Reads the LoopMediaPlayer the singleton holds at the moment of the call, so a play must
        // have run first.
        return player(SoundPlayer.getInstance().mediaPlayer, sound);
    }

    private static ShadowMediaPlayer player(LoopMediaPlayer loop, String sound) throws Exception {
        // sound names a LoopMediaPlayer field, sound1 or sound2; any other name throws
        // NoSuchFieldException.
        Field field = LoopMediaPlayer.class.getDeclaredField(sound);
        field.setAccessible(true);
        Object value = field.get(loop);
        // Finds a field named player in the runtime class of that object and wraps the MediaPlayer
        // in it in its Robolectric shadow, whose state and volume the tests read.
        return shadowOf((MediaPlayer) value.getClass().getDeclaredField("player").get(value));
    }

    private String state() throws Exception {
        // Takes the state key of a SoundPlayer.Update event, as AppTest's event helper returns it.
        return event("SoundPlayer.Update").getString("state");
    }

    @Test
    public void playWithDurationStartsThenFinishes() throws Exception {
        // The last argument, 10, is shown below to end the sound after more than 9 seconds and by
        // 10.5 seconds.
        run("RNEventsModule.playSound [\"alarm_zenith.m4a\", \"nature\", 0.8, 1, 10]");
        assertEquals("started", state());
        assertEquals("alarm_zenith.m4a", event("SoundPlayer.Update").getString("id"));
        Notification notification = host.notification(88888808);
        assertEquals("eight_sound_service", notification.getChannelId());
        run("wait 9");
        assertEquals("started", state());
        run("wait 1.5");
        assertEquals("finished", state());
    }

    @Test
    public void aSecondPlayEndsTheFirstSoundAndItsTimer() throws Exception {
        run("RNEventsModule.playSound [\"alarm_zenith.m4a\", \"x\", 1, 1, 10]", "wait 1");
        // Kept before the second play so that the first loop's players can still be checked
        // afterwards.
        LoopMediaPlayer first = SoundPlayer.getInstance().mediaPlayer;
        run("RNEventsModule.playSound [\"alarm_awareness.m4a\", \"y\", 1, 1, 0]", "wait 1.5");
        assertEquals(ShadowMediaPlayer.State.END, player(first, "sound1").getState());
        assertEquals(ShadowMediaPlayer.State.END, player(first, "sound2").getState());
        // The first play's 10-second limit must not finish the second sound, whose last argument
        // is 0.
        run("wait 9");
        assertEquals("started", state());
    }

    @Test
    public void stopSoundStopsTheService() throws Exception {
        // With a null first argument, the reported id is still alarm_awareness.m4a, as checked
        // below.
        run("RNEventsModule.playSound [null, \"x\", 1, 1, 0]", "RNEventsModule.stopSound");
        assertEquals("stopped", state());
        assertEquals("alarm_awareness.m4a", event("SoundPlayer.Update").getString("id"));
    }

    @Test
    public void volumeReachesThePlayingSound() throws Exception {
        run("RNEventsModule.playSound [\"alarm_zenith.m4a\", \"x\", 1, 1, 0]", "wait 1.5");
        assertEquals(1f, player("sound1").getLeftVolume(), 0.001);
        // The next cross-fade takes the new volume (the clips are 5 s long).
        run("RNEventsModule.setSoundVolume [0.3]", "wait 2");
        assertEquals(0.3f, player("sound2").getLeftVolume(), 0.001);
    }

    @Test
    public void fadeReachesItsTargetAndASingleSoundEndsAfterItsCrossFade() throws Exception {
        run("RNEventsModule.playSound [\"alarm_zenith.m4a\", \"x\", 1, 0, 0]", "wait 1");
        // 0.2 in steps of 0.1 passes 1 on the ninth step, and the volume is then set to 1 exactly.
        assertEquals(1f, player("sound1").getLeftVolume(), 0f);
        assertEquals(ShadowMediaPlayer.State.STARTED, player("sound1").getState());
        run("wait 4");
        // By now the 5-second clip's cross-fade has passed, so the only player has left STARTED
        // and the state is finished.
        assertFalse(ShadowMediaPlayer.State.STARTED == player("sound1").getState());
        assertEquals("finished", state());
    }
}
