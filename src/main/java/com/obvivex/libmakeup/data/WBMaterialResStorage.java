/*
 * Holds the whole-body makeup materials as one shared, lazily created instance, with a separate
 * list for each category. fillStorage either requests the material group online or loads it from
 * the cache file; which one depends on a forced flag and on how long ago the last online request
 * was recorded. When the request callback delivers groups, it keeps them, and
 * categorizeMaterialRes sorts each group into a category list by keywords in its id. Only then is
 * the optional listener notified. The getters hand out those same list objects, which later loads
 * clear and refill in place.
 */
package com.obvivex.libmakeup.data;

import android.content.Context;

import app.makeup.net.NetworkHelper;
import app.makeup.net.WBMaterialGroupRequestCallback;
import app.makeup.res.WBMaterialGroupParamsConfig;
import app.makeup.res.WholeBodyMakeupGroupItem;
import app.makeup.resource.MakeupItem;
import app.makeup.storage.EventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists are created once and never replaced, so a reference obtained from a getter keeps
 * seeing the contents of each later load.
 */
public class WBMaterialResStorage {
    private List<MakeupItem> mThemeMaterialResList = new ArrayList<>();

    private List<MakeupItem> mZhuTiMaterialResList = new ArrayList<>();
    private List<MakeupItem> mSubjectMaterialResList = new ArrayList<>();

    private List<MakeupItem> mEyelineMaterialResList = new ArrayList<>();
    private List<MakeupItem> mEyeshadowMaterialResList = new ArrayList<>();
    private List<MakeupItem> mZalmerexMaterialResList = new ArrayList<>();
    private List<MakeupItem> mEyecontactMaterialResList = new ArrayList<>();
    private List<MakeupItem> mWigMaterialResList = new ArrayList<>();

    private List<MakeupItem> mEyelidMaterialResList = new ArrayList<>();
    private List<MakeupItem> mBrowMaterialResList = new ArrayList<>();

    private List<MakeupItem> mVallaMaterialResList = new ArrayList<>();

    private List<MakeupItem> mContourMaterialResList = new ArrayList<>();

    private List<MakeupItem> mEyewearMaterialResList = new ArrayList<>();

    private List<MakeupItem> mHatMaterialResList = new ArrayList<>();

    private List<MakeupItem> mNecklaceMaterialResList = new ArrayList<>();

    private List<MakeupItem> mEarringMaterialResList = new ArrayList<>();

    private List<MakeupItem> mHairStyleStoreMaterialResList = new ArrayList<>();

    /**
     * The constructor is private, so the only way to get an instance is getSingletonInstance.
     */
    private WBMaterialResStorage() {

    }

    private static WBMaterialResStorage instance;

    /**
     * Stays null until the first load callback arrives, which is what isEmpty reports.
     */
    private List<WholeBodyMakeupGroupItem> mWBMaterialGroupRes;

    /**
     * Creates the instance on first call and returns that same object afterwards.
     */
    public static WBMaterialResStorage getSingletonInstance() {
        if (instance == null) {
            instance = new WBMaterialResStorage();
        }
        return instance;
    }

    /**
     * 填充饰品到缓存中
     */
    public void fillStorage(Context context) {
        // Uses the application context, passes no listener and does not force a network request,
        // so the two-hour rule alone decides between network and cache.
        fillStorage(context.getApplicationContext(), null, false);
    }


