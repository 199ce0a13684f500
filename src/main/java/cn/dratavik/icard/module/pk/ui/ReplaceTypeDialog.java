/*
 * Shows a dialog with three buttons and passes the tapped one to a TypeSelectListener as 1, 2 or
 * 3, then closes. onCreate inflates the layout and sends all three clicks to onClick. The listener
 * is package-private and this class never sets it, so code in the same package must assign it
 * before a tap for the choice to be delivered.
 */
package cn.dratavik.icard.module.pk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;

/**
 * 8421切换类型  对话框
 */
public final class ReplaceTypeDialog extends BaseDialog implements View.OnClickListener {
    /**
     * When this is null, a tap still closes the dialog but reports nothing.
     */
    TypeSelectListener typeListener;

    public ReplaceTypeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pk_8421_replace_type);

        // 设置点击事件
        findViewById(R.id.to_one_replace).setOnClickListener(this);
        findViewById(R.id.to_two_replace).setOnClickListener(this);
        findViewById(R.id.to_three_replace).setOnClickListener(this);
    }

    /**
     * Turns the clicked view's id into its choice number. cancel() runs after every click.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.to_one_replace) {
            if (typeListener != null) {
                typeListener.onTypeSelected(1);
            }
        } else if (id == R.id.to_two_replace) {
            if (typeListener != null) {
                typeListener.onTypeSelected(2);
            }
        } else if (id == R.id.to_three_replace) {
            if (typeListener != null) {
                typeListener.onTypeSelected(3);
            }
        }

        // 点击后关闭窗口
        cancel();
    }

    // 定义一个类型选择的接口
    public interface TypeSelectListener {
        public void onTypeSelected(int i);
    }
}
