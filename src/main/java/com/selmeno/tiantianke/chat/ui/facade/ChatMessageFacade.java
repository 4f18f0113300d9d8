/*
 * Binds one chat message to a recycled list-row view. `facade` runs the shared steps in a fixed
 * order: avatar, time label, send-fail button and progress indicators. It then hands off to
 * `facadeByChild`, where each subclass shows its own content container and hides the others.
 * Because rows are reused, each shared step first resets the views it owns before showing anything
 * for the current message. `FailSendOnClick` carries the message and adapter, so a tap on a fail
 * button can ask the adapter to resend.
 */
package com.selmeno.tiantianke.chat.ui.facade;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.MyApplication;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.chat.activity.ChatMessageAdapter;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.contacts.ContactsLoader;
import com.selmeno.tiantianke.contacts.OnGetContactsListener;
import com.teldara.utils.cache.ImageLoaderUtils;

public abstract class ChatMessageFacade {
    /**
     * Template method: the common steps run before `facadeByChild`, so a subclass can override
     * what they set, as `SysMessageFacade` does when it hides the avatar again.
     */
    public void facade(View view, ChatMessageMode message,
                       ChatMessageAdapter adapter) {
        setHead(view, message, adapter);
        setTime(view, message, adapter);
        setSendFail(view, message, adapter);
        setProgress(view, message, adapter);
        facadeByChild(view, message, adapter);
    }

    /**
     * Each subclass shows its own content view and hides the other content containers in the row.
     */
    abstract protected void facadeByChild(View view, ChatMessageMode message,
                                          ChatMessageAdapter adapter);

    /**
     * 设置头像
     */
    protected void setHead(View view, ChatMessageMode message,
                           ChatMessageAdapter adapter) {
        final ImageView headImage = (ImageView) view.findViewById(R.id.chat_head);

        // Visibility is restored on every bind because a system message hides the avatar, and the
        // same row may later show another kind of message.
        headImage.setVisibility(View.VISIBLE);
        // The placeholder stays until an avatar loads, so a recycled row never keeps the previous
        // message's picture.
        headImage.setImageResource(R.drawable.default_header);
        // The message is stored as a tag keyed by the view id, so the asynchronous contact
        // callback can tell whether the row has been rebound since the lookup began.
        headImage.setTag(R.id.chat_head, message);
        if (message.come_from == 0) {
            if (TextUtils.isEmpty(message.getHeadUrl())) {
                // With no cached URL, look up the contact by receiver id. The callback shows the
                // avatar if the row still holds this message, and stores the URL on the message,
                // so later binds skip the lookup. Line
                // 51 still runs right away with the empty URL.
                ContactsLoader.loadContactsInfo(MyApplication.getmContext(), message.getReceiverId() + "", new OnGetContactsListener() {
                    @Override
                    public void callback(String headurl, String name) {
                        if (headImage.getTag(R.id.chat_head) == message)
                            ImageLoaderUtils.getInstance().displayAvatarImage(headurl, headImage);
                        message.setHeadUrl(headurl);
                    }
                });
            }

            ImageLoaderUtils.getInstance().displayAvatarImage(message.getHeadUrl(), headImage);
        } else if (message.come_from == 1) {
            ImageLoaderUtils.getInstance().displayAvatarImage(UserInfo.getHeadUrl(), headImage);
        }

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String headUrl = "";
                if (!TextUtils.isEmpty(message.getHeadUrl())) {
                    headUrl = message.getHeadUrl();
                }
                String userName = "";
                if (!TextUtils.isEmpty(message.getUserName())) {
                    userName = message.getUserName();
                }
            }
        });
    }

    /**
     * 显示或隐藏消息时间
     */
    protected void setTime(View item, ChatMessageMode message,
                           ChatMessageAdapter adapter) {

        View chat_time_container;
        chat_time_container = item.findViewById(R.id.chat_time);
        // The label stays hidden unless the message is flagged to show time and also has a time
        // string; both are required.
        if (!message.isShowingTime || message.mTime == null) {// 不显示时间的时候
            chat_time_container.setVisibility(View.GONE);
        } else {
            chat_time_container.setVisibility(View.VISIBLE);
            TextView chat_time = (TextView) item.findViewById(R.id.chat_time);
            chat_time.setText(message.mTime);
        }
    }

    /**
     * set send_fail button
     */
    protected void setSendFail(View item, ChatMessageMode message,
                               ChatMessageAdapter adapter) {
        ImageView view = (ImageView) item.findViewById(R.id.chat_send_fail);
        if (view != null)
            view.setVisibility(View.GONE);

        // The button has already been hidden at this point; voice rows get their fail button from
        // `VoiceMessageFacade.setVoiceSendFail` instead.
        if (message.getMsgType() == 3)
            return; // 语音消息不需要发送失败的按钮

        // Only `come_from` 1 gets the resend listener, and the button becomes visible only for
        // status 0, so any other status leaves it hidden.
        if (message.come_from == 1) {
            view.setOnClickListener(new FailSendOnClick(message, adapter));

            if (message.getMsgStatus() == 0)
                view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置进度条
     */
    private void setProgress(View view, ChatMessageMode message,
                             ChatMessageAdapter adapter) {

        View normal = view.findViewById(R.id.chat_progress);
        View voice = view.findViewById(R.id.audioProgressBar);
        View photo = view.findViewById(R.id.chat_photo_upload_progress_container);
        // All three indicators are hidden first; at most one is shown again below, and only when
        // status is 2.
        if (normal != null)
            normal.setVisibility(View.GONE);
        if (photo != null)
            photo.setVisibility(View.GONE);
        if (voice != null)
            voice.setVisibility(View.GONE);

        // The message type picks the indicator: type 1 shows the plain spinner and type 2 the
        // photo upload overlay. Type 3 shows the voice bar, but only for `come_from` 1; other
        // types show none.
        if (message.getMsgStatus() == 2) {
            switch (message.getMsgType()) {
                case 1:
                    if (normal != null && normal.getVisibility() != View.VISIBLE)
                        normal.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (photo != null && photo.getVisibility() != View.VISIBLE)
                        photo.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (voice != null && voice.getVisibility() != View.VISIBLE && message.come_from == 1)
                        voice.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Click handler for send-fail buttons, shared by the base facade and the voice facade; it
     * holds the message and adapter from the bind that created it.
     */
    public static class FailSendOnClick implements View.OnClickListener {
        ChatMessageMode mMessage;
        ChatMessageAdapter mAdapter;

        public FailSendOnClick(ChatMessageMode message, ChatMessageAdapter adapter) {
            super();
            this.mMessage = message;
            this.mAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // The button is hidden at once after the adapter is asked to resend; the next bind
            // shows it again if the message's status is still 0.
            mAdapter.resendMessage(mMessage);
            v.setVisibility(View.GONE);
        }
    }
}
