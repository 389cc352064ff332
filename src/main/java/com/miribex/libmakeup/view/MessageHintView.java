/*
 * Overlay hint that shows either a localized guide image or a text line, chosen by
 * setWhichHintMessage, and removes itself from its parent on any touch. The locale is read once
 * when the view is built, so a later language change does not affect an existing instance.
 */
package com.miribex.libmakeup.view;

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

import com.miribex.libmakeup.R;

import java.util.Locale;

import org.cyvirix.lib.screen.ScreenInfoUtil;

/**
 * This is showing hint view
 */
public class MessageHintView extends FrameLayout{

    private Context context;

    private ImageView hintImage;
    private TextView  hintText;
    /**
     * Captured in initViews; the country is lowercased so that it can be compared with lowercase
     * codes.
     */
    private Locale    locale;
    private String    language;
    private String    country;


    public MessageHintView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MessageHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_message_hint, this, true);
        hintImage = (ImageView) findViewById(R.id.hint_img);
        hintText = (TextView)  findViewById(R.id.hint_point_txt);

        locale = Locale.getDefault();
        language = locale.getLanguage();
        country = locale.getCountry().toLowerCase();
    }


    /**
     * @param whichType 0 shows the hint image
     *                  1 shows the hint text
     */
    public void setWhichHintMessage(int whichType) {
        // Any other value changes nothing, and the views keep their current visibility.
        switch (whichType){
            case 0 :
                hintText.setVisibility(INVISIBLE);

                // Chinese with country cn or tw uses the Chinese image; any other language uses
                // the English one.
                if("zh".equals(language)){
                    if("cn".equals(country)) {
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.img_manual_hint_ch));
                    }else if("tw".equals(country)){
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.img_manual_hint_ch));
                    }
                }
                else{
                    hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.img_manual_hint_en));
                }

                LayoutParams lp = (LayoutParams) hintImage.getLayoutParams();
                // The params are edited in place without requestLayout. For example, at density 3
                // on a 1920 px tall screen, the top margin is 1920 - 807 = 1113 px.
                lp.leftMargin = ScreenInfoUtil.dip2px(context, 13);
                //固定距离屏幕底部269dp
                lp.topMargin = ScreenInfoUtil.getScreenHeight(context) - ScreenInfoUtil.dip2px(context, 269.0f);
                break;
            case 1:
                // The text is made visible explicitly because an earlier case 0 call may have
                // hidden it.
                hintImage.setVisibility(INVISIBLE);
                hintText.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch, including the first down event, closes the hint; returning true consumes the
        // event.
        dismissHint(this);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void dismissHint(View view) {
        removeSelf();
    }

    private void removeSelf() {
        ViewParent parent = getParent();
        // Skips removal when there is no ViewGroup parent, for example after a previous touch has
        // already removed the view.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}