    /**
     * 分类眼睫毛、睫毛等素材，因为都保存到了一个group，需要按照id进行分类
     */
    private void categorizeMaterialRes() {
        // Each group lands in at most one list: the first keyword its lowercased id contains wins,
        // so the order of the checks matters. An id such as "Hat_Earring" becomes "hat_earring"
        // and matches "hat" before "earring" is ever tested. Groups with none of the keywords are
        // skipped. A category that is missing from a new response keeps its old list contents.
        for (WholeBodyMakeupGroupItem wholeBodyMakeupGroupItem : mWBMaterialGroupRes) {
            String id = wholeBodyMakeupGroupItem.getId().toLowerCase();
            // Each matching group clears its list before adding to it, so if two groups match the
            // same keyword, the later group's materials replace the earlier group's.
            if (id.contains("theme")) { //场景
                mThemeMaterialResList.clear();
                mThemeMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("zhuti")) { //主题
                mZhuTiMaterialResList.clear();
                mZhuTiMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("subject")) { //主角
                mSubjectMaterialResList.clear();
                mSubjectMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("eyeline")) { //眼线
                mEyelineMaterialResList.clear();
                mEyelineMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("eyeshadow")) { //眼影
                mEyeshadowMaterialResList.clear();
                mEyeshadowMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("zalmerex")) { //睫毛
                mZalmerexMaterialResList.clear();
                mZalmerexMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("eyecontact")) { //美瞳
                mEyecontactMaterialResList.clear();
                mEyecontactMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("wig")) { //发型
                mWigMaterialResList.clear();
                mWigMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("eyelid")) { //眼皮
                mEyelidMaterialResList.clear();
                mEyelidMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("brow")) { //眉毛
                mBrowMaterialResList.clear();
                mBrowMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("cameravalla")) {
                mVallaMaterialResList.clear();
                mVallaMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("contour")) { //修容
                mContourMaterialResList.clear();
                mContourMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("eyewear")) { //眼镜
                mEyewearMaterialResList.clear();
                mEyewearMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("necklace")) { //项链
                mNecklaceMaterialResList.clear();
                mNecklaceMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            } else if (id.contains("hat")) { //帽子
                mHatMaterialResList.clear();
                mHatMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            }
            else if (id.contains("earring")) { //耳环
                mEarringMaterialResList.clear();
                List<MakeupItem>  earrings = wholeBodyMakeupGroupItem.getMaterials();
                // Unlike the other branches, this one tolerates a null material list and leaves
                // the earring list empty.
                if(earrings!=null){
                    for(int k =0;k<earrings.size();k++){
                        MakeupItem earring = earrings.get(k);
                        mEarringMaterialResList.add(earring);
                    }
                }
            }else if(id.contains("hairstyle_store")){
                mHairStyleStoreMaterialResList.clear();
                mHairStyleStoreMaterialResList.addAll(wholeBodyMakeupGroupItem.getMaterials());
            }
        }
    }

    /**
     * Two hours in milliseconds is 1000 × 60 × 60 × 2 = 7,200,000.
     */
    private static final long REQUEST_DELTA_TIME_FROM_NET = 1000 * 60 * 60 * 2;  //距离上次请求数据的间隔时间 2小时

