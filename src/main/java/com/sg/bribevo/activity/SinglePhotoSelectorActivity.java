/*
 * Runs a photo picker screen: a three-column grid filled from a bundled model gallery and a device
 * photo folder, a pop-up album list, and buttons for the system camera and system gallery.
 * onCreate reads the from_camera extra, binds views, then calls loadPhotos. Its worker thread
 * copies the model gallery once and queries media, then posts back to the main thread to fill the
 * grid and, on the first visit only, show a hint banner. The album list is built on its first
 * toggle through MediaStoreService, and picking an album rebuilds the grid via updateGallery.
 */
package com.sg.bribevo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appinfo.AppNameHelper;

import com.sg.bribevo.R;
import com.sg.bribevo.adapter.SinglePhotoDirListAdapter;
import com.sg.bribevo.adapter.SinglePhotoGalleryAdapter;

import gallery.ModelGallery;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mediastore.MediaQuery;
import mediastore.MediaQueryCallback;
import mediastore.MediaQueryResult;
import mediastore.MediaStoreService;

import org.obvivex.photoselector.service.ImageMediaItem;

import app.makeup.storage.EventReporter;

import app.makeup.stats.StatsTracker;

import uri.UriHelper;

public class SinglePhotoSelectorActivity extends AppCompatActivity implements View.OnClickListener, SinglePhotoGalleryAdapter.PhotoClickListener, SinglePhotoDirListAdapter.OnDirClickListener {
    private TextView titleView;
    private RecyclerView photoList;
    private RecyclerView dirList;
    private View touchMaskView;
    private ImageView selectDocIcon;

    private View galleryContent;
    private View choosePhotoHint;
    private SinglePhotoGalleryAdapter galleryAdapter;
    /**
     * Read from the from_camera extra in onCreate before initViews runs; initViews hides the tools
     * bar when it is true.
     */
    public boolean fromCamera;

