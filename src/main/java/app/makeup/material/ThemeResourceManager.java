/*
 * Resolves theme files through one index: first the bundled theme folders, then the subject
 * materials from shared storage, each of which names a content folder on disk. The constructor
 * builds one path list, a null entry followed by one folder path per bundled theme, and gives it,
 * with the subject list, to a bitmap loader and a text loader. Callers then ask for a named file
 * inside the chosen theme, for example theme_params.txt, and hasFile reports whether it is there.
 */
package app.makeup.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.obvivex.libmakeup.data.ThemeParam;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import app.makeup.resource.MakeupItem;
import app.makeup.util.AssetBitmapLoader;

import image.loader.TextFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ThemeResourceManager {
    /**
     * Read only in the constructor, so a change affects managers created afterwards, not existing
     * ones.
     */
    public static boolean extraThemesEnabled = true;
    private ThemeBitmapLoader bitmapLoader;
    private ThemeTextLoader textLoader;

    public ThemeResourceManager(Context context) {
        bitmapLoader = new ThemeBitmapLoader(context);
        textLoader = new ThemeTextLoader(context);
        // If a listing throws, neither loader gets paths or materials; their null checks then make
        // every load return null and hasFile return false.
        try {

            List<String> assetPaths = new ArrayList<>();
            // Index 0 holds null, so the first bundled folder is index 1.
            assetPaths.add(null);
            String[] files = context.getAssets().list("makeup/theme/res");
            for (String file : files) {
                // The trailing slash lets loaders append a bare file name to form the asset path.
                // A listing may also name the files inside the folders: one entry per folder.
                String path = "makeup/theme/res/" + file.split("/")[0] + "/";
                // The linear contains check keeps the first occurrence in listing order; paths
                // under the two roots differ by prefix, so they never collide.
                if (!assetPaths.contains(path)) {
                    assetPaths.add(path);
                }
            }
            // Extra folders follow the regular ones, so enabling them leaves regular indexes alone
            // but shifts every storage material index by the number of extra folders.
            if (extraThemesEnabled) {
                String[] extraFiles = context.getAssets().list("makeup/themef/res");
                for (String file : extraFiles) {
                    String path = "makeup/themef/res/" + file.split("/")[0] + "/";
                    if (!assetPaths.contains(path)) {
                        assetPaths.add(path);
                    }
                }
            }

            bitmapLoader.setAssetPaths(assetPaths);
            bitmapLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getSubjectMaterialResList());

            textLoader.setAssetPaths(assetPaths);
            textLoader.setMaterials(WBMaterialResStorage.getSingletonInstance().getSubjectMaterialResList());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the text is missing, and also when fastjson throws while parsing, after
     * printing the error.
     */
    public ThemeParam loadThemeParam(int index) {
        String text = loadText(index, "theme_params.txt");
        if (text == null) {
            return null;
        }
        ThemeParam param = null;
        try {
            param = JSON.parseObject(text, ThemeParam.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return param;
    }

    public Bitmap loadBitmap(int index, String file) {
        return bitmapLoader.loadBitmap(index, file);
    }

    public String loadText(int index, String file) {
        return textLoader.loadText(index, file);
    }

    /**
     * Delegates to the bitmap loader's check, which treats every bundled index as present.
     */
    public boolean hasFile(int index, String file) {
        return bitmapLoader.exists2(index, file);
    }

    /**
     * Bitmap side of the index scheme; both setters must run before loads reach their range, and
     * each stores the caller's list itself.
     */
    private static class ThemeBitmapLoader {
        private Context context;
        private List<String> assetPaths;
        private List<MakeupItem> materials;

        private ThemeBitmapLoader(Context context) {
            this.context = context;
        }

        public void setAssetPaths(List<String> assetPaths) {
            this.assetPaths = assetPaths;
        }

        public void setMaterials(List<MakeupItem> materials) {
            this.materials = materials;
        }

        /**
         * Example: with the null entry and three folders, assetCount is 4. Index 2 loads
         * assetPaths[2] + file. Index 5 becomes material 1 and loads file from that material's
         * content folder. Index 7 with two materials returns null. Negative indexes match neither
         * branch and also return null.
         */
        public Bitmap loadBitmap(int index, String file) {
            Bitmap bitmap = null;

            int assetCount = (assetPaths != null ? assetPaths.size() : 0);
            int materialCount = (materials != null ? materials.size() : 0);

            if (index >= 0 && index < assetCount) {
                bitmap = AssetBitmapLoader.fromAsset(context.getResources(), assetPaths.get(index) + file);
            } else if (index >= assetCount) {
                index -= assetCount;
                if (index >= 0 && index < materialCount) {
                    if (materials != null) {
                        MakeupItem material = materials.get(index);
                        String path = material.getContentFilePath();
                        File f = new File(path);
                        f = new File(f, file);
                        bitmap = AssetBitmapLoader.fromFile(f);
                    }
                }

            }

            return bitmap;
        }

        /**
         * Bundled indexes, the null entry included, return true without opening the asset. Only
         * storage materials are checked on disk, using the same index split as loadBitmap.
         */
        public boolean exists2(int index, String file) {
            int assetCount = (assetPaths != null ? assetPaths.size() : 0);
            int materialCount = (materials != null ? materials.size() : 0);
            if (index >= 0 && index < assetCount) {
                return true;
            } else if (index >= assetCount) {
                index -= assetCount;
                if (index >= 0 && index < materialCount) {
                    if (materials != null) {
                        MakeupItem material = materials.get(index);
                        String path = material.getContentFilePath();
                        File f = new File(path);
                        f = new File(f, file);
                        return f.exists();
                    }
                }
            }
            return false;
        }
    }

    /**
     * Text counterpart of ThemeBitmapLoader; the constructor gives it the same list objects, so
     * both resolve an index to the same theme.
     */
    private static class ThemeTextLoader {
        private Context context;
        private List<String> assetPaths;
        private List<MakeupItem> materials;

        private ThemeTextLoader(Context context) {
            this.context = context;
        }

        public void setAssetPaths(List<String> assetPaths) {
            this.assetPaths = assetPaths;
        }

        public void setMaterials(List<MakeupItem> materials) {
            this.materials = materials;
        }

        /**
         * Same index split as ThemeBitmapLoader.loadBitmap. Bundled text comes from
         * TextFiles.readAsset and material text from path + "/" + file. An IOException while
         * reading a material file is printed and yields null.
         */
        public String loadText(int index, String file) {
            String text = null;

            int assetCount = (assetPaths != null ? assetPaths.size() : 0);
            int materialCount = (materials != null ? materials.size() : 0);

            if (index >= 0 && index < assetCount) {
                text = TextFiles.readAsset(context, assetPaths.get(index) + file);
            } else if (index >= assetCount) {
                index -= assetCount;
                if (index >= 0 && index < materialCount) {
                    if (materials != null) {
                        MakeupItem material = materials.get(index);
                        String path = material.getContentFilePath();
                        try {
                            text = TextFiles.readFile(path + "/" + file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return text;
        }
    }
}
