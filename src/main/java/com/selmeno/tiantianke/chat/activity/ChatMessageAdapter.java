/*
 * Backs a chat ListView with a list of ChatMessageMode objects and decides which messages carry a
 * time label. Live batches go to the bottom through addMessages or addSelfSendMessage, and history
 * goes to the top through addMessagesFromHead. Each path runs a time pass that sets isShowingTime
 * and fills mTime through getMessageTime. getView chooses the sender-side or receiver-side
 * ChatMessageView, registers it as an observer of its message and hands the drawing to the
 * message's facade. After destroy the list is null, so getCount returns 0 and addMessage does
 * nothing.
 */
package com.selmeno.tiantianke.chat.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.utils.SSLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

@SuppressLint("HandlerLeak")
public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * A gap larger than this between a message and the last labelled one gives the message its own
	 * time label. isOverTime compares getMsgDate differences, in seconds, against it.
	 */
	public static final int OVER_TIME = 5 * 60; // 5分钟，单位秒
	/**
	 * History labelling forces a label once 14 unlabelled messages have been counted (timecount >=
	 * OVER_COUNT - 1), while push and self-sent labelling wait until the count reaches 15.
	 */
	public static final int OVER_COUNT = 15; // 连续不显示时间的最多消息数
	/**
	 * Display order: index 0 is the top row, where addMessagesFromHead inserts history, and
	 * addMessage appends at the bottom. This list becomes null after destroy.
	 */
	public List<ChatMessageMode> mChatMessages = new ArrayList<ChatMessageMode>();
	private Set<Long> mDataContainer = new HashSet<Long>();
	public Context mContext = null;
	public ListView mListView = null;
	private ResendMessageListener resendMessageListener = null;
	private TextOperationClickListener mTextOperationOnClick = null;
	private AlertDialog.Builder mCopyTextDialog = null;
	private SimpleDateFormat mH_M_A_DataFormat_12 = null; // hh:mm a 格式
	private SimpleDateFormat mH_M_DataFormat_24 = null; // HH:mm 格式
	private SimpleDateFormat mM_D_Y_DataFormat = null;
	
	public Handler mHandler;

	/**
	 * The handler receives the scroll requests posted by selectLastOne and selectFirstOne, and the
	 * date formatters are built once here.
	 */
	public ChatMessageAdapter(Context context, ListView listView, Handler handler) 
	{
		this.mContext = context;
		this.mHandler = handler;
		this.mListView = listView;
		initMsgTimeFormat();
	}

	@Override
	public int getCount() 
	{
		// Returns 0 once destroy has nulled the list.
		synchronized (this) 
		{
			return mChatMessages != null ? mChatMessages.size() : 0;
		}
	}

	@Override
	public Object getItem(int position) 
	{
		synchronized (this) 
		{
			return mChatMessages != null ? mChatMessages.get(position) : null;
		}
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ChatMessageMode chatMessageMode = mChatMessages.get(position);
		ChatViewHolder holder = null;
		// A recycled row already carries its holder as a tag; a new row is inflated and tagged so
		// that later recycling can recover the holder.
		if (convertView == null) 
		{
			holder = new ChatViewHolder();
			holder.root = LayoutInflater.from(mContext).inflate(R.layout.chat_list_item, null);
			holder.root.setTag(holder);
		} 
		else 
		{
			holder = (ChatViewHolder) convertView.getTag();
		}
		// Rebinding runs for new and recycled rows alike, because a recycled row may now show a
		// different message.
		setData(holder.root, chatMessageMode);
		return holder.root;
	}

	private void setData(View view, ChatMessageMode chatMessageMode) 
	{
		ChatMessageView recContainer = setItemView(view, chatMessageMode);
		// The view is tagged with the message's hashCode and registered as an observer, so redraw
		// calls from the message reach this row; the facade then draws the content.
		recContainer.setTagId(chatMessageMode.hashCode());
		chatMessageMode.registerOberserver(recContainer);
		SSLog.d("setdata:" + chatMessageMode.getMsgType());
		chatMessageMode.getFacade().facade(recContainer, chatMessageMode, this);
	}

	/**
	 * 根据消息来源显示对应的ChatMessageView
	 * @param view
	 * @param chatMessageMode
	 */
	private ChatMessageView setItemView(View view, ChatMessageMode chatMessageMode) 
	{
		// fromView
		ChatMessageView toContainer = (ChatMessageView) view.findViewById(R.id.chat_layout_from_container);
		// toView
		ChatMessageView recContainer = (ChatMessageView) view.findViewById(R.id.chat_layout_to_container);
		// A non-zero come_from shows the view with id chat_layout_to_container, and zero shows
		// chat_layout_from_container; go by the ids rather than the local names. The visible view
		// is returned.
		if (chatMessageMode.come_from != 0) 
		{
			toContainer.setVisibility(View.GONE);
			
			recContainer.setVisibility(View.VISIBLE);
		} 
		else 
		{
			recContainer.setVisibility(View.GONE);
			
			toContainer.setVisibility(View.VISIBLE);
			
			recContainer = toContainer;
		}
		return recContainer;
	}

	/**
	 * 添加一条消息
	 * @param chatMessageMode
	 */
	public void addMessage(ChatMessageMode chatMessageMode) 
	{
		// Null messages are ignored, and so is any call after destroy; no notifyDataSetChanged
		// happens here.
		if (chatMessageMode != null && mChatMessages != null) 
		{
			mChatMessages.add(chatMessageMode);
		}
	}

	/**
	 * 在头部添加一条消息
	 * @param chatMessageMode
	 */
	public boolean addMessageFromHead(ChatMessageMode chatMessageMode) 
	{
		if (chatMessageMode != null && mChatMessages != null) 
		{
			// Returns false for null or after destroy, so addMessagesFromHead counts only real
			// inserts.
			mChatMessages.add(0, chatMessageMode);
			return true;
		}
		return false;
	}

	/**
	 * 增加一条自己发送的消息
	 * @param chatMessageMode
	 */
	public void addSelfSendMessage(ChatMessageMode chatMessageMode) 
	{
		if (chatMessageMode != null) 
		{
			// The label is worked out before the add because processSelfSendMsgTime scans the
			// existing list backwards for the last labelled message; adding first would put the
			// new message into that scan.
			processSelfSendMsgTime(chatMessageMode);
			addMessage(chatMessageMode);
			// The scroll is queued on the handler and runs later, not inside this call.
			selectLastOne();
			notifyDataSetChanged();
		}
	}

	/**
	 * 滑动到最后一条记录
	 */
	public void selectLastOne() 
	{
		mHandler.post(new Runnable(){
			public void run() {
				if (mChatMessages != null && mListView != null) {
					// The position equals the size, one past the last index, aiming at the bottom
					// of the list.
					mListView.setSelection(mChatMessages.size());
				}
			}
		});
	}

	/**
	 * 滑动到第一条记录
	 */
	public void selectFirstOne() 
	{
		mHandler.post(new Runnable() 
		{
			public void run() 
			{
				if (mChatMessages != null && mListView != null) 
				{
					mListView.setSelection(0);
				}
			}
		});
	}

	/**
	 * 添加消息
	 * @param messages
	 */
	public synchronized void addMessages(List<ChatMessageMode> messages)
	{
		if (messages != null && messages.size() > 0) 
		{
			// Labels are chosen before the messages join the list, for the same reason as in
			// addSelfSendMessage. No notifyDataSetChanged is issued here.
			processPushMsgTime(messages);
			for (ChatMessageMode mes : messages) 
			{
				addMessage(mes);
			}
		}
	}

	/**
	 * 从头部添加历史消息
	 * @param messages
	 */
	public synchronized void addMessagesFromHead(List<ChatMessageMode> messages) 
	{
		if (messages != null && messages.size() > 0) 
		{
			int count = 0;
			// Walking the batch backwards while inserting at index 0 keeps its order: [A, B, C] is
			// inserted as C, then B, then A, ending as A, B, C ahead of the older rows.
			for (int i = messages.size() - 1; i >= 0; i--) 
			{
				boolean sucess = addMessageFromHead(messages.get(i));
				if (sucess) 
				{
					++count;
				}
			}
			if (count > 0) 
			{
				// Labelling runs after insertion so the top-of-list step in processHistoryTime
				// reaches the batch's first message. Selecting position count keeps the previously
				// top message in view.
				processHistoryTime(messages);
				notifyDataSetChanged();
				this.mListView.setSelection(count);
			}
		}
	}

	/**
	 * 处理历史消息的时间显示
	 */
	private synchronized void processHistoryTime(List<ChatMessageMode> messages) 
	{
		if (messages != null && messages.size() > 0) 
		{
			// Walks adjacent pairs from the newest message back and flags the later message of
			// each pair, judged by the gap between the earlier one and refer, the last boundary
			// date. Example, one day, times 0, 100 and 1000 s: refer = 1000; the pair (100, 1000)
			// has a gap of 900 > 300, so 1000 is labelled and refer moves to 100; the pair (0,
			// 100) has a gap of 100, so 100 stays unlabelled. Index 0 is never flagged by the
			// loop.
			int timecount = 0;
			int ml = messages.size();
			long refer = messages.get(ml - 1).getMsgDate();
			for (int i = ml - 1; i > 0; --i) 
			{
				ChatMessageMode now = messages.get(i);
				ChatMessageMode old = messages.get(i - 1);
				if (!isInOneDate(refer, old.getMsgDate())) 
				{
					timecount = 0;
					refer = old.getMsgDate();
					now.isShowingTime = true;
					getMessageTime(now);
				} 
				else 
				{
					if (isOverTime(old.getMsgDate(), refer) || timecount >= OVER_COUNT - 1) 
					{
						timecount = 0;
						refer = old.getMsgDate();
						now.isShowingTime = true;
						getMessageTime(now);
					} 
					else 
					{
						now.isShowingTime = false;
						++timecount;
					}
				}
			}
			if (mChatMessages != null && mChatMessages.size() > 0) 
			{
				// The top message of the whole list always gets a label; after a head insert, this
				// is the batch's first message.
				ChatMessageMode chatMessageModeForMessageTime = mChatMessages.get(0);
				chatMessageModeForMessageTime.isShowingTime = true;
				getMessageTime(chatMessageModeForMessageTime);
			}
		}
	}

	/**
	 * 处理新推送消息的时间显示
	 */
	private synchronized void processPushMsgTime(List<ChatMessageMode> messages) 
	{
		if (messages != null && messages.size() > 0) 
		{
			// timecount counts back from the list's end up to and including the last labelled
			// message, whose date becomes refer. With no labelled message, refer stays 0 and
			// timecount ends at the list size.
			int timecount = 0;
			long refer = 0;
			for (int i = mChatMessages.size() - 1; i >= 0; i--) 
			{
				ChatMessageMode now = mChatMessages.get(i);
				timecount++;
				if (now.isShowingTime) 
				{
					refer = now.getMsgDate();
					break;
				}
			}
			ChatMessageMode now;
			int ml = messages.size();
			// Example, one day: a last label at 1000 s followed by two unlabelled messages gives
			// timecount 3. A message at 1200 (gap 200) stays unlabelled and raises the count to 4.
			// A message at 1400 (gap 400 > 300) is labelled, and refer and the count reset.
			for (int i = 0; i < ml; i++) 
			{
				now = messages.get(i);
				if (!isInOneDate(refer, now.getMsgDate())) 
				{
					timecount = 0;
					refer = now.getMsgDate();
					now.isShowingTime = true;
					getMessageTime(now);
				} else 
				{
					if (isOverTime(refer, now.getMsgDate()) || timecount >= OVER_COUNT) 
					{
						timecount = 0;
						refer = now.getMsgDate();
						now.isShowingTime = true;
						getMessageTime(now);
					} 
					else 
					{
						now.isShowingTime = false;
						++timecount;
					}
				}
			}
		}
	}

	private synchronized void processSelfSendMsgTime(ChatMessageMode chatMessageMode) 
	{
		if (chatMessageMode != null) 
		{
			// Same rule as processPushMsgTime applied to a single message; refer and timecount are
			// only read, since nothing follows the new message in this call.
			int timecount = 0;
			long refer = 0;
			for (int i = mChatMessages.size() - 1; i >= 0; i--) 
			{
				ChatMessageMode now = mChatMessages.get(i);
				timecount++;
				if (now.isShowingTime) 
				{
					refer = now.getMsgDate();
					break;
				}
			}
			if (!isInOneDate(refer, chatMessageMode.getMsgDate())) 
			{
				chatMessageMode.isShowingTime = true;
				getMessageTime(chatMessageMode);
			} 
			else 
			{
				if (isOverTime(refer, chatMessageMode.getMsgDate()) || timecount >= OVER_COUNT) 
				{
					chatMessageMode.isShowingTime = true;
					getMessageTime(chatMessageMode);
				} 
				else 
				{
					chatMessageMode.isShowingTime = false;
				}
			}
		}
	}

	/**
	 * 返回是否是12小时且显示AM，PM格式
	 */
	private boolean is12Hours() 
	{
		// Read for every label, so a change to the system 24-hour setting affects the next labels
		// built.
		return !DateFormat.is24HourFormat(mContext);
	}

	/**
	 * 第二个时间是否超过第一个时间OVER_TIME
	 */
	public static boolean isOverTime(long oldLong, long newLong) 
	{
		// The comparison is strict: a difference of exactly 300 seconds is not over time, but 301
		// is. Negative differences never count.
		if ((newLong - oldLong) > OVER_TIME) 
		{
			return true;
		}
		return false;
	}

	/**
	 * 是否在同一天
	 */
	private boolean isInOneDate(long ref, long atom) 
	{
		// Both values are seconds, scaled to milliseconds and read in the default zone.
		Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());
		Date date = null;
		mCalendar.setTimeInMillis(ref * 1000L);
		date = mCalendar.getTime();
		int refD = date.getDate();
		mCalendar.setTimeInMillis(atom * 1000L);
		date = mCalendar.getTime();
		int atomD = date.getDate();
		if (refD == atomD) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}

	/**
	 * 初始化消息时间的显示格式
	 */
	private void initMsgTimeFormat() 
	{
		// Built once and reused by getMessageTime; each formatter uses the default zone, the same
		// zone the day checks use.
		mH_M_A_DataFormat_12 = new SimpleDateFormat("hh:mm a"); 
		mH_M_A_DataFormat_12.setTimeZone(TimeZone.getDefault());
		mH_M_DataFormat_24 = new SimpleDateFormat("HH:mm"); 
		mH_M_DataFormat_24.setTimeZone(TimeZone.getDefault());
		mM_D_Y_DataFormat = new SimpleDateFormat("MM/dd/yyyy");
		mM_D_Y_DataFormat.setTimeZone(TimeZone.getDefault());
	}

	/**
	 * 拿消息的时间
	 */
	private void getMessageTime(ChatMessageMode chatMessageModeForMessageTime) 
	{
		boolean is12Hour = is12Hours();
		Calendar toDate = Calendar.getInstance(TimeZone.getDefault());
		// Today and yesterday are matched by DAY_OF_YEAR and YEAR, in the default zone.
		int today = toDate.get(Calendar.DAY_OF_YEAR);
		int todayYear = toDate.get(Calendar.YEAR);
		// Stepping back one day through Calendar crosses year boundaries, so on the first day of a
		// year, yesterday gets the previous year's number.
		toDate.add(Calendar.DATE, -1);
		int yesterday = toDate.get(Calendar.DAY_OF_YEAR);
		int yesterdayYear = toDate.get(Calendar.YEAR);

		// getMsgDate is in seconds, so it is multiplied by 1000.
		toDate.setTimeInMillis(chatMessageModeForMessageTime.getMsgDate() * 1000L);
		int msg = toDate.get(Calendar.DAY_OF_YEAR); 
		int msgYear = toDate.get(Calendar.YEAR);

		Date all = new Date(chatMessageModeForMessageTime.getMsgDate() * 1000L);
		// Today gives the time alone, yesterday puts the prefix and a space before the time, and
		// anything older gives MM/dd/yyyy, a space and the time. A message at 21:30 yesterday
		// shows 21:30 after the prefix in 24-hour mode, or 09:30 with the locale's PM marker
		// otherwise.
		if (today == msg && todayYear == msgYear) 
		{
			if (is12Hour) 
			{
				chatMessageModeForMessageTime.mTime = mH_M_A_DataFormat_12.format(all);
			} 
			else 
			{
				chatMessageModeForMessageTime.mTime = mH_M_DataFormat_24.format(all);
			}
		} 
		else if (yesterday == msg && yesterdayYear == msgYear) 
		{
			if (is12Hour) 
			{
				chatMessageModeForMessageTime.mTime = "昨天 " + mH_M_A_DataFormat_12.format(all);
			}
			else 
			{
				chatMessageModeForMessageTime.mTime = "昨天 " + mH_M_DataFormat_24.format(all);
			}
		} 
		else 
		{
			if (is12Hour) 
			{
				chatMessageModeForMessageTime.mTime = mM_D_Y_DataFormat.format(all) + " " + mH_M_A_DataFormat_12.format(all);
			} 
			else 
			{
				chatMessageModeForMessageTime.mTime = mM_D_Y_DataFormat.format(all) + " " + mH_M_DataFormat_24.format(all);
			}
		}
	}

	public void clearList() 
	{
		// Empties the data but keeps the adapter usable, unlike destroy.
		if (mChatMessages != null) 
		{
			mChatMessages.clear();
			notifyDataSetChanged();
		}
		if (mDataContainer != null) 
		{
			mDataContainer.clear();
		}
	}

	public void destroy() 
	{
		// Drops the context, the view and both collections; afterwards getCount returns 0, and
		// addMessage and addMessageFromHead do nothing.
		synchronized (this) 
		{
			mListView = null;
			mContext = null;
			if (mChatMessages != null) 
			{
				mChatMessages.clear();
				mChatMessages = null;
			}
			if (mDataContainer != null) 
			{
				mDataContainer.clear();
				mDataContainer = null;
			}
		}
	}

	/**
	 * 重发一条消息
	 * @param msg
	 */
	public void resendMessage(ChatMessageMode msg) 
	{
		// Does nothing until setResendMessageListener has supplied a listener.
		if (resendMessageListener != null) 
		{
			resendMessageListener.resendMessage(msg);
		}
	}

	public void textChoiceSelect(ChatMessageMode message) 
	{
		// The builder and its listener are made once and reused; each call only swaps in the
		// message and creates a fresh dialog, so the listener acts on the most recently chosen
		// message.
		if (mCopyTextDialog == null) 
		{
			mTextOperationOnClick = new TextOperationClickListener();
			mCopyTextDialog = new AlertDialog.Builder(mContext);
			mCopyTextDialog.setTitle("Options").setItems(R.array.select_chat_text_items, mTextOperationOnClick);
		}
		mTextOperationOnClick.message = message;
		mCopyTextDialog.create().show();
	}

	public class TextOperationClickListener implements DialogInterface.OnClickListener 
	{

		public ChatMessageMode message = null;

		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// which is the index of the tapped entry in R.array.select_chat_text_items: 0 copies
			// the message content to the clipboard and 1 dismisses the dialog.
			switch (which) 
			{
			case 0:
				@SuppressWarnings("deprecation")
				ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(message.getMsgContent());
				break;
			case 1:
				dialog.dismiss();
			default:
				break;
			}
		}
	}

	public ResendMessageListener getResendMessageListener() 
	{
		return resendMessageListener;
	}

	public void setResendMessageListener(ResendMessageListener resendMessageListener) 
	{
		this.resendMessageListener = resendMessageListener;
	}

	public static class ChatViewHolder 
	{
		/**
		 * Holds only the inflated row, whose tag points back to this holder.
		 */
		public View root = null;
	}

	interface ResendMessageListener 
	{
		void resendMessage(ChatMessageMode msg);
	}
}
