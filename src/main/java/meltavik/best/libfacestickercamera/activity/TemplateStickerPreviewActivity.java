/*
 * Shows a just-taken photo or recorded video full screen and lets the user save it, share it, open
 * it in an editor, or go back to the capture screen. onCreate reads the intent extras and wires
 * the buttons. Each onResume creates the Handler that the rest of the code posts to, sizes the
 * preview, and then either loads the image or schedules video playback. Clicks and background
 * threads send that Handler codes: 1 saves, 2 and 3 put the bitmap on screen, and 4 starts the
 * video. The busy and shareDone flags decide whether back leaves at once or asks first, and the
 * three get...Class methods name the screens that leaving, editing and sharing open.
 */
package meltavik.best.libfacestickercamera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import util.DensityUtil;

import meltavik.best.libfacestickercamera.R;

import com.obvivex.libbeautycommon.data.BmpData;

import app.makeup.stats.StatsTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import photosave.ImageSaver;
import photosave.listener.ImageSaveCallback;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import com.obvivex.libbeautycommon.crop.BitmapCropper;
import bitmapcrop.BitmapCropListener;

public class TemplateStickerPreviewActivity extends AppCompatActivity {


    /**
     * Sums the per-character advance widths from Paint.getTextWidths, rounding each one up before
     * adding, so the total is never below the real width. For widths 3.2 and 4.0 the result is 4 +
     * 4 = 8. A null or empty string gives 0 without touching the paint.
     */
    public static int measureTextWidth(Paint paint, String content) {

        int w = 0;
        if (null != content && content.length() > 0) {
            int len = content.length();
            float widths[] = new float[len];
            paint.getTextWidths(content, widths);
            for (int j = 0; j < len; j++) {
                w += (int) Math.ceil(widths[j]);
            }
        }

        return w;
    }

    /* TimeUI START */
    private String formatTime(String timeFormat){


        // Formats the current time in five day-month-year layouts, all on a 12-hour clock (hh),
        // and picks one by the numeric code in timeFormat.
        long nowTime = System.currentTimeMillis();
        SimpleDateFormat df1 = new SimpleDateFormat("MM-dd-yy hh:mm");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        SimpleDateFormat df3 = new SimpleDateFormat("MM/dd/yy hh:mm");
        SimpleDateFormat df4 = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        SimpleDateFormat df5 = new SimpleDateFormat("MM.dd.yyyy hh:mm");

        GregorianCalendar cal = new GregorianCalendar();
        // The hh patterns carry no AM/PM marker, so the suffix is read from a fresh calendar and
        // appended to every variant.
        int ampm = cal.get(Calendar.AM_PM);
        String am_pm = ampm == Calendar.AM ? " AM" : " PM";
        Date d1 = new Date(nowTime);

        String ret = df1.format(d1) + am_pm;//06-11-15 09:46 AM

        String s2 = df2.format(d1) + am_pm;//2015-06-11 09:46 AM
        String s3 = df3.format(d1) + am_pm;//06/11/15 09:46 AM
        String s4 = df4.format(d1) + am_pm;//06/11/2015 09:46 AM
        String s5 = df5.format(d1) + am_pm;//06.11.2015 09:46 AM


        // Integer.valueOf throws NumberFormatException for a non-numeric code. Codes 1 to 4 pick
        // s2 to s5, so "3" selects the MM/dd/yyyy layout. Any other number keeps the MM-dd-yy
        // default.
        int format = Integer.valueOf(timeFormat);
        switch (format){
            case 1:ret = s2;break;
            case 2:ret = s3;break;
            case 3:ret = s4;break;
            case 4:ret = s5;break;
        }
        return ret;

    }
    /* TimeUI END */

    private boolean busy = false;
    /**
     * Set only before leaving for the editor, so that onDestroy skips recycling bitmap and it
     * stays usable after this activity is gone.
     */
    private boolean keepBitmap = false;

    private View saveView;
    private View shareView;
    private View editorView;
    private ImageView previewView;

