package cn.dratavik.icard.module.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.icard.R;

import java.io.File;

/**
 * Shows the picture at the "path" extra before it is sent. Send returns RESULT_OK with "path" and
 * "isOri" (send the original rather than a compressed copy); cancel returns RESULT_CANCELED.
 */
public class ImagePreviewActivity extends Activity implements View.OnClickListener {

    private String path;
    private CheckBox originalBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        path = getIntent().getStringExtra("path");
        ImageView imageView = findViewById(R.id.preview_image);
        originalBox = findViewById(R.id.cb_original);
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // decoded at about screen size, turned the way the camera recorded it
        imageView.setImageBitmap(ImageUtil.rotateBitmap(
                ImageUtil.decodeSampledBitmap(path, AndroidUtils.getScreenWidth(this),
                        AndroidUtils.getScreenHeight(this)),
                ImageUtil.readExifRotation(path)));
        originalBox.setText(getString(R.string.chat_send_original) + " ("
                + Formatter.formatFileSize(this, new File(path).length()) + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            Intent data = new Intent();
            data.putExtra("path", path);
            data.putExtra("isOri", originalBox.isChecked());
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
