/*
 * Plays the video at a given path in a VideoView scaled to fit its container, with play/pause,
 * seeking, next and previous stepping through videoAdapter.videos with wrap-around, and sharing of
 * the current file. playVideo sets a prepared listener that sizes the view, starts playback,
 * stores the prepared MediaPlayer in the mediaPlayer field and starts progressUpdater, which
 * reposts itself every 100 ms to move the seek bar and running time. Every track change clears
 * mediaPlayer, sets a new path and calls playVideo again, so the controls ignore input until the
 * next onPrepared. The start path and index arrive as intent extras read in onCreate.
 */
package com.torsaro.instasave.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mahadevdevloper.instasave.R;
import com.torsaro.instasave.adapter.VideoAdapter;
import com.torsaro.instasave.utils.Key;

import java.util.concurrent.TimeUnit;

public class VideoPlayer extends BaseActivity implements View.OnClickListener {

    private SeekBar seekBar;
    private RelativeLayout videoLayout;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    private TextView runningDurationText;
    private TextView totalDurationText;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView backButton;
    private ImageView shareButton;
    private VideoAdapter videoAdapter;
    /**
     * Index into videoAdapter.videos of the playing item; starts from the Key.videoPosition extra,
     * default 0.
     */
    private int currentIndex;
    private String videoPath;

    /**
     * Built on the thread that creates the activity, so posted runnables run there and may touch
     * views.
     */
    private Handler progressHandler = new Handler();

    /**
     * Gives mediaPlayer a non-null value until the first onPrepared replaces it.
     */
    public VideoPlayer(){

        mediaPlayer = new MediaPlayer();
    }

