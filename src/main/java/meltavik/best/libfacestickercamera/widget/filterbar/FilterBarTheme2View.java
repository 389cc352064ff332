/*
 * Builds a horizontal filter strip, inflated from a layout, with a like button for the selected
 * filter. Clicking a filter records its name and forwards the click to the outer listener. For
 * positions above 0 it first shows the like button with that filter's stored state; position 0
 * hides the button. Clicking the like area toggles the filter's stored value between "like" and
 * "unlike" through PreferencesUtil and refreshes every adapter item. The container height comes
 * from the height field, which is set before inflation.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import meltavik.best.libfacestickercamera.R;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.preferences.PreferencesUtil;

public class FilterBarTheme2View extends FrameLayout {
    private Context context;
    private FilterBarModel filterBarModel;
    private ImageView likeButton;
    private String selectedFilterName;
    /**
     * Container height in pixels applied in init; it is 150 unless the height constructor supplies
     * another value.
     */
    private int height=150;

    public void setOnFilterBarTheme2ViewItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    //=点击事件===================================================================================
    private OnItemClickListener itemClickListener;

    /**
     * 当item被点击的时候调用
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion, FilterRes filterPack);
    }

    public FilterBarTheme2View(Context context) {
        super(context);
        init(context);
    }

    public FilterBarTheme2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterBarTheme2View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FilterBarTheme2View(Context context, int height) {
        super(context);
        // Field initializers run before this body, so the given height replaces 150 before init
        // reads it.
        this.height=height;
        init(context);
    }

    /**
     * Drops only the model reference; the adapter built from its filters stays attached to the
     * recycler view.
     */
    public void release() {
        if (filterBarModel != null) {
            filterBarModel = null;
        }
    }

    private void init(Context context0){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar_theme2, this, true);
        this.context=context0;
        LinearLayout linearLayout_container=(LinearLayout) findViewById(R.id.ly_container);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout_container.getLayoutParams();
        // Edits the container's layout params in place, sizing the strip to the height field.
        layoutParams.height=this.height;
        likeButton = (ImageView) findViewById(R.id.btn_filte_like);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        filterBarModel = new FilterBarModel(context0);
        // Declared final so that both click handlers below share it; the like handler calls
        // setShowLike on it and refreshes it.
        final FilterBarAdapter adapter = new FilterBarAdapter(context0, filterBarModel.filters, -1, false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context0);
        // 0 is LinearLayoutManager.HORIZONTAL, so the filters scroll sideways.
        mLinearLayoutManager.setOrientation(0);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnFilterItemClickListener(new FilterBarAdapter.OnFilterItemClickListener() {
            @Override
            public void onFilterItemClick(View view, int position, FilterRes filterPack) {
                selectedFilterName=filterPack.getName();
                // Position 0 hides the like button, so the first entry cannot be liked from here,
                // though its name is still recorded.
                if(position>0) {
                    // The state is read under the filter's name, so each filter keeps its own like
                    // value.
                    String like = PreferencesUtil.readValue(context, "camera_filterbar_icon_like", "" + selectedFilterName);
                    if (like != null && like.equals("like")) {
                        likeButton.setImageResource(R.drawable.img_filter_btn_like_select);
                    } else {
                        likeButton.setImageResource(R.drawable.img_filter_btn_like);
                    }
                    likeButton.setVisibility(VISIBLE);
                }else{
                    likeButton.setVisibility(INVISIBLE);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position, filterPack);
                }
            }
        });

        View likeLayout = (View) findViewById(R.id.ly_camera_filter_like);
        likeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any filter is clicked, selectedFilterName is null, and "" + null makes
                // the key the text "null".
                String like = PreferencesUtil.readValue(context, "camera_filterbar_icon_like", "" + selectedFilterName);
                // Any stored value other than "like", including none, counts as not liked, so the
                // first tap on a filter stores "like".
                if (like != null && like.equals("like")) {
                    PreferencesUtil.saveValue(context, "camera_filterbar_icon_like", "" + selectedFilterName, "unlike");
                    likeButton.setImageResource(R.drawable.img_filter_btn_like);
                } else {
                    PreferencesUtil.saveValue(context, "camera_filterbar_icon_like", "" + selectedFilterName, "like");
                    likeButton.setImageResource(R.drawable.img_filter_btn_like_select);
                }
                // Turns on like display in the adapter and redraws every item, so the toggled
                // filter's entry shows its new state.
                adapter.setShowLike(true);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