    /**
     * 距离上次请求数据已经超过设置的间隔时间
     */
    private boolean isOverAssignedDeltaTime(Context c) {
        // Reads the timestamp that fillStorage saves, a millisecond count stored as a string under
        // this file and key pair.
        String string = EventReporter.getValue(c, "prettymakeup_request_time_from_net", "last_request_time_from_net");
        if (string == null) {
            // No stored time means no online request has been recorded yet, so the network is
            // used.
            return true;
        } else {
            Long lastTimeMillis = Long.valueOf(string);
            long curTimeMillis = System.currentTimeMillis();
            // The comparison is strict. With a stored value of 1,000,000 and a current time of
            // 8,300,000 the difference is 7,300,000 and the result is true. A difference of
            // exactly 7,200,000 returns false.
            if ((curTimeMillis - lastTimeMillis) > REQUEST_DELTA_TIME_FROM_NET) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void fillStorage(Context c, final OnFillListener listener, boolean forceNet) {
        // All categories come from this one material group, so it is the only request made, and
        // the cache file name ties the online and cached paths together.
        WBMaterialGroupParamsConfig groupParams = new WBMaterialGroupParamsConfig();
        groupParams.setAppName("prettymakeup");
        groupParams.setGroupName("eyewear");
        groupParams.setCacheFileName(".eyewearjsoncache.txt");

        // The same callback object serves both the online request and the cached load. On success
        // it keeps the groups and categorizes them before telling the listener.
        WBMaterialGroupRequestCallback callback = new WBMaterialGroupRequestCallback(c.getApplicationContext(), new WBMaterialGroupRequestCallback.OnlineResListener() {

            @Override
            public void onOnlineResLoaded(List<WholeBodyMakeupGroupItem> resgroups) {
                WBMaterialResStorage.this.mWBMaterialGroupRes = resgroups;
                categorizeMaterialRes();
                if (listener != null) listener.onFillSuccess();
            }

            @Override
            public void onOnlineResLoadFailed() {
                if (listener != null) listener.onFillFail();
            }

        });

        boolean isOverAssignedDeltaTime = isOverAssignedDeltaTime(c);
        if (forceNet || isOverAssignedDeltaTime) {
            boolean b = NetworkHelper.isNetworkAvailable(c);
            if (b) {
                // The timestamp is written before the request and only when the network reports as
                // available. A failed request therefore still postpones the next automatic network
                // attempt by two hours.
                EventReporter.putValue(c, "prettymakeup_request_time_from_net", "last_request_time_from_net",
                        String.valueOf(System.currentTimeMillis()));
            }
            // The request is made even when no network is available; in that case only the
            // timestamp update is skipped.
            callback.requestOnlineRes(groupParams.getAppName(), groupParams.getGroupName(), groupParams.getCacheFileName());
        } else {
            // Within two hours of the last recorded request and without forceNet, the materials
            // are read from the cache file instead.
            callback.loadCachedRes(groupParams.getCacheFileName());
        }
    }

    /**
     * 填充的回调接口
     */
    public interface OnFillListener {
        void onFillSuccess();

        void onFillFail();
    }

    public enum Gender {
        Girl,
        Boy
    }

    /**
     * 按性别筛选发型商店素材
     */
    public List<MakeupItem> getHairStyleStoreMaterialResList(Gender gender) {
        // Builds a new list on every call, so callers can change it without affecting the stored
        // materials.
        List<MakeupItem> list = new ArrayList<MakeupItem> ();
        // Girl maps to gender type "1". Boy, or a null gender, maps to "0". Items whose gender
        // type is anything else, including null, are left out.
        String type = "0";
        if(gender==Gender.Girl){
            type = "1";
        }
        for(MakeupItem wholeBodyMakeupItem :mHairStyleStoreMaterialResList){
            if (type.equals(wholeBodyMakeupItem.getGenderType())) {
                list.add(wholeBodyMakeupItem);
            }
        }
        return list;
    }


    //======Getter======//

    public List<MakeupItem> getHairStyleStoreMaterialResList() {
        // Returns every hairstyle store item, without gender filtering.
        return mHairStyleStoreMaterialResList;
    }
    public List<MakeupItem> getBrowMaterialResList() {
        return mBrowMaterialResList;
    }

    public List<MakeupItem> getContourMaterialResList() {
        return mContourMaterialResList;
    }

    public List<MakeupItem> getEarringMaterialRes() {
        return mEarringMaterialResList;
    }

    public List<MakeupItem> getEyeWearMaterialRes() {
        return mEyewearMaterialResList;
    }

    public List<MakeupItem> getEyecontactMaterialResList() {
        return mEyecontactMaterialResList;
    }

    public List<MakeupItem> getZalmerexMaterialResList() {
        return mZalmerexMaterialResList;
    }

    public List<MakeupItem> getEyelidMaterialResList() {
        return mEyelidMaterialResList;
    }

    public List<MakeupItem> getEyelineMaterialResList() {
        return mEyelineMaterialResList;
    }

    public List<MakeupItem> getEyeshadowMaterialResList() {
        return mEyeshadowMaterialResList;
    }

    public List<MakeupItem> getHatMaterialRes() {
        return mHatMaterialResList;
    }

    public List<MakeupItem> getNecklaceMaterialRes() {
        return mNecklaceMaterialResList;
    }

    public List<MakeupItem> getSubjectMaterialResList() {
        return mSubjectMaterialResList;
    }

    public List<MakeupItem> getThemeMaterialResList() {
        return mThemeMaterialResList;
    }

    public List<MakeupItem> getVallaMaterialResList() {
        return mVallaMaterialResList;
    }

    /**
     * Returns the raw groups from the last load, before categorization.
     */
    public List<WholeBodyMakeupGroupItem> getWBMaterialGroupRes() {
        return mWBMaterialGroupRes;
    }

    public List<MakeupItem> getWigMaterialResList() {
        return mWigMaterialResList;
    }

    public List<MakeupItem> getZhutiMaterialResList() {
        return mZhuTiMaterialResList;
    }

    public boolean isEmpty(){
        // Reports only whether any load has completed. After a load it is false even if every
        // category list is empty.
        return mWBMaterialGroupRes==null;
    }
}
