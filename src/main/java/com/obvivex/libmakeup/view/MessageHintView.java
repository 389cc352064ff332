/*
 * Overlay showing one of two hints chosen by setWhichHintMessage: a locale-specific image placed a
 * fixed distance above the screen bottom, or a text marker. The locale is read once, at
 * construction. Any touch removes the overlay from its parent.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.DensityUtil;

import com.obvivex.libmakeup.R;

import java.util.Locale;

public class MessageHintView extends FrameLayout {


    private Context context;
    private ImageView hintImage;
    private TextView hintPointText;
    private Locale locale;
    private String language;
    private String country;

    public MessageHintView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MessageHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_message_hint, this, true);
        hintImage = (ImageView)this.findViewById(R.id.hint_img);
        hintPointText = (TextView)this.findViewById(R.id.hint_point_txt);
        locale = Locale.getDefault();
        language = locale.getLanguage();
        // Lower-cased because Locale country codes are upper case, so the checks below compare
        // against "cn" and "tw".
        country = locale.getCountry().toLowerCase();

    }

    /**
     * 0 shows the image and hides the text marker; 1 hides the image and shows the marker; any
     * other value changes nothing. Chinese in China or Taiwan gets the Chinese image and any other
     * language gets the English one. Chinese with any other country keeps whatever image the
     * layout already had.
     */
    public void setWhichHintMessage(int which){
        switch (which){
            case 0:
                hintPointText.setVisibility(INVISIBLE);
                if ("zh".equals(language)) {
                    if("cn".equals(country)){
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_manual_hint_ch));
                    }else if("tw".equals(country)){
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_manual_hint_ch));
                    }
                } else {
                    hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_manual_hint_en));
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)hintImage.getLayoutParams();
                layoutParams.leftMargin = DensityUtil.dip2px(context, 13.0F);
                // 269 dp from the bottom of the screen. E.g. height 1920 at density 3: 1920 - 807 =
                // 1113.
                layoutParams.topMargin = DensityUtil.getScreenHeight(context) - DensityUtil.dip2px(context, 269.0F);
                break;
            case 1:
                hintImage.setVisibility(INVISIBLE);
                hintPointText.setVisibility(VISIBLE);
                break;
        }
    }


    private void removeFromParent(){
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)viewParent;
            parent.removeView(this);
        }
    }

    private void onTouchDismiss(View targetView) {
        removeFromParent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onTouchDismiss(this);
        return true;
    }
}
