/*
 * Binds a list of HomeWorkBean items to rows of a student homework list. Each row is inflated
 * once, and its views are cached in a Holder kept in the row's tag. getView fills the class name,
 * deadline and content, then turns each JSON resource string into an image grid, a video icon or
 * an audio icon. When completion data exists, it also shows the student's submitted answer and
 * first submitted photo. The bottom image depends on the completion flag: finished work opens
 * DynamicShareActivity with the answer and resources, and unfinished work opens
 * doSportsTaskActivity with the work id.
 */
package com.selmeno.tiantianke.homework.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.common.VideoViewActivity;
import com.selmeno.tiantianke.dynamic.activity.DynamicShareActivity;
import com.selmeno.tiantianke.dynamic.bean.DynamicRequestBean;
import com.selmeno.tiantianke.homework.activity.doSportsTaskActivity;
import com.selmeno.tiantianke.homework.bean.HomeWorkBean;
import com.selmeno.tiantianke.image.imageviewer.PhotoInfo;
import com.selmeno.tiantianke.image.photoview.TouchPhotoViewActivity;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.utils.NestedGridView;
import com.selmeno.tiantianke.utils.OpenFile;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentHomeWorkAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Backing list, assigned by reference in the constructor and in refresh; getCount reads its
	 * size directly, so it must be non-null before the list is shown.
	 */
	private List<HomeWorkBean> mArray;
	
	public StudentHomeWorkAdapter(Context context,
			List<HomeWorkBean> mArray) {
		super();
		this.mArray=mArray;
		this.context = context;
	}
	 

    @Override
    public int getCount() {
        return mArray.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so per-item actions are
     * wired inside getView through listeners rather than through AdapterView item lookups.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	

	/**
	 * Replaces the list reference and notifies observers, so the list view asks for its rows again
	 * through getView.
	 */
	public void refresh(List<HomeWorkBean> mArray)
	{
		this.mArray=mArray;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		LayoutInflater mLayoutInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) 
		{
			// Inflated with a null parent, so root layout_ attributes get no parent to apply
			// against; the cast requires the layout's root to be a RelativeLayout.
			convertView = (RelativeLayout) mLayoutInflater.inflate(R.layout.student_homework_item, null);
			
			holder = new Holder();
			holder.mGridView=(NestedGridView) convertView.findViewById(R.id.id_gridview_top);
			holder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_img_id);
	
			holder.bottomImageView = (ImageView) convertView.findViewById(R.id.bottom_img_id);
			holder.workImageView=(ImageView) convertView.findViewById(R.id.work_img_id);
			holder.workTxtView=(TextView) convertView.findViewById(R.id.work_txt_id);
			holder.classNameTextView =(TextView) convertView.findViewById(R.id.classname_txt_id);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_txt_id);
			holder.expirydateTextView = (TextView) convertView.findViewById(R.id.expirydate_txt_id);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.time_txt_id);
			
			holder.mItemTopLayout=(RelativeLayout) convertView.findViewById(R.id.item_top_layout);
			holder.mItemBottomLayout=(RelativeLayout) convertView.findViewById(R.id.item_bottom_layout);
			holder.mContentTopLayout=(LinearLayout) convertView.findViewById(R.id.id_content_top);
			holder.mContentBottomLayout=(LinearLayout) convertView.findViewById(R.id.id_content_bottom);
			holder.audioImg=(LinearLayout) convertView.findViewById(R.id.audio_img_id);
			holder.videoImg=(ImageView) convertView.findViewById(R.id.video_img_id);
			
			// The Holder is stored in the tag so recycled rows skip findViewById; because rows are
			// reused, each branch below sets visibility and text for both outcomes to clear what a
			// previous item left.
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		if(mArray==null||mArray.size()>0)
		{
			final HomeWorkBean item= mArray.get(position);	
			 holder.classNameTextView.setText(item.getClassNames());
			 holder.expirydateTextView.setText("截止日期："+DateUtil.getDate1000(item.getEndtime()));
			 // Cleared here and filled only when completion data exists, so a recycled row does
			 // not keep another item's submission time.
			 holder.dateTextView.setText("");
			
			 if (TextUtils.isEmpty(item.getContent())) {
				 holder.contentTextView.setVisibility(View.GONE);
				} else 
				{
					holder.contentTextView.setVisibility(View.VISIBLE);
					holder.contentTextView.setText(item.getContent());
				}
			 
			 if(item.getResourceJson()==null||item.getResourceJson().isEmpty())
			 {
					holder.mGridView.setVisibility(View.GONE);
					holder.videoImg.setVisibility(View.GONE);
					holder.audioImg.setVisibility(View.GONE);
			 }else {
					// One list per row, shared by every grid adapter built below and by the click
					// listener, so tapping position pos opens the viewer over all images collected
					// for this item.
					final ArrayList<PhotoInfo>mPhotoList=new ArrayList<PhotoInfo>();
					for(int i=0;i<item.getResourceJson().size();i++)
					{
					   String resourceStr=item.getResourceJson().get(i);
					   JSONObject jo;
					   try {
						   jo = new JSONObject(resourceStr);
						   // resource type: 1 image, 2 video, 3 audio
						   int type=jo.getInt("type");
						   // Each recognised type sets the visibility of all three media views, so
						   // with mixed resources the last one of type 1, 2 or 3 decides what
						   // shows; for example [image, video] ends with only the video icon
						   // visible, while other type values change nothing.
						   if(type==1)
						   {
						 holder.mGridView.setVisibility(View.VISIBLE);
						 holder.videoImg.setVisibility(View.GONE);
						 holder.audioImg.setVisibility(View.GONE);
			    			
						final String thumbnail = jo.getString("url_200_200"); 
			    			final String bigUrl=jo.getString("url");

			    			PhotoInfo info=new PhotoInfo();
			    			info.setBigImgUrl(bigUrl);
			    			info.setThumbImgUrl(thumbnail);
			    			mPhotoList.add(info);
			    			// A new grid adapter is set for every image, each wrapping the same
			    			// growing list, so after the loop the grid holds every image parsed
			    			// from this item.
			    			SportsImgGridViewAdapter adapter=new SportsImgGridViewAdapter(context,mPhotoList);
			    			holder.mGridView.setAdapter(adapter);
			    			holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			    				@Override
			    				public void onItemClick(AdapterView<?> arg0, View v,
			    						int pos, long arg3) {
			    			    	TouchPhotoViewActivity.show(context, 2,mPhotoList,pos);
			    				}
			    			});
						   }else if(type==2)
						   {
						   holder.mGridView.setVisibility(View.GONE);
						   holder.videoImg.setVisibility(View.VISIBLE);
						   holder.audioImg.setVisibility(View.GONE);
						   
			    			// Captured for the click listener; a later video resource replaces the
			    			// listener, so only the last video's URL is opened.
			    			final String url = jo.getString("url");
			    			
			    			holder.videoImg.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
								VideoViewActivity.startVideoViewActivity(context, url);
							}
							});

						   }else if (type==3)
						   {
					           holder.mGridView.setVisibility(View.GONE);
							   holder.videoImg.setVisibility(View.GONE);
							   holder.audioImg.setVisibility(View.VISIBLE);
							   
				    			final String url = jo.getString("url");
				    			
				    			holder.audioImg.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										 OpenFile.getInstance().openVoice(url);
									}
								});
								
						   }
					   } catch (JSONException e) {
						// A malformed string or a missing key only logs and skips that entry;
						// entries parsed before it keep their effect on the views.
						e.printStackTrace();
					} 
					}
			 }
		
			// No completion data means no submission, so the whole bottom content block is hidden.
			if(item.getCompletedata()==null)
			{
				 holder.mContentBottomLayout.setVisibility(View.GONE);
			}else {
				 holder.mContentBottomLayout.setVisibility(View.VISIBLE);
				 // getAnswer must be non-null whenever completion data exists; an empty answer
				 // hides the text view instead of showing a blank line.
				 if(item.getCompletedata().getAnswer().length()>0)
				 {
					 holder.workTxtView.setVisibility(View.VISIBLE);
					 holder.workTxtView.setText(item.getCompletedata().getAnswer().toString());
				 }else {
					holder.workTxtView.setVisibility(View.GONE); 
				}
				 
				 holder.dateTextView.setText(DateUtil.getDate1000(item.getCompletedata().getCtime()));
				
				 // getPhotoList gives null for a null resource list; only the first parsed photo
				 // is shown as a thumbnail, and tapping it passes 0, no list and that photo's big
				 // URL to TouchPhotoViewActivity.
				 final ArrayList<PhotoInfo> completePhoto=getPhotoList(item.getCompletedata().getResource());
				 if(completePhoto!=null&&completePhoto.size()>0)
				 {
					 String thumbnailUrl =completePhoto.get(0).getThumbImgUrl();
					   final String bigurl=completePhoto.get(0).getBigImgUrl();
					     holder.workImageView.setVisibility(View.VISIBLE);
				         ImageLoaderUtils.getInstance().displayImage(thumbnailUrl, holder.workImageView);
				         holder.workImageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
						    	TouchPhotoViewActivity.show(context, 0, null, bigurl);
							}
						});
				 }else {
					holder.workImageView.setVisibility(View.GONE);
				}
			
			}
			 
			// A flag of 1 selects the share drawable; any other value selects the other one.
			if(item.getCompleteFlag()==1)
			{
				 holder.bottomImageView.setImageResource(R.drawable.share_sports);
			}else {
				 holder.bottomImageView.setImageResource(R.drawable.piyue_03);
			}
			 
			 // finished work is shared, unfinished work opens the task
			 holder.bottomImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tapped item is the final one captured at bind time; the flag 1 branch
					// calls getCompletedata() without a null check, so it relies on finished items
					// carrying completion data.
					if(item.getCompleteFlag()==1)
					{
						  Intent intent = new Intent(context,DynamicShareActivity.class);
						  DynamicRequestBean share_bean=new  DynamicRequestBean();
						  share_bean.setContent(item.getCompletedata().getAnswer());
						  List<String>r=item.getCompletedata().getResource();
						  if(r!=null&&r.size()>0)
						  {
						     // Each resource string is parsed again and collected into one
						     // JSONArray sent as resource data; unparseable entries are dropped,
						     // and with no resources the resource data is never set.
						     JSONArray ja=new JSONArray();
							 for(int i=0;i<r.size();i++)
							 {
								JSONObject jo;
								try {
									jo = new JSONObject(r.get(i));
									ja.put(jo);
								} catch (JSONException e1) {
									e1.printStackTrace();
								} 
							 }
							 share_bean.setResourceData(ja.toString());
						  }
							intent.putExtra("dynamic_request_bean", share_bean);
						    context.startActivity(intent);
						
					}else {
						 Intent intent=new Intent(context,doSportsTaskActivity.class);
							// Only the work id is passed, under the "taskid" key, for the task
							// screen to load the rest.
							intent.putExtra("taskid", item.getWorkId());
							context.startActivity(intent);
					}
				}
			});
	
		}
		return convertView;
	}
	/**
	 * Null input returns null, and an empty list returns an empty list; each string needs both
	 * "url" and "url_200_200" or it is skipped. For example, one valid entry and one bad string
	 * give a one-element list holding the valid entry's big and thumbnail URLs.
	 */
	private ArrayList<PhotoInfo> getPhotoList(List<String> json)
	{
		ArrayList<PhotoInfo> mPhotoList =null;
		if(json==null)
		{
			mPhotoList =null;
		}else {
			 mPhotoList=new ArrayList<PhotoInfo>();
			 for(int i=0;i<json.size();i++)
			 {
				    String jsonStr=json.get(i);
					JSONObject jo;
					try {
						jo = new JSONObject(jsonStr);
		    			String thumbnail = jo.getString("url_200_200"); 
		    			String bigUrl=jo.getString("url");

		    			PhotoInfo info=new PhotoInfo();
		    			info.setBigImgUrl(bigUrl);
		    			info.setThumbImgUrl(thumbnail);
		    			mPhotoList.add(info);

						} catch (JSONException e1) {
						e1.printStackTrace();
					}
			 }
		}
 
		return mPhotoList;
	}
	final class Holder {
		ImageView videoImg;
		LinearLayout audioImg;
		RelativeLayout mItemBottomLayout;
		RelativeLayout mItemTopLayout;
		LinearLayout mContentTopLayout;
		LinearLayout mContentBottomLayout;
		NestedGridView mGridView;
		ImageView  workImageView;
		TextView workTxtView;
        ImageView avatarImageView; 
        ImageView bottomImageView;
        TextView classNameTextView;
        TextView contentTextView;
        TextView dateTextView;
        TextView  expirydateTextView;
    }

}
