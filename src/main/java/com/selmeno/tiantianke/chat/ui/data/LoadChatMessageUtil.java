/*
 * Reads a session's stored messages from ChatSingleDBImp in pages of 20 on one background thread
 * and hands each page to the caller's Handler. Messages pushed by MessageCenter are filtered to
 * this session's chat id and posted to the same Handler. Saves run on a second single thread, so
 * they never queue behind a page load. Construction registers the listener; loadChatMessagesFromDB
 * fetches the first page, loadMore each next page, and destory must be the last call.
 */
package com.selmeno.tiantianke.chat.ui.data;

import android.os.Handler;
import android.os.Message;

import com.selmeno.tiantianke.MyApplication;
import com.selmeno.tiantianke.chat.message.MessageCenter;
import com.selmeno.tiantianke.chat.publish_queue.PublisherControllor;
import com.selmeno.tiantianke.chat.session.SessionModel;
import com.selmeno.tiantianke.db.business.imp.ChatSingleDBImp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadChatMessageUtil implements LoadMoreListener, MessageCenter.ChatMessageListener {

	private final int msgLoadSize = 20;
	private SessionModel mSession = null;
	private long sessionId = 0;
	private boolean isNeedCreateSession = false;

	private List<ChatMessageMode> mToInitMemberInfoList = new ArrayList<ChatMessageMode>();

	/**
	 * Cursor passed to getMessages: -1 for the first query, then the msgId of element 0 of the
	 * latest non-empty page. Only the load thread touches it, which keeps pages in sequence.
	 */
	private long msgIdIndex = -1;
	/**
	 * volatile because the load thread writes these flags while other threads read them through
	 * LoadMoreListener.
	 */
	private volatile boolean isHasMore = false;
	private volatile boolean isLoading = false;
	private boolean isResume = false;

	private Handler mHandler = null;

	private PublisherControllor publisherControllor = null;

	private ExecutorService msgLoadService = Executors.newSingleThreadExecutor();
	private ExecutorService msgSaveService = Executors.newSingleThreadExecutor();

	public LoadChatMessageUtil(SessionModel session, Handler handler, PublisherControllor publisherControllor) {
		mSession = session;
		sessionId = session.getSesssionId();
		mHandler = handler;
		this.publisherControllor = publisherControllor;
		registerMessageListener();
	}

	public void loadChatMessagesFromDB() {

		msgLoadService.submit(new Runnable() {

			@Override
			public void run() {
				// Unlike loadMore, the flag is raised only when the task starts, so an isLoading
				// check right after this call may still see false.
				isLoading = true;
				List<ChatMessageMode> mData = ChatSingleDBImp.getInstance().getMessages(
						MyApplication.getContext(), sessionId, msgIdIndex, msgLoadSize);

				if (mData != null && mData.size() > 0) {
					setPublishingItem(mData);
					// Example: if element 0 of this page has msgId 81, the next page queries with
					// 81.
					msgIdIndex = mData.get(0).getMsgId();
					isNeedCreateSession = false;
				}

				showHistoryChatMessages(mData);
				isLoading = false;
			}
		});
	}

	private void loadMoreChatMsgFromDB() {

		msgLoadService.submit(new Runnable() {

			@Override
			public void run() {
				List<ChatMessageMode> mData = ChatSingleDBImp.getInstance().getMessages(
						MyApplication.getContext(), sessionId, msgIdIndex, msgLoadSize);

				if (mData != null && mData.size() > 0) {
					setPublishingItem(mData);
					msgIdIndex = mData.get(0).getMsgId();
				}

				showHistoryChatMessages(mData);
				isLoading = false;
				// The handler gets what 1 after the page (what 2), closing the what 0 sent by
				// loadMore.
				dismissHeaderProgressBar();
			}
		});
	}

	protected void setPublishingItem(List<ChatMessageMode> mData) {
		ArrayList<Integer> listPublishingItemIdSet = new ArrayList<Integer>();
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).getMsgStatus() == ChatMessageMode.MSG_STATUS_SENDING) {
				listPublishingItemIdSet.add(i);
			} else {
				continue;
			}
		}
	}

	private void showHistoryChatMessages(List<ChatMessageMode> mData) {

		// A null or empty page posts nothing and sets isHasMore false. A full page of 20 sets it
		// true, so if exactly 20 remained, the next load comes back empty and only then stops
		// paging; 13 items set it false at once.
		if (mData == null || mData.size() == 0) {
			isHasMore = false;
		} else {

			if (mData.size() >= msgLoadSize) {
				isHasMore = true;
			} else {
				isHasMore = false;
			}
			Message msg = Message.obtain(mHandler);
			// messages loaded from the database
			msg.what = 2;
			msg.obj = mData;
			msg.sendToTarget();
		}
	}

	private void dismissHeaderProgressBar() {
		Message msg = Message.obtain(mHandler);
		msg.what = 1;
		msg.sendToTarget();
	}

	private void showHeaderProgressBar() {
		Message msg = Message.obtain(mHandler);
		msg.what = 0;
		msg.sendToTarget();
	}

	public void dismissLoadingProgressBar() {
		Message msg = Message.obtain(mHandler);
		msg.what = 8;
		msg.sendToTarget();
	}

	public void showLoadingProgressBar() {
		Message msg = Message.obtain(mHandler);
		msg.what = 7;
		msg.sendToTarget();
	}

	@Override
	public boolean isHasMore() {
		return isHasMore;
	}

	@Override
	public boolean isLoading() {
		return isLoading;
	}

	@Override
	public void loadMore() {
		// Set on the calling thread before queuing, so an immediate isLoading check sees true and
		// no duplicate load starts.
		isLoading = true;
		showHeaderProgressBar();
		loadMoreChatMsgFromDB();
	}

	public void saveChatMessage(final ChatMessageMode mode) {
		if (mode != null) {
			msgSaveService.submit(new Runnable() {

				@Override
				public void run() {
					// Runs on the save thread, independent of page loads; a null mode is dropped
					// before submitting.
					ChatSingleDBImp.getInstance().saveMessage(MyApplication.getContext(), mode);
				}
			});
		}
	}

	private void registerMessageListener() {
		if (mSession != null) {
			// Registered under the class name, the same key unRegisterMessageListener removes;
			// setChatMember gets the session id here and 0 on unregister.
			MessageCenter.getInstance(MyApplication.getContext()).registerChatMessageListener(
					LoadChatMessageUtil.class.getName(), this);
			MessageCenter.getInstance(MyApplication.getContext()).setChatMember(
					mSession.getSesssionId());
		}
	}

	private void unRegisterMessageListener() {
		MessageCenter.getInstance(MyApplication.getContext()).unRegisterChatMessageListener(
				LoadChatMessageUtil.class.getName());
		MessageCenter.getInstance(MyApplication.getContext()).setChatMember(0L);
	}

	@Override
	public void onChatMessage(List<ChatMessageMode> chatList) {
		if (chatList != null && chatList.size() > 0) {
			List<ChatMessageMode> toDo = processPushData(chatList);
			if (toDo != null && toDo.size() > 0) {
				Message msg = Message.obtain(mHandler);
				// messages received for this session
				msg.what = 5;
				msg.obj = toDo;
				msg.sendToTarget();
			}
		}
	}
	private void processShakeEmotion(List<ChatMessageMode> toDo) {
		// Walks from the end and posts only the last shake message, with what 11; earlier shakes
		// in the list are skipped.
		for (int i = toDo.size() - 1; i >= 0; i--) {
			ChatMessageMode item = toDo.get(i);
			if (item.getMsgType() == ChatMessageMode.MSG_TYPE_SHAKE) {
				Message msg = Message.obtain(mHandler);
				msg.what = 11;
				msg.obj = item;
				msg.sendToTarget();
				break;
			}
		}
		
	}
	private List<ChatMessageMode> processPushData(List<ChatMessageMode> chatList) {
		List<ChatMessageMode> res = new LinkedList<ChatMessageMode>();
		for (ChatMessageMode mode : chatList) {
			// Keeps only messages whose chat id equals the session id; if none match,
			// onChatMessage posts nothing.
			if (mode.getChatId() == mSession.getSesssionId()) {
				res.add(mode);
			}
		}
		return res;
	}

	public void destory() {
		mSession = null;
		publisherControllor = null;

		if (mToInitMemberInfoList != null) {
			mToInitMemberInfoList.clear();
			mToInitMemberInfoList = null;
		}

		// shutdownNow interrupts a running load and drops queued ones, while shutdown lets pending
		// saves finish. Both fields become null, so no load or save may be started afterwards.
		if (msgLoadService != null) {
			msgLoadService.shutdownNow();
			msgLoadService = null;
		}

		if (msgSaveService != null) {
			msgSaveService.shutdown();
			msgSaveService = null;
		}

		unRegisterMessageListener();
	}
	public boolean isResume() {
		return isResume;
	}
	public void setResume(boolean isResume) {
		this.isResume = isResume;
	}
}
