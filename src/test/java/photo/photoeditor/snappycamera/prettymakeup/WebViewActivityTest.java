/*
 * Robolectric tests that start WebViewActivity with a chosen intent action and check which title
 * and page it shows, and that its back button closes it.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Builds an explicit intent for the activity class and runs it through setup(), which takes
     * the activity through create, start and resume, so its views are ready to query.
     */
    private static WebViewActivity open(String action) {
        Intent intent = new Intent().setAction(action);
        // The package name given here must match the app's package, or the intent would not
        // resolve to WebViewActivity.
        intent.setClassName("photo.photoeditor.snappycamera.prettymakeup", WebViewActivity.class.getName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void policyActionShowsThePrivacyPageAndBackCloses() {
        WebViewActivity activity = open("policy");
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("http://www.appmaker.example/privacy/makeups_privacypolicy.html",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        // Clicking back should make the activity finish itself rather than navigate back inside
        // the web view.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anyOtherActionShowsTheUserAgreement() {
        // A null action stands in for any action other than "policy", which falls through to the
        // user agreement page.
        WebViewActivity activity = open(null);
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("http://www.appmaker.example/privacy/makeups_agreement.html",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
