/*
 * Builds a sticker bar that inflates its layout into itself, sets the inner container to a given
 * height and shows a caller-supplied StickerAdapter in a five-column grid. The constructor stores
 * the width, the height and the adapter before setupView runs, because setupView reads the height
 * field.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerAdapter;

public class StickerBarTheme3View extends RelativeLayout{


    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Context context;
    private StickerBarTheme3Listener listener;
    private int selectedIndex=0;
    private StickerAdapter stickerAdapter;
    private int itemWidth;
    private int height;

    public void setOnStickerBarViewListener(StickerBarTheme3Listener stickerBarViewListener){
        this.listener=stickerBarViewListener;
    }
    /**
     * width is kept as itemWidth, and height becomes the pixel height of the inner container.
     */
    public StickerBarTheme3View(Context context, int width,int height,StickerAdapter stickerAdapter) {
        super(context);
        this.itemWidth=width;
        this.height=height;
        this.stickerAdapter=stickerAdapter;
        setupView(context,this.stickerAdapter);
    }


    private void setupView(Context context,StickerAdapter stickerAdapter)
    {
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_camera_sticker_bar_theme3, this, true);

        RelativeLayout linearLayout_container=(RelativeLayout) findViewById(R.id.camera_filter_layout);
        LayoutParams layoutParams = (LayoutParams) linearLayout_container.getLayoutParams();
        // Edits the container's layout params in place, so the bar takes the height given to the
        // constructor.
        layoutParams.height=this.height;

        recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Lays stickers out five per row in a vertically scrolling grid; this is the manager
        // attached to the recycler view.
        GridLayoutManager mGridLayoutManager=new GridLayoutManager(this.context,5);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(stickerAdapter);
    }

    public interface StickerBarTheme3Listener{

    }
}