    /**
     * Replaced in each onResume. It handles code 1 to save, 2 to show the watermarked bitmap, 3 to
     * show the bitmap, and 4 to start the video.
     */
    private Handler handler;
    /**
     * The image that is previewed, saved and shared. It is the cropper's result,
     * BmpData.sCameraBmp itself, or the watermarked copy from addTimeText. It is replaced from
     * background threads as well as the main thread.
     */
    private Bitmap bitmap;

    private PopupWindow popupWindow;
    private int clickCount = 0;
    private android.net.Uri imageUri;

    /*Time UI START*/
    private boolean timeEnabled = false;
    /**
     * Raw "time_state" extra, interpreted once in initViews.
     */
    private String timeState = null;//open or close
    private String timeFormat = null;
    private String timeText = "";
    /* Time UI END */

    private String videoPath;
    /**
     * Height in pixels of the video frame; onResume derives the frame width from it.
     */
    private int videoSize = 0;
    private VideoView videoView;
    private FrameLayout bottomTool;
    private int screenWidth;
    private int screenHeight;
    /**
     * "videoradio" extra: 0 gives a 9:16 video frame and any other value a 3:4 frame.
     */
    private int videoRadio;
    /**
     * Fully qualified class names from the intent, loaded with Class.forName when sharing.
     */
    private String shareActivityName;
    private String shareVideoActivityName;
    /**
     * File path of the image after a successful save.
     */
    private String savedPath;
    /**
     * Set once the result was saved or shared; back then leaves without the confirm dialog.
     */
    private Boolean shareDone = false;
    /**
     * "pic_ratio" extra, default 1. At 1.7 and above the screen takes the full-screen layout,
     * which the code marks as 16:9. Below 1.7 it uses the 3:4 box and the alternate button icons.
     */
    private float picRatio = 1.0f;

    private boolean isFromAlbum = false;

