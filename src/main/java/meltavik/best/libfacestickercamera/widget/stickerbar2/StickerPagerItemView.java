/*
 * Shows one page of stickers. It inflates its layout, finds the recycler view and gives it a
 * five-column grid. At construction the stickerAdapter field has not been assigned, so init
 * attaches null. setStickerAdapter later stores the real adapter and attaches it to the same
 * recycler view.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar2;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerAdapter;

public class StickerPagerItemView extends FrameLayout{
    private Context context;
    private RecyclerView recyclerView;
    private StickerAdapter stickerAdapter;


    public StickerPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerPagerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context0){
        LayoutInflater inflater = (LayoutInflater) context0.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_sticker_pager_item, this, true);
        this.context=context0;


        recyclerView= (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        GridLayoutManager mGridLayoutManager=new GridLayoutManager(this.context,5);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setAdapter(stickerAdapter);
    }

    /**
     * init has already found recyclerView, so this can be called at any time after construction to
     * replace the page's adapter.
     */
    public void setStickerAdapter(StickerAdapter stickerAdapter) {
        this.stickerAdapter = stickerAdapter;
        recyclerView.setAdapter(stickerAdapter);
    }
}
