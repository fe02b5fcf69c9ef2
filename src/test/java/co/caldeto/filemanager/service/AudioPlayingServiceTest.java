package co.caldeto.filemanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.ads.AppState;
import app.text.Strings;

/** Job 23: background playback, when the file to play is gone. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayingServiceTest {

    private static final Uri MISSING = Uri.parse("file:///sdcard/Music/missing.mp3");

    @Before
    public void noPlayback() {
        AppState.setContext(RuntimeEnvironment.getApplication());
        AppState.setListener(null);
    }

    @Test
    public void playerOfAMissingFileIsReleased() {
        final List<MediaPlayer> created = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        Intent intent = new Intent();
        intent.setData(MISSING);
        AudioPlayingService.startPlayback(intent);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created.get(0)).getState());
    }

    @Test
    public void redeliveredPlayIntentForAMissingFileStopsTheService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayingService.class);
        // the action extra that onStartCommand compares against
        intent.putExtra(Strings.decode(-6920343782914088744L), Strings.decode(-6920343795798990632L));
        intent.setData(MISSING);
        AudioPlayingService service = Robolectric.buildService(AudioPlayingService.class, intent).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
