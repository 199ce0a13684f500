package cn.dratavik.icard.module.live.model;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.adapter.ChatAdapter;
import cn.dratavik.icard.module.live.callback.LiveScoreListener;
import cn.dratavik.im.data.EmojiManager;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * Text chat message. Emoji travel inside the text as "[NNN]" codes and are drawn as images; face
 * elements from other clients are shown as the code of their index.
 */
public class TextIMMessage extends IMMessage {

    public TextIMMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing text message from the input text (emoji images are kept as their codes).
     */
    public TextIMMessage(CharSequence text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    /**
     * The whole text, with every text and face element in order.
     */
    @Override
    public String getSummary() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Text) {
                text.append(((TIMTextElem) elem).getText());
            } else if (elem.getType() == TIMElemType.Face) {
                text.append(EmojiManager.buildCode(((TIMFaceElem) elem).getIndex(), 0));
            }
        }
        return text.toString();
    }

    /**
     * Text has no file to save.
     */
    @Override
    public void save() {
    }

    @Override
    public void showMessage(ChatAdapter.MessageViewHolder viewHolder, Context context, LiveScoreListener liveScoreListener) {
        RelativeLayout contentLayout = readyBubbleView(viewHolder);
        TextView textView = new TextView(ICardApplication.getAppContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // White text for the user's own bubble, black for others, as in the other bubbles.
        textView.setTextColor(ICardApplication.getAppContext().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        textView.setText(EmojiManager.createSpannable(context, getSummary()));
        contentLayout.addView(textView);
        showStatus(viewHolder);
    }
}
