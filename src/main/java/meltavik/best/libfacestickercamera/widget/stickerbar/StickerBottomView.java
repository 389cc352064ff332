/*
 * A bottom panel that shows sticker groups in a five-column grid and turns taps into makeup
 * selections. The constructor builds the adapter first and then inflates the layout and attaches
 * that adapter. A tap reports the chosen index to the listener, records it in the static
 * ExposureDefaults.index, and logs a click event. When the listener is a StickerController, the
 * view also gives it a callback so the controller can move the adapter's highlighted item.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerGalleryAdapter;

import defaults.ExposureDefaults;

import app.makeup.stats.StatsTracker;

import handler.MakeupChangeListener;

import material.StickerGroup;

import app.makeup2.StickerController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerBottomView extends RelativeLayout {

    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StickerGalleryAdapter adapter;
    private MakeupChangeListener listener;
    private int height;
    List<StickerGroup> stickers;

    /**
     * The height is stored before setupView because that method applies it to the inflated layout.
     */
    public StickerBottomView(Context context, int height, List<StickerGroup> list) {
        super(context);
        this.context = context;
        this.height = height;
        stickers = list;
        // The adapter must exist before setupView, which attaches it, and it needs context and
        // stickers, which are set just above.
        setupAdapter();
        setupView(context, adapter);
    }

    private void setupView(Context context, StickerGalleryAdapter adapter) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_camera_sticker_bottom_view, this, true);

        RelativeLayout filter_layout = (RelativeLayout) findViewById(R.id.camera_filter_layout);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filter_layout.getLayoutParams();
        // Mutates the inflated layout's params so the panel takes the height passed to the
        // constructor.
        layoutParams.height = height;

        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // the horizontal manager is kept in the field, but the grid is the one attached
        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        GridLayoutManager gridManager = new GridLayoutManager(this.context,5);
        recyclerView.setLayoutManager(gridManager);
        recyclerView.setAdapter(adapter);


    }

    /**
     * setListener must be called before the first tap, because both callbacks use listener without
     * a null check.
     */
    public void setupAdapter() {
        adapter = new StickerGalleryAdapter(context, stickers);
        adapter.setSelectListener(new StickerGalleryAdapter.StickerSelectListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the "none" cell: it stores -1 and reports index -1 instead of 0.
                if (position == 0) {
                    ExposureDefaults.index = -1;
                    listener.onSelect(true, -1, -2);
                } else {
                    // Each tap registers a fresh index callback on the controller, replacing the
                    // earlier one, so later highlights go to the view tapped most recently.
                    if (listener instanceof StickerController) {
                        ((StickerController) listener).setIndexListener(new StickerController.StickerIndexListener() {
                            @Override
                            public void onIndexSelected(int selected) {
                                adapter.setSelectedPosition(view, selected);
                            }
                        });
                    }
                    ExposureDefaults.index = position;
                    listener.onSelect(true, position, -2);
                }
                // The event text uses the stored index, so a tap at position 3 logs
                // "camera_sticker(3)" and a tap at position 0 logs "camera_sticker(-1)".
                Map<String, String> map = new HashMap<>();
                map.put("A_CameraGifSticker_Click", "camera_sticker(" + ExposureDefaults.index + ")");
                StatsTracker.logEvent("A_CameraGifSticker_Click", map);
            }

            @Override
            public void onItemCleared(int index) {
                // Unlike a tap, clearing passes the index straight through and leaves
                // ExposureDefaults.index unchanged.
                listener.onSelect(true, index, -2);
                Map<String, String> map = new HashMap<>();
                map.put("A_CameraGifSticker_Click", "camera_sticker(" + index + ")");
                StatsTracker.logEvent("A_CameraGifSticker_Click", map);
            }
        });
    }

    public void setListener(MakeupChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every cell, for example after the sticker list has changed.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebinds only the cell at index, with no change animation because of the setting made in
     * setupView.
     */
    public void refreshItem(int index) {
        adapter.notifyItemChanged(index);
    }
}
