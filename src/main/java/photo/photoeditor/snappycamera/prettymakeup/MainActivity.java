/*
 * Simple launcher screen with two buttons: the gallery button opens the system image picker for a
 * result, and the camera button opens the sticker camera. A picked image is passed on by Uri to
 * the makeup editor in onActivityResult; other request codes go to the default handling.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements
		View.OnClickListener {

	private void setupClickListeners() {
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is the gallery pick started in onClick. On RESULT_OK the chosen image's
		// Uri goes to MakeUp2Activity; cancelling leaves this screen as it is.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(getApplicationContext(),
						MakeUp2Activity.class);
				intent.setData(data.getData());
				startActivity(intent);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_gallery) {
            // ACTION_PICK with an image MIME type lets the user choose any image; request code 1
            // ties the result to the case handled in onActivityResult.
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, 1);
        } else if (id == R.id.btn_camera) {
            Intent intent = new Intent(getApplicationContext(),
                    StickerCameraActivity.class);
            startActivity(intent);
        }
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setupClickListeners();
	}

}
