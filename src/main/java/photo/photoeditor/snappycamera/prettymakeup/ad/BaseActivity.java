package photo.photoeditor.snappycamera.prettymakeup.ad;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the ad screens.
 */
public class BaseActivity extends AppCompatActivity {
}
