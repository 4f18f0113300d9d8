/*
 * Shows a text message as a button-styled bubble and hides the voice, photo and system views.
 * Short texts are centred and longer ones left-aligned, and a long press hands the message to the
 * adapter's `textChoiceSelect`.
 */
package com.selmeno.tiantianke.chat.ui.facade;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.chat.activity.ChatMessageAdapter;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;

public class TextMessageFacade extends ChatMessageFacade {
    @Override
    protected void facadeByChild(View view, ChatMessageMode message,
                                 ChatMessageAdapter adapter) {
        View audioLayoutContainer = view.findViewById(R.id.chat_voice_container);
        audioLayoutContainer.setVisibility(View.GONE);
        View photoLayoutContainer = view.findViewById(R.id.chat_photo_container);
        photoLayoutContainer.setVisibility(View.GONE);

        Button textView = (Button) view.findViewById(R.id.chat_content);
        textView.setVisibility(View.VISIBLE);

        TextView sysText = (TextView) view.findViewById(R.id.chat_sys);
        sysText.setVisibility(View.GONE);

        String content = message.getMsgContent();
        if (content != null) {

            // Three characters or fewer are centred; "Hello" (5 characters) is left-aligned and
            // vertically centred.
            if (content.length() <= 3) {// 长度很短的信息居中显示
                textView.setGravity(Gravity.CENTER);
            } else {
                textView.setGravity(Gravity.CENTER | Gravity.LEFT);
            }

            textView.setText(content);
        } else {
            textView.setText("");
        }

        // A new listener is attached on every bind, so it always refers to the message now shown
        // in this row.
        textView.setOnLongClickListener(new OnTextLongClickImpl(adapter, message));
    }

    /**
     * Long-press handler holding the adapter and message captured at bind time.
     */
    public class OnTextLongClickImpl implements View.OnLongClickListener {
        public ChatMessageAdapter mAdapter = null;
        public ChatMessageMode mMessage;

        public OnTextLongClickImpl(ChatMessageAdapter adapter, ChatMessageMode message) {
            mAdapter = adapter;
            mMessage = message;
        }

        @Override
        public boolean onLongClick(View v) {
            mAdapter.textChoiceSelect(mMessage);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }
}
