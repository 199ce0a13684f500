/*
 * Dialog-styled screen telling the user their account was logged in elsewhere. Touching outside
 * and pressing back do nothing, so the button is the only exit.
 */
package cn.dratavik.icard.module.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.module.user.ui.LoginActivity;
import cn.dratavik.icard.ui.base.BaseActivity;

public class SingleLoginActivity extends BaseActivity {

    private Button cancelButton;
    private TextView messageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        setFinishOnTouchOutside(false);
        cancelButton = findViewById(R.id.btn_cancel);
        messageView = findViewById(R.id.tv_msg_content);
        messageView.setText(getString(R.string.somewhere_else_login));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(SingleLoginActivity.this, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK empties the current task, so the login screen becomes
                // its only activity and the user cannot go back into the session.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Left empty so back cannot dismiss the notice.
     */
    @Override
    public void onBackPressed() {

    }
}
