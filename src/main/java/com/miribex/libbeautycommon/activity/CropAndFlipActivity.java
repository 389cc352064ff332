package com.miribex.libbeautycommon.activity;

import android.os.Bundle;
import android.support.v7.app.b;

import com.miribex.libbeautycommon.R;

/**
 * 抠图界面
 *
 */
public class CropAndFlipActivity extends b {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the crop layout; the saved state is not read here.
        setContentView(R.layout.activity_crop);
    }


}
