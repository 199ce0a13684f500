/*
 * Lets the user browse image folders and pick up to three image paths, which go back to the caller
 * as the "selectFileList" string-list extra. onCreate binds the cached folder list and scans on a
 * worker thread only when that list is empty. Tapping a folder swaps the catalog list for the
 * image grid and loads the folder's files on another thread. Worker threads post messages to
 * handler, which updates the adapters on the main thread. The picks live in the static
 * MediaAdapter.selectedPaths, which the grid, the selected strip and the returned result all
 * share.
 */
package cn.dratavik.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dratavik.common.R;
import cn.dratavik.common.model.MediaFile;
import cn.dratavik.common.model.MediaItem;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.MediaListCache;
import cn.dratavik.common.util.MediaScanner;
import cn.dratavik.common.view.HorizontalListView;
import cn.dratavik.common.view.adapter.CatalogAdapter;
import cn.dratavik.common.view.adapter.MediaAdapter;
import cn.dratavik.common.view.adapter.SelectedAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView mediaGrid;
    private ListView catalogList;
    private HorizontalListView selectedFileList;
    private TextView catalogNameText;
    private CatalogAdapter catalogAdapter;
    private MediaAdapter mediaAdapter;
    private SelectedAdapter selectedAdapter;
    private List<MediaItem> folders;
    private List<MediaFile> mediaFiles = null;
    ProgressDialog progressDialog;
    MediaListCache helper;

    /**
     * Message codes: 0 adds one folder, 1 rebinds the whole folder list, 2 fills the grid with a
     * folder's files, and 3 refreshes the selected strip.
     */
    Handler handler = new Handler() {
        public final void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                Object obj = msg.obj;
                if (obj != null) {
                    catalogAdapter.list.add((MediaItem) obj);
                    // Re-sorting after each add keeps the MediaItem order, with folders holding
                    // more files first.
                    Collections.sort(catalogAdapter.list);
                    catalogAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 1) {
                // Reads folders after MediaScanTask has reassigned it on the worker thread, so the
                // adapter points at the new list rather than the one given in onCreate.
                catalogAdapter.list = folders;
                if (catalogAdapter.list != null) {
                    Collections.sort(catalogAdapter.list);
                }
                catalogAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                // The dialog is cancelled before the null check, so it closes even when no list
                // arrived.
                progressDialog.cancel();
                Object obj = msg.obj;
                if (obj != null) {
                    List<MediaFile> list = (List<MediaFile>) obj;
                    if (list != null) {
                        mediaAdapter.list = list;
                        // Sorts by MediaFile.compareTo, newest first.
                        Collections.sort(list);
                    }
                    mediaAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 3) {
                // Rebinds because onCreate may have replaced the static list with the one passed
                // in.
                selectedAdapter.list = MediaAdapter.selectedPaths;
                selectedAdapter.notifyDataSetChanged();
            }
        };
    };

    @Override
    public void onClick(View view) {
        // The cancel button acts as a step back: from the grid it returns to the folders, and from
        // the folders it finishes without setting a result.
        if (view.getId() == R.id.cancel_select_img_but) {
            if (mediaGrid.getVisibility() == View.VISIBLE) {
                mediaGrid.setVisibility(View.GONE);
                catalogList.setVisibility(View.VISIBLE);
            } else {
                this.finish();
            }
        } else if (view.getId() == R.id.select_Ok_but) {
            Intent intent = new Intent();
            // Hands back the shared static list, which includes any paths that arrived in the
            // launching intent.
            intent.putStringArrayListExtra("selectFileList", MediaAdapter.selectedPaths);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_media_select);
        findViewById(R.id.cancel_select_img_but).setOnClickListener(this);
        findViewById(R.id.select_Ok_but).setOnClickListener(this);
        // set up progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));

        mediaGrid = findViewById(R.id.media_grid);
        catalogList = findViewById(R.id.media_catalog_List);
        catalogNameText = findViewById(R.id.catalog_name_text);
        selectedFileList = findViewById(R.id.selected_file_list);
        mediaGrid.setOnItemClickListener(this);
        catalogList.setOnItemClickListener(this);
        helper = MediaListCache.getInstance(this);
        // The cache may be null before any scan has saved a list, so an empty list is put in its
        // place for the adapter and the size check below.
        folders = MediaListCache.getCachedList();

        if (folders == null) {
            folders = new ArrayList<MediaItem>();
        }

        catalogAdapter = new CatalogAdapter(MediaSelectActivity.this, folders);
        catalogList.setAdapter(catalogAdapter);

        mediaAdapter = new MediaAdapter(MediaSelectActivity.this, mediaFiles);
        mediaGrid.setAdapter(mediaAdapter);

        // Paths passed in replace the static selection so earlier picks stay checked. Without the
        // extra, whatever the static list already holds is kept.
        @SuppressWarnings("unchecked")
        ArrayList<String> list = getIntent().getStringArrayListExtra("selectFileList");
        if (list != null) {
            MediaAdapter.selectedPaths = list;
        }

        selectedAdapter = new SelectedAdapter(MediaSelectActivity.this, MediaAdapter.selectedPaths);
        selectedFileList.setAdapter(selectedAdapter);

        // A cached list skips the full scan.
        if (folders.size() <= 0) {
            MediaScanTask task = new MediaScanTask();
            // The scan runs on a worker thread. Its message 1 rebinds the folder list when the
            // scan ends.
            new Thread(task).start();
        }
        // Runs MediaScanner.scanSdCard in the background on every open. doInBackground ignores its
        // three null params.
        PreloadTask preloadTask = new PreloadTask(this);
        preloadTask.execute(new Integer[]{null, null, null});
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Both views share this listener, and whichever one is visible decides whether the tap
        // picked a folder or an image.
        if (catalogList.getVisibility() == View.VISIBLE) {
            CatalogAdapter.ViewHolder viewHolder = (CatalogAdapter.ViewHolder) view.getTag();
            String dirPath = viewHolder.folderPath;
            // Keeps the text after the last slash, so "/sdcard/DCIM/Camera" gives "Camera". With
            // no slash, lastIndexOf is -1 and the whole path is kept.
            String dirName = dirPath.substring(dirPath.lastIndexOf("/")+1, dirPath.length());
            catalogNameText.setText(dirName);
            catalogList.setVisibility(View.GONE);

            // Clearing first stops the previous folder's images from showing while the new ones
            // load.
            mediaAdapter.list = new ArrayList<MediaFile>();
            mediaAdapter.notifyDataSetChanged();
            mediaGrid.setVisibility(View.VISIBLE);
            lastLoadTime = System.currentTimeMillis();
            progressDialog.show();
            new Thread(new FolderLoadTask(dirPath)).start();
        } else {
            MediaAdapter.ViewHolder viewHolder = (MediaAdapter.ViewHolder) view.getTag();
            if (MediaAdapter.selectedPaths.contains(viewHolder.path)) {
                viewHolder.checkBox.setVisibility(View.GONE);
                MediaAdapter.selectedPaths.remove(viewHolder.path);
            } else {
                // With three paths already picked, a fourth tap only shows a toast and returns, so
                // no message 3 is sent.
                if (MediaAdapter.selectedPaths.size() >= 3) {
                    AndroidUtils.showToast(MediaSelectActivity.this, "最多可选择3张图片");
                    return;
                }
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                MediaAdapter.selectedPaths.add(viewHolder.path);
            }
            // Refreshes the selected strip through the handler.
            handler.sendEmptyMessage(3);
        }
    }

    long lastLoadTime = 0;

    final class FolderLoadTask implements Runnable {
        String folderPath;

        public FolderLoadTask(String folderPath) {
            this.folderPath = folderPath;
        }

        @Override
        public final void run() {
            // A null or empty path returns without posting message 2.
            if ((this.folderPath == null) || this.folderPath.equals("")) {
                return;
            }
            List<MediaFile> list = MediaScanner.listImageFiles(new File(this.folderPath));
            Message message = handler.obtainMessage();
            message.what = 2;
            // The list travels as the message object, and message 2 sorts it and sets it as the
            // grid's list.
            message.obj = list;
            handler.sendMessage(message);
        }
    }

    public final class MediaScanTask implements MediaScanner.ScanListener, Runnable {
        @Override
        public final void run() {
            // Skips the scan when folders is already filled, but message 1 is still posted.
            if ((folders == null) || (folders.size() <= 0)) {
                folders = MediaScanner.scanAll(MediaSelectActivity.this, this);
                // Saving to the cache lets the next onCreate skip the scan.
                MediaListCache.saveCachedList(folders);
            }
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    public final class PreloadTask extends AsyncTask {
        Context context;

        public PreloadTask(Context context) {
            this.context = context;
        }

        @Override // 后台运行的子线程
        protected final Object doInBackground(Object[] params) {
            MediaScanner.scanSdCard(this.context);
            return "";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from the grid returns to the folder list and consumes the key by returning true.
        // Every other case gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mediaGrid.getVisibility() == View.VISIBLE) {
            mediaGrid.setVisibility(View.GONE);
            catalogList.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