    /**
     * Title text for the grid. loadMediaItems sets it to Camera, DCIM or Pictures, after whichever
     * folder query it used last. onDirClick sets it to the chosen album's directory name, and
     * hideDirList writes it back once the album list closes.
     */
    private String currentDirName;
    /**
     * First album of the model gallery query, written on the loader thread before the post to the
     * main thread. It stays null when that query finds no albums, which turns off the full-width
     * rows in updateGallery.
     */
    private List<ImageMediaItem> imageItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        Intent intent = getIntent();
        if (intent != null) {
            this.fromCamera = intent.getBooleanExtra("from_camera", false);
        }
        // initViews must run first, because the callbacks that loadPhotos posts use photoList,
        // titleView, galleryContent and choosePhotoHint.
        initViews();
        loadPhotos();
    }

    /**
     * The parameter photoList shadows the RecyclerView field, which is why the view is reached as
     * this.photoList. With isModelList true, a new adapter is installed holding the model items
     * plus the given photos, and the title is set. With false, the current adapter is reused, or
     * created if there is none, and refreshed with the given photos alone.
     */
    private void updateGallery(List<ImageMediaItem> photoList, boolean isModelList) {
        if (isModelList) {
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // When model items exist, position 0 and position size+1 each fill a whole
                    // three-column row, and all other positions take one column; e.g. with 5 model
                    // items, positions 0 and 6 are full-width.
                    if (imageItems != null && imageItems.size() != 0) {
                        if (position == 0)
                            return 3;// full-width row
                        else if (imageItems != null && imageItems.size() > 0 && position == imageItems.size() + 1)
                            return 3;
                    }
                    return 1;
                }
            });
            this.photoList.setLayoutManager(manager);
            galleryAdapter = new SinglePhotoGalleryAdapter(getApplicationContext(), isModelList ? imageItems : null);
            galleryAdapter.setCameraPhotos(photoList);
            galleryAdapter.setOnPhotoClickListener(this);
            this.photoList.setAdapter(galleryAdapter);
            if (isModelList) {
                if (imageItems != null && imageItems.size() > 0) {
                    // isNotFirstLaunch also records the launch, so it is only reached when model
                    // items exist; from the second such launch on, the grid jumps to position
                    // size+1, the second full-width row.
                    if (isNotFirstLaunch()) {
                        int index = imageItems.size();
                        this.photoList.scrollToPosition(index + 1);
                    }
                }
            }
            titleView.setText(currentDirName);
        } else {
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            this.photoList.setLayoutManager(manager);
            // This branch installs a layout manager whose spans are all 1 and keeps any existing
            // adapter, so notifyDataSetChanged is needed because that adapter's data changes in
            // place.
            if (galleryAdapter == null) {
                galleryAdapter = new SinglePhotoGalleryAdapter(getApplicationContext(), null);
                galleryAdapter.setOnPhotoClickListener(this);
                this.photoList.setAdapter(galleryAdapter);
            }
            galleryAdapter.setModelPhotos(null);
            galleryAdapter.setCameraPhotos(photoList);
            galleryAdapter.notifyDataSetChanged();
        }
    }

    private void hideHintView() {
        // Slides galleryContent's scrollY from minus the hint height back to 0 over 300 ms; the
        // hint stays visible during the slide and is made invisible only when the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofInt(galleryContent, "scrollY", -choosePhotoHint.getHeight(), 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                choosePhotoHint.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    private void initViews() {
        photoList = findViewById(R.id.photo_list);
        titleView = findViewById(R.id.tx_title);
        selectDocIcon = findViewById(R.id.iv_selectDoc);

        findViewById(R.id.album_back).setOnClickListener(this);
        findViewById(R.id.select_dir).setOnClickListener(this);
        findViewById(R.id.single_selector_camera).setOnClickListener(this);
        findViewById(R.id.single_selector_gallery).setOnClickListener(this);
        touchMaskView = findViewById(R.id.touch_mask_view);
        touchMaskView.setOnClickListener(this);

        if (fromCamera) {
            findViewById(R.id.single_select_tools_bar).setVisibility(View.GONE);
        }
        galleryContent = findViewById(R.id.gallery_content);
        choosePhotoHint = findViewById(R.id.choose_photo_hint);
    }

    /**
     * Returns true once the stored count is at least 1; otherwise it stores count+1 and returns
     * false. E.g. with no record it stores "1" and returns false, and the next call reads "1" and
     * returns true without writing.
     */
    private boolean isNotFirstLaunch() {
        String times = EventReporter.getRecord(this, "photo_grid_launch_times", "launch_times");
        if (times != null && Integer.valueOf(times) >= 1) {
            return true;
        }
        EventReporter.putRecord(this, "photo_grid_launch_times", "launch_times", String.valueOf(Integer.valueOf(times == null ? "0" : times) + 1));
        return false;
    }

    private void openSystemGallery() {
        try {
            // Request code 1 routes the result to the first case of onActivityResult; any
            // exception from starting the pick, such as no app handling the intent, is swallowed
            // and the tap does nothing.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        } catch (Exception ignored) {

        }
    }

    /**
     * The first call finds and sets up dirList, shows it and starts the album query; later calls
     * only hide or show the list, since a non-null dirList means it is already built.
     */
    private void toggleDirList() {
        if (dirList != null) {
            if (isDirListShowing()) {
                hideDirList();
            } else {
                showHintViewAnimated();
            }
            return;
        }
        dirList = findViewById(R.id.dir_list);
        dirList.setLayoutManager(new LinearLayoutManager(this));
        showHintViewAnimated();

        MediaQuery request = new MediaQuery();
        MediaStoreService.init(getApplicationContext(), request);
        MediaStoreService mediaStoreService = MediaStoreService.getInstance();
        // The callback is registered before start() so it is in place when the query finishes; the
        // service is shut down only after a result with albums arrives.
        mediaStoreService.setCallback(new MediaQueryCallback() {
            @Override
            public void onQueryFinished(MediaQueryResult mmmediaQueryObj) {
                try {
                    if (mmmediaQueryObj != null && mmmediaQueryObj.getAlbums() != null) {
                        setupDirList(mmmediaQueryObj.getAlbums());
                        MediaStoreService.shutdown();
                    }
                } catch (Exception ignored) {

                }
            }
        });
        mediaStoreService.start();
    }

    /**
     * Albums in the model gallery directory are dropped from the list in place before it is listed.
     */
    private void setupDirList(List<List<ImageMediaItem>> albums) {
        removeAppDirs(albums);

        SinglePhotoDirListAdapter adapter = new SinglePhotoDirListAdapter(this);
        adapter.setDirs(albums);
        adapter.setOnDirClickListener(this);
        dirList.setAdapter(adapter);
    }

    private void loadPhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copy_model_gallery record is written only after copyToStorage returns, so
                // the copy runs again on any later launch where it did not complete.
                if (EventReporter.getRecord(SinglePhotoSelectorActivity.this, "app_record_event", "copy_model_gallery") == null) {
                    new ModelGallery(getApplicationContext()).copyToStorage();
                    EventReporter.putRecord(SinglePhotoSelectorActivity.this, "app_record_event", "copy_model_gallery", "yes");
                }
                final List<ImageMediaItem> photos = SinglePhotoSelectorActivity.this.loadMediaItems();
                // Views must be touched on the main thread, so the results are posted to a handler
                // on the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SinglePhotoSelectorActivity.this.updateGallery(photos, true);
                        // The choose_photo_hint record is written before the hint is shown, so the
                        // hint appears only on the first visit, even if the screen closes before
                        // the 900 ms delay ends.
                        if (EventReporter.getRecord(SinglePhotoSelectorActivity.this, "single_photo_selector", "choose_photo_hint") == null) {
                            EventReporter.putRecord(SinglePhotoSelectorActivity.this, "single_photo_selector", "choose_photo_hint", "has_show");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                        @Override
                                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                            super.onScrollStateChanged(recyclerView, newState);
                                            // The first drag while the hint is visible removes
                                            // this listener and slides the hint away, so the hint
                                            // is hidden at most once.
                                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && choosePhotoHint.getVisibility() == View.VISIBLE) {
                                                photoList.removeOnScrollListener(this);
                                                hideHintView();
                                            }
                                        }
                                    });
                                    showHintView();
                                }
                            }, 900);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the loader thread. It queries the model gallery into imageItems, then the
     * DCIM/Camera folder, widening to all of DCIM and then to Pictures when a query finds nothing.
     * It returns the first album of the last query used, or null when there is none.
     */
    private List<ImageMediaItem> loadMediaItems() {
        List<ImageMediaItem> photos = null;

        // load gallery
        MediaQuery request = new MediaQuery();
        ModelGallery pathHelper = new ModelGallery(this);
        String galleryPath = pathHelper.getPath();
        MediaQueryResult queryResult = request.query(this, galleryPath);
        if (queryResult != null) {
            List<List<ImageMediaItem>> albums = queryResult.getAlbums();
            if (albums != null && albums.size() > 0) {
                imageItems = albums.get(0);
            }
        }

        // load DCIM/Camera
        currentDirName = "Camera";
        String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + currentDirName;
        queryResult = request.query(this, cameraPath);
        List<List<ImageMediaItem>> albums = new ArrayList<>();
        if (queryResult != null) {
            albums = queryResult.getAlbums();
        }
        // If the Camera query's only album has a first item whose path contains this string, the
        // search widens to all of DCIM, just as it does for an empty result.
        String appPackageName = AppNameHelper.getAppName(getPackageName()) + "Example";

        // load DCIM
        if (albums != null && albums.size() == 0) {
            cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
            queryResult = request.query(this, cameraPath);
            if (queryResult != null) {
                albums = queryResult.getAlbums();
                currentDirName = Environment.DIRECTORY_DCIM;
            }
        } else if (albums != null && albums.size() == 1 && albums.get(0) != null && albums.get(0).get(0) != null && albums.get(0).get(0).getPath().contains(appPackageName)) {
            cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
            queryResult = request.query(this, cameraPath);
            if (queryResult != null) {
                albums = queryResult.getAlbums();
                currentDirName = Environment.DIRECTORY_DCIM;
            }
        }

        // load Pictures
        if (albums != null && albums.size() == 0) {
            cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            queryResult = request.query(this, cameraPath);
            if (queryResult != null) {
                albums = queryResult.getAlbums();
                currentDirName = Environment.DIRECTORY_PICTURES;
            }
        }


        if (albums != null && albums.size() > 0) {
            photos = albums.get(0);
        }

        return photos;
    }

    private void showHintView() {
        ObjectAnimator animator = ObjectAnimator.ofInt(galleryContent, "scrollY", 0, -choosePhotoHint.getHeight());
        animator.setDuration(500);
        animator.start();
        choosePhotoHint.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the toggle icon and the current directory title, then hides the list and the touch
     * mask with a disappear animation and a 300 ms fade.
     */
    protected void hideDirList() {
        selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir);
        titleView.setText(currentDirName);
        dirList.setVisibility(View.INVISIBLE);
        Animation dirDisappear = AnimationUtils.loadAnimation(this, R.anim.disappear);
        dirList.startAnimation(dirDisappear);

        touchMaskView.setVisibility(View.GONE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        touchMaskView.startAnimation(alphaAnimation);
    }

    /**
     * Swaps in the hide icon, shows the select-folder title and fades in the touch mask, so a tap
     * outside the list reaches onClick and closes the list.
     */
    protected void showHintViewAnimated() {
        selectDocIcon.setImageResource(R.drawable.ps_ic_select_dir_hide);
        titleView.setText(getResources().getString(R.string.select_pic_doc));
        dirList.setVisibility(View.VISIBLE);
        Animation dirApear = AnimationUtils.loadAnimation(this, R.anim.appear);
        dirList.startAnimation(dirApear);

        touchMaskView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        touchMaskView.startAnimation(alphaAnimation);
    }

    protected void openCamera() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("a_camera_click", "granted");
        StatsTracker.logEvent("A_GalleryEvent", map);
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // capture.jpg in the app's external .tmpb folder is the fixed output for every
            // capture; any old copy is deleted first, and onActivityResult reads the same path
            // back. Nothing happens when external storage is not mounted.
            File path = new File(getExternalFilesDir(null).getAbsolutePath() + "/.tmpb/");
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(path, "capture.jpg");
            if (file.exists())
                try {
                    file.delete();
                } catch (Exception ignored) {

                }
            // start camera
            try {
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // FileProvider.getUriForFile needs a provider declared under the authority
                // packageName + ".fileprovider".
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent2, 2);// 采用ForResult打开
            } catch (SecurityException e) {
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put("photo_selector_bug", "camera_click_recurity");
                StatsTracker.logEvent("photo_selector", map2);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data == null) {
                        return;
                    }
                    // The picked image normally comes back as the intent's data; when that is
                    // null, UriHelper tries to read it from the extras.
                    Uri selectedImageUri = data.getData();
                    if (selectedImageUri == null) {
                        if (data.getExtras() != null) {
                            selectedImageUri = UriHelper.fromIntent(this, data);
                        }
                    }

                    if (selectedImageUri != null) {
                        onPhotoClick(selectedImageUri);
                    }
                    break;
                case 2:
                    // Rebuilds the same capture.jpg path that openCamera passed as EXTRA_OUTPUT,
                    // so the photo is read from that file.
                    Uri uri = Uri.fromFile(new File(getExternalFilesDir(null).getAbsolutePath() + "/.tmpb/capture.jpg"));
                    if (uri != null) {
                        onPhotoClick(uri);
                    } else if (data.getExtras() != null) {
                        Uri uri1 = UriHelper.fromIntent(this, data);
                        onPhotoClick(uri1);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button adds one A_GalleryEvent entry; the map is logged after every click and is
        // empty for the back and mask clicks.
        Map<String, String> map = new HashMap<String, String>();
        if (id == R.id.album_back) {
            finish();
        } else if (id == R.id.select_dir) {
            map.put("A_GalleryEvent", "album");
            toggleDirList();
        } else if (id == R.id.single_selector_camera) {
            map.put("A_GalleryEvent", "systemCamera");
            // The camera opens only through the permission helper, which calls
            // onCameraPermissionGranted once CAMERA is held.
            CameraPermissionHelper.openCameraWithPermission(this);
        } else if (id == R.id.single_selector_gallery) {
            map.put("A_GalleryEvent", "systemGallery");
            openSystemGallery();
        } else if (id == R.id.touch_mask_view) {
            hideDirList();
        }
        StatsTracker.logEvent("A_GalleryEvent", map);
    }

    @Override
    public void onPhotoClick(Uri path) {
    }

    @Override
    public void onDirClick(List<ImageMediaItem> album, boolean isModelList) {
        // The title comes from the album's first item, so the album must not be empty.
        currentDirName = album.get(0).getDirName();
        updateGallery(album, isModelList);
        hideDirList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isDirListShowing()) {
            hideDirList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the code used in CameraPermissionHelper.openCameraWithPermission.
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    protected boolean isDirListShowing() {
        return dirList != null && dirList.getVisibility() == View.VISIBLE;
    }

    /**
     * Drops albums whose first item's directory name equals ModelGallery.getDirName. Matches are
     * gathered first and removed after the scan, so the indexes stay valid during the loop, and
     * empty albums are always kept.
     */
    protected void removeAppDirs(List<List<ImageMediaItem>> albums) {
        List<List<ImageMediaItem>> removeLst = new ArrayList<List<ImageMediaItem>>();

        for (int i = 0; i < albums.size(); ++i) {
            if (albums.get(i).size() > 0) {
                ImageMediaItem item = albums.get(i).get(0);
                String path = item.getDirName();
                if (path != null && path.compareTo(ModelGallery.getDirName(this)) == 0) {
                    removeLst.add(albums.get(i));
                }
            }
        }
        for (int i = 0; i < removeLst.size(); ++i) {
            albums.remove(removeLst.get(i));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void onCameraPermissionGranted() {
        openCamera();
    }
}
