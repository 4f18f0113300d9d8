/*
 * Sends one chat's outgoing messages over XMPP, with one controller per id held in PublishService.
 * publish records each message and routes it by type into a text, image or voice PublisherQueue,
 * whose put calls back at once, so each item is polled and handled on the caller's thread. Text
 * goes straight to sendText. Image and voice files are first posted over HTTP, and ChatHttpHandler
 * then wraps the returned URL in a JSON body and sends it as text. A message is marked delivered
 * by a receipt echoing its id, and failed after a 30 s timeout or a send error.
 */
package com.selmeno.tiantianke.chat.publish_queue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.selmeno.tiantianke.MyContants;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.HttpHandler;
import com.selmeno.tiantianke.app.request.HttpPostFileThread;
import com.selmeno.tiantianke.chat.service.XmppConnectionManager;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.utils.Methods;
import com.selmeno.tiantianke.utils.SSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单人/群聊消息队列管理类
 * 
 */
public class PublisherControllor implements IPublisherListener {

	
	/**
	 * Set to null by setCanDestory(true), and passed on to the XMPP manager and to each HTTP
	 * handler.
	 */
	private Context mContext = null;
	
	private long id = 0;
	/**
	 * The last message given to sendText. checkReciept compares receipts only against this one, so
	 * with several messages in flight only the newest can be confirmed through that method.
	 */
	private ChatMessageMode mChatMode;
	/** 发布的消息集合 **/
	private Vector<ChatMessageMode> publishingMsgContainer = new Vector<ChatMessageMode>();
	
	/**
	 * Each queue calls back into this controller. The voice queue is built with VIDEO_DATA_TYPE,
	 * which is what makes its put call voiceDataNotify.
	 */
	private PublisherQueue<ChatMessageMode> textPublisherQueue = new PublisherQueue<ChatMessageMode>(IPublisherListener.TEXT_DATA_TYPE, this);
	private PublisherQueue<ChatMessageMode> voicePublisherQueue = new PublisherQueue<ChatMessageMode>(IPublisherListener.VIDEO_DATA_TYPE, this);
	private PublisherQueue<ChatMessageMode> imagePublisherQueue = new PublisherQueue<ChatMessageMode>(IPublisherListener.IMAGE_DATA_TYPE, this);
	

	public static final int IMG_FILE_TYPE = 1; // 图片文件
	public static final int VOICE_FILE_TYPE = 2; // 语音文件
	private boolean canDestory;
	
	
	/**
	 * Setting true drops the context and tears everything down at once through checkOut. Setting
	 * false only records the flag.
	 */
	public void setCanDestory(boolean canDestory) {
		this.canDestory = canDestory;
		
		if (canDestory) {
			this.mContext = null;
			
			checkOut();
		}
	}
	
	/**
	 * Message type 1 goes to the text queue, 2 to the image queue and 3 to the voice queue. Any
	 * other type is kept in publishingMsgContainer but never queued. Because put notifies at once,
	 * the item is handed on before publish returns.
	 */
	public void publish(ChatMessageMode item) {
		SSLog.d("publish");
		publishingMsgContainer.add(item);
		switch (item.getMsgType()) {
		case 1:
			textPublisherQueue.put(item);
			break;
		case 2:
			imagePublisherQueue.put(item);
			break;
		case 3:
			voicePublisherQueue.put(item);
			break;
		default:
			break;
		}
	}
	
	private void publishTextMsg(ChatMessageMode item) {
		sendText(item);
	}
	
	/**
	 * 发布语音消息
	 * @param item
	 */
	private void publishVoiceMsg(ChatMessageMode item) {
	}
	
	private void publishImageMsg(ChatMessageMode item) {
	}
	
	/**
	 * 上传图片文件
	 * 
	 * @param item
	 *            消息
	 */
	private void uploadImgFile(ChatMessageMode item) {
		// A missing item or an empty file path only shows a toast, and the message status is left
		// unchanged.
		if (item == null || TextUtils.isEmpty(item.getFilePath()))
			Methods.showToast(R.string.file_does_not_exit, 2000);
		else
			postFile(IMG_FILE_TYPE, item);
	}

	/**
	 * 上传语音文件
	 * 
	 * @param item
	 *            消息
	 */
	private void uploadVoiceFile(ChatMessageMode item) {
		if (item == null || TextUtils.isEmpty(item.getFilePath()))
			Methods.showToast(R.string.file_does_not_exit, 2000);
		else {
			SSLog.d("uploadvoicefile");
			postFile(VOICE_FILE_TYPE, item);
			}

	}
	
