package cn.dratavik.icard.module.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.icard.R;
import cn.dratavik.im.data.MediaProbe;

/**
 * Full-screen view of a chat picture kept in the IM cache under the "filename" extra. A tap
 * closes it.
 */
public class ImageViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);
        String path = MediaProbe.getFilePath(getIntent().getStringExtra("filename"));
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageBitmap(ImageUtil.decodeSampledBitmap(path,
                AndroidUtils.getScreenWidth(this), AndroidUtils.getScreenHeight(this)));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
