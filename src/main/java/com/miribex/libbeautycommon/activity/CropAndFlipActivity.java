/*
 * Screen that only sets activity_crop as its content view when created; it keeps no state and adds
 * no other behaviour.
 */
package com.miribex.libbeautycommon.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.miribex.libbeautycommon.R;

/**
 * 抠图界面
 *
 */
public class CropAndFlipActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
    }


}
