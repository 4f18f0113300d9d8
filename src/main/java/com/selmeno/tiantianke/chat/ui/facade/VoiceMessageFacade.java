/*
 * Shows a voice message: the audio container is shown, the other content views are hidden, and the
 * bubble's width is set from the recording length. A tap opens the message's file through
 * `OpenFile`. The voice fail button is handled here because the base facade skips it for type 3.
 */
package com.selmeno.tiantianke.chat.ui.facade;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.MyApplication;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.chat.activity.ChatMessageAdapter;
import com.selmeno.tiantianke.chat.ui.AudioComponentView;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.utils.OpenFile;

public class VoiceMessageFacade extends ChatMessageFacade {
    @Override
    protected void facadeByChild(View view, ChatMessageMode message,
                                 ChatMessageAdapter adapter) {
        AudioComponentView voiceLayoutContainer = (AudioComponentView) view.findViewById(R.id.chat_voice_container);
        voiceLayoutContainer.setVisibility(View.VISIBLE);

        View photoLayoutContainer = view.findViewById(R.id.chat_photo_container);
        photoLayoutContainer.setVisibility(View.GONE);

        Button textView = (Button) view.findViewById(R.id.chat_content);
        textView.setVisibility(View.GONE);

        TextView sysText = (TextView) view.findViewById(R.id.chat_sys);
        sysText.setVisibility(View.GONE);

        final LinearLayout audioContent = (LinearLayout) voiceLayoutContainer.findViewById(R.id.chat_voice_content);
        ViewGroup.LayoutParams lp = audioContent.getLayoutParams();
        // Width grows with the recording length, so longer clips get wider bubbles.
        lp.width = getWidth(message);
        audioContent.setLayoutParams(lp);

        audioContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Uri uri = Uri.parse("file://" + message.getFilePath());
                OpenFile.getInstance().openVoice(message.getFilePath());
            }
        });
        setVoiceSendFail(view, message, adapter);
        setVoiceProgress(view, message, adapter);
    }

    private void setVoiceProgress(View view, ChatMessageMode message,
                                  ChatMessageAdapter adapter) {
    }

    /**
     * set send_fail button.
     */
    protected void setVoiceSendFail(View item, ChatMessageMode message,
                                    ChatMessageAdapter adapter) {
        ImageView view = (ImageView) item.findViewById(R.id.chat_voice_send_fail);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        // Same rule as the base fail button: only `come_from` 1 gets the resend listener, and the
        // button is shown only for status 0.
        if (message.come_from == 1) {
            view.setOnClickListener(new FailSendOnClick(message, adapter));
            if (message.getMsgStatus() == 0) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Piecewise-linear width. From 1 to 10 seconds it covers the first 30% of the range between
     * min and max, so 5 seconds gives min + 0.15*(max-min). The remaining 70% spreads over 10 to
     * 90 seconds, so 50 seconds gives min + (0.3 + 0.7*40/80)*(max-min) = min + 0.65*(max-min),
     * and 90 seconds reaches max.
     */
    private int getWidth(ChatMessageMode message) {
        int minWidth = MyApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.MSG_AUDIO_COMPONENT_MIN_WIDTH);
        int maxWidth = MyApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.MSG_AUDIO_COMPONENT_MAX_WIDTH);
        int width = minWidth;
        long time = message.mVoiceTime;
        if (time >= 1 && time <= 10) {
            width = (int) (minWidth + (maxWidth - minWidth) * VOICE_NORMAL_THRESHOLD / VOICE_NORMAL_MAX_TIME * time);
        } else {
            // A time of 0 or below also lands here; 0 gives min + 0.2125*(max-min). Above 90
            // seconds nothing caps the result, so the width passes max.
            width = (int) (minWidth + (maxWidth - minWidth) * VOICE_NORMAL_THRESHOLD + (maxWidth - minWidth) * VOICE_TOP_THRESHOLD / (VOICE_MAX_TIME - VOICE_NORMAL_MAX_TIME) * (time - VOICE_NORMAL_MAX_TIME));
        }
        return width;
    }

    //语音长度
    private final int VOICE_NORMAL_MAX_TIME = 10;
    /**
     * 10 seconds ends the first slope, and 90 seconds is the length that reaches the maximum
     * width.
     */
    private final int VOICE_MAX_TIME = 90;

    //语音框大小
    private final double VOICE_NORMAL_THRESHOLD = 0.3;
    /**
     * Shares of the width range: 0.3 for the first 10 seconds and 0.7 for the rest, summing to 1.
     */
    private final double VOICE_TOP_THRESHOLD = 0.7;
}
