/*
 * Builds a list of image folders from every mounted storage volume. scanAll walks each volume root
 * depth-first, and scanDirectory adds one MediaItem per folder holding images, with its count and
 * newest image as cover. Results go into the static cachedList, so scanAll is synchronized and
 * rebuilds the list on each call. scanSdCard reruns the scan only when no cached list exists or
 * the last scan is over an hour old, and then stores the list and the time.
 */
package cn.dratavik.common.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.dratavik.common.model.MediaFile;
import cn.dratavik.common.model.MediaItem;
import cn.dratavik.common.preferences.SystemPreferences;

public final class MediaScanner {

    static LinkedList<MediaItem> cachedList = null;
    static String cachedPath = "";

    public static synchronized List<MediaItem> scanAll(final Context context, ScanListener scanListener) {
        List<String> listRemovable = FileUtils.getStoragePaths(context);
        new StringBuilder("paths size=").append(listRemovable.size());
        // Reset on each scan. With no storage paths, the list stays null and null is returned.
        cachedList = null;
        for (String path : listRemovable) {
            final File file = new File(path);
            if (cachedList == null) {
                cachedList = new LinkedList<MediaItem>();
            }
            cachedPath = file.getPath();
            scanDirectory(file, 0, scanListener);

        }
        return cachedList;
    }

    public static void scanSdCard(final Context context) {
        MediaListCache.getInstance(context);
        SystemPreferences sp = new SystemPreferences(new PsPreferences(context));
        if (MediaListCache.getCachedList() == null
                || (System.currentTimeMillis() - sp.get("scan_sdcard_last_time", 0L) > 60 * 60 * 1000L)) {
            List<MediaItem> mediaItems = scanAll(context, null);
            // A null result, as with no mounted volume, leaves both the cache and the stored time
            // unchanged.
            if (mediaItems != null) {
                MediaListCache.saveCachedList(mediaItems);
                sp.put("scan_sdcard_last_time", System.currentTimeMillis());
            }
        }
    }

    private static void scanDirectory(final File root, int depth, ScanListener listener) {
        if (root == null) return;
        final File[] files = root.listFiles();
        if (files == null || files.length <= 0) return;
        // A root is depth 0 and each subfolder adds one. Depths 0 to 4 are scanned, so a root and
        // four levels of folders below it.
        if (depth >= 5) return;//限制深度
        MediaItem item = null;
        int index = 0;
        // 文件很多的目录：若前10个文件中没有图片则跳过
        boolean debugDir = false;
        // Only folders with more than 100 entries get the early cut-off below.
        if (files.length > 100) {
            debugDir = true;
        }
        for (final File file : files) {
            final String fileName = file.getName().trim();
            if (!fileName.equals("") && fileName.indexOf(".") != 0) { //忽略隐藏的文件夹和文件
                if (file.isDirectory()) {
                    // The increment is undone after the call, so sibling folders keep this
                    // folder's depth plus one.
                    depth++;
                    //递归调用
                    scanDirectory(file, depth, listener);//递归调用时depth++
                    depth--;
                } else {
                    // index counts the files checked so far. After 11 files without an image,
                    // index is 11 and the 12th file breaks the loop, which also skips any later
                    // subfolders. Finding an image turns the cut-off off for the rest of the
                    // folder.
                    if (index > 10 && debugDir) {
                        break;
                    }
                    try {
                        if (file.getName().trim().equals("")) {
                            continue;
                        }
                        if (debugDir) {
                            index++;
                        }
                        if (FileUtils.isImageFile(file)) {
                            if (debugDir) {
                                debugDir = false;
                            }
                            // The first image creates the item for this folder. Each later one
                            // adds to the count and becomes the cover if it was modified more
                            // recently.
                            if (item == null) {
                                item = new MediaItem();
                                item.name = root.getName();
                                item.path = root.getPath();
                                item.count = 1;
                                item.selectedIndex = 0;
                                item.coverPath = file.getPath();
                                item.lastUpdateTime = file.lastModified();
                            } else {
                                item.count += 1;
                                if (file.lastModified() > item.lastUpdateTime) {
                                    item.coverPath = file.getPath();
                                    item.lastUpdateTime = file.lastModified();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Subfolders are added during the loop, so a folder's item comes after those of its
        // subfolders.
        if (item != null) {
            cachedList.add(item);
        }
    }

    /**
     * Looks only at direct children without recursing; an unreadable or empty folder yields an
     * empty list.
     */
    public static List<MediaFile> listImageFiles(File dir) {
        List<MediaFile> list = new ArrayList<MediaFile>();
        final File[] files = dir.listFiles();
        if (files == null || files.length <= 0) return list;
        for (final File file : files) {
            final String fileName = file.getName().trim();
            if (fileName.equals("")) continue;
            if (fileName.indexOf(".") == 0) continue; //忽略隐藏的文件夹和文件
            if (file.isDirectory()) {
            } else {
                try {
                    if (file.getName().trim().equals("")) {
                        continue;
                    }
                    if (FileUtils.isImageFile(file)) {
                        list.add(new MediaFile(file.getPath(), file.lastModified()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }


    /**
     * Has no methods; scanAll only forwards it, and scanSdCard passes null.
     */
    public interface ScanListener {

    }
}
