/*
 * Builds the colored contact lens panel: a style list plus color and size sliders, all restored
 * from and written back to MakeupStatus.EyeContactStatus. Style taps and slider moves go to the
 * bound MakeupChangeListener, where -2 marks the slider value that is not changing and -1 means no
 * lens. Both sliders are hidden whenever no style is chosen. Download progress from the style
 * adapter is relayed to clickListener.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.DownloadListAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;

import app.makeup.stats.StatsTracker;

import callback.MakeupChangeListener;

import java.util.HashMap;
import java.util.Map;

import app.makeup.material.EyeContactProvider;

public class ChangeEyeContactView extends FrameLayout implements
		DownloadListAdapter.DownloadItemClickListener {
	private VerticalSeekBar colorSeekBar;
	private VerticalSeekBar sizeSeekBar;
	private DownloadListAdapter styleAdapter;
	private MakeupChangeListener makeupListener;
	public DownloadListAdapter.DownloadProgressListener clickListener;

	public ChangeEyeContactView(@NonNull Context context) {
		super(context);
		initViews();
	}

	/**
	 * Slider progress is restored before the listeners are attached, so restoring state sends
	 * nothing to makeupListener.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyecontact, this, true);

		colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_color_ratio);
		 final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
		colorSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
		sizeSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_size_ratio);
		sizeSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress);
		colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only a visible slider stores and reports its value. For example, color 60 is
				// stored and sent as onMakeupProgressChanged(true, 60, -2).
				if (colorSeekBar.getVisibility() == View.VISIBLE) {
					if (progressText.getVisibility() != View.VISIBLE) {
						progressText.setVisibility(View.VISIBLE);
					}
					String txt = String.valueOf(progress);
					progressText.setText(txt);
					MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress = progress;

					makeupListener.onMakeupProgressChanged(true, progress, -2);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				// The shared progress label is hidden when the finger lifts; this goes through
				// VerticalSeekBar's second listener.
				progressText.setVisibility(View.GONE);
			}
		});
		sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if (sizeSeekBar.getVisibility() == View.VISIBLE) {
					if (progressText.getVisibility() != View.VISIBLE) {
						progressText.setVisibility(View.VISIBLE);
					}
					String txt = String.valueOf(progress);
					progressText.setText(txt);
					MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress = progress;

					// The size value goes in the last slot, e.g. size 30 is sent as (true, -2,
					// 30).
					makeupListener.onMakeupProgressChanged(true, -2, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		sizeSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnSeekBarChangeListener2() {
			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				progressText.setVisibility(View.GONE);
			}
		});
		EyeContactProvider eyeContactProvider = new EyeContactProvider(getContext());
		RecyclerView hlv = (RecyclerView) findViewById(R.id.hlv_eyecontact_style_bar);
		((SimpleItemAnimator)hlv.getItemAnimator()).setSupportsChangeAnimations(false);

		hlv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
		// The same EyeContactProvider is passed in both provider arguments of the adapter.
		styleAdapter = new DownloadListAdapter(getContext(), R.layout.item_download_circle_thumb_list, eyeContactProvider, eyeContactProvider);
		hlv.setAdapter(styleAdapter);
		styleAdapter.setOnItemClickListener(this);
		// A stored -1 means no lens, so the "none" item at position 0 is selected and both sliders
		// start hidden.
		if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1) {
			colorSeekBar.setVisibility(INVISIBLE);
			sizeSeekBar.setVisibility(INVISIBLE);
			styleAdapter.setSelectedPosition(0);
			hlv.smoothScrollToPosition(0);

		} else {
			styleAdapter.setSelectedPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
			hlv.smoothScrollToPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
		}


	}

	@Override
	public void onDownloadItemClick(int position, String m) {
		// Selection always follows the tap, because this panel has no hint or height state.
		styleAdapter.setSelectedPosition(position);
		if (position == 0) {
			// Position 0 is stored and reported as -1. Any other position is stored and reported
			// as it is, e.g. tapping 3 stores 3 and calls onMakeupSelected(true, 3).
			MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = -1;
			colorSeekBar.setVisibility(INVISIBLE);
			sizeSeekBar.setVisibility(INVISIBLE);
			makeupListener.onMakeupSelected(true, -1);
		} else {
			MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = position;
			if (colorSeekBar.getVisibility() != View.VISIBLE) {
				colorSeekBar.setVisibility(VISIBLE);
			}
			if (sizeSeekBar.getVisibility() != View.VISIBLE) {
				sizeSeekBar.setVisibility(VISIBLE);
			}
			makeupListener.onMakeupSelected(true, position);
		}
		// The stored position is logged on every tap, so "none" is logged as eyecolor(-1).
		Map<String, String> map = new HashMap<String, String>();
		map.put("A_MakeupMain_Eyecolor_Click", "eyecolor(" + MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos + ")");
		StatsTracker.trackEvent("A_MakeupMain_Eyecolor_Click", map);
	}

	/**
	 * Must be called before the user touches anything, because every handler calls this listener
	 * directly.
	 */
	public void bind(MakeupChangeListener listener) {
		this.makeupListener = listener;
	}

	public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener listener) {
		clickListener = listener;
	}

	@Override
	public void onProgressChanged2(int id, int progress) {
		// Relays the adapter's download progress unchanged to clickListener.
		clickListener.onProgressChanged2(id,progress);
	}
}