	/**
	 * 
	 * 异步方式提交文件
	 * 
	 * @param type
	 *            文件类型
	 */
	public void postFile(int type, final ChatMessageMode item) {
	
		// Both upload types send token, uid and from=chat, plus a file_type of image or audio. The
		// single file path goes in the image list or the voice list, with null for the other. The
		// reply goes to a ChatHttpHandler carrying the type and item. Any other type builds the
		// parameters but creates no thread.
		ArrayList<String> mImgList = new ArrayList<String>();
		ArrayList<String> mVoiceList = new ArrayList<String>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("token", UserInfo.getToken());
		map.put("uid", UserInfo.getUserName());
		map.put("from","chat");
		switch (type) {
		case IMG_FILE_TYPE:
			map.put("file_type", "image");
			mImgList.clear();
			mImgList.add(item.getFilePath());
			HttpPostFileThread thread = new HttpPostFileThread(
					"/index.php?app=interface&mod=Resource&act=upload", new ChatHttpHandler(mContext,
							"do_http_chat_resource",type,item),
							map, mImgList, null, IMG_FILE_TYPE);
			break;
		case VOICE_FILE_TYPE:
			map.put("file_type", "audio");
			mVoiceList.clear();
			mVoiceList.add(item.getFilePath());
			thread = new HttpPostFileThread(
					"/index.php?app=interface&mod=Resource&act=upload", new ChatHttpHandler(mContext,
							"do_http_chat_resource",type,item),
							map, null, mVoiceList,
					VOICE_FILE_TYPE);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Does nothing unless canDestory is true. It unregisters this id from PublishService, clears
	 * the message list, and destroys and nulls each queue. A repeat call therefore finds all three
	 * queues null and skips the block.
	 */
	private void checkOut() {
		if (!canDestory) {
			return ;
		}
		if (imagePublisherQueue != null
				|| textPublisherQueue != null
				|| voicePublisherQueue != null) {
			PublishService.getInstance().removePublisherControllor(id);
			
			if (publishingMsgContainer != null) {
				publishingMsgContainer.clear();
				publishingMsgContainer = null;
			}
			if (textPublisherQueue != null) {
				textPublisherQueue.destory();
				textPublisherQueue = null;
			}
			if (imagePublisherQueue != null) {
				imagePublisherQueue.destory();
				imagePublisherQueue = null;
			}
			if (voicePublisherQueue != null) {
				voicePublisherQueue.destory();
				voicePublisherQueue = null;
			}
		}
	}
	
	/**
	 * Returns null once checkOut has run.
	 */
	public Vector<ChatMessageMode> getPublishingMsgContainer() {
		return publishingMsgContainer;
	}

	/**
	 * addPublisherControllor stores the controller under getId, so changing the id after adding
	 * leaves the map entry under the old key.
	 */
	public PublisherControllor(Context mContext, long id) {

		this.mContext = mContext;
		this.id = id;
	}

	public PublisherQueue<ChatMessageMode> getTextPublisherQueue() {
		
		return textPublisherQueue;
	}
	
	public PublisherQueue<ChatMessageMode> getVoicePublisherQueue() {
		return voicePublisherQueue;
	}
	
	public PublisherQueue<ChatMessageMode> getImagePublisherQueue() {
		return imagePublisherQueue;
	}
	
	@Override
	public void textDataNotify() {
		// Any message polled from the text queue is sent as text, since both switch branches call
		// publishTextMsg.
		ChatMessageMode item = textPublisherQueue.poll();
		if (item == null) {
			return ;
		}
		
		switch (item.getMsgType()) {
		case 1:
			publishTextMsg(item);
			break;
		default:
			publishTextMsg(item);
			break;
		}
		
	}

	@Override
	public void voiceDataNotify() {
		// The voice file path is uploaded unchanged, without the URL copy the image path does.
		ChatMessageMode item = voicePublisherQueue.poll();
		if (item == null) {
			return ;
		}

		uploadVoiceFile(item);
	}

	@Override
	public void imageDataNotify() {
		ChatMessageMode item = imagePublisherQueue.poll();
		if (item == null) {
			return ;
		}
		
		// The original photo URL is copied into the file path. The HTTP post then reads that path,
		// and the reply handler later decodes image bounds from it.
		String photoUrl = item.getPhotoUrlOrigin();
		item.setFilePath(photoUrl);
		uploadImgFile(item);
	}
	/**
	 * Carries the upload type and the message, so the HTTP reply can become a sent chat message or
	 * a failure.
	 */
	class ChatHttpHandler extends HttpHandler {
		int type;
		ChatMessageMode mode;
		public ChatHttpHandler(Context context, String tag, int type, ChatMessageMode mode) {
			super(context, tag);
			this.type=type;
			this.mode = mode;
		}
		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only HTTP 200 replies with the chat resource tag are parsed here; a failed upload
			// marks the message failed.
			if (msg.what == 200
					&& tag == "do_http_chat_resource") {

				String result = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(result);
					// A reply missing error_code or error_msg makes get throw JSONException, which
					// marks the message failed.
					String errorCode = jsonObject.get("error_code").toString();
					String errorMsg = jsonObject.get("error_msg").toString();
					
					
					// A nonzero error code or an empty data array sends nothing and reports no
					// failure, and no timeout is scheduled for it.
					if (errorCode.equals("0")) {

						String data = jsonObject.get("data").toString();
						JSONArray dataJsonArray = new JSONArray(data);
						if (dataJsonArray.length() > 0) {
							// Only the first resource in the data array is used.
							JSONObject resourceObject = dataJsonArray
									.getJSONObject(0);
							String url = resourceObject.getString("url");
							String resourceTy = resourceObject.getString("type");
							String typeString = "";
							
							
							
							int width = 0;
							int height = 0;
							// For images, width and height come from the local file's header
							// through inJustDecodeBounds, which fills outWidth and outHeight
							// without decoding pixels. Every other type keeps 0 by 0.
							switch (type) {
							case IMG_FILE_TYPE:
								typeString = "[图片]";
								String filepath = mode.getFilePath();
								 BitmapFactory.Options options = new BitmapFactory.Options();
								  options.inJustDecodeBounds = true;
								  BitmapFactory.decodeFile(filepath,options);
								  width = options.outWidth;
								  height = options.outHeight;
								break;
							
							case VOICE_FILE_TYPE:
								typeString = "[语音]";
								break;
							
							case 3:
								typeString = "[视频]";
								break;
					
							default:
								break;
							}
							
							
						
							
							
							
							
							
							// For an image 640 wide and 480 high, msg_resource holds
							// "height":"480","width":"640", the url and type from the reply, and
							// mVoiceTime as time. msg_time is the current time in whole seconds,
							// millis divided by 1000.
							String msgText = "{\"recv_type\":\"0\",\"msg_content\":\"" + typeString +"\","
							+ "\"recv_uid\":\""+ mode.getReceiverId() + "\",\"send_type\":\"0\","
							+"\"msg_subtype\":\"2\",\"msg_type\":\"0\",\"send_uid\":\"" + UserInfo.getUserName() + "\","
							+"\"msg_resource\":{\"height\":\"" +height +"\",\"width\":\"" + width + "\",\"url\":\"" + url +"\","
							+"\"type\":\"" + resourceTy + "\",\"time\":\""  +mode.mVoiceTime + "\"},\"msg_time\":\"" + (System.currentTimeMillis()/1000) + "\"}";
							
							mode.setMsgContent(msgText);
							SSLog.d("msgtext:"+msgText);
							// The rebuilt message then goes through sendText like any text, so the
							// receipt check and the 30 s timeout apply to it.
							publishTextMsg(mode);
						} 
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					mode.uploadFail(mode.getMsgId());
				}
			} else {
				mode.uploadFail(mode.getMsgId());
			}
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	/**
	 * Returns after logging when nothing has been sent yet. The receipt must equal the decimal
	 * form of the tracked id, for example "1024" for id 1024.
	 */
	public void checkReciept(String recieptStr) {
		SSLog.d("recieptStr1111:"+recieptStr);
		if (mChatMode == null) {
			return;
		}
		SSLog.d("recieptStr2222:"+mChatMode.getMsgId());
		// Only its own receipt id marks it delivered; failure is left to the timeout.
		if (recieptStr.equals(mChatMode.getMsgId()+"")) {
			mChatMode.uploadSucess(mChatMode.getMsgId());
		}
	}
	
	/**
	 * Each call opens a new Chat with receiverId@XMPP_DOMAIN on the shared connection, with a
	 * listener bound to this mode. The packet id is set to the message id, which both receipt
	 * checks compare against.
	 */
	private void sendText(final ChatMessageMode mode) {
		SSLog.d("sendText");
		// A new send replaces the tracked message.
		mChatMode = mode;
		XMPPConnection conn = XmppConnectionManager.getInstance(mContext).getConnection();
		ChatManager cm = conn.getChatManager();
		Chat chat = cm.createChat(mode.getReceiverId()+"@"+MyContants.XMPP_DOMAIN , new MessageListener() {
			
			@Override
			public void processMessage(Chat chat, Message message) {
				SSLog.d("message.getReceivedId():"+message.getReceivedId());
				SSLog.d("mode.getMsgId():"+mode.getMsgId());
				SSLog.d("message.getRececvedXml():"+message.getRececvedXml());
				// Success needs both the echoed packet id and the receipts namespace; any other
				// reply on this chat is ignored and failure is left to the timeout.
				if (message.getReceivedId().equals(mode.getMsgId() + "") && message.getRececvedXml().equals("urn:xmpp:receipts")) {
					SSLog.d("success");
					mode.uploadSucess(mode.getMsgId());
				}
			}
		});
		Message m = new Message();
		m.setBody(mode.getMsgContent());
		m.setRequest("1");
		m.setPacketID(mode.getMsgId()+"");
		try {
			chat.sendMessage(m);
			// new Handler() binds to the calling thread's Looper, so sendText must run on a thread
			// that has one, such as the main thread, or the constructor throws.
			Handler handler = new Handler();
			// 30秒内未收到回执则视为发送失败
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Fires after 30000 ms, which is 30 s, and reports failure only if this message
					// was not receipted first.
					if (mode.getMsgStatus() != ChatMessageMode.MSG_STATUS_SUCCESS) {
						mode.uploadFail(mode.getMsgId());
					}
				}
			}, 30000);
		} catch (XMPPException e) {
			
			// When sending throws, no timeout is scheduled and the message is marked failed at once.
			e.printStackTrace();
			mode.uploadFail(mode.getMsgId());
		}
		
	}
}
