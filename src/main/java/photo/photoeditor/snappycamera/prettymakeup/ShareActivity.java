/*
 * Reads the share target from the intent, picks an image or video type, and shows the item with
 * Glide. It then wires two buttons: one opens the system chooser with the Uri and read access, and
 * the other leaves.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows a saved picture (extras "keyShareBmpPath", the file, and "keyShareBmp", its media Uri)
 * and offers the system share; the camera's video result hands a video file as "uri". Going back returns result 1, on which the editor reloads its ads.
 */
public class ShareActivity extends AppCompatActivity {
    private Uri shareUri;
    private String shareType = "image/*";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        String uri = getIntent().getStringExtra("keyShareBmp");
        String path = getIntent().getStringExtra("keyShareBmpPath");
        // The camera's video "uri" is used as the path only when no picture path came, and the
        // share type then becomes video.
        if (path == null && getIntent().getStringExtra("uri") != null) {
            path = getIntent().getStringExtra("uri");
            shareType = "video/*";
        }
        // With neither extra there is nothing to show, so the screen closes at once.
        if (uri == null && path == null) {
            finish();
            return;
        }
        // A given media Uri wins. A bare file path is turned into a content Uri through the app's
        // FileProvider (authority: package name plus ".fileprovider") so other apps can open it.
        shareUri = uri != null ? Uri.parse(uri) : FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
        Glide.with(this).load(path != null ? path : shareUri).into((ImageView) findViewById(R.id.share_image));
        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType(shareType);
                send.putExtra(Intent.EXTRA_STREAM, shareUri);
                // The read grant lets the app the user picks open the content Uri.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.share_button)));
            }
        });
        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so the caller receives it.
        setResult(1);
        super.onBackPressed();
    }
}
