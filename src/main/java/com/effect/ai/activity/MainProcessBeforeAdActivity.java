/*
 * Runs one effect end to end. onCreate checks the extras, shows the loading state and, for users
 * who see ads, a native ad, then reads the photo through BitmapCropper. The read bitmap is shown
 * and passed by process to a worker thread, where applyEffect posts it as JPEG and decodes the
 * reply. Back on the UI thread, a failure re-enables the back button and shows a toast. A result
 * goes through showAdThenResult, which plays the rewarded ad unless the user has no ads and then
 * calls topToShare once. Subclasses supply navigation, both ad managers and the no-ad check.
 */
package com.effect.ai.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;
import com.obvivex.libbeautycommon.crop.BitmapCropper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.ads.AdManager;
import bitmapcrop.BitmapCropListener;

/**
 * Applies one AI effect to the picked photo (extras "uri" and "ai_material"): the photo goes to
 * the AI-effect server while a native ad fills the waiting screen; before the result is shown,
 * a rewarded ad may play. Users without ads skip both. The result goes to topToShare.
 */
public abstract class MainProcessBeforeAdActivity extends AppCompatActivity {
    protected AIEffectBeanMaterial proceedingMaterial;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_activity_process);
        imageView = findViewById(R.id.ai_process_image);
        proceedingMaterial = (AIEffectBeanMaterial) getIntent().getSerializableExtra("ai_material");
        Uri uri = getIntent().getParcelableExtra("uri");
        // Without an effect or a photo there is nothing to process, so the screen closes at once.
        if (proceedingMaterial == null || uri == null) {
            finish();
            return;
        }
        findViewById(R.id.backToMaterialListBt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpAIListActivity();
                finish();
            }
        });
        findViewById(R.id.ai_reselect_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpPhotoSelectorActivity(proceedingMaterial);
            }
        });
        // Going back to the list is disabled while the effect runs; onProcessFailed turns it on
        // again.
        findViewById(R.id.backToMaterialListBt).setClickable(false);
        findViewById(R.id.loadingIndicatorRL).setVisibility(View.VISIBLE);
        if (!isNoAdUser()) {
            getNativeManger().show5(this, (ViewGroup) findViewById(R.id.ai_native_container), 5000,
                    R.layout.layout_ad_banner, null);
        }
        BitmapCropper cropper = BitmapCropper.getInstance();
        // The instance from getInstance is reset before this screen's uri is set on it.
        cropper.reset();
        cropper.setSource(this, uri);
        cropper.startCrop(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // A photo that could not be read ends in the same failure path as a server error.
                if (bitmap == null) {
                    onProcessFailed();
                } else {
                    imageView.setImageBitmap(bitmap);
                    process(bitmap);
                }
            }
        });
    }

    private void process(final Bitmap photo) {
        FlurryEventUtils.sendFlurryEvent("ai_effect_process_" + proceedingMaterial.getGroup_name(), proceedingMaterial.getName(), "start");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception from the network or from decoding leaves result null, which is
                // then treated as a failure.
                Bitmap result = null;
                try {
                    result = applyEffect(photo, proceedingMaterial.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap effect = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The request can outlast the screen, so a finishing activity drops the
                        // result.
                        if (isFinishing()) {
                            return;
                        }
                        if (effect == null) {
                            onProcessFailed();
                        } else {
                            showAdThenResult(effect);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the AI-effect server (the setting R.string.ai_server_url, or the system property
     * "prettymakeup.ai_server"): POST {server}ai/effect?name=&lt;effect&gt; with the JPEG; the answer is
     * the picture.
     */
    private Bitmap applyEffect(Bitmap photo, String effect) throws Exception {
        String server = System.getProperty("prettymakeup.ai_server");
        // The system property, when set, takes precedence over the string resource.
        if (server == null) {
            server = getString(R.string.ai_server_url);
        }
        // The path is appended directly, so the server value must end with a slash; the effect
        // name is URL-encoded as UTF-8.
        URL url = new URL(server + "ai/effect?name=" + URLEncoder.encode(effect, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // The request waits up to 15 s to connect and 60 s to read the reply.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "image/jpeg");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The photo is encoded in memory at quality 90 before the connection's output is
            // opened.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, body);
            OutputStream out = connection.getOutputStream();
            out.write(body.toByteArray());
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 counts as a failure; a body that doesn't decode also
                // gives null.
                return null;
            }
            InputStream in = connection.getInputStream();
            Bitmap result = BitmapFactory.decodeStream(in);
            in.close();
            return result;
        } finally {
            // The connection is closed on every path, including exceptions and the early null
            // return.
            connection.disconnect();
        }
    }

    private void showAdThenResult(final Bitmap result) {
        if (isNoAdUser()) {
            topToShare(result);
            return;
        }
        getReWardAdManager().showAd(this, 1800, new AdManager.ShowCallback() {
            // This flag makes sure topToShare runs only once, even if a failure, a close and a
            // time-out all arrive.
            private boolean done;

            private void next() {
                if (!done && !isFinishing()) {
                    done = true;
                    topToShare(result);
                }
            }

            @Override
            public void reloadAd() {
            }

            @Override
            public void showSucc() {
            }

            @Override
            public void showFail(int errorCode) {
                next();
            }

            @Override
            public void onAdEarn() {
            }

            @Override
            public void onAdColse() {
                next();
            }

            @Override
            public void onAdTimeOut() {
                next();
            }
        });
    }

    private void onProcessFailed() {
        findViewById(R.id.loadingIndicatorRL).setVisibility(View.GONE);
        // Re-enabling back lets the user leave after a failure; the reselect button stays
        // clickable throughout.
        findViewById(R.id.backToMaterialListBt).setClickable(true);
        Toast.makeText(this, R.string.ai_process_failed, Toast.LENGTH_SHORT).show();
    }

    /** Shows the picture with the effect; the app saves and shares it. */
    public void topToShare(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    protected abstract void jumpAIListActivity();

    protected abstract void jumpPhotoSelectorActivity(AIEffectBeanMaterial material);

    protected abstract app.ads2.AdManager getNativeManger();

    protected abstract AdManager getReWardAdManager();

    protected abstract boolean isNoAdUser();
}
