/*
 * Builds a horizontal strip of image items from BorderResourceList inside this frame and passes
 * item taps on to one outside listener. Each constructor calls init, which inflates the layout
 * into this view and wires a RecyclerView to a CameraRadioViewAdapter. It also installs an adapter
 * listener that forwards taps to the field set through setOnCameraRadioViewItemClickListener. That
 * field is read at tap time, so the listener may be set after construction.
 */
package meltavik.best.libfacestickercamera.view.radioview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import meltavik.best.libfacestickercamera.R;

import app.border.BorderResourceList;

import org.obvivex.sysresource.resource.WBImageRes;

public class CameraRadioView extends FrameLayout {

    /**
     * Outside listener; while it is null, taps are dropped here.
     */
    private OnItemClickListener itemClickListener;

    private Context context;

    public CameraRadioView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CameraRadioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraRadioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this (true) makes the inflated layout a child of the frame, which lets
        // findViewById below reach recycler_view.
        inflater.inflate(R.layout.view_camera_radio, this, true);
        this.context = context;

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        BorderResourceList resourceList = new BorderResourceList(context);
        // Item 0 starts as the selected, undimmed item; the last argument is stored by the adapter
        // as isSelectable.
        CameraRadioViewAdapter adapter = new CameraRadioViewAdapter(context, resourceList.getResources(), 0, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The listener looks up itemClickListener on each tap instead of capturing it, so a later
        // call to the setter still takes effect without rebinding.
        adapter.setItemClickListener(new CameraRadioViewAdapter.OnAdapterItemClickListener () {
            @Override
            public void onItemClick(View view, int position, WBImageRes imageRes) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position, imageRes);
                }
            }
        });

    }


    public void setOnCameraRadioViewItemClickListener (OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, WBImageRes imageRes);
    }

}
