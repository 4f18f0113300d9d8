package com.selmeno.tiantianke.qa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.ShowListImageActivity;
import com.selmeno.tiantianke.dynamic.adapter.DynamicImgGridViewAdapter;
import com.selmeno.tiantianke.qa.bean.QaListItemBean;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.utils.OpenFile;
import com.teldara.utils.DensityUtil;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for Q&A message rows. Each row shows avatar, nick, time, text, sports name and an
 * optional image grid or audio entry, and is aligned right for user type "1" and left otherwise.
 */
public class QaDataAdapter extends BaseAdapter{
	private Context context;
	private List<QaListItemBean> mList;
	
	public QaDataAdapter(Context context, List<QaListItemBean> list) {
		this.context = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// The list passed in must be non-null, since this count drives the positions given to
		// getView.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder = null;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = (RelativeLayout) inflater.inflate(R.layout.qa_data_item, null);
			holder = new Holder();
			holder.userInfoLinearLayout = (LinearLayout) convertView.findViewById(R.id.user_info_ll);
			holder.detailLinearLayout = (LinearLayout) convertView.findViewById(R.id.detail_ll);
			holder.userHeadImageView = (ImageView) convertView.findViewById(R.id.user_head_imageview);
			holder.userNameTextView = (TextView) convertView.findViewById(R.id.user_name_textview);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.time_textview);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_textview);
			holder.sportsNameTextView = (TextView) convertView.findViewById(R.id.sports_name_textview);
			holder.imgGridView = (GridView) convertView.findViewById(R.id.img_gridview);
			holder.audioLinearLayout = (LinearLayout) convertView.findViewById(R.id.audio_ll);
			holder.resourceLinearLayout = (LinearLayout) convertView.findViewById(R.id.resource_ll);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (mList == null || mList.size() > 0) {
			// A recycled row may still show a previous row's grid or audio entry, so all three are
			// hidden first and shown again only by the resource parsing below.
			holder.imgGridView.setVisibility(View.GONE);
			holder.audioLinearLayout.setVisibility(View.GONE);
			holder.resourceLinearLayout.setVisibility(View.GONE);
			QaListItemBean bean = mList.get(position);
			ImageLoaderUtils.getInstance().displayAvatarImage(
					bean.userLogo.toString(), holder.userHeadImageView);
			holder.userNameTextView.setText(bean.userNick);
			// ctime is a string of whole seconds, and parseInt throws on non-numeric text. The
			// 1000L keeps the multiplication in long: 1400000000 s becomes 1400000000000 ms, which
			// is beyond int range.
			holder.timeTextView.setText(DateUtil.getDate(Integer
					.parseInt(bean.ctime) * 1000L));
			holder.contentTextView.setText(bean.content);
			holder.sportsNameTextView.setText(bean.sportsName);
			// Resource strings of five characters or fewer, such as "[]", are treated as having no
			// attachment.
			if(bean.resource.length()>5){
				try {
					JSONArray ja = new JSONArray(bean.resource);
					if(ja.length() > 0){
						JSONObject jo = (JSONObject) ja.get(0);
						// Only the first element's type decides how the whole array is shown. Any
						// other type leaves the section hidden.
						if(jo.getString("type").equals("1")){//图片
							holder.resourceLinearLayout.setVisibility(View.VISIBLE);
							holder.imgGridView.setVisibility(View.VISIBLE);
							holder.audioLinearLayout.setVisibility(View.GONE);
							
							// paths feeds the grid. path_f joins the same urls with commas, e.g.
							// "a.jpg,b.jpg", for the full-screen viewer.
							final String[] paths = new String[ja.length()];
							String path_f = "";
							for(int i=0;i<ja.length();i++){
								JSONObject jo_tmp = (JSONObject) ja.get(i);
								paths[i] = jo_tmp.getString("url");
								if(path_f.length() == 0){
									path_f += jo_tmp.getString("url");
								}else{
									path_f += ","+jo_tmp.getString("url");
								}
							}
							final String path = path_f;
							
							int i = paths.length;
							DensityUtil densityUtil = new DensityUtil();
							// Grid height grows in 90dp steps: 1 to 3 images get 90dp, 4 to 6 get
							// 180dp, and 7 or more get 270dp. The cast requires the grid's parent
							// to be a LinearLayout.
							if(i>6){
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgGridView.getLayoutParams(); //取控件当前的布局参数
								layoutParams.height = DensityUtil.dip2px(context, 270);
								holder.imgGridView.setLayoutParams(layoutParams); 
							}else if(i>3){
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgGridView.getLayoutParams(); //取控件当前的布局参数
								layoutParams.height = DensityUtil.dip2px(context, 180);
								holder.imgGridView.setLayoutParams(layoutParams); 
							}else{
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imgGridView.getLayoutParams(); //取控件当前的布局参数
								layoutParams.height = DensityUtil.dip2px(context, 90);
								holder.imgGridView.setLayoutParams(layoutParams); 
							}
							DynamicImgGridViewAdapter myAdatper = null;
							myAdatper = new DynamicImgGridViewAdapter(context,paths);
							holder.imgGridView.setAdapter(myAdatper);
							// The listener is replaced on every bind, so a recycled grid opens
							// this row's urls. The tapped position becomes the start index.
							holder.imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
									showImgs(path,arg2);
								}
							});
						}
						if(jo.getString("type").equals("3")){//音频
							holder.resourceLinearLayout.setVisibility(View.VISIBLE);
							holder.imgGridView.setVisibility(View.GONE);
							holder.audioLinearLayout.setVisibility(View.VISIBLE);
							holder.audioLinearLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										// The url is read from the first element at tap time.
										OpenFile.getInstance().openVoice(jo.getString("url"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				} catch (JSONException e1) {
					// Parse errors are only logged, and the rest of the row still binds.
					e1.printStackTrace();
				}
			}
			// Each branch adds one rule and removes the opposite one, because a recycled row keeps
			// the rules of its last use. Leaving both would pin the view to both edges. removeRule
			// needs API level 17.
			if(bean.userType.equals("1")){//用户为老师类型
    			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.userInfoLinearLayout.getLayoutParams();
    			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    			layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
    			holder.userInfoLinearLayout.setLayoutParams(layoutParams);
    			RelativeLayout.LayoutParams layoutParams_d=(RelativeLayout.LayoutParams)holder.detailLinearLayout.getLayoutParams();
    			layoutParams_d.addRule(RelativeLayout.LEFT_OF, R.id.user_info_ll);
    			layoutParams_d.removeRule(RelativeLayout.RIGHT_OF);
    			holder.detailLinearLayout.setLayoutParams(layoutParams_d);
    		}else{//用户为学生类型
    			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)holder.userInfoLinearLayout.getLayoutParams();
    			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    			layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    			holder.userInfoLinearLayout.setLayoutParams(layoutParams);
    			RelativeLayout.LayoutParams layoutParams_d=(RelativeLayout.LayoutParams)holder.detailLinearLayout.getLayoutParams();
    			layoutParams_d.addRule(RelativeLayout.RIGHT_OF, R.id.user_info_ll);
    			layoutParams_d.removeRule(RelativeLayout.LEFT_OF);
    			holder.detailLinearLayout.setLayoutParams(layoutParams_d);
    		}
		}
		return convertView;
	}
	
	/**
	 * Keeps the given list by reference, then redraws.
	 */
	public void refresh(List<QaListItemBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	private void showImgs(String path,int num){
		// Extras sent to ShowListImageActivity: "type" is fixed at "1", "num" is the tapped index,
		// and "path" holds the comma-joined urls.
		Intent intent = new Intent();
		intent.setClass(context, ShowListImageActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("num", num);
		intent.putExtra("path", path);
		context.startActivity(intent);
	}
	
	/**
	 * Caches the child views of one row and is stored as that row's tag.
	 */
	final class Holder {
		LinearLayout userInfoLinearLayout;
		LinearLayout detailLinearLayout;
		ImageView userHeadImageView;
		TextView userNameTextView;
		TextView timeTextView;
		TextView contentTextView;
		TextView sportsNameTextView;
		GridView imgGridView;
		LinearLayout audioLinearLayout;
		LinearLayout resourceLinearLayout;
	}
}