    /**
     * Looks up the views and attaches the click handlers. It needs screenHeight, timeState,
     * timeFormat, picRatio and videoPath to be set already, which is why onCreate calls it last.
     */
    private void initViews() {


        saveView = findViewById(R.id.img_save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("save");

                // busy is a one-shot guard shared by save, back and the dialog's confirm button.
                // The first of them to run sets it, and the others return until onResume clears
                // it, so a double tap cannot save twice or start the preview activity twice.
                if (busy) {
                    return;
                } else {
                    busy = true;
                }
                // The save itself runs in the code-1 branch of the Handler created in onResume.
                handler.sendEmptyMessage(1);//save
            }
        });

        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                logEvent("back");

                // When imageUri is set the photo came through the cropper, so back leaves without
                // asking. Otherwise back asks for confirmation until shareDone shows the result
                // was saved or shared.
                if (imageUri != null) {

                    if (busy) {
                        return;
                    } else {
                        busy = true;
                    }
                    // The view lets go of the bitmap before finish, because onDestroy may recycle
                    // it and a recycled bitmap must not be drawn.
                    previewView.setImageBitmap(null);
                    Intent i = new Intent(TemplateStickerPreviewActivity.this, getPreviewClass());
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);

                } else {
                    if (!shareDone) {//need dialog confirm.
                        // If a popup is showing, this tap only closes it and opens no dialog.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        } else {
                            showBackDialog();
                        }
                    } else {
                        if (busy) {
                            return;
                        } else {
                            busy = true;
                        }
                        previewView.setImageBitmap(null);
                        Intent i = new Intent(TemplateStickerPreviewActivity.this, getPreviewClass());
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }
        });

        shareView = findViewById(R.id.ly_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("share");

                share();

            }
        });

        editorView = findViewById(R.id.img_editor);
        editorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("makeupeditor");

                // Disabled at once so a second tap cannot start the editor twice.
                editorView.setEnabled(false);

                // Must be set before finish, because onDestroy checks it and then leaves bitmap
                // unrecycled for the editor.
                keepBitmap = true;
                Intent i = new Intent(TemplateStickerPreviewActivity.this, getEditorClass());

                i.putExtra("isFromCameraPreview",true);

                startActivityForResult(i, 272);
                shareDone = true;
                finish();

            }
        });

        previewView = (ImageView) this.findViewById(R.id.img_preview);
        videoView = (VideoView) this.findViewById(R.id.vv_main_vedio);
        bottomTool = (FrameLayout) this.findViewById(R.id.bottom_tool);
        // screenHeight is already set by onCreate at this point. Example: screenHeight 1920 and 50
        // dp = 150 px give (1920 - 150) * 3 / 4.0 = 1327.5, stored as 1327.
        videoSize = (int) ((screenHeight - DensityUtil.dip2px(getApplicationContext(), 50)) * 3 / 4.0);

        /*Time UI START*/
        if (timeState != null) {
            // Only the exact string "open" turns the watermark on. Any other non-null value turns
            // it off, and a null state leaves timeEnabled at false.
            if ("open".equals(timeState)) {
                timeEnabled = true;
            } else {
                timeEnabled = false;
            }
        }

        if (timeEnabled) {
            if (timeFormat == null) {
                timeFormat = "1";
            }
            // The text is fixed once here, so every later watermark shows the time this screen was
            // created, not the time of a later resume. A missing format falls back to code "1".
            timeText = formatTime(timeFormat);
        }
        /*Time UI END*/

        /* video: no editor button */
        if (videoPath != null) {
            // Video previews hide the editor button. Photo previews hide the video view and may
            // switch the button icons.
            editorView.setVisibility(View.GONE);
            onVideoPathSet();
        } else {
            videoView.setVisibility(View.GONE);

            applyButtonIcons(picRatio);
        }
    }

    private void onVideoPathSet() {};

    private void adjustBottomMargins(float picRatio) {
        // Acts only for ratios strictly between 1.3 and 1.7; a 4:3 value of about 1.33 qualifies.
        // It sets margins in dp: 26 for back and share, 14 for save.
        if (picRatio < 1.7 && picRatio > 1.3) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ly_back)).getLayoutParams();
            flp.bottomMargin = DensityUtil.dip2px(this, 26);

            FrameLayout.LayoutParams flp1 = (FrameLayout.LayoutParams) findViewById(R.id.img_save).getLayoutParams();
            flp1.bottomMargin = DensityUtil.dip2px(this, 14);

            FrameLayout.LayoutParams flp2 = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ly_share)).getLayoutParams();
            flp2.bottomMargin = DensityUtil.dip2px(this, 26);
        }
    }

    private void logEvent(String resId) {
        Map<String, String> map = new HashMap<String, String>();
        // Every action is logged under one event id, with the action name stored as the map value
        // under that same key.
        String keyID = "A_CameraPreviewEvent";
        map.put(keyID, resId);
        StatsTracker.onEvent(keyID, map);
    }

    private void loadPreviewImage() {
        previewView.setImageBitmap(null);
        float ratio = 0.75f;
        // The image has two sources: a content imageUri decoded asynchronously by the shared
        // BitmapCropper, or the in-memory camera frame in BmpData.sCameraBmp.
        if (imageUri != null) {
            int outWidth = (int) (DensityUtil.getScreenHeight(this) * ratio);
            BitmapCropper cropper = BitmapCropper.getInstance();
            cropper.setSource(this, imageUri);
            cropper.startCrop(new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bmp) {
                    // A null or recycled result is ignored, which leaves the view empty and bitmap
                    // unchanged.
                    if (bmp != null && !bmp.isRecycled()) {
                        bitmap = bmp;
                        previewView.setImageBitmap(bitmap);
                    }
                }
            });
        }
        //from camera preview
        else {
            // bitmap now refers to the shared camera frame itself. Because this runs on every
            // resume, the watermark is always drawn onto the plain frame, never stacked onto an
            // earlier one.
            bitmap = BmpData.sCameraBmp;
            // A missing or recycled frame leaves the preview blank.
            if (bitmap == null || bitmap.isRecycled()) {

            } else {
                /*Time ui*/
                if(timeEnabled){
                    // Nothing is shown until message 2 delivers the watermarked bitmap.
                    addTimeText();
                }else{
                    previewView.setImageBitmap(bitmap);
                    // The bitmap is shown at once and set again through message 3 after a 500 ms
                    // sleep on a separate thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(3);
                        }
                    }).start();
                }

            }

        }
    }

    private void applyButtonIcons(float picRatio) {
        // Below 1.7 the back, save and share icons are replaced with their alternate drawables,
        // and the back and share labels are recolored. At 1.7 and above the layout's own icons
        // stay.
        if (picRatio < 1.7f) {
            int text_back_color = getResources().getColor(R.color.camera_preview_text_filter);
            Bitmap save2 = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_save2);
            Bitmap editor2 = BitmapFactory.decodeResource(getResources(), R.drawable.camerapreview_close2);
            Bitmap share2 = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_share2);

            ((ImageView) findViewById(R.id.img_back)).setImageBitmap(editor2);
            ((TextView) findViewById(R.id.text_back)).setTextColor(text_back_color);
            ((ImageView) findViewById(R.id.img_save)).setImageBitmap(save2);
            ((ImageView) findViewById(R.id.img_share)).setImageBitmap(share2);
            ((TextView) findViewById(R.id.text_share)).setTextColor(text_back_color);
        }
    }

    /*Time UI Start */
    private void addTimeText() {

        // Runs off the main thread because it allocates and draws a full-size ARGB_8888 copy. It
        // reports back only through message 2. That message is sent even when drawing inside the
        // try fails, and then the view shows the unmarked bitmap.
        new Thread(new Runnable() {
            public void run() {
                /*TimeWaterMark*/
                if (bitmap == null || bitmap.isRecycled()) {
                    // Falls back to the camera frame when bitmap was cleared or recycled.
                    bitmap = BmpData.sCameraBmp;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Bitmap bPaint = null;
                try {

                    bPaint = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bPaint);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setStrokeWidth(5);
                    paint.setColor(Color.WHITE);
                    int txtSize = 0;
                    // Text size steps with image width: 10 below 480 px, 20 below 768, 30 below
                    // 960, 40 below 1200, 50 below 1536, 60 below 1920, and 70 from 1920 up.
                    if (width < 240 || width < 480) {
                        txtSize = 10;
                    } else if (width < 768) {
                        txtSize = 20;
                    } else if (width < 960) {
                        txtSize = 30;
                    } else if (width < 1200) {
                        txtSize = 40;
                    } else if (width < 1536) {
                        txtSize = 50;
                    } else if (width < 1920) {
                        txtSize = 60;
                    } else {
                        txtSize = 70;
                    }
                    paint.setTextSize(txtSize);

                    // The margin equals the text size: the text ends txtSize px from the right
                    // edge, and its baseline sits txtSize/2 px above the bottom. Example: width
                    // 1080 gives size 40. With a 300 px wide string on a 1440 px tall image, x =
                    // 1080 - 300 - 40 = 740 and y = 1440 - 20 = 1420.
                    int edgeSpace = txtSize;
                    int timeHight = edgeSpace / 2;
                    int timeTxtWidth = measureTextWidth(paint, timeText);
                    int timeX = width - timeTxtWidth - edgeSpace;
                    int timeY = height - timeHight;

                    // The photo is copied first so the text lands on top of it.
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    canvas.drawText(timeText, timeX, timeY, paint);
                    canvas.save();
                    canvas.restore();

                    // bitmap now points at the new copy; the source frame is left untouched.
                    bitmap = bPaint;

                } catch (Exception exc) {
                    exc.printStackTrace();
                }

                handler.sendEmptyMessage(2);//addTimeText

            }
        }).start();

    }
    /*Time UI END */

    private void setupVideoView() {

        // Runs from message 4, about 500 ms after onResume has sized the view.
        videoView.setVideoPath(videoPath);
        MediaController m = new MediaController(this);
        // The controller is bound to the player but never attached to the view, so no playback
        // controls appear.
        videoView.setMediaController(null);
        m.setMediaPlayer(videoView);

        // Playback starts as soon as the file is prepared and then loops. The completion listener
        // below also reloads the path and restarts it.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                videoView.setVideoPath(videoPath);
                videoView.start();
            }
        });
        // Returning true marks every error as handled. VideoView then shows no error dialog and
        // does not call the completion listener, so playback just stops.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
    }

    protected void showBackDialog() {
        // Back and outside taps cannot close this dialog; only its cancel and confirm buttons do.
        final Dialog dialog = new Dialog(this, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.camera_preview_dialog_back);
        dialog.setCancelable(false);
        dialog.show();

        View cancel_btn = dialog.findViewById(R.id.back_cancel);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        View confirmbtn = dialog.findViewById(R.id.back_confirm);
        confirmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // This is the same busy guard as the back button. If busy is already set, the
                // dialog stays open.
                if (busy) {
                    return;
                } else {
                    busy = true;
                }
                previewView.setImageBitmap(null);

                // A playing video is paused before leaving.
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                Intent i = new Intent(TemplateStickerPreviewActivity.this, getPreviewClass());
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(i);
                finish();
                overridePendingTransition(0, 0);

                dialog.dismiss();
            }
        });
    }

    protected void share() {
        /*share video*/
        if (videoPath != null) {
            if (videoPath != null) {
                File file = new File(videoPath);
                if (file.exists()) {

                    // The media scanner is told about the video file so it appears in the media
                    // store. A missing file skips only the scan, and sharing still goes ahead.
                    Uri uri = Uri.fromFile(file);
                    Intent loc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(loc);
                }
            }
            try {
                // The share screen is the class named in the "ShareVideoActivity" extra. If no
                // such class exists, the error is printed, nothing opens, and shareDone keeps its
                // value.
                Intent share = new Intent(this, Class.forName(shareVideoActivityName));
                share.putExtra("uri", videoPath);
                startActivityForResult(share, 272);
                shareDone = true;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        /*share image*/
        else {
            // To share an image, bitmap is first written as a JPEG under DCIM. The share screen
            // opens only from onSaved, and progress and save errors are ignored.
            ImageSaver.saveBitmap(getApplicationContext(),
                    bitmap,
                    SaveDIR.DCIM,
                    Bitmap.CompressFormat.JPEG,
            new ImageSaveCallback() {
                @Override
                public void onSaved(String pathToSave,Uri path) {
                    try {
                        // A null content Uri opens no share screen.
                        if (path != null) {
                            Intent intent;
                            // Without a "ShareActivity" extra, the target comes from
                            // getShareClass.
                            if (shareActivityName == null) {
                                intent = new Intent(TemplateStickerPreviewActivity.this, getShareClass());
                            } else {
                                intent = new Intent(TemplateStickerPreviewActivity.this, Class.forName(shareActivityName));
                            }
                            // The share screen gets the content Uri as a string and the file path.
                            // It also gets the image width while bitmap is still alive.
                            intent.putExtra("keyShareBmp", path.toString());
                            intent.putExtra("keyShareBmpPath", pathToSave);

                            if (bitmap != null && !bitmap.isRecycled()) {
                                intent.putExtra("shareBmpWidth", bitmap.getWidth());
                            }
                            startActivity(intent);
                            shareDone = true;
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onProgress(int progress) {
                }
                @Override
                public void onSaveError(Exception exc) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logEvent("oncreate");
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickerpreview);
        screenWidth = DensityUtil.getScreenWidth(getApplicationContext());
        screenHeight = DensityUtil.getScreenHeight(getApplicationContext());
        final Intent intent = getIntent();
        // Every extra is read before initViews, which depends on them.
        shareVideoActivityName = intent.getStringExtra("ShareVideoActivity");
        shareActivityName = intent.getStringExtra("ShareActivity");

        isFromAlbum = intent.getBooleanExtra("isFromAblum", false);

        /*Time UI START*/
        timeState = intent.getStringExtra("time_state");
        timeFormat = intent.getStringExtra("time_format");
        /*Time UI END*/
        picRatio = intent.getFloatExtra("pic_ratio", 1.f);
        // A non-null "videopath" switches the whole screen into video mode: the editor button is
        // hidden, and save and share act on this file.
        videoPath = intent.getStringExtra("videopath");
        // Defaults to 0, the 9:16 frame.
        videoRadio = intent.getIntExtra("videoradio", 0);
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view drops the bitmap before it may be recycled.
        previewView.setImageBitmap(null);
        // Unless the editor was opened, bitmap is recycled. When it is still BmpData.sCameraBmp,
        // this recycles that shared frame too.
        if (bitmap != null && !bitmap.isRecycled() && !keepBitmap) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Handles the hardware back key with the same three paths as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (imageUri != null) {
                if (busy) {
                    // Returning true swallows the key while a leave is already under way.
                    return true;
                } else {
                    busy = true;
                }
                previewView.setImageBitmap(null);
                Intent i = new Intent(TemplateStickerPreviewActivity.this, getPreviewClass());
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                finish();
                overridePendingTransition(0, 0);

            } else {
                //need dialog confirm.
                if (!shareDone) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        showBackDialog();
                    }
                } else {
                    if (busy) {
                        return true;
                    } else {
                        busy = true;
                    }
                    previewView.setImageBitmap(null);
                    Intent i = new Intent(TemplateStickerPreviewActivity.this, getPreviewClass());
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }
        // Every other case returns false, including after back was handled here.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        logEvent("onresume");

        // busy is cleared on every resume, so a save or leave that did not finish can be tried
        // again after coming back.
        busy = false;

        // Built on the main thread, so it uses the main looper and every branch below may touch
        // views.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {// save
                    // A photo is written as a JPEG under DCIM, and on success the screen returns
                    // to the preview class. A video is already a file, so saving only scans it and
                    // leaves.
                    if (videoPath == null) {

                        try {
                            ImageSaver.saveBitmap(getApplicationContext(),
                                    bitmap,
                                    SaveDIR.DCIM,
                                    Bitmap.CompressFormat.JPEG,
                                    new ImageSaveCallback() {
                                        @Override
                                        public void onSaved(String pathToSave,Uri uri) {
                                            try {
                                                // shareDone is set before leaving, so no
                                                // confirmation dialog follows.
                                                savedPath = pathToSave;
                                                shareDone = true;
                                                //send broadcast
                                                if (videoPath != null) {
                                                    File file = new File(videoPath);
                                                    if (file.exists()) {
                                                        Uri uri1 = Uri.fromFile(file);
                                                        Intent loc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri1);
                                                        sendBroadcast(loc);
                                                    } else {
                                                        return;
                                                    }
                                                }
                                                //back to first set.
                                                Intent i = new Intent(TemplateStickerPreviewActivity.this, getPreviewClass());
                                                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                startActivity(i);
                                                finish();
                                                overridePendingTransition(0, 0);
                                            } catch (Throwable exc) {
                                                exc.printStackTrace();
                                            }
                                        }
                                        @Override
                                        public void onProgress(int progress) {
                                        }
                                        @Override
                                        public void onSaveError(Exception exc) {
                                            try {
                                                // After a failed save the bitmap is taken off the
                                                // view and recycled, and busy stays set, so further
                                                // saves are ignored until the next onResume.
                                                if (bitmap != null && !bitmap.isRecycled()) {
                                                    previewView.setImageBitmap(null);
                                                    bitmap.recycle();
                                                    bitmap = null;
                                                }
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );
                        } catch (Throwable exc) {
                            exc.printStackTrace();
                        }
                    } else {
                        try {
                            // shareDone is set first. If the video file is gone, the handler
                            // returns here and the screen stays open with busy still set.
                            shareDone = true;
                            //send broadcast
                            if (videoPath != null) {
                                File file = new File(videoPath);
                                if (file.exists()) {
                                    Uri uri = Uri.fromFile(file);
                                    Intent loc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                    sendBroadcast(loc);
                                } else {
                                    return;
                                }
                            }
                            //back to first set.
                            Intent i = new Intent(TemplateStickerPreviewActivity.this, getPreviewClass());
                            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(i);
                            finish();
                            overridePendingTransition(0, 0);
                        } catch (Throwable exc) {
                            exc.printStackTrace();
                        }
                    }
                }
                /* Time UI Start*/
                else if (msg.what == 2) {//addTimeText
                    try {
                        // Shows the watermarked copy from addTimeText, or the original if drawing
                        // failed.
                        previewView.setImageBitmap(bitmap);
                    } catch (Throwable exc) {
                        exc.printStackTrace();
                    }
                }
                /* Time UI END*/
                else if (msg.what == 3) {//bitmap first set;
                    try {
                        // Re-applies the bitmap 500 ms after loadPreviewImage first set it; a null
                        // bitmap is skipped.
                        if (bitmap != null) {
                            previewView.setImageBitmap(bitmap);
                        }
                    } catch (Throwable exc) {
                        exc.printStackTrace();
                    }
                } else if (msg.what == 4) {
                    try {
                        // Starts video playback once the view has been sized.
                        setupVideoView();
                    } catch (Throwable exc) {
                        exc.printStackTrace();
                    }
                }
            }
        };

        // The preview is sized on every resume, after the Handler exists, because loadPreviewImage
        // and the video thread post to it.
        if (videoPath == null) {
            //change to FitCenter
            if (picRatio >= 1.7) {//16:9
                // At 1.7 and above the image view fills the whole screen, and FIT_CENTER
                // letterboxes the photo inside it.
                previewView.getLayoutParams().width = screenWidth;
                previewView.getLayoutParams().height = screenHeight;
                previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                loadPreviewImage();
                adjustBottomMargins(picRatio);
            } else {
                previewView.getLayoutParams().width = screenWidth;
                // Below 1.7 the view is a 3:4 box as wide as the screen; a 1080 px wide screen
                // gives a 1440 px tall view.
                previewView.getLayoutParams().height = (int) (screenWidth * 4.f / 3);
                previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                loadPreviewImage();
                // The bottom buttons get the same margins that adjustBottomMargins sets: 26 dp for
                // back and share, 14 dp for save.
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ly_back)).getLayoutParams();
                flp.bottomMargin = DensityUtil.dip2px(this, 26);

                FrameLayout.LayoutParams flp1 = (FrameLayout.LayoutParams) findViewById(R.id.img_save).getLayoutParams();
                flp1.bottomMargin = DensityUtil.dip2px(this, 14);

                FrameLayout.LayoutParams flp2 = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ly_share)).getLayoutParams();
                flp2.bottomMargin = DensityUtil.dip2px(this, 26);

            }
        }
        //from video
        else {

            // The width follows from videoSize. Ratio 0 gives videoSize * 9 / 16, so 1327 becomes
            // 746. Any other value gives videoSize * 3 / 4, so 1327 becomes 995.
            if (videoRadio == 0) {
                videoView.getLayoutParams().width = (int) (videoSize * 9 / 16.0);
            } else {
                videoView.getLayoutParams().width = (int) (videoSize * 3 / 4.0);
            }
            videoView.getLayoutParams().height = videoSize;

            // Playback setup waits 500 ms on a background thread and is then posted as message 4.
            // An interrupted sleep skips the message, and the video never starts.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(500);
                        handler.sendEmptyMessage(4);//setupVideoView
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * The target of every return to the capture screen: the back button, the back key, the
     * dialog's confirm button and both save paths. Returns null in this class.
     */
    public Class getPreviewClass() {
        return null;
    }
    /**
     * The target of the editor button; returns null in this class.
     */
    public Class getEditorClass() {
        return null;
    }
    /**
     * The image share target when the intent names no "ShareActivity"; returns null in this class.
     */
    public Class getShareClass() {
        return null;
    }

}
