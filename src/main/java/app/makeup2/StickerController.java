/*
 * Drives face-sticker animation for the camera. It builds a grouped sticker list from a cached
 * JSON file plus a local store, merges a server JSON list into it, and maps a flat panel position
 * onto a group and a sticker. Selecting a position either starts a download of that sticker's
 * content, or reads its params file, lists its frame images, preloads the first frames into the
 * shared ImageLoader, and attaches the face-sticker filter to the filter chain. Each face change
 * the filter reports calls refreshStickerFrame, which advances a frame index on a time step and
 * hands the frame bitmap to the filter. start must run before onSelect or restoreSelection,
 * because those use the filter and the filter manager it sets; panelListener must be set before
 * fetchOnlineStickers.
 */
package app.makeup2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.view.BeautyViewListener;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.filter.GPUDrawFilter;

import app.makeup.FilterChainManager;
import defaults.ExposureDefaults;
import download.DownloadManager;
import gl.filter2.FaceStickerFilter;
import http.HttpUtils;
import app.makeup.util.AssetBitmapLoader;
import image.loader.ImageLoader;
import image.loader.TextFiles;
import handler.MakeupChangeListener;
import material.BaseRes;
import material.MaterialListParser;
import material.StickerGroup;
import app.makeup.net.NetworkHelper;
import net.NetworkUtils;
import render.RenderManager;
import store.LocalStickerStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.obvivex.sysresource.resource.WBRes;

// StickerController.java — 贴纸功能的主控制器
// 功能：管理贴纸的下载、加载、渲染、帧动画播放

public class StickerController implements MakeupChangeListener, FaceStickerFilter.OnFaceChangeListener {
    private Context context;
    private BeautyViewListener cameraView;
    /**
     * Filter that draws the sticker frames. start reuses the one already in the chain, or creates
     * one and registers this controller as its face-change listener.
     */
    private FaceStickerFilter renderFilter;
    private FilterChainManager filterManager;
    /**
     * True once renderFilter is in the filter chain, so onSelect and restoreSelection add it only
     * once; onSelect with -1 removes the filter and clears this flag.
     */
    private boolean filterAttached = false;

    private WBStickerMaterialRes currentSticker;
    /**
     * Gates refreshStickerFrame: frames advance only while this is true and currentSticker is set.
     */
    private boolean stickerSelected;
    private StickerPanelListener panelListener;
    private StickerIndexListener indexListener;
    /**
     * Flat panel positions used by getStickerByIndex run across these groups in list order, group
     * by group.
     */
    private List<StickerGroup> stickerGroups;
    private Bitmap defaultBackground;
    /**
     * Frame cache keyed by asset path or file path; prepareSticker fills it, refreshStickerFrame
     * reads it and refills it on misses.
     */
    private ImageLoader bitmapCache;

    /**
     * Frame names for assets-folder stickers, in the order AssetManager.list returns them.
     */
    private String[] assetNames;
    /**
     * Frame files for downloaded stickers, sorted by file name in prepareSticker.
     */
    private File[] stickerFiles;
    private volatile long syncTime = 0;

    private int preloadCount = 8;      // 预加载帧数（提前加载后续 N 帧到内存）
    private int frameIndex = 0;        // 当前帧索引
    private long lastRefreshTime = 0;  // 上次刷新帧的时间戳（控制时序推进）
    private int selectedIndex = -1;    // 当前选中的贴纸在 stickerGroups 全局列表中的索引

    // ============================================================
    // 构造函数
    // ============================================================
    public StickerController(Context context, BeautyViewListener cameraView) {
        this.context = context;
        this.cameraView = cameraView;
        stickerSelected = false;
    }

