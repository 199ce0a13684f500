/*
 * Shows a dialog with three buttons and reports the tapped one to a LasSelectListener as 1, 2 or
 * 3, then closes. onCreate inflates the layout and sends all three clicks to onClick. The listener
 * field is package-private and not set here, so code in the same package must assign it before a
 * tap for the choice to be delivered.
 */
package cn.dratavik.icard.module.pk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;

/**
 * Las模式  对话框
 */
public final class LasModelDialog extends BaseDialog implements View.OnClickListener {
    /**
     * When this is null, a tap still closes the dialog but reports nothing.
     */
    LasSelectListener lasListener;

    public LasModelDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pk_las_model);

        // 设置点击事件
        findViewById(R.id.to_one_las_model).setOnClickListener(this);
        findViewById(R.id.to_two_las_model).setOnClickListener(this);
        findViewById(R.id.to_three_las_model).setOnClickListener(this);
    }

    /**
     * Turns the clicked view's id into its choice number. cancel() runs after every click, whether
     * or not the id matched.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.to_one_las_model) {
            if (lasListener != null) {
                lasListener.onLasModelSelected(1);
            }
        } else if (id == R.id.to_two_las_model) {
            if (lasListener != null) {
                lasListener.onLasModelSelected(2);
            }
        } else if (id == R.id.to_three_las_model) {
            if (lasListener != null) {
                lasListener.onLasModelSelected(3);
            }
        }

        // 点击后关闭窗口
        cancel();
    }

    // 定义一个模式选择的接口
    public interface LasSelectListener {
        public void onLasModelSelected(int i);
    }
}
