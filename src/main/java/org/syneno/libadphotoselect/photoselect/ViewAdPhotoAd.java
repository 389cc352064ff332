/*
 * Renders one advertisement from an AdInfo as a banner, small square or large tile, chosen once at
 * construction by the ViewType that selects the inflated layout. Callers set the content and the
 * column layout, then call bindAd. bindAd switches child views on or off by type, fills them from
 * images cached under the app cache directory's .squaremaker folder and from the icon URL, and
 * sends a display report. onAdClick sends a click report and opens a store page or the click URL.
 * recycleBitmaps frees the bitmaps that bindAd decoded.
 */
package org.syneno.libadphotoselect.photoselect;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.util.Map;

import org.cyvirix.lib.screen.ScreenInfoUtil;
import org.syneno.libadphotoselect.R;
import org.syneno.libadphotoselect.photoselect.PhotoGalleryAdapter.ViewType;

public class ViewAdPhotoAd extends RelativeLayout {
    private Context context;
    private AdInfo content;
    private ImageView bigImage;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private Button installButton;
    private Bitmap scaledBitmap;
    private Bitmap photoBitmap;
    private ViewType viewType = ViewType.BANNER_AD_VIEW_TYPE;
    private ImageView bgView;
    private Bitmap backgroundBitmap;
    private RelativeLayout contentLayout;
    /**
     * Set by setPhotoColumn; columnCount divides the screen width when the ad image is sized, so
     * it must be non-zero before bindAd runs for small and big ads.
     */
    private int columnCount, columnSpan;

    public ViewAdPhotoAd(Context context, ViewType type) {
        super(context);
        this.context = context;
        viewType = type;
        initViews();
    }