    /**
     * 统计指定文件夹下（含子目录）的文件数量
     */
    private int countFiles(File file) {
        // Only plain files add to the total, and each one is printed to stdout. The download
        // callback compares this total with the sticker count in params.txt to decide whether a
        // download is complete.
        int count = 0;
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                count += countFiles(files[i]);
            } else {
                count++;
                System.out.println(files[i]);
            }
        }
        return count;
    }

    /**
     * Uses external app storage when MaterialListParser reports it ready, else the internal files
     * dir, and appends the hidden .prettymakeup folder. Returns null when the chosen dir is null,
     * and loadLocalCache then does nothing.
     */
    private String getCachePath() {
        String path = null;
        if (MaterialListParser.isStorageReady()) { // SD卡可用
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                path = dir.getAbsolutePath() + "/.prettymakeup";
            }
        } else { // 使用内部存储
            File directory = context.getFilesDir();
            if (directory != null) {
                path = directory.getAbsolutePath() + "/.prettymakeup";
            }
        }
        return path;
    }


    /**
     * Maps a flat position onto a group with a running total of group sizes. Example: sizes 3, 5,
     * 2 and position 6 give totals 3 then 8; 6 < 8 picks group 1 at offset 6 - (8 - 5) = 3. A
     * position at or past the grand total (10 or more here) leaves both indices at 0, so the first
     * sticker of the first group is returned. stickerGroups must be non-null.
     */
    private WBStickerMaterialRes getStickerByIndex(int position) {
        // 根据全局位置查找所在分组中的贴纸
        int groupCount = stickerGroups.size();
        int[] indexRanger = new int[groupCount];
        int groupIndex = 0; // 所在分组序号
        int stickerIndex = 0; // 在所在分组中的位置
        int countIndex = 0;
        for (int i = 0; i < groupCount; i++) {
            // 统计每组的个数
            indexRanger[i] = stickerGroups.get(i).getStickerCount();
        }
        // 取得索引位置
        for (int i = 0; i < groupCount; i++) {
            countIndex += indexRanger[i];

            if (position >= countIndex) {
                continue;
            } else {
                groupIndex = i;
                // Subtracting the total that comes before this group gives the offset inside it.
                stickerIndex = position - (countIndex - indexRanger[i]);
                break;
            }
        }

        return stickerGroups.get(groupIndex).getStickers().get(stickerIndex);
    }

    /**
     * Rebuilds stickerGroups. Groups from LocalStickerStore come first; each parsed JSON group
     * then either adds its stickers to the local group with the same id or is appended as a new
     * group. Listener calls are posted through a Handler, so this needs a thread with a Looper.
     * With null or empty JSON, only the local groups remain.
     */
    private void loadStickersFromJson(String jsonText) {
        try {
            List<StickerGroup> remoteGroups = null;

            if (jsonText != null && jsonText.length() > 0) {
                remoteGroups =
                        // 返回从json中组装好的一个个贴纸数据  带贴纸和背景图数据
                        MaterialListParser.parseMaterials(context.getApplicationContext(), jsonText, ".stickercamerajsoncache.txt", true);
            }
            LocalStickerStore pre = new LocalStickerStore(context.getApplicationContext());
            final List<StickerGroup> serverGroupList = pre.getGroups();
            // Clearing the old list empties it for anyone still holding that reference, such as a
            // panel given it earlier through onGroupsLoaded.
            if (stickerGroups != null) {
                stickerGroups.clear();
                stickerGroups = null;
            }
            stickerGroups = new ArrayList<StickerGroup>();
            // 本地组里统一ID
            List<String> ids = new ArrayList<String>();

            // Local groups are added by reference, so stickers merged into them below also change
            // the group objects returned by getGroups.
            for (int i = 0; i < serverGroupList.size(); i++) {
                stickerGroups.add(serverGroupList.get(i));
                ids.add(serverGroupList.get(i).getGroupId());
            }

            new StringBuilder().append("handleJsonBindDataLocal \u4ecejson\u4e2d\u89e3\u6790\u51fa\u7684 serverGroupList size:").append(remoteGroups == null ? 0 : remoteGroups.size());

            if (remoteGroups != null && remoteGroups.size() > 0) {
                for (int i = 0; i < remoteGroups.size(); i++) {
                    StickerGroup group = remoteGroups.get(i);
                    if (ids.contains(group.getGroupId())) {
                        // 合并到同ID的本地组
                        StickerGroup localGroup = null;
                        // The id is known to be present, so this loop stops on the matching local
                        // group.
                        for (int j = 0; j < serverGroupList.size(); j++) {
                            localGroup = serverGroupList.get(j);
                            if (localGroup.getGroupId().compareTo(group.getGroupId()) == 0) {
                                break;
                            }
                        }
                        if (localGroup != null) {
                            // No duplicate check happens here, unlike mergeOnlineStickers; every
                            // sticker of the JSON group is added.
                            for (int j = 0; j < group.getStickers().size(); j++) {
                                localGroup.addSticker(group.getStickers().get(j));
                            }
                        }

                    } else {
                        stickerGroups.add(remoteGroups.get(i));
                    }
                }
            }

            // An empty result reports failure to the panel and shows a toast instead of calling
            // onGroupsLoaded.
            if (stickerGroups == null || stickerGroups.size() <= 0) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        panelListener.onLoadFailed();
                    }
                });

                Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            // Any exception during parsing or merging reports failure, and stickerGroups may be
            // left partly built.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    panelListener.onLoadFailed();
                }
            });
            return;
        }
        // Posted, so the panel receives the list on the Handler's thread after this method
        // returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                panelListener.onGroupsLoaded(stickerGroups);
            }
        });
    }


    // ============================================================
    // 贴纸准备
    // ============================================================
    private void prepareSticker(WBStickerMaterialRes sticker) throws IOException {
        // For online stickers, fills paths, frame timings, scales, types and point sets from the
        // downloaded params/params.txt; a null read returns before any frame listing. It then
        // resets the frame counter, makes sure the ImageLoader is live, lists the frames and
        // decodes up to preloadCount of them into the cache.
        if (sticker.getContentType() == WBRes.LocationType.ONLINE) {
            try {

                WBStickerMaterialRes problem2 = null;
                String filepro = sticker.getContentFilePath() + "/params/params.txt";

                String content2 = TextFiles.readFile(filepro);

                if (content2 == null)
                    return;

                problem2 = JSON.parseObject(content2, WBStickerMaterialRes.class);
                // Background and frame folders are the fixed subfolders bg and stickers of the
                // content path.
                sticker.setBg_file(sticker.getContentFilePath() + "/bg");
                sticker.setSticker_file(sticker.getContentFilePath() + "/stickers");

                sticker.setBg_time_frame(problem2.getBg_time_frame());
                sticker.setSticker_time_frame(problem2.getSticker_time_frame());
                sticker.setTongue_time_frame(problem2.getTongue_time_frame());

                sticker.setEyeScale(problem2.getEyeScale());
                sticker.setStickerScale(problem2.getStickerScale());
                sticker.setFaceType(problem2.getFaceType());
                sticker.setStickerType(problem2.getStickerType());

                sticker.setPointsFace(problem2.getPointsFace());
                sticker.setPointsEar(problem2.getPointsEar());
                sticker.setPointsTooth(problem2.getPointsTooth());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Restarting at frame 0 makes a newly prepared sticker play from its first frame.
        frameIndex = 0;

        // 1. 初始化图片引擎
        if (bitmapCache == null || bitmapCache.isReleased()) {
            bitmapCache = ImageLoader.getInstance();
        }

        // 2. 拿到所有帧图片路径，并预加载前几帧
        if (sticker.getSticker_file() != null) {
            if (sticker.getContentType() == WBRes.LocationType.ASSERT) {
                // The cache key is folder + "/" + name, the same string refreshStickerFrame builds
                // for its lookup.
                assetNames = context.getApplicationContext().getAssets().list(sticker.getSticker_file());
                for (int i = 0; i < preloadCount && i < assetNames.length; i++) {
                    Bitmap bmp = AssetBitmapLoader.fromAsset(
                        context.getApplicationContext().getResources(),
                        sticker.getSticker_file() + "/" + assetNames[i]);
                    if (bmp != null && !bmp.isRecycled()) {
                        bitmapCache.cacheBitmap(sticker.getSticker_file() + "/" + assetNames[i], bmp);
                    }
                }

            } else {
                // Frames are sorted by file name as text, so playback follows that order; for
                // example 10.png sorts before 2.png.
                stickerFiles = new File(sticker.getSticker_file()).listFiles();
                List<File> frames = new ArrayList<>();
                for (File f : stickerFiles)
                    frames.add(f);
                Collections.sort(frames, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                // The list has the same length as the array, so toArray writes the sorted order
                // back into stickerFiles.
                frames.toArray(stickerFiles);

                // Keys here are absolute paths. With preloadCount 8 and 20 frames, frames 0 to 7
                // are decoded now, and the rest are queued as playback nears them.
                for (int i = 0; i < preloadCount && i < frames.size(); i++) {
                    Bitmap bmp = BitmapFactory.decodeFile(frames.get(i).getAbsolutePath());
                    if (bmp != null && !bmp.isRecycled()) {
                        bitmapCache.cacheBitmap(frames.get(i).getAbsolutePath(), bmp);
                    }
                }
            }
        }
    }


    // ============================================================
    // 贴纸选中入口
    // ============================================================
    @Override
    public void onSelect(boolean isEnd, int... values) {
        // values[0] is the flat position. -1 turns the sticker off, and -2 keeps the current
        // sticker without selecting again. Any other value selects that sticker, then downloads it
        // or prepares it. In every case except -1, the filter is attached to the chain if it is
        // not already.
        int pos = values[0];

        //值是-1 时，将不在渲染贴纸
        if (values[0] == -1) {
            // Detaching clears filterAttached, so a later selection adds the filter back and
            // rebuilds the group.
            stickerSelected = false;
            selectedIndex = -1;
            filterManager.removeFilter(FaceStickerFilter.class);
            filterAttached = false;
            RenderManager.getInstance().selectFilter(FaceStickerFilter.class);
            RenderManager.getInstance().recreateFilterGroup();
            return;
        }

        // The background is reloaded if release recycled it, and it is set on the filter on every
        // non-off call.
        if (defaultBackground == null || defaultBackground.isRecycled()) {
            defaultBackground = AssetBitmapLoader.fromAsset(context.getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
            renderFilter.setBitmap(defaultBackground);
        } else if (defaultBackground != null && !defaultBackground.isRecycled()) {
            renderFilter.setBitmap(defaultBackground);
        }

        //值是-2时不重新选中素材（下载完成后重新应用时使用）
        if (values[0] != -2) {
            // Stored in ExposureDefaults so restoreSelection can select the same position again
            // later.
            ExposureDefaults.index = values[0];
            selectedIndex = values[0];
            stickerSelected = true;
            // 更新当前显示所选中的Sticker素材对象
            currentSticker = getStickerByIndex(values[0]);

            // A non-asset sticker without params.txt has not been downloaded. The callback carries
            // the position so it can re-apply the sticker if it is still selected when the
            // download ends.
            if (!currentSticker.isContentExist("params.txt") && currentSticker.getContentType() != WBRes.LocationType.ASSERT) {

                // 对网络资源进行下载
                currentSticker.downloadFileOnlineRes(context, new StickerDownloadCallback(currentSticker, values[0]));
            } else {
                //对本地的或已下载的素材内容根据其params文本进行填充。执行一些准备操作
                try {
                    prepareSticker(currentSticker);

                    // The scale comes from the params file that prepareSticker read.
                    renderFilter.setScale(currentSticker.getStickerScale());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The render group is rebuilt only when the filter is newly added; selecting another
        // sticker keeps the existing chain.
        if (!filterAttached) {
            filterAttached = true;
            filterManager.addFilter(renderFilter);
            RenderManager.getInstance().recreateFilterGroup();
        }
    }

    /**
     * After this call, onSelect reloads the background and prepareSticker gets the ImageLoader
     * again when the cache has been released.
     */
    public void release() {
        if (defaultBackground != null && !defaultBackground.isRecycled()) {
            defaultBackground.recycle();
            defaultBackground = null;
        }
        if (bitmapCache != null) {
            // With the loader nulled, refreshStickerFrame returns early until prepareSticker
            // fetches a new instance.
            bitmapCache.release();
            bitmapCache = null;
        }
    }

    /**
     * Merges a server JSON list into the loaded stickerGroups in place. A group with a known id
     * gets only the stickers whose unique name it lacks, and a group with an unknown id is
     * appended. If nothing is loaded yet, it shows a toast and stops. Exceptions are swallowed.
     */
    public void mergeOnlineStickers(String jsonText) {
        try {
            if (stickerGroups == null || stickerGroups.size() <= 0) {
                Toast.makeText(context, "data wrong,please try again later", Toast.LENGTH_LONG).show();
                return;
            }
            List<StickerGroup> serverGroupList = null;

            if (jsonText != null && jsonText.length() > 0) {
                serverGroupList =
                        // 返回从json中组装好的一个个贴纸数据  带贴纸和背景图数据
                        MaterialListParser.parseMaterials(context.getApplicationContext(), jsonText, ".stickercamerajsoncache.txt",
                                false);
            }

            int i;
            // 本地组里统一ID
            List<String> ids = new ArrayList<String>();
            i = 0;
            for (; i < stickerGroups.size(); i++) {
                ids.add(stickerGroups.get(i).getGroupId());
            }

            if (serverGroupList != null && serverGroupList.size() > 0) {
                for (int m = 0; m < serverGroupList.size(); m++) {
                    StickerGroup group = serverGroupList.get(m);
                    if (ids.contains(group.getGroupId())) {
                        // 合并到同ID的本地组，跳过已存在的贴纸
                        StickerGroup localGroup = null;
                        for (int n = 0; n < stickerGroups.size(); n++) {
                            localGroup = stickerGroups.get(n);
                            if (localGroup.getGroupId().compareTo(group.getGroupId()) == 0) {
                                break;
                            }
                        }
                        // Unique names of the local stickers act as the duplicate filter; for
                        // example, local a, b and online a, c add only c.
                        List<String> localResLinkList = new ArrayList<String>();
                        if (localGroup != null && localGroup.getStickers().size() > 0) {
                            for (int l = 0; l < localGroup.getStickers().size(); l++) {
                                localResLinkList.add(((BaseRes) localGroup.getStickers().get(l)).getUniqueName());
                            }
                        }
                        // A matching local group that has no stickers gets nothing added.
                        if (localGroup != null && localGroup.getStickers().size() > 0) {
                            for (int k = 0; k < group.getStickers().size(); k++) {
                                WBStickerMaterialRes onlineSticker = group.getStickers().get(k);
                                if (!localResLinkList.contains(onlineSticker.getUniqueName())) {
                                    localGroup.addSticker(onlineSticker);
                                }

                            }
                        }

                    } else {
                        // New server groups are appended by reference, after all existing groups,
                        // so existing flat positions keep their meaning.
                        stickerGroups.add(serverGroupList.get(m));
                    }
                }
            }
            if (stickerGroups == null || stickerGroups.size() <= 0) {
                Toast.makeText(context.getApplicationContext(), "data wrong,please try again later", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    // ============================================================
    // 基类方法
    // ============================================================
    @Override
    public void start() {
        // Reuses a FaceStickerFilter already in the chain and marks it attached. Otherwise it
        // creates one and registers this controller for face changes, but does not add it to the
        // chain until a sticker is selected.
        filterManager = FilterChainManager.Companion.getInstance();

        GPUDrawFilter filter = filterManager.findFilter(FaceStickerFilter.class);

        if (filter != null && filter instanceof FaceStickerFilter) {
            renderFilter = (FaceStickerFilter) filter;
            filterAttached = true;
        } else {
            renderFilter = FilterColorManagerNew.FilterFactory.createBackground(context);
            renderFilter.setListener(this);
        }
    }

    @Override
    public void destroy() {
    }

    // 外部设置的监听器
    public void setPanelListener(StickerPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public void setIndexListener(StickerIndexListener indexListener) {
        this.indexListener = indexListener;
    }

    /**
     * 恢复之前选中的贴纸（ExposureDefaults.index）
     * 未下载的网络素材会先下载
     */
    public void restoreSelection() {
        if (ExposureDefaults.index == -1) return;
        // stickerGroups 可能还未初始化，此时跳过恢复
        if (stickerGroups == null || stickerGroups.size() <= 0) return;
        stickerSelected = true;
        selectedIndex = ExposureDefaults.index;
        // The saved index goes through the same position mapping as onSelect, so it must still fit
        // the current group sizes.
        currentSticker = getStickerByIndex(ExposureDefaults.index);
        if (!currentSticker.isContentExist("params.txt") && currentSticker.getContentType() != WBRes.LocationType.ASSERT) {
            currentSticker.downloadFileOnlineRes(context, new StickerDownloadCallback(currentSticker, ExposureDefaults.index));
        } else {
            try {
                prepareSticker(currentSticker);
                renderFilter.setScale(currentSticker.getStickerScale());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 将贴纸滤镜加入滤镜链
        if (!filterAttached) {
            filterAttached = true;
            FilterChainManager.Companion.getInstance().addFilter(renderFilter);
        }
    }

    // ============================================================
    // 从网络获取贴纸列表
    // ============================================================
    public void fetchOnlineStickers(Context context) {
        // Replaces the stored context, reloads the default background and fills stickerGroups from
        // the local cache, then shows that list to the panel before any network request. Without
        // network it shows a toast and stops. A response is merged into the same list in place,
        // and onMergeComplete tells the panel to refresh.
        this.context = context;
        defaultBackground = AssetBitmapLoader.fromAsset(context.getApplicationContext().getResources(), "sticker_camera/defaultbg.png");

        // 先从本地缓存加载贴纸列表
        loadLocalCache();

        Boolean isNetworkAvailable = NetworkHelper.isNetworkAvailable(this.context);

        // 立即通知面板显示已有数据（本地缓存或初始状态）
        panelListener.onGroupsLoaded(stickerGroups);

        if (!isNetworkAvailable) {
            Toast.makeText(this.context.getApplicationContext(), this.context.getApplicationContext().getResources().getString(R.string.warning_failed_connectnet_new), Toast.LENGTH_LONG).show();

            return;
        }

        // 请求线上贴纸库
        String url = NetworkUtils.getUrl("prettymakeupsticker",
                "stickercamera", this.context.getApplicationContext());

        // Failures are only printed; the panel keeps the locally loaded list.
        HttpUtils.request(url, new HttpUtils.TextCallback() {
            @Override
            public void onSuccess(String text) {
                // 收到json并合并到现有贴纸列表中，最后回调 panelListener.onMergeComplete()
                if (text != null && text.length() > 0) {
                    mergeOnlineStickers(text);
                    // 合并完成后通知面板刷新
                    panelListener.onMergeComplete();
                }
            }

            @Override
            public void onFailure(Exception e) {
                try {
                    e.printStackTrace();

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads only the first line of .stickercamerajsoncache.txt under the cache path, the same file
     * name parseMaterials is given, and passes it to loadStickersFromJson. A missing file or a
     * read error passes null, so only the local-store groups load.
     */
    public void loadLocalCache() {
        // 先加载缓存贴纸列表
        new Handler().post(new Runnable() {
            @Override
            public void run() {
            }
        });
        String cachePath = getCachePath();
        // 缓存目录可用时读取缓存文件
        if (!TextUtils.isEmpty(cachePath)) {
            cachePath += "/.stickercamerajsoncache.txt";
            // 如果本地存在缓存文件
            if (new File(cachePath).exists()) {
                try {
                    FileReader fileReader = new FileReader(cachePath);
                    BufferedReader bufReader = new BufferedReader(fileReader);
                    String line = bufReader.readLine();
                    bufReader.close();

                    loadStickersFromJson(line);
                } catch (Exception e) {
                    loadStickersFromJson(null);
                }
            } else {
                loadStickersFromJson(null);
            }
        }

    }

    @Override
    public void onProgress(boolean isEnd, int... values) {

    }

    /**
     * Runs from onFaceChanged, so frames advance only as the filter reports faces. A new frame is
     * taken once more than getSticker_time_frame milliseconds have passed since the last one.
     * Example: a 100 ms time frame with faces reported every 33 ms steps on the fourth call, at
     * 132 ms.
     */
    public void refreshStickerFrame() {
        Calendar ca = Calendar.getInstance();
        long time = System.currentTimeMillis();
        long currentTimeMillis = ca.getTimeInMillis();

        if (stickerSelected && currentSticker != null && (currentTimeMillis - lastRefreshTime) > currentSticker.getSticker_time_frame()) {
            lastRefreshTime = currentTimeMillis;

            try {

                // 计算当前帧
                if (bitmapCache == null || currentSticker == null)
                    return;

                Bitmap stickerBmp = null;
                String stickerFilePath = null;

                // 分两种情况 1 assert文件夹的资源   2 下载下来的资源
                if (currentSticker.getContentType() == WBRes.LocationType.ASSERT) {
                    // frameIndex wraps to 0 past the last frame, so the animation loops.
                    if (frameIndex >= assetNames.length)
                        frameIndex = 0;

                    if (frameIndex < assetNames.length) {
                        stickerFilePath = currentSticker.getSticker_file() + "/" + assetNames[frameIndex];
                        stickerBmp = bitmapCache.getCachedBitmap(stickerFilePath);
                    }

                    // Two frames ahead of playback are queued on each step. Example: 20 frames,
                    // preloadCount 8 and frameIndex 15 queue frames 3 and 4.
                    int preloadIdx = (frameIndex + preloadCount) % assetNames.length;
                    if (preloadIdx < assetNames.length) {
                        bitmapCache.loadImage(context.getApplicationContext(),
                            currentSticker.getSticker_file() + "/" + assetNames[preloadIdx], true, null);
                    }
                    preloadIdx = (frameIndex + preloadCount + 1) % assetNames.length;
                    if (preloadIdx < assetNames.length) {
                        bitmapCache.loadImage(context.getApplicationContext(),
                            currentSticker.getSticker_file() + "/" + assetNames[preloadIdx], true, null);
                    }
                } else {

                    if (stickerFiles != null) {
                        if (frameIndex >= stickerFiles.length)
                            frameIndex = 0;

                        if (frameIndex < stickerFiles.length) {
                            stickerFilePath = stickerFiles[frameIndex].getAbsolutePath();
                            Log.e("hhh", "refreshSticker:path=" + stickerFilePath);
                            stickerBmp = bitmapCache.getCachedBitmap(stickerFiles[frameIndex].toString());
                        }
                    }

                    int preloadIdx = (frameIndex + preloadCount) % stickerFiles.length;
                    if (preloadIdx < stickerFiles.length) {
                        Log.e("hhh", "refreshSticker1:path=" + stickerFiles[preloadIdx].toString());

                        bitmapCache.loadImage(context.getApplicationContext(),
                            stickerFiles[preloadIdx].getAbsolutePath(), false, null);
                    }
                    preloadIdx = (frameIndex + preloadCount + 1) % stickerFiles.length;
                    if (preloadIdx < stickerFiles.length) {
                        Log.e("hhh", "refreshSticker2:path=" + stickerFiles[preloadIdx].toString());

                        bitmapCache.loadImage(context.getApplicationContext(),
                            stickerFiles[preloadIdx].getAbsolutePath(), false, null);
                    }

                }

                // 推进帧序号
                frameIndex++;

                // 赋值给渲染
                // 贴纸
                if (stickerBmp == null || stickerBmp.isRecycled() || renderFilter == null) {
                    // On a cache miss, the frame is decoded directly from assets or from the file,
                    // cached under its path and sent to the filter. If decoding fails, the filter
                    // keeps its previous bitmap.
                    if (currentSticker.getContentType() == WBRes.LocationType.ASSERT) {
                        try {
                            InputStream in = context.getApplicationContext().getAssets().open(stickerFilePath);
                            try {
                                stickerBmp = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Log.e("hhh", "refreshSticker3:path=" + stickerFilePath);
                            stickerBmp = BitmapFactory.decodeFile(stickerFilePath); // 读取bitmap

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (stickerBmp != null && !stickerBmp.isRecycled() && renderFilter != null) {
                        bitmapCache.cacheBitmap(stickerFilePath, stickerBmp);

                        renderFilter.setBitmap(stickerBmp);
                    }
                } else {
                    // A cache hit goes straight to the filter.
                    renderFilter.setBitmap(stickerBmp);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        long kkk = System.currentTimeMillis();

    }

    @Override
    public void onFaceChanged() {
        // FaceStickerFilter calls this through the listener set in start, which makes face updates
        // the animation clock.
        refreshStickerFrame();
    }

    /**
     * Callbacks to the sticker panel: group list ready or failed, one sticker's download finished
     * at a flat position, and the online merge done.
     */
    public interface StickerPanelListener {

        void onStickerDownloaded(int pos);

        void onGroupsLoaded(List<StickerGroup> sgs);

        void onLoadFailed();

        // 所有异步贴纸 json 合并到本地列表后回调，通知面板刷新
        void onMergeComplete();
    }

    /**
     * Told the flat position that was re-applied after its download completed.
     */
    public interface StickerIndexListener {
        void onIndexSelected(int index);
    }

    /**
     * Tied to one sticker and its flat position. onDownloaded checks that the content is complete
     * and re-applies the sticker if it is still the selected one.
     */
    protected class StickerDownloadCallback implements DownloadManager.DownloadCallback {
        WBStickerMaterialRes sticker;
        int index;

        public StickerDownloadCallback(WBStickerMaterialRes sticker, int index) {
            this.sticker = sticker;
            this.index = index;
        }

        @Override
        public void onDownloaded(Object result) {
            // result is cast to Boolean, so the download manager must pass one; false does
            // nothing.
            if ((Boolean) result) {

                BaseRes samp = sticker;

                if (samp == null || !samp.isContentExist("params.txt"))
                    return;

                if (samp == null) {
                    Toast.makeText(context.getApplicationContext(), "data wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!samp.isContentExist("params.txt") && samp.getContentType() != WBRes.LocationType.ASSERT) {
                    Toast.makeText(context.getApplicationContext(), "data wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 定位本地已下载的主文件params.txt
                String sourceFilepath = samp.getContentFilePath() + "/params/params.txt";
                File sourceFile = new File(sourceFilepath);
                if (sourceFile.exists()) {
                    try {
                        String content = TextFiles.readFile(sourceFile.getPath());
                        WBStickerMaterialRes problem = JSON.parseObject(content, WBStickerMaterialRes.class);

                        BaseRes sticker = samp;

                        File file = new File(sticker.getContentFilePath());
                        int all = countFiles(file);// 文件个数

                        // Complete means the recursive file count reaches the params total; for
                        // example, a total of 30 with 31 files on disk passes, and 29 fails and
                        // the downloaded content is deleted.
                        if (problem.getStickerAllCount() <= all) { // 文件数量足够，说明素材完整
                            panelListener.onStickerDownloaded(index);

                            // The sticker is re-applied only if no other sticker was picked in the
                            // meantime. onSelect reads only values[0], so this runs a full
                            // selection of index, which now takes the prepare path because
                            // params.txt exists.
                            if (stickerSelected && selectedIndex == index) {
                                ExposureDefaults.index = index;
                                onSelect(true, index, -2);
                                if (indexListener != null) {
                                    indexListener.onIndexSelected(index);
                                }

                            }
                        } else {
                            // 素材不完整，删除已下载内容
                            sticker.delAllFile(sticker.getContentFilePath());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(Integer... progress) {
        }
    }
}
