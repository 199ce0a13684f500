/*
 * Offers to save one image, given as a path or URL string, to the device gallery. Tapping the save
 * button starts a background task when the string is non-empty and closes the dialog at once
 * without waiting for the task. The task loads the image through ImageLoader, inserts it into the
 * gallery and shows a toast only when the insert reports true.
 */
package cn.dratavik.icard.module.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.util.ThreadPools;

import java.io.File;

/**
 * 直播-保存图片Dialog
 */
public final class SaveImageDialog extends Dialog
{
    private Button saveButton;
    public String imagePath;

    public SaveImageDialog(Context context, String image)
    {
        super(context);
        this.imagePath = image;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext())
            .inflate(R.layout.dialog_image_option, null);

        setContentView(contentView);

        this.saveButton = contentView.findViewById(R.id.btn_save_photo);

        this.saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // An empty or null path skips the save, and the dialog just closes.
                if (!TextUtils.isEmpty(SaveImageDialog.this.imagePath)) {
                    // The task runs on ThreadPools.commonPool instead of the default AsyncTask
                    // executor.
                    new AsyncTask()
                    {
                        @Override
                        protected final Object doInBackground(Object[] params)
                        {
                            // Runs off the main thread: ImageLoader provides the image as a file,
                            // which is then inserted into the gallery.
                            File file = ImageLoader.loadFile(SaveImageDialog.this.imagePath);
                            return ImageUtil.insertImageToGallery(SaveImageDialog.this.getContext(), file);
                        }

                        @Override
                        protected final void onPostExecute(Object result)
                        {
                            // The toast appears only when the result equals Boolean.TRUE; false,
                            // null or any other value shows nothing.
                            if (Boolean.TRUE.equals(result)) {
                                AndroidUtils.showToast(SaveImageDialog.this.getContext(), "保存成功");
                            }
                        }
                    }.executeOnExecutor(ThreadPools.commonPool, new Void[0]);
                }
                // The dialog is dismissed right away, so the success toast appears after it has
                // closed.
                SaveImageDialog.this.dismiss();
            }

        });
    }
}
