/*
 * Plays a video URI passed in the launching intent in a VideoView with a media controller, loops
 * it at the end and closes on a playback error. Buttons show the controls, share the video, or
 * save a copy; saving goes through PermissionHelper2, copies on a background thread, then posts
 * message 1 to the main-thread handler, which dismisses the progress dialog, resumes playback and
 * shows a toast. onPause records the position and writes back the music volume captured at setup,
 * and onResume seeks back to that position. setupPlayer needs onCreate to have set the layout and
 * found videoView first.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;

public class VideoPlayerActivity2 extends BaseActivity implements View.OnClickListener {

    private VideoView videoView;
    private MediaController mediaController;
    private Uri videoUri;
    /**
     * Milliseconds to seek to on resume; set when pausing and reset to 1 when playback completes.
     */
    private int resumePosition;
    private AudioManager audioManager;
    private String fileName;
    private View saveButton;
    /**
     * Music-stream volume read once during setup and written back on every pause, so changes made
     * with the volume keys here are undone when the screen is left.
     */
    private int originalVolume;

    // handler for saving video
    private Handler handler = new Handler() {
        // Created during activity construction on the main thread, so work posted from the save
        // thread runs here, where views may be touched. Codes other than 1 are ignored.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // dismiss progress window
                ProgressDialogHelper.dismissProgressQuietly(VideoPlayerActivity2.this);
                // resume playing
                resumePlayback();
                // show saved notification
                showToast(StringIds.videoSaved);
            }
        }
    };

    public void setupPlayer() {
        // Without a "uri" extra the activity closes before the rest of setup, leaving audioManager
        // and mediaController null.
        videoUri = getIntent().getParcelableExtra("uri");
        if(videoUri == null) {
            // finishing the activity
            finish();
            return;
        }
        // Becomes the name of the copy written by saveVideo.
        fileName = getIntent().getStringExtra("fileName");

        // setting activity to control the audio stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Captured here, before the volume keys have changed anything.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // create the controller
        mediaController = new MediaController(this) {
            // Both overrides catch and log exceptions from the base controller instead of letting
            // them propagate.
            public void hide() {
                try {
                    super.hide();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            public void show() {
                try {
                    super.show();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // setup controller for video
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Loops playback from 1 ms, and storing that position also makes a later resume
                // seek back to the start.
                resumePosition = 1;
                videoView.seekTo(resumePosition);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled, so VideoView shows no dialog of its own
            // and the completion listener is not called.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // show error
                ToastUtils.show(VideoPlayerActivity2.this,
                        VideoPlayerActivity2.this.getString(StringIds.videoPlaybackError), Toast.LENGTH_LONG);
                // finishing the activity
                finish();
                return true;
            }
        });
        // setup the uri for playback
        try {
            // A failure to set the URI or start is only logged; the activity stays open.
            videoView.setVideoURI(videoUri);
            // start playing the video
            videoView.start();
            videoView.requestFocus();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // add handler for the view that shows the controls
        View btn = findViewById(ViewIds.controlsTrigger);
        // The trigger and both buttons share onClick, which picks the action by view id.
        btn.setOnClickListener(this);

        // add handler for save button
        saveButton = findViewById(ViewIds.saveButton);
        saveButton.setOnClickListener(this);

        // add handler for share button
        btn = findViewById(ViewIds.shareButton);
        btn.setOnClickListener(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // log the screen
        DownloadReporter.logEvent(this, getClass().getName());
    }

    public void pausePlayback() {
        try {
            // The position is recorded only when the view can pause; otherwise resumePosition
            // keeps its earlier value.
            if(videoView.canPause()) {
                // pause the video
                videoView.pause();
                // get resume position
                resumePosition = videoView.getCurrentPosition();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void resumePlayback() {
        try {
            // Seeks to the saved position, then shows the controls 500 ms later on the main
            // thread. The runnable checks for null because onDestroy clears both fields in
            // between.
            videoView.seekTo(resumePosition);
            if(handler != null) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if(mediaController != null &&
                           videoView != null) {
                            try {
                                mediaController.show();
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 500);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save the video to storage
     */
    public void saveVideo() {
        // File copying runs on a separate named thread, off the UI thread. The copy's result is
        // not checked, so message 1 is sent whenever the call returns.
        new Thread(new Runnable() {
            public void run() {
                // copy video file to the save folder
                File dest = new File(StorageUtils.getSaveDirectory(VideoPlayerActivity2.this), fileName);
                AppUtils.copyStreamToFile(VideoPlayerActivity2.this, videoUri, dest);
                // informing save completion
                handler.sendEmptyMessage(1);
            }
        }, "status video pre save").start();
    }

    public void showToast(int stringId) {
        ToastUtils.show(this, getString(stringId), Toast.LENGTH_SHORT);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service lookups are answered by the application context instead of the activity's
        // own. Every other service, and any exception, falls back to the normal lookup.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                try {
                    if (Context.AUDIO_SERVICE.equals(name))
                        return getApplicationContext().getSystemService(name);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                return super.getSystemService(name);
            }
        });
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // The controls are shown only if they are not already visible.
        if(view.getId() == ViewIds.controlsTrigger) {
            // show the controller
            if(mediaController != null && !mediaController.isShowing()) {
                if(videoView != null) {
                    try {
                        mediaController.show();
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else if(view.getId() == ViewIds.saveButton) {
            // check storage permission
            PermissionHelper2.requestStoragePermission(this, new PermissionHelper2.Callback() {
                // When a permission prompt was needed, this runs only after the result reaches
                // PermissionHelper2.onRequestPermissionsResult.
                @Override
                public void onPermissionGranted() {
                    // save video
                    saveVideo();
                }
            });
        }
        else if(view.getId() == ViewIds.shareButton) {
            // share video
            AppUtils.shareToWhatsApp(this, "video/mp4", videoUri);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup the layout
        setContentView(LayoutIds.activityVideoPlayer);

        // initialize toolbar
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        // The empty title leaves just the up arrow, which onOptionsItemSelected handles.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initialize video view
        videoView = (VideoView)findViewById(ViewIds.videoView);
        // setup player
        setupPlayer();
    }

    @Override
    protected void onDestroy() {
        // kill video view
        videoView = null;
        // destroy media controller
        if(mediaController != null) {
            // Removing every child of the controller's parent is wrapped because that parent may
            // be null or may not be a ViewGroup.
            try {
                ((ViewGroup)mediaController.getParent()).removeAllViews();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        mediaController = null;
        // stop player
        try {
            if (videoView!=null) {
                videoView.suspend();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // reset image loader
        Glide.get(this).clearMemory();

        // Glide's memory cache is cleared just before the superclass call.
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.os.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Volume keys change the music stream directly and show the system volume UI. Back
        // finishes the activity, and all three consume the event; any other key goes to the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle back button
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item counts as handled, but only the home arrow finishes the activity.
        return true;
    }

    @Override
    public void onPause() {
        // If setup ended early, audioManager is null and the restore fails inside the catch.
        super.onPause();
        // pause playback
        pausePlayback();
        // restoring original volume
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Also runs right after onCreate, seeking to 0 at first and showing the controls after the
        // 500 ms delay.
        super.onResume();
        // resume playback
        resumePlayback();
    }

}
