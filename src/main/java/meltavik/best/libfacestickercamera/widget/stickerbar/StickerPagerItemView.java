package meltavik.best.libfacestickercamera.widget.stickerbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerGalleryAdapter;

/**
 * A page of stickers that inflates a layout holding a five-column grid and shows whatever adapter
 * it is given later. Both constructors run the same setup, so the grid exists before any adapter
 * arrives.
 */
public class StickerPagerItemView extends FrameLayout {


    private Context context;
    private RecyclerView recyclerView;
    private StickerGalleryAdapter adapter;

    public StickerPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_sticker_pager_item, this, true);
        this.context = context;
        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        GridLayoutManager gridManager = new GridLayoutManager(this.context, 5);
        recyclerView.setLayoutManager(gridManager);
        // The adapter field is still null during construction, so the grid shows nothing until
        // setAdapter is called.
        recyclerView.setAdapter(adapter);

    }

    /**
     * Runs the same setup as the two-argument constructor, so the inflate and grid set-up happen
     * in either case.
     */
    public StickerPagerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Replaces whatever adapter was attached before, and the recycler is already configured, so
     * calling this after construction is enough.
     */
    public void setAdapter(StickerGalleryAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }
}
