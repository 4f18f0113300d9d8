package com.selmeno.tiantianke.chat.session;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.contacts.ContactsLoader;
import com.selmeno.tiantianke.contacts.OnGetContactsListener;
import com.selmeno.tiantianke.utils.DateUtil;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.List;

public class SessionAdapter extends BaseAdapter{
	
	public static final String NO_READ_COUNT_STRING = "···";
	private static final String IMAGE = "[image]";
	private static final String VOICE = "[voice]";
	private static final String SHAKE = "[shake]";
	private static final String BLANCK_IMAGE = ": [image]";
	private static final String BLANCK_VOICE = ": [voice]";
	private static final String BLANCK_SHAKE = ": [shake]";
	private static final int NO_READ_COUNT = 999;//未读消息显示上限值
	/**
	 * 会话的类型
	 */
	public static final int SINGLE_CHAT = 0;
	public static final int GROUP_CHAT = 1;
	public static final int DUMP = 1;
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<SessionModel> list;
	
	public SessionAdapter(List<SessionModel> list, Context mContext){
		
		this.list = list;
		this.inflater  =LayoutInflater.from(mContext);
		this.mContext = mContext;
	}
	
	public void refresh(List<SessionModel> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	public void changeGroup(long sessionId, String title, String url) {
		SessionModel model = new SessionModel();
		model.setSesssionId(sessionId);
		model = getModel(model);
		if (model != null) {
			model.setName(title);
			if (url != null) {
				model.setHeadUrl(url);
			}
		}

	}
	
	public SessionModel getModel(long sessionId) {
		SessionModel session = new SessionModel();
		session.setSesssionId(sessionId);
		SessionModel model = null;
		if (list.contains(session)) {
			int index = list.indexOf(session);
			model = list.get(index);
		}
		return model;
	}
	
	public SessionModel getModel(SessionModel session) {
		SessionModel model = null;
		if (list.contains(session)) {
			int index = list.indexOf(session);
			model = list.get(index);
		}
		return model;
	}
	
	public void deleteModel(SessionModel model){
		if (list.contains(model)){
			list.remove(model);
		}
	}

	public int getCount() {
		return list ==null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null || list.size() == 0 ? null:list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final SessionModel session ;
		SessionHolder holder;
		if(convertView==null){
			holder = new SessionHolder();
			convertView = initView(holder);
			convertView.setTag(holder);
		}else{
			holder= (SessionHolder) convertView.getTag();
		}
		
		session = list.get(position);
		
		
		setData(holder, session);
		
		return convertView;
		
	}
	
	
	private View initView(SessionHolder holder){
		
		View convertView =inflater.inflate(R.layout.session_item, null);
		
		holder.sessionImage = (ImageView) convertView.findViewById(R.id.sessionImage);
		holder.sessionUpdateTime = (TextView) convertView.findViewById(R.id.sessionUpdateTime);
		holder.sessionLastMessage = (TextView) convertView.findViewById(R.id.sessionLastMessage);
		holder.sessionUserName = (TextView) convertView.findViewById(R.id.sessionName);
		holder.sessionCount = (TextView) convertView.findViewById(R.id.sessionCount);
		holder.sessionDump = (ImageView) convertView.findViewById(R.id.dump);

		return convertView;
	}
	
	public void setData(final SessionHolder holder, final SessionModel session){
		setUpdateTime(session, holder);
		setLastMessage(session, holder);
		setUserName(session, holder);
		setImage(session, holder);
		setCount(session, holder);
		holder.sessionImage.setTag(R.id.sessionImage, session.getSesssionId());
		if (TextUtils.isEmpty(session.getName())
				|| TextUtils.isEmpty(session.getHeadUrl())) {
			ContactsLoader.loadContactsInfo(mContext, session.getReceiveId()
					+ "", new OnGetContactsListener() {
				@Override
				public void callback(final String headurl,final String name) {
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							session.setName(name);
							session.setHeadUrl(headurl);
							// the row may show another session by now
							if (!Long.valueOf(session.getSesssionId()).equals(holder.sessionImage.getTag(R.id.sessionImage)))
								return;
							holder.sessionUserName.setText(name);
							ImageLoaderUtils.getInstance().displayAvatarImage(
									headurl, holder.sessionImage);
						}
					});
				}
			});
		}
		
	}
	public void loadDataAndAdd(long sessionId) {
	}
	

	public void addFirst(SessionModel session) {
		if (list != null && list.size() >= 0)
			list.add(0, session);
		
	}
    /**
     * 设置Session的消息数
     * @param session
     * @param holder
     */
	private void setCount(SessionModel session, SessionHolder holder) {
		int count = session.getNoReaderCount();
		if(count>0){
			holder.sessionCount.setText(count>NO_READ_COUNT? NO_READ_COUNT_STRING:""+count);
			holder.sessionCount.setVisibility(View.VISIBLE);
		}else{
			holder.sessionCount.setVisibility(View.GONE);
		}  
		
	}

	private void setUpdateTime(SessionModel session, SessionHolder holder) {
		holder.sessionUpdateTime.setText(DateUtil.getDate1000(session
				.getUpdateTime()));
	}
	
	private void setChatLastMessage(SessionModel session, SessionHolder holder) {

		// message types: 1 text, 2 image, 3 voice, 5 shown as its text
		switch (session.getMessageType()) {
		case 1:
			holder.sessionLastMessage.setText(session.getLastMessge());
			break;
		case 2:
			holder.sessionLastMessage.setText(IMAGE);
			break;
		case 3:
			holder.sessionLastMessage.setText(VOICE);
			break;
		case 5:
			holder.sessionLastMessage.setText(session.getLastMessge());
			break;
		default:
			holder.sessionLastMessage.setText("");
			break;
		}

	}
	private void setGroupLastMessage(SessionModel session, SessionHolder holder) {
	}
	
	private void setLastMessage(SessionModel session, SessionHolder holder) {
		setChatLastMessage(session, holder);
	}

	private void setUserName(SessionModel session, SessionHolder holder) {

		holder.sessionUserName.setText(session.getName());
	}
 
	private void setImage(SessionModel session, SessionHolder holder) {
			ImageLoaderUtils.getInstance().displayAvatarImage(
					session.getHeadUrl(), holder.sessionImage);
	}
	
	public void setData(List<SessionModel> list){
		this.list = list;
	}
	public List<SessionModel> getData(){
		return list;
	}

	class SessionHolder{
		
		ImageView sessionImage;
		TextView sessionUpdateTime;
		TextView sessionLastMessage;
		TextView sessionUserName;
		TextView sessionCount;
		ImageView sessionDump;

	}

}
