/*
 * Shows the app's user agreement or privacy policy page in a full-screen WebView. onCreate removes
 * the title bar and status bar before inflating the layout, and makes the back view close the
 * screen. It then picks the page and its heading from the launching intent's action: "policy"
 * selects the privacy policy, and any other action, including none, falls back to the user
 * agreement. It sets zoom and JavaScript options, loads the page and logs a page view.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import photo.photoeditor.snappycamera.prettymakeup.a.Analytics;

public class WebViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fitFullScreen calls requestWindowFeature, which has to run before setContentView, so
        // this call must stay above the layout inflation.
        fitFullScreen();
        setContentView(R.layout.activity_webview);
        TextView title = (TextView)findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = "http://www.appmaker.example/privacy/makeups_agreement.html";
        // Calling equals on the constant keeps a null intent action from throwing; a null action
        // simply selects the agreement page.
        if("policy".equals(getIntent().getAction())){
            url = "http://www.appmaker.example/privacy/makeups_privacypolicy.html";
            title.setText("隐私政策");
        }else{
            title.setText("用户协议");
        }
        WebView myWebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = myWebView.getSettings();
        //设置缩放
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, overview mode zooms out so the page first shows at the
        // full screen width.
        webSettings.setLoadWithOverviewMode(true);
        //设置允许js弹窗
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled through the built-in controls while the on-screen zoom buttons
        // stay hidden.
        webSettings.setDisplayZoomControls(false);
        myWebView.loadUrl(url);
        Analytics.logPage("WebViewActivity");
    }
    private void fitFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
    }
}
