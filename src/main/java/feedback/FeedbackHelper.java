package feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import photo.photoeditor.snappycamera.prettymakeup.R;

/**
 * Opens an e-mail to the app's support, with the app version and the device in the text.
 * Callers name the action sendFeedback, showFeedback or open.
 */
public class FeedbackHelper {
    private final Context context;
    private String email;
    private String title;

    public FeedbackHelper(Context context) {
        this.context = context;
    }

    public void sendFeedback() {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email != null ? email : context.getString(R.string.feedback_email))));
        intent.putExtra(Intent.EXTRA_SUBJECT, title != null ? title : context.getString(R.string.app_name) + " " + version + " feedback");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback_title)));
    }

    public void showFeedback() {
        sendFeedback();
    }

    public void open() {
        sendFeedback();
    }

    public void startFeedback() {
        sendFeedback();
    }

    /** The address the mail goes to; the app's support address while unset. */
    public void setEmail(String email) {
        this.email = email;
    }

    /** The mail's subject; app name, version and "feedback" while unset. */
    public void setTitle(String title) {
        this.title = title;
    }
}
