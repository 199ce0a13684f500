/*
 * Full-screen pager for the feedback images, with a delete button and an "n/total" indicator. It
 * reads the list and the starting position from the intent and follows the current position
 * through item selection. It returns the possibly shortened list under "selectFileList" with
 * RESULT_OK, either when back is pressed or after the last image is deleted.
 */
package cn.dratavik.icard.module.other.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dratavik.common.view.AnrGallery;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.other.adapter.GalleryAdapter;
import cn.dratavik.icard.ui.base.BaseActivity;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private AnrGallery gallery;
    private TextView pageIndicator;
    private GalleryAdapter imageAdapter;

    private ArrayList<String> imagePaths;
    /**
     * Zero-based index of the image being shown; set from the intent, updated by onItemSelected,
     * and used by delete.
     */
    private int position = 0;

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.gallery_delete_but) {
            if (imagePaths != null && imagePaths.size() > 0) {
                // Removes the image being shown; the handler then refreshes the adapter and either
                // closes the screen or corrects the indicator.
                imagePaths.remove(position);
            }
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectFileList", imagePaths);
            // Back always returns RESULT_OK with the current list, even when nothing was deleted.
            setResult(Activity.RESULT_OK, intent);
            finish();
            return false;
        } else {
            // Every other key goes to the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setTranslucentStatusBar();

        findViewById(R.id.gallery_delete_but).setOnClickListener(this);
        pageIndicator = findViewById(R.id.gallery_vernier);
        gallery = findViewById(R.id.gallery_view);

        Intent intent = getIntent();
        imagePaths = intent.getStringArrayListExtra("imgList");
        position = intent.getIntExtra("position", 0);

        if (gallery != null) {
            // position is zero-based, so the indicator adds one: position 0 of 3 images shows
            // "1/3".
            pageIndicator.setText(position + 1 + "/" + imagePaths.size());
        }

        imageAdapter = new GalleryAdapter(this, imagePaths);
        gallery.setAdapter(imageAdapter);
        gallery.setSelection(position);
        gallery.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.position = position;
        pageIndicator.setText(this.position + 1 + "/" + imagePaths.size());
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

    Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            imageAdapter.imagePaths = imagePaths;
            imageAdapter.notifyDataSetChanged();

            // With the list empty there is nothing left to show, so the empty list is returned and
            // the screen closes.
            if (imagePaths.size() == 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectFileList", imagePaths);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // After a delete, position can point past the end, so the shown index is clamped:
                // deleting the third of three leaves position 2, and pos 3 is capped to give
                // "2/2".
                int pos = position + 1;
                if (pos > imagePaths.size()) {
                    pos = imagePaths.size();
                }
                pageIndicator.setText(pos + "/" + imagePaths.size());
            }
        }
    };
}
