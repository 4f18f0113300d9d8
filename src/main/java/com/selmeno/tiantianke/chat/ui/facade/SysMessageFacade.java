/*
 * Shows a system message: only the system text view stays visible, and the voice, photo, text and
 * avatar views are hidden. Hiding the avatar here, after the base facade has shown it, is what
 * leaves system rows without a head image.
 */
package com.selmeno.tiantianke.chat.ui.facade;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.chat.activity.ChatMessageAdapter;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;

public class SysMessageFacade extends ChatMessageFacade {
    @Override
    protected void facadeByChild(View view, ChatMessageMode message,
                                 ChatMessageAdapter adapter) {
        View audioLayoutContainer = view.findViewById(R.id.chat_voice_container);
        audioLayoutContainer.setVisibility(View.GONE);

        View photoLayoutContainer = view.findViewById(R.id.chat_photo_container);
        photoLayoutContainer.setVisibility(View.GONE);

        Button textView = (Button) view.findViewById(R.id.chat_content);
        textView.setVisibility(View.GONE);

        // The text is set on every bind, so a reused row never keeps an earlier system message's
        // content.
        TextView sysText = (TextView) view.findViewById(R.id.chat_sys);
        sysText.setVisibility(View.VISIBLE);

        View headImage = view.findViewById(R.id.chat_head);
        headImage.setVisibility(View.GONE);

        // Null content clears chat_sys.
        if (message.getMsgContent() != null) {
            sysText.setText(message.getMsgContent());
        } else {
            sysText.setText("");
        }
    }
}
