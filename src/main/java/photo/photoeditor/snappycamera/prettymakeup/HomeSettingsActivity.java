/*
 * Settings screen that gives each row a click handler: feedback, a share message, a social profile
 * link, privacy and terms pages, and closing the screen. Most actions are wrapped in try blocks
 * whose exceptions are dropped, so a failed launch leaves the screen unchanged. Tapping the
 * version label quickly and repeatedly turns on toast output for a fixed set of ad manager
 * instances, tracked by lastTapTime and currentTapCount. onResume writes the installed version
 * name into that same label.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import app.ads.AdManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import feedback.FeedbackHelper;
import ads2.InterstitialAdManager;
import share.ShareUtil;

public class HomeSettingsActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.feedback_ll:
			try {
				new FeedbackHelper(this).sendFeedback();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
			}
			break;

		case R.id.rate_ll:
			try {
				// Despite the row's id, this row sends a share text holding the app name and its
				// store link.
				ShareUtil.shareText(this, null, "Pretty Makeup",
						"Pretty Makeup:Best photo editor to provide the camera and makeup for instagram.get it from Google play："
								+ " https://play.google.com/store/apps/details?id=photo.photoeditor.snappycamera.prettymakeup");

			} catch (Exception e) {
			} finally {
			}
			break;
		case R.id.back_config:
			finish();
			break;
		case R.id.share_ins:
			try {
				// With the app installed, the view intent is limited to its package; if that
				// launch throws, the same link is opened with an unrestricted intent so a browser
				// can handle it.
				boolean installed = ShareUtil.isInstagramInstalled(HomeSettingsActivity.this);
				if (installed) {
					try {
						Intent intent = new android.content.Intent(
								android.content.Intent.ACTION_VIEW)
								.setData(Uri.parse("http://instagram.com/_u/sample_account"));
						intent.setPackage("com.instagram.android");
						startActivity(intent);
					} catch (Exception e) {
						// fall back to opening the profile without the Instagram app
						Uri uri = Uri.parse("http://instagram.com/_u/sample_account");
						Intent intenth = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intenth);
					}
				} else {
					Uri uri = Uri.parse("http://instagram.com/_u/sample_account");
					Intent intenth = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intenth);
				}
			} catch (Exception e) {
			} finally {
			}
			break;
		case R.id.hone_privacy_ll:
			try {
				Uri uri = Uri.parse("http://legal.example/PrivacyPolicy/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
			} finally {
			}
			break;
		case R.id.hone_terms_ll:
			try {
				Uri uri = Uri.parse("http://legal.example/TermsofService/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
			} finally {
			}
			break;
		case R.id.tv_version:
			// The version label doubles as a hidden switch; see handleVersionTap.
			handleVersionTap(this);
			break;
		default:
			break;
		}
	}

	private void styleTitleText() {
		TextView titleView = (TextView) findViewById(R.id.textview_title);
		titleView.getPaint().setStrokeWidth(0.5f);
	}

	/**
	 * Below 10 counted taps, a tap within 1000 ms of lastTapTime adds one; a slower tap resets the
	 * count to 0 and only sets lastTapTime again when it is still 0. The first tap therefore
	 * counts 1, taps 2 to 10 each 1000 ms or less apart bring it to 10, and the 11th tap (and each
	 * later one) shows the toast and enables toasts on every listed ad manager.
	 */
	private void handleVersionTap(Context context) {
		long currentTapTime = System.currentTimeMillis();
		long timeDifferenceThreshold = 1000;

		if (currentTapCount < 10) {
			if (currentTapTime - lastTapTime < timeDifferenceThreshold) {
				lastTapTime = currentTapTime;
				currentTapCount++;
			}  else {
				currentTapCount = 0;
				if (lastTapTime == 0) {
					lastTapTime = currentTapTime;
					currentTapCount++;
				}
			}
		} else {
			Toast.makeText(context, "ad toast switch on", Toast.LENGTH_SHORT).show();
			// Any exception while enabling toasts is dropped, and managers after the failing one
			// stay unchanged.
			try {
				AdManager.getInstance("ai_reward").enableToasts();
				AdManager.getInstance("hair_reward").enableToasts();
				app.ads2.AdManager.getInstance(getApplicationContext(), "share_native").setToastEnabled(true);
				app.ads2.AdManager.getInstance(getApplicationContext(), "download_native").setToastEnabled(true);
				app.ads2.AdManager.getInstance(getApplicationContext(), "backsave_native").setToastEnabled(true);
				app.ads2.AdManager.getInstance(getApplicationContext(), "ai_native").setToastEnabled(true);
				InterstitialAdManager.getInstance("download_int").setToastEnabled(true);
				InterstitialAdManager.getInstance("backsave_int").setToastEnabled(true);
				InterstitialAdManager.getInstance("trig_int").setToastEnabled(true);
			} catch (Exception e) {}

		}
	}
	/**
	 * Tap state for the version switch; it is kept only in these fields, so it starts again at 0
	 * each time the activity is created.
	 */
	long lastTapTime = 0;
	int currentTapCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_settings);
		styleTitleText();

		// Each row routes to onClick; a row with no matching case falls to the default branch.
		findViewById(R.id.hone_more_ll).setOnClickListener(this);
		findViewById(R.id.feedback_ll).setOnClickListener(this);
		findViewById(R.id.rate_ll).setOnClickListener(this);
		findViewById(R.id.share_ins).setOnClickListener(this);
		findViewById(R.id.back_config).setOnClickListener(this);
		findViewById(R.id.hone_privacy_ll).setOnClickListener(this);
		findViewById(R.id.hone_terms_ll).setOnClickListener(this);
		findViewById(R.id.tv_version).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so the label shows "V" followed by the installed version name, for
		// example "V2.3.1".
		try {
			String name = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			TextView tVersion = (TextView) findViewById(R.id.tv_version);
			tVersion.setText("V" + name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