    /**
     * All three layouts are read through one set of ids, so bindAd can treat every type alike.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == ViewType.BANNER_AD_VIEW_TYPE) {
            inflater.inflate(R.layout.view_ad_photo_banner, this, true);
        } else if (viewType == ViewType.SMALL_AD_VIEW_TYPE) {
            inflater.inflate(R.layout.view_ad_photo_small, this, true);
        } else {
            inflater.inflate(R.layout.view_ad_photo_big, this, true);
        }

        bigImage = (ImageView) findViewById(R.id.big_ad);
        iconView = (ImageView) findViewById(R.id.icon_ad);
        titleView = (TextView) findViewById(R.id.ad_title);
        descView = (TextView) findViewById(R.id.ad_des);
        installButton = (Button) findViewById(R.id.install);
        bgView = (ImageView) findViewById(R.id.bg);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
    }

    public void setPhotoAdContent(AdInfo content) {
        this.content = content;
    }

    public void setPhotoColumn(int count, int span) {
        columnCount = count;
        columnSpan = span;
    }

    /**
     * Only the banner type makes bgView visible, so only banners try the cached background image.
     * When that image decodes, the background replaces the content block, and the title, images
     * and texts are skipped. Does nothing while content is null. Any exception, including division
     * by a zero columnCount, is printed and ends the bind early, which skips the report at the
     * end.
     */
    public void bindAd() {
        try {
            if (content != null) {
                //banner ad
                if (viewType == ViewType.BANNER_AD_VIEW_TYPE) {
                    bigImage.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    descView.setVisibility(View.VISIBLE);
                    installButton.setVisibility(View.VISIBLE);
                    bgView.setVisibility(View.VISIBLE);
                }
                //small ad
                if (viewType == ViewType.SMALL_AD_VIEW_TYPE) {
                    bigImage.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    descView.setVisibility(View.GONE);
                    installButton.setVisibility(View.GONE);
                    bgView.setVisibility(View.GONE);
                }
                //big ad
                if (viewType == ViewType.BIG_AD_VIEW_TYPE) {
                    bigImage.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                    descView.setVisibility(View.VISIBLE);
                    installButton.setVisibility(View.GONE);
                    bgView.setVisibility(View.GONE);
                }
                if (bgView.getVisibility() == VISIBLE) {
                    String bigImageurl = content.getBannerImageUrl();
                    if (bigImageurl != null && !bigImageurl.isEmpty()) {
                        try {
                            // Backslashes are stripped and the last path segment becomes the cache
                            // key, so "a\/b\/c.png" looks up content.getCacheFileName("c.png"); a
                            // URL made only of slashes splits into nothing, and the whole URL is
                            // used instead.
                            bigImageurl = bigImageurl.replace("\\", "");
                            String[] split = bigImageurl.split("/");
                            String mapname;
                            if (split != null && split.length > 0) {
                                mapname = split[split.length - 1];
                            } else {
                                mapname = bigImageurl;
                            }
                            backgroundBitmap = decodeBitmap(context.getCacheDir() + "/.squaremaker/" + content.getCacheFileName(mapname));

                            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                                bgView.setImageBitmap(backgroundBitmap);
                                // Keeps the image's aspect ratio at full screen width: a 720 by
                                // 240 image on a 1080-wide screen gives a 1080 by 360 background.
                                float ratio = 1f * backgroundBitmap.getHeight() / backgroundBitmap.getWidth() * 1.0f;
                                int width = ScreenInfoUtil.screenWidth(context);
                                int height = (int) (width * ratio);
                                // The cast assumes bgView sits in a FrameLayout; new params are
                                // created only when the view has none.
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgView.getLayoutParams();
                                if (params == null) {
                                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                                }
                                params.width = width;
                                params.height = height;
                                bgView.setLayoutParams(params);

                                bgView.setVisibility(VISIBLE);
                                contentLayout.setVisibility(GONE);
                            } else {
                                bgView.setVisibility(GONE);
                                contentLayout.setVisibility(VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (contentLayout.getVisibility() == VISIBLE) {
                    titleView.setText(content.getTitle());
                    if (bigImage.getVisibility() == VISIBLE) {
                        String bigImageurl = content.getImageUrl();
                        if (bigImageurl != null && !bigImageurl.isEmpty()) {
                            bigImageurl = bigImageurl.replace("\\", "");
                            String[] split = bigImageurl.split("/");
                            String mapname;
                            if (split != null && split.length > 0) {
                                mapname = split[split.length - 1];
                            } else {
                                mapname = bigImageurl;
                            }
                            // Small ads get one column's width and big ads two: 1080 pixels over 3
                            // columns gives 360 or 720 pixels, and scaleBitmap stretches the image
                            // to that square.
                            int imgSize;
                            if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE) {
                                imgSize = ScreenInfoUtil.screenWidth(context) / columnCount;
                            } else {
                                imgSize = ScreenInfoUtil.screenWidth(context) / columnCount * 2;

                            }
                            photoBitmap = decodeBitmap(context.getCacheDir() + "/.squaremaker/" + content.getCacheFileName(mapname));
                            scaledBitmap = scaleBitmap(photoBitmap, imgSize, imgSize);
                            // the scaled bitmap may be the source itself when no scaling was needed
                            if (scaledBitmap != null && !scaledBitmap.isRecycled() && scaledBitmap != photoBitmap) {
                                photoBitmap.recycle();
                            }
                            bigImage.setImageBitmap(scaledBitmap);
                        }
                    }
                    if (iconView.getVisibility() == VISIBLE) {
                        String picurl = content.getIconUrl();
                        if (picurl != null && !picurl.isEmpty()) {
                            picurl = picurl.replace("\\", "");
                            String[] split = picurl.split("/");
                            String mapname;
                            if (split != null && split.length > 0) {
                                mapname = split[split.length - 1];
                            } else {
                                mapname = picurl;
                            }

                            // The icon loads from the network URL through Glide, with the file
                            // name as the cache signature and a 100 by 100 pixel target.
                            Glide.with(context).load(picurl)
                                    .signature(new StringSignature(mapname))
                                    .override(100, 100)
                                    .into(iconView);
                        }
                    }
                    if (installButton.getVisibility() == VISIBLE) {
                        installButton.setText(content.getButtonText());
                        installButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAdClick();
                            }
                        });
                    }
                    if (descView.getVisibility() == VISIBLE) {
                        descView.setText(content.getDescription());
                    }
                }
                // A display report is sent on each bind that reaches this point, tagged by type;
                // the gallery adapter calls bindAd only when the ad is first placed into an empty
                // frame. The numeric arguments differ from onAdClick's report only in where the 1
                // sits.
                if (viewType == ViewType.BIG_AD_VIEW_TYPE) {
                    Map<String, String> map = AdReporter.getInstance().buildEventParams(context.getPackageName(), content.getAdId(), 0, 1, 0, "big_ad");
                    AdReporter.report(AdReporter.getInstance().getReportUrl(), map);
                } else if (viewType == ViewType.SMALL_AD_VIEW_TYPE) {
                    Map<String, String> map = AdReporter.getInstance().buildEventParams(context.getPackageName(), content.getAdId(), 0, 1, 0, "small_ad");
                    AdReporter.report(AdReporter.getInstance().getReportUrl(), map);
                } else {
                    Map<String, String> map = AdReporter.getInstance().buildEventParams(context.getPackageName(), content.getAdId(), 0, 1, 0, "banner_ad");
                    AdReporter.report(AdReporter.getInstance().getReportUrl(), map);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each bitmap is recycled only while still live, so a photoBitmap already recycled after
     * scaling, or a repeated call, is skipped. The ImageViews still hold these bitmaps, so call
     * this only once the view will not be drawn again.
     */
    public void recycleBitmaps() {
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
        }
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
    }

    /**
     * Decodes the file at full size, and after an OutOfMemoryError retries with inSampleSize 2,
     * which halves width and height. Returns null if the file is missing or cannot be decoded, or
     * if the retry fails.
     */
    private Bitmap decodeBitmap(String bitmapPath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(bitmapPath);
        } catch (OutOfMemoryError e) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(bitmapPath, options);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Stretches the bitmap to exactly fitWidth by fitHeight without keeping its aspect ratio: 500
     * by 250 into 360 by 360 scales by 0.72 and 1.44. Null or recycled input returns null, and the
     * filtered createBitmap may return the source itself, which bindAd checks for.
     */
    public static Bitmap scaleBitmap(Bitmap inBitmap, int fitWidth, int fitHeight) {
        Bitmap resizedBitmap = null;
        if (inBitmap != null && !inBitmap.isRecycled()) {
            int width = inBitmap.getWidth();
            int height = inBitmap.getHeight();

            float scaleWidth = ((float) fitWidth) / width;
            float scaleHeight = ((float) fitHeight) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            resizedBitmap = Bitmap.createBitmap(inBitmap, 0, 0, width, height, matrix, true);
        }
        return resizedBitmap;
    }

    public void onAdClick() {
        if (content != null && !content.getClickUrl().isEmpty()) {
            Log.i("ttt", "pkg=" + context.getPackageName());
            if (viewType == ViewType.BIG_AD_VIEW_TYPE) {
                Map<String, String> map = AdReporter.getInstance().buildEventParams(context.getPackageName(), content.getAdId(), 0, 0, 1, "big_ad");
                AdReporter.report(AdReporter.getInstance().getReportUrl(), map);
            } else if (viewType == ViewType.SMALL_AD_VIEW_TYPE) {
                Map<String, String> map = AdReporter.getInstance().buildEventParams(context.getPackageName(), content.getAdId(), 0, 0, 1, "small_ad");
                AdReporter.report(AdReporter.getInstance().getReportUrl(), map);
            } else {
                Map<String, String> map = AdReporter.getInstance().buildEventParams(context.getPackageName(), content.getAdId(), 0, 0, 1, "banner_ad");
                AdReporter.report(AdReporter.getInstance().getReportUrl(), map);
            }
            try {
                String url = content.getClickUrl();
                String str[] = url.split("[?]");
                String packageName = str[1];
                if (packageName != null && !packageName.isEmpty()) {
                    if (url != null && !url.isEmpty()) {
                        try {
                            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?" + packageName.replace("\\", ""))));
                        } catch (ActivityNotFoundException anfe) {
                            try {
                                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(content.getClickUrl().replace("\\", ""))));
                            } catch (Exception e) {
                            } catch (Throwable e) {
                            }
                        } catch (Exception e) {
                        } catch (Throwable e) {
                        }

                    }

                }
            } catch (Exception e) {
            }
        }

    }
}
