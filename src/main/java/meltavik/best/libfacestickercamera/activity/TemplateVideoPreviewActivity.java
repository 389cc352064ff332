/*
 * Plays a recorded video in a looping VideoView and lets the user save it, share it or leave. The
 * view is sized by an aspect mode taken from the launching intent. onCreate reads the intent
 * extras and wires the buttons. onResume builds the main-thread handler, resizes the view, and
 * half a second later sends message 4 to start playback. Save sends message 1, which rescans the
 * file and moves on to the class from getNextActivityClass. shareStarted decides what back does:
 * once it is set, back leaves at once; until then, an exit dialog offers to leave and delete the
 * video.
 */
package meltavik.best.libfacestickercamera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import util.DensityUtil;

import meltavik.best.libfacestickercamera.R;

import java.io.File;

public class TemplateVideoPreviewActivity extends AppCompatActivity {

    private View shareButton;
    /**
     * Set by the save message and by a successful share launch; never reset, so from then on back
     * skips the exit dialog.
     */
    private Boolean shareStarted = false;
    private int tempCounter = 0;
    private int tempIndex = 0;
    private String videoPath;

    private Handler messageHandler;
    private VideoView videoView;
    private FrameLayout bottomToolLayout;
    private View saveButton;
    private PopupWindow popupWindow;

    private String shareVideoActivityName;
    private String shareActivityName;

    private int screenHeight;
    private int screenWidth;

    private int videoRadio; //0 9:16
    //1 3:4
    //2 1:1

