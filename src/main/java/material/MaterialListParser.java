/*
 * Turns a JSON sticker-material listing into StickerGroup objects that hold WBStickerMaterialRes
 * entries, ordered by ascending group id. parseMaterials checks the status field and picks
 * external or internal app storage through isStorageReady. When the text came from the network, it
 * writes the raw JSON to disk on a background thread. It then builds each group and material from
 * the data array, skipping repeated ids. Each material directory must resolve inside a .material
 * folder, which isWithin checks, and almost every failure ends in a null result instead of an
 * exception.
 */
package material;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.obvivex.sysresource.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialListParser {
    /**
     * str is the JSON text, jsonPath the cache file name under the storage root, and isLocal true
     * skips rewriting the cache. The method returns null, not an empty list, when the status is
     * not the integer 1, the data array is empty, no item has a usable group_id, or parsing
     * throws.
     */
    public static List<StickerGroup> parseMaterials(Context context, String str,
                                                    String jsonPath, boolean isLocal) {
        List<StickerGroup> resultList = null;
        // Decided before parsing; it requires a mounted external volume with more than 50 MB free,
        // otherwise internal app storage is used.
        final boolean diskOk = isStorageReady();
        try {
            JSONObject rootObj = new JSONObject(str);
            String status = rootObj.getString("status");
            if (status == null)
                return resultList;
            int statusCode;
            try {
                // A status of "1" passes, while non-numeric text such as "ok" returns null here
                // instead of reaching the outer catch.
                statusCode = Integer.parseInt(status);
            } catch (Exception e) {
                return resultList;
            }
            if (statusCode != 1)
                return resultList;

            String rootPath = "";

            if (diskOk) {
                // In either location everything goes under a hidden .prettymakeup folder, which
                // the cache file and all material folders share.
                rootPath = context.getExternalFilesDir(null).getAbsolutePath() + "/.prettymakeup";
            } else {
                rootPath = context.getFilesDir().getAbsolutePath() + "/.prettymakeup";
            }

            File rootFile = new File(rootPath);
            // Created before the writer thread starts, because FileWriter needs the parent
            // directory to exist.
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }

            String jsonFilePath = rootPath + "/" + jsonPath;
            final File jsonFile = new File(jsonFilePath);

            // Cache the downloaded list in the background
            if (!isLocal) {
                // The write is not awaited, so this method can return before the cache file is
                // complete; an IOException only ends the write and never reaches the caller.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!jsonFile.exists()) {
                                jsonFile.createNewFile();
                            }
                            // FileWriter truncates an existing file, so each network load replaces
                            // the previous cache instead of appending to it.
                            FileWriter fileWriter = new FileWriter(jsonFile);
                            BufferedWriter writer = new BufferedWriter(fileWriter);
                            try {
                                writer.write(str);
                            } finally {
                                // Closing in finally flushes the BufferedWriter and releases the
                                // file even when write throws.
                                writer.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }).start();
            }

            // getJSONArray throws when data is missing or is not an array, and the outer catch
            // turns that into a null result.
            JSONArray dataObj = rootObj.getJSONArray("data");
            if (dataObj == null)
                return resultList;
            int dataLen = dataObj.length();
            if (dataLen <= 0)
                return resultList;

            // Both maps are keyed by the id as a string, so an id repeated in data is built only
            // once; groupIDList records each new group id in arrival order for sorting later.
            Map<String, StickerGroup> groups = new HashMap<String, StickerGroup>();
            Map<String, WBStickerMaterialRes> materials = new HashMap<String, WBStickerMaterialRes>();
            List<Integer> groupIDList = new ArrayList<Integer>();
            for (int i = 0; i < dataLen; i++) {
                JSONObject itemObj = dataObj.getJSONObject(i);

                String groupID = "";
                int groupId = -1;
                // Missing or null group_id leaves groupID as "" and groupId -1, while a value that
                // is not an integer gives groupID "-1"; neither creates a group.
                if (itemObj.has("group_id") && !itemObj.isNull("group_id")) {
                    try {
                        groupId = itemObj.getInt("group_id");
                    } catch (Exception e) {
                        groupId = -1;
                    }
                    groupID = groupId + "";
                }
                // Only the first item carrying a given group id creates the group, so group fields
                // on later items with the same id are ignored.
                if (!groups.containsKey(groupID)) {
                    if (groupId != -1) {
                        StickerGroup group = new StickerGroup();
                        // The raw group_id string is stored, e.g. "7"; the ordering step later
                        // compares it with String.valueOf of the parsed int, so the two must match
                        // for the group to be returned.
                        group.setGroupId(itemObj.getString("group_id"));
                        if (itemObj.has("group_unique_name")
                                && !itemObj.isNull("group_unique_name")) {
                            group.setGroupUniqueName(itemObj.getString("group_unique_name"));
                        }
                        if (itemObj.has("group_name")
                                && !itemObj.isNull("group_name")) {
                            group.setGroupName(itemObj
                                    .getString("group_name"));
                        }
                        if (itemObj.has("group_icon")
                                && !itemObj.isNull("group_icon")) {
                            group.setGroupIcon(itemObj.getString("group_icon"));
                        }
                        if (itemObj.has("group_order")
                                && !itemObj.isNull("group_order")) {
                            int groupOrder = -1;
                            try {
                                groupOrder = itemObj.getInt("group_order");
                            } catch (Exception e) {
                                groupOrder = -1;
                            }
                            // A group_order of -1 counts the same as a missing or unparseable one
                            // and leaves the group's order unset.
                            if (groupOrder != -1)
                                group.setGroupOrder(groupOrder);
                        }
                        // The name copies whatever getGroupName holds, including when group_name
                        // was absent.
                        group.setName(group.getGroupName());
                        group.setGroupLocationType(WBRes.LocationType.ONLINE);
                        groups.put(groupID, group);

                        groupIDList.add(groupId);
                    }
                }

                // An item without a usable content_id adds no material, but it may already have
                // created its group above.
                int materialId = -1;
                if (itemObj.has("content_id") && !itemObj.isNull("content_id")) {
                    try {
                        materialId = itemObj.getInt("content_id");
                    } catch (Exception e) {
                        materialId = -1;
                    }
                }
                // Every item with no usable content_id shares the key "-1", and the -1 check below
                // keeps them all out of the map.
                String materialID = materialId + "";
                if (!materials.containsKey(materialID)) {
                    if (materialId != -1) {
                        WBStickerMaterialRes material = new WBStickerMaterialRes();
                        material.setContext(context);
                        material.setContentType(WBRes.LocationType.ONLINE);
                        material.setIconType(WBRes.LocationType.ONLINE);
                        if (itemObj.has("content_name")
                                && !itemObj.isNull("content_name")) {
                            material.setName(itemObj
                                    .getString("content_name"));
                        }
                        if (itemObj.has("unique_name_s")
                                && !itemObj.isNull("unique_name_s")) {
                            material.setUniqueName(itemObj
                                    .getString("unique_name_s"));
                        }
                        if (itemObj.has("content_utc")
                                && !itemObj.isNull("content_utc")) {
                            material.setMaterialUTC(itemObj
                                    .getString("content_utc"));
                        }
                        if (itemObj.has("content_icon")
                                && !itemObj.isNull("content_icon")) {
                            material.setIconUriPath(itemObj
                                    .getString("content_icon"));
                        }
                        if (itemObj.has("content_zip")
                                && !itemObj.isNull("content_zip")) {
                            material.setContentUriPath(itemObj
                                    .getString("content_zip"));
                        }
                        if (itemObj.has("content_hot")
                                && !itemObj.isNull("content_hot")) {
                            material.setContentHot(itemObj
                                    .getString("content_hot"));
                        }
                        if (itemObj.has("fun_name")
                                && !itemObj.isNull("fun_name")) {
                            material.setFunName(itemObj
                                    .getString("fun_name"));
                        }
                        if (itemObj.has("content_order")
                                && !itemObj.isNull("content_order")) {
                            int materialOrder = -1;
                            try {
                                materialOrder = itemObj.getInt("content_order");
                            } catch (Exception e) {
                                materialOrder = -1;
                            }
                            if (materialOrder != -1)
                                material.setContentOrder(materialOrder);
                        }
                        if (itemObj.has("content_min_version")
                                && !itemObj.isNull("content_min_version")) {
                            material.setContentMinVersion(itemObj
                                    .getString("content_min_version"));
                        }

                        // Example: fun_name "face" and unique_name_s "cat" give materialPath
                        // <root>/.material/face/cat and resPath <root>/.material/face/cat/cat,
                        // with stickers and bg below resPath.
                        String materialsPath = rootPath + "/.material";
                        String materialPath = materialsPath + "/"
                                + material.getFunName() + "/"
                                + material.getUniqueName();
                        String resPath = materialPath + "/"
                                + material.getUniqueName();
                        File materialsDir = new File(materialsPath);
                        // Canonical paths resolve segments such as "..", so a fun_name or
                        // unique_name_s that leads outside .material drops the item before any
                        // folder is made.
                        if (!isWithin(materialsDir, new File(materialPath))
                                || !isWithin(materialsDir, new File(resPath))) {
                            // Skips the rest of this item, so neither the materials map nor its
                            // group receives the material.
                            continue;
                        }
                        File materialFile = new File(materialPath);
                        if (!materialFile.exists()) {
                            // Only the outer material folder is created here; resPath itself is
                            // not.
                            materialFile.mkdirs();
                        }
                        material.setRootFileName(materialPath);
                        material.setContentFilePath(resPath);
                        material.setSticker_file(resPath + "/stickers");
                        material.setBg_file(resPath + "/bg");
                        String uri = material.getContentUriPath();
                        // The extension is the text after the last dot: ".../pack.zip" gives "zip"
                        // and a download path of resPath + ".zip", while any other URI or a
                        // missing content_zip downloads to resPath itself.
                        String type = uri == null ? "" : uri.substring(uri.lastIndexOf(".") + 1);
                        if (type.equals("zip")) {
                            material.setContentDownFilePath(resPath + ".zip");
                        } else {
                            material.setContentDownFilePath(resPath);
                        }
                        // The icon file sits in the outer material folder as .icon, beside the
                        // resPath folder.
                        material.setIconFileName(material.getRootFileName()
                                + "/.icon");
                        materials.put(materialID, material);

                        // groups.get returns null when this id never created a group, such as an
                        // unparseable group_id keyed "-1", so such a material stays ungrouped.
                        if (itemObj.has("group_id")
                                && !itemObj.isNull("group_id")) {
                            StickerGroup group = groups.get(groupID);
                            if (group != null)
                                group.addSticker(material);
                        }
                    }
                }
            }
            // Each group put adds one id, so the two sizes stay equal; either check returns null
            // when no group was built, even if materials were parsed.
            if (groupIDList.size() <= 0)
                return resultList;
            if (groups.size() <= 0)
                return resultList;
            // A numeric sort: ids 10, 2, 7 become 2, 7, 10, where string order would keep 10
            // first.
            Collections.sort(groupIDList);

            List<StickerGroup> tmpGroups = new ArrayList<StickerGroup>();
            // HashMap iteration order is unspecified, so the groups are copied into a list and
            // then picked out in sorted id order.
            Iterator<Map.Entry<String, StickerGroup>> itr = groups.entrySet()
                    .iterator();
            while (itr.hasNext()) {
                Map.Entry<String, StickerGroup> entry = itr.next();
                StickerGroup group = entry.getValue();
                tmpGroups.add(group);
            }
            // Order the groups by ascending group id
            resultList = new ArrayList<StickerGroup>();
            for (int i = 0; i < groupIDList.size(); i++) {
                int groupID = groupIDList.get(i);
                for (int j = 0; j < tmpGroups.size(); j++) {
                    StickerGroup group = tmpGroups.get(j);
                    // A linear search for each id, quadratic in the number of groups; break keeps
                    // exactly one group per id.
                    if (group.getGroupId().equals(String.valueOf(groupID))) {
                        resultList.add(group);
                        break;
                    }
                }

            }
        } catch (Exception e) {
            // Any JSON or runtime error is printed, and the method returns resultList as it
            // stands, which is null unless the ordering step had begun.
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Returns false when canonical paths cannot be resolved, so the caller skips that item.
     */
    private static boolean isWithin(File base, File target) {
        try {
            // The trailing separator stops a sibling such as .materialX from matching .material,
            // and it also means the base directory itself does not count as within.
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isStorageReady() {
        String status = Environment.getExternalStorageState();
        // Requires strictly more than 50 MB, so the fallback value of exactly 50 fails this test.
        return status.equals(Environment.MEDIA_MOUNTED) && availableStorageMb() > 50;
    }

    /**
     * Falls back to 50 on any error, which isStorageReady rejects, so an unreadable volume counts
     * as not ready.
     */
    private static long availableStorageMb() {
        long result = 50;
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blocks = statFs.getAvailableBlocks();
            long blockSize = statFs.getBlockSize();
            // blocks and blockSize are already long, so the product cannot overflow int; e.g.
            // 25,000 blocks of 4096 bytes is 102,400,000 bytes, which integer division turns into
            // 97 MB.
            result = (blocks * blockSize) / 1024 / 1024;
        } catch (Exception e) {
            result = 50;
        }
        return result;
    }
}
