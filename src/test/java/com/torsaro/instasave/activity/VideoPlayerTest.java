/*
 * Drives VideoPlayer over three saved-video paths, acting for the host's video view by handing
 * prepared MediaPlayers to the listeners VideoView holds. setUp fills VideoAdapter's shared static
 * list and opens the player on the last path, so next and previous must wrap. The tests check
 * play, pause and seek, moving through the list and on completion, and sharing through the scanner
 * that HostMediaScanner enters in the media provider.
 */
package com.torsaro.instasave.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.HostMediaScanner;
import com.torsaro.instasave.adapter.VideoAdapter;
import com.torsaro.instasave.model.VideoSetGet;
import com.torsaro.instasave.utils.Key;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import stubs.MediaProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaScanner.class)
public class VideoPlayerTest {

    /**
     * The paths end in .mp4, so HostMediaScanner files a shared video in the video table.
     */
    private final String[] paths = {"/sdcard/InstaSave/VID_1.mp4", "/sdcard/InstaSave/VID_2.mp4", "/sdcard/InstaSave/VID_3.mp4"};
    private VideoPlayer player;
    private ShadowVideoView video;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ArrayList<VideoSetGet> videos = new ArrayList<>();
        for (String path : paths) {
            VideoSetGet item = new VideoSetGet();
            item.setUrl(path);
            videos.add(item);
        }
        // The static list is set before the activity is built, and each setUp replaces it, so one
        // test never sees another test's list.
        VideoAdapter.videos = videos;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .putExtra(Key.videoPath, paths[2]).putExtra(Key.videoPosition, 2);
        player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        video = shadowOf((VideoView) player.findViewById(R.id.videoview));
    }

    /** What the host does once a video is ready: hands a prepared player to onPrepared. */
    private MediaPlayer prepared(String path) throws Exception {
        // The media info gives this path a duration of 3725000 ms and no preparation delay, so
        // prepare returns at once with a known duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        // Calling the listener that VideoView recorded hands this player to the activity, as a
        // ready video would.
        video.getOnPreparedListener().onPrepared(mediaPlayer);
        return mediaPlayer;
    }

    private int playIcon() {
        // The icon is identified by the resource id its drawable was made from, ic_media_play or
        // ic_media_pause.
        return shadowOf(((ImageView) player.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsPausesSeeksAndShowsTheTotalTime() throws Exception {
        assertEquals(paths[2], video.getVideoPath());
        MediaPlayer mediaPlayer = prepared(paths[2]);
        assertTrue(mediaPlayer.isPlaying());
        // 3725000 ms is 3725 s, which shows as 01:02:05.
        assertEquals("01:02:05", ((TextView) player.findViewById(R.id.txtTotalDuration)).getText().toString());

        player.findViewById(R.id.btnPlay).performClick();
        assertEquals(false, mediaPlayer.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, playIcon());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, playIcon());

        SeekBar seekBar = player.findViewById(R.id.videoSeekbar);
        // A user drag to 60000 ms seeks the player and pauses it. Idling runs what the change
        // posted to the main thread before the position is read, and releasing the thumb resumes
        // play.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, mediaPlayer.getCurrentPosition());
        assertEquals(false, mediaPlayer.isPlaying());
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(mediaPlayer.isPlaying());
    }

    @Test
    public void nextPreviousAndCompletionWrapRoundTheList() throws Exception {
        // From index 2, next wraps to 0, previous wraps back to 2, and previous again gives 1.
        // Completion of 1 then advances to 2.
        player.findViewById(R.id.btnNext).performClick();
        assertEquals(paths[0], video.getVideoPath());
        player.findViewById(R.id.btnPrevious).performClick();
        assertEquals(paths[2], video.getVideoPath());
        player.findViewById(R.id.btnPrevious).performClick();
        assertEquals(paths[1], video.getVideoPath());
        video.getOnCompletionListener().onCompletion(prepared(paths[1]));
        assertEquals(paths[2], video.getVideoPath());

        // Before the next video is prepared, play and seek do nothing.
        player.findViewById(R.id.btnPlay).performClick();
        SeekBar seekBar = player.findViewById(R.id.videoSeekbar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The fresh player plays once prepared, which shows the ignored play click left no pause
        // pending.
        assertTrue(prepared(paths[2]).isPlaying());
    }

    @Test
    public void shareScansThenOpensAChooserAndBackCloses() {
        player.findViewById(R.id.btn_share_video).performClick();
        // Idling lets any work the app posted to the main thread after the scan finish before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a row of the video table, so the uri came from the scanner's insert rather
        // than from the file path.
        assertTrue(stream.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));

        player.findViewById(R.id.btnBack).performClick();
        assertTrue(player.isFinishing());
    }
}
