package util;

import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.face.rate.R;

/**
 * Shows the face and the words that go with a star count (0 to 5) in the rate dialog.
 */
public class StarEmojiUpdater {
    private static final int[] EMOJIS = {R.drawable.rate_emoji_hint, R.drawable.rate_emoji_sad,
            R.drawable.rate_emoji_sad, R.drawable.rate_emoji_medium, R.drawable.rate_emoji_medium,
            R.drawable.rate_emoji_happy};

    public void update(int num, ImageView emoji, TextView title, TextView detail) {
        emoji.setImageResource(EMOJIS[num]);
        title.setText(title.getResources().getStringArray(R.array.lib2_face_rate_titles)[num]);
        detail.setText(detail.getResources().getStringArray(R.array.lib2_face_rate_details)[num]);
    }
}