    private void initViews() {
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on onResume having already created messageHandler, since the handler is
                // not built anywhere else.
                messageHandler.sendEmptyMessage(1);
            }
        });

        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This back-button branch matches onKeyDown, so both ways of going back behave the
                // same.
                if (!shareStarted) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        showExitDialog();
                    }
                } else {
                    Intent intent = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        shareButton = findViewById(R.id.ly_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });

        videoView = (VideoView) findViewById(R.id.vv_main_vedio);
        bottomToolLayout = (FrameLayout) findViewById(R.id.bottom_tool);
    }

    /**
     * Returns null here, yet every navigation intent in this class takes its target from this
     * call, so an override decides where save, back-after-share and confirmed exit lead.
     */
    public Class getNextActivityClass() {
        return null;
    }

    private void startVideoView() {
        videoView.setVideoPath(videoPath);
        // The controller is bound to the view as its player, but the view gets null, so no
        // on-screen controls appear.
        MediaController mc = new MediaController(this);
        videoView.setMediaController(null);
        mc.setMediaPlayer(videoView);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the file is prepared, and looping is turned on so it
                // repeats.
                mp.start();
                mp.setLooping(true);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Reloads the same path and restarts, as a second way to keep the video repeating.
                videoView.setVideoPath(videoPath);
                videoView.start();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and playback just stops.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 273 closes this screen; other results, including a plain return from
        // the share screen, leave it open.
        if (resultCode == 273) {
            finish();
        }
    }

    protected void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_message);
        builder.setTitle(R.string.dialog_video_prompt);
        builder.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Playback is paused before navigating so it does not keep running while
                        // the activity finishes.
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        Intent intent = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                        dialog.dismiss();
                        // Deletion comes last, after finish, and runs on its own thread, so it
                        // never blocks this click.
                        deleteVideoFile();
                    }
                });
        builder.setNegativeButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void deleteVideoFile() {
        if (videoPath != null) {
            final File videoFile = new File(videoPath);
            if (videoFile.exists() && videoFile.isFile()) {
                new Thread() {
                    public void run() {
                        // The file is deleted first and the scan broadcast comes after, so the
                        // media scanner sees the file gone and can drop its entry; the broadcast
                        // is posted to the main looper.
                        videoFile.delete();
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                Uri uri = Uri.fromFile(videoFile);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                sendBroadcast(intent);
                            }
                        });
                    }

                }.start();

            }
        }
    }

    protected void shareVideo() {
        if (this.videoPath == null) {
            return;
        }
        // The scan broadcast is sent before sharing so the media store knows about the file; a
        // missing file is not an error here and sharing still goes on.
        if (this.videoPath != null) {
            File file = new File(this.videoPath);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(intent);
            }
        }
        try {
            // The share screen is loaded by the class name from the "ShareVideoActivity" extra and
            // gets the path as "uri". If the class is not found, the trace is printed and
            // shareStarted stays false.
            Intent intent = new Intent(this, Class.forName(shareVideoActivityName));
            intent.putExtra("uri", videoPath);
            startActivityForResult(intent, 272);

            // Set only after startActivityForResult returns without an exception.
            shareStarted = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickervideopreview);
        screenWidth = DensityUtil.getScreenWidth(getApplicationContext());
        screenHeight = DensityUtil.getScreenHeight(getApplicationContext());
        // Paired with "ShareVideoActivity" below; both are fully qualified class names passed in
        // by the caller.
        shareActivityName = getIntent().getStringExtra("ShareActivity");

        shareVideoActivityName = getIntent().getStringExtra("ShareVideoActivity");

        videoPath = getIntent().getStringExtra("videopath");
        // With the "videoradio" extra missing, this defaults to 0, the tallest layout.
        videoRadio = getIntent().getIntExtra("videoradio", 0);

        initViews();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!shareStarted) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    showExitDialog();
                }
            } else {
                Intent intent = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        }
        // Returns false for every key, so the event, back included, is reported as not handled.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built here on the main thread, so it binds to the main looper; a new handler replaces
        // the old one on each resume.
        this.messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 1: {
                        // Set before the existence check, so even a missing file counts as
                        // started, although no navigation follows.
                        shareStarted = true;
                        if (videoPath != null) {
                            File file = new File(videoPath);
                            if (!file.exists()) {
                                // Breaks out of the whole switch: with no file, nothing is scanned
                                // and the screen stays.
                                break;
                            }

                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);
                            // Navigation goes without the exit-dialog path, and no transition
                            // override is applied here, unlike the other exits.
                            Intent intent2 = new Intent(TemplateVideoPreviewActivity.this, getNextActivityClass());
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent2);
                            finish();
                        }
                    }
                    break;

                    case 4:
                        startVideoView();
                        break;

                }
            }
        };

        // Mode 0 fits height and derives width: screen height 2000 px with 130 dp at density 3
        // (390 px) gives height 1610 and width 1610*9/16 = 905 after integer division.
        if (videoRadio == 0) {
            int videoHeight = DensityUtil.getScreenHeight(this) - DensityUtil.dpToPx(this, 130f);

            videoView.getLayoutParams().height = videoHeight;
            videoView.getLayoutParams().width = videoHeight * 9 / 16;

        } else if (videoRadio == 1) {
            videoView.getLayoutParams().width = DensityUtil.getScreenWidth(this);
            // Mode 1 fills the width: a 1080 px screen gives height 1080*4/3 = 1440.
            videoView.getLayoutParams().height = (int) (DensityUtil.getScreenWidth(this) * 4.0f / 3.0f);
        } else {
            videoView.getLayoutParams().width = DensityUtil.getScreenWidth(this);
            // Any mode other than 0 or 1 gets a square view. On a 1080 by 1920 screen, the top
            // margin is (1920-1080)/4 = 210 px.
            videoView.getLayoutParams().height = DensityUtil.getScreenWidth(this);
            ((FrameLayout.LayoutParams) videoView.getLayoutParams()).topMargin = (DensityUtil.getScreenHeight(this) - DensityUtil.getScreenWidth(this)) / 4;
        }


        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Playback starts 500 ms after each resume, through message 4 on the main
                    // thread, so the layout changes above can take effect first.
                    Thread.sleep(500);
                    messageHandler.sendEmptyMessage(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
