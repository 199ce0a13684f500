/*
 * Shows a dialog with three buttons and reports the tapped one to a ModelSelectListener as 1, 2 or
 * 3, then closes. onCreate inflates the layout and sends all three clicks to onClick. The listener
 * is package-private and not assigned in this class, so code in the same package has to set it
 * before the dialog is tapped.
 */
package cn.dratavik.icard.module.pk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;

/**
 * 8421切换模式  对话框
 */
public final class ReplaceModelDialog extends BaseDialog implements View.OnClickListener {
    /**
     * When this is null, a tap still closes the dialog but reports nothing.
     */
    ModelSelectListener modelListener;

    public ReplaceModelDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pk_8421_replace_model);

        // 设置点击事件
        findViewById(R.id.to_one_replace_model).setOnClickListener(this);
        findViewById(R.id.to_two_replace_model).setOnClickListener(this);
        findViewById(R.id.to_three_replace_model).setOnClickListener(this);
    }

    /**
     * Turns the clicked view's id into its choice number. cancel() runs after every click, whether
     * or not the id matched.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.to_one_replace_model) {
            if (modelListener != null) {
                modelListener.onModelSelected(1);
            }
        } else if (id == R.id.to_two_replace_model) {
            if (modelListener != null) {
                modelListener.onModelSelected(2);
            }
        } else if (id == R.id.to_three_replace_model) {
            if (modelListener != null) {
                modelListener.onModelSelected(3);
            }
        }

        // 点击后关闭窗口
        cancel();
    }

    // 定义一个模式选择的接口
    public interface ModelSelectListener {
        public void onModelSelected(int i);
    }
}