    /**
     * Keeps reposting itself only while mediaPlayer is non-null; a track switch that nulls the
     * field ends the chain, and the next onPrepared posts a fresh one.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {

            try{
                if(mediaPlayer != null){

                    int currentPosition = mediaPlayer.getCurrentPosition();
                    long millis = currentPosition;
                    // Splits the position into hours, minutes and seconds; 3,725,000 ms gives 1 h,
                    // 62 % 60 = 2 min and 3725 % 60 = 5 s, shown as 01:02:05.
                    String duration = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis) % TimeUnit.HOURS.toHours(24),
                            TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1));

                    runningDurationText.setText(duration);
                    // Progress is in milliseconds, the same unit as the maximum set from
                    // getDuration in onPrepared.
                    seekBar.setProgress(currentPosition);
                    progressHandler.postDelayed(this, 100L);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Scans the file first so the media store supplies a content URI for it; the chooser is
     * started from the scan callback with that URI as the stream.
     */
    public void shareVideo(final String title, String url) {

        MediaScannerConnection.scanFile(getApplicationContext(), new String[] { url }, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT,title);
                intent.putExtra(Intent.EXTRA_TITLE,title);
                intent.putExtra(Intent.EXTRA_STREAM,uri);
                VideoPlayer.this.startActivity(Intent.createChooser(intent,"Share Video"));
            }
        });
    }

    /**
     * Only registers the listener; each caller sets the path just before, and preparation runs
     * asynchronously, so the listener receives the player for that path.
     */
    public void playVideo() {

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Fits the video inside videoLayout keeping its aspect: a 1920x1080 video (1.78)
                // in a 1080x1920 layout (0.5625) takes width 1080 and height 1080 / 1.78 = 607,
                // while a 1080x1920 video (0.5625) in a 1080x1600 layout (0.675) takes width
                // 0.5625 * 1600 = 900 and height 1600.
                float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                int screenWidth = videoLayout.getWidth();
                int screenHeight = videoLayout.getHeight();
                float screenProportion = (float) screenWidth / (float) screenHeight;
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

                if (videoProportion > screenProportion) {
                    layoutParams.width = screenWidth;
                    layoutParams.height = (int) ((float) screenWidth / videoProportion);
                } else {
                    layoutParams.width = (int) (videoProportion * (float) screenHeight);
                    layoutParams.height = screenHeight;
                }
                videoView.setLayoutParams(layoutParams);
                mediaPlayer.start();

                // Icon shows the action a tap would take next, pause while playing.
                playButton.setImageResource(android.R.drawable.ic_media_pause);

                // Later play, pause and seek actions act on this prepared player. The one made in
                // the constructor is released.
                if (VideoPlayer.this.mediaPlayer != null && VideoPlayer.this.mediaPlayer != mediaPlayer) {
                    VideoPlayer.this.mediaPlayer.release();
                }
                VideoPlayer.this.mediaPlayer = mediaPlayer;

                // Maximum in milliseconds, so seek bar positions map straight to seekTo values.
                seekBar.setMax(mediaPlayer.getDuration());
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                totalDurationText.setText(formatDuration(mediaPlayer.getDuration()));

                // Starts the progress chain that the previous track's null mediaPlayer ended.
                progressHandler.postDelayed(progressUpdater, 100L);
            }
        });
    }

    /**
     * Clearing videoView after super lets the completion, next, previous, pause and resume
     * handlers, which all check it, do nothing while the screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(videoView!=null){
            videoView = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.btnBack:

                onBackPressed();
                break;

            case R.id.btn_share_video:

                shareVideo("Video",videoPath);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer);
        toolbar = findViewById(R.id.toolbar_setting);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title_setting);
        backButton = toolbar.findViewById(R.id.btnBack);
        shareButton = toolbar.findViewById(R.id.btn_share_video);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        applyTypeface(findViewById(android.R.id.content));

        Intent intent = getIntent();
        if(intent!=null){
            videoPath = intent.getStringExtra(Key.videoPath);
            currentIndex = intent.getIntExtra(Key.videoPosition,0);
        }
        videoView = findViewById(R.id.videoview);
        videoLayout = findViewById(R.id.videoLayout);
        totalDurationText = findViewById(R.id.txtTotalDuration);
        runningDurationText = findViewById(R.id.txtRunningDuration);
        previousButton = findViewById(R.id.btnPrevious);
        playButton = findViewById(R.id.btnPlay);
        nextButton = findViewById(R.id.btnNext);
        seekBar = findViewById(R.id.videoSeekbar);
        videoView.setVideoPath(videoPath);
        playVideo();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Advances like the next button, wrapping to index 0 after the last video.
                if(videoView!=null){
                    currentIndex ++;
                    if(currentIndex >= videoAdapter.videos.size()){
                        currentIndex = 0;
                    }
                    // Nulling the field ends the progress chain and makes the play and seek
                    // handlers ignore input until onPrepared stores the new player.
                    VideoPlayer.this.mediaPlayer = null;
                    videoView.pause();
                    videoPath = videoAdapter.videos.get(currentIndex).getUrl();
                    videoView.setVideoPath(videoPath);
                    playVideo();
                }
            }
        });

        /*
         * Sets On Click Listener on Next Button.
         * */
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(videoView!=null){
                    currentIndex ++;
                    if(currentIndex >= videoAdapter.videos.size()){
                        currentIndex = 0;
                    }
                    // Refers to the activity field, as in the completion handler, so the same rule
                    // applies.
                    mediaPlayer = null;
                    videoView.pause();
                    videoPath = videoAdapter.videos.get(currentIndex).getUrl();
                    videoView.setVideoPath(videoPath);
                    playVideo();
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(videoView!=null){
                    // Wraps backwards: from index 0 with five videos it moves to index 4.
                    if(currentIndex >= 1){
                        currentIndex --;
                    }else{
                        currentIndex = videoAdapter.videos.size() - 1;
                    }
                    mediaPlayer = null;
                    videoView.pause();
                    videoPath = videoAdapter.videos.get(currentIndex).getUrl();
                    videoView.setVideoPath(videoPath);
                    playVideo();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts on whatever mediaPlayer holds; it is null between a track switch and the
                // next onPrepared, and then the tap does nothing.
                if (mediaPlayer == null) {
                    return;
                }
                // Toggles playback and swaps the icon to the opposite action.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    mediaPlayer.start();
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if(mediaPlayer != null) {
                        // Only user drags seek; the updater's own setProgress calls arrive with
                        // fromUser false and are ignored.
                        if (fromUser) {
                            mediaPlayer.seekTo(progress);
                            // Playback stays paused while dragging and resumes in
                            // onStopTrackingTouch when the finger lifts.
                            mediaPlayer.pause();
                        }
                    } else if (mediaPlayer == null) {
                        // With no player, any progress change, including the updater's, resets the
                        // bar to 0.
                        seekBar.setProgress(0);
                    }
                }
                catch (Exception e){
                    // An exception from seeking disables the bar, and no code in this class
                    // enables it again.
                    seekBar.setEnabled(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.start();
                playButton.setImageResource(android.R.drawable.ic_media_pause);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only when playing, so a user pause is kept as it is.
        if(videoView!=null && videoView.isPlaying()){
            videoView.pause();
        }
    }

    @Override
    protected void onResume()
    {
        // Restarts videoView whenever it exists, on first launch as well as after a pause.
        if(videoView != null){
            videoView.start();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
