/*
 * Binds run records into list rows, taken either from server JSON objects or from locally saved
 * SunnyRunBean records, chosen by the isLocal flag given to the constructor. For server rows,
 * getView converts distance, speed and calories into display units, loads the map thumbnail, and
 * wires taps to a photo viewer and a share screen. For local rows, tapping the upload icon opens a
 * progress dialog and starts two requests in turn: postFile sends the map and auth images, and its
 * success calls completeSunnyRun, which posts the run details and, on success, deletes the local
 * record and reloads the list from the database. Both steps share the pgDialog field and dismiss
 * it in their onFinish callbacks.
 */
package com.selmeno.tiantianke.sunnyrun;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.db.business.imp.SunnyRunDBImp;
import com.selmeno.tiantianke.dynamic.activity.DynamicShareActivity;
import com.selmeno.tiantianke.dynamic.bean.DynamicRequestBean;
import com.selmeno.tiantianke.image.photoview.TouchPhotoViewActivity;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SunnyRunContentAdapter extends BaseAdapter {
    
    private Context context ;
    /**
     * Server records, read only when isLocal is false.
     */
    private List<JSONObject> list ;
    /**
     * Local records, read only when isLocal is true; replaced by a fresh database read after a
     * successful upload.
     */
    private List<SunnyRunBean> locallist ;
    /**
     * Written by getView for each server row, so these hold only the URLs of the row bound last;
     * listeners copy them into finals before use.
     */
    private String mMapBig ;
    private String mMapThumb ;
    private String mUserBig ;
    private String mUserThumb ;
    private View.OnClickListener mListener ;
    /**
     * Fixed at construction; decides which list getCount and getView read.
     */
    private boolean isLocal ;
    
    /**
     * Created on each upload tap, so a second tap replaces the reference and the handlers dismiss
     * whichever dialog was created last.
     */
    ProgressDialog pgDialog ;
    
    /**
     * Only the list selected by isLocal has to be non-null, since getCount and getView read just
     * that one.
     */
    public SunnyRunContentAdapter(Context context ,boolean isLocal ,List<JSONObject> list ,List<SunnyRunBean> locallist){
        this.context = context ;
        this.list = list ;
        this.locallist = locallist ;
        this.isLocal = isLocal ;
    }
    
    public void setOnClickListener(View.OnClickListener listener){
        this.mListener = listener ;
    }
    
    public void refresh(List<JSONObject> list){
        this.list = list ;
        notifyDataSetChanged() ;
    }
    
    /**
     * Also called by completeSunnyRun after a record has been deleted from the database.
     */
    public void refreshLocalList(List<SunnyRunBean> locallist){
        this.locallist = locallist ;
        notifyDataSetChanged() ;
    }
    
    @Override
    public int getCount() {
        // Throws if the list for the selected mode is null.
        return isLocal ? locallist.size() : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Views are inflated once and their children cached in a Holder kept as the tag, so
        // recycled rows skip findViewById.
        if (null == convertView) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.sunnyrun_listview_item , null);
            holder.mRunDistanceTxt = (TextView)convertView.findViewById(R.id.run_distance_id);
            holder.mRunTimeTxt = (TextView)convertView.findViewById(R.id.run_time_id);
            holder.mAveSpeedTxt = (TextView)convertView.findViewById(R.id.ave_speed_id);
            holder.mEnergeTxt = (TextView)convertView.findViewById(R.id.energe_id);
            holder.mMapImg = (ImageView)convertView.findViewById(R.id.map_img_id);
            holder.mUserImg = (ImageView)convertView.findViewById(R.id.userupload_img_id);
            holder.mCurrentTimeTxt = (TextView)convertView.findViewById(R.id.current_time_id);
            holder.mShareImg = (ImageView)convertView.findViewById(R.id.share_id);
            
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        if(!isLocal){
            final JSONObject data = list.get(position) ;
            // Only these four views are reset; the four text fields and mUserImg keep a recycled
            // row's values until they are overwritten below.
            holder.mMapImg.setImageDrawable(null);
            holder.mMapImg.setOnClickListener(null);
            holder.mShareImg.setOnClickListener(null);
            holder.mCurrentTimeTxt.setText("");
            try {
                Double distance_text = (double) 0 ;
                Double average_speed_text = (double) 0 ;
                Double calorie_text = (double) 0 ;
                // The value is cut, not rounded, to two decimals: 5234 m gives 5.234, then 523.4,
                // int 523, so 5.23 km.
                distance_text = data.getDouble("distance") / 1000;
                distance_text = (double)((int)(distance_text * 100)) / 100 ;
                average_speed_text = data.getDouble("average_speed");
                // Multiplying m/s by 3.6 gives km/h; 2.5 m/s becomes 9.0 km/h, then is cut to two
                // decimals like distance.
                average_speed_text = average_speed_text * 3.6;
                average_speed_text = (double)(int)(average_speed_text * 100) / 100 ;
                // The raw calorie value is divided by 1000 and cut to two decimals, so 350678
                // shows as 350.67 千卡.
                calorie_text = (data.getDouble("calorie")) / 1000 ;
                calorie_text = (double)((int)(calorie_text * 100)) / 100 ;
                holder.mRunDistanceTxt.setText("跑步里程：" + distance_text + "km");
                holder.mRunTimeTxt.setText("跑步时间：" + DateUtil.getSunnyTime(data.getInt("time")));
                holder.mAveSpeedTxt.setText("平均速度：" + average_speed_text + "km/h");
                holder.mEnergeTxt.setText("消耗卡路里：" + calorie_text + "千卡");
                // Copied into finals so the share listener built below can capture this row's
                // values.
                final double distance = distance_text, speed = average_speed_text, calorie = calorie_text ;
                
                // A missing "resource" throws here, so the rest of this row is not bound. The map
                // image, time and listeners were cleared above, so none of them carry over.
                final JSONObject resource = data.getJSONObject("resource") ;
                // Only the first map entry is used; an empty array makes getJSONObject(0) throw
                // and ends binding for this row.
                JSONArray mapArray = resource.getJSONArray("map");
                if(mapArray != null){
                    mMapBig = mapArray.getJSONObject(0).getString("url");
                    mMapThumb = mapArray.getJSONObject(0).getString("url_200_200");
                }
                // Pinning the URLs here keeps the listener on this row's images even after the
                // shared fields are overwritten by the next row.
                final String thumbImg = mMapThumb ;
                final String bigImg = mMapBig ;
                ImageLoaderUtils.getInstance().displayImage(mMapThumb ,holder.mMapImg);
                holder.mMapImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TouchPhotoViewActivity.show(context ,0, thumbImg ,bigImg);
                    }
                });
                
                // Status 0 shows the fail icon and 1 the success icon; any other value leaves the
                // image the recycled view already had.
                if(resource != null && data.getInt("status") == 0){//审核状态为零，没通过
                    holder.mUserImg.setImageResource(R.drawable.sunny_fail);
                } else if(resource != null && data.getInt("status") == 1) {
                    holder.mUserImg.setImageResource(R.drawable.sunny_success);
                }
                
                long time = data.getLong("ctime") ;
                holder.mCurrentTimeTxt.setText(DateUtil.getDate1000(time));
                // The share screen gets the same four lines as the row, plus the raw map array as
                // resource data, in a DynamicRequestBean under "dynamic_request_bean".
                holder.mShareImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context ,DynamicShareActivity.class) ;
                        DynamicRequestBean bean = new DynamicRequestBean() ;
                        String share_content = "";
                        
                        // If re-reading "time" throws, the content keeps only the lines appended
                        // before it.
                        try {
                            share_content += ("跑步里程：" + distance + "km") + "\n" ;
                            share_content += ("跑步时间：" + DateUtil.getSunnyTime(data.getInt("time"))) + "\n" ;
                            share_content += ("平均速度：" + speed + "km/h") + "\n" ;
                            share_content += ("消耗卡路里：" + calorie + "千卡") ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bean.setContent(share_content);
                        try {
                            JSONArray ja_map = (JSONArray) resource.get("map");
                            bean.setResourceData(ja_map.toString()) ;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("dynamic_request_bean" ,bean);
                        context.startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            final SunnyRunBean data = locallist.get(position) ;
            
            // Distance is divided by 1000.0 without cutting, so 5234 shows as 5.234km; speed and
            // calories are fixed zero text.
            holder.mRunDistanceTxt.setText("跑步里程：" + data.getDistance() / 1000.0 + "km");
            holder.mRunTimeTxt.setText("跑步时间：" + DateUtil.getSunnyTime(data.getTime()));
            holder.mAveSpeedTxt.setText("平均速度：" + "0.0km/h");
            holder.mEnergeTxt.setText("消耗卡路里：" + "0.0千卡");
            ImageLoaderUtils.getInstance().displayImage("file:///" + data.getMapImg(), holder.mMapImg);
            holder.mMapImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TouchPhotoViewActivity.show(context ,0, "file:///" + data.getMapImg() ,"file:///" + data.getMapImg());
                }
            });
            // Local records have no review status, so the status icon is hidden.
            holder.mUserImg.setVisibility(View.GONE);
            
            long time = data.getSaveTime() ;
            holder.mCurrentTimeTxt.setText(DateUtil.getDate(time));
            // The share icon becomes an upload icon, and the row position is stored as its tag.
            holder.mShareImg.setImageResource(R.drawable.running_upload);
            holder.mShareImg.setTag(position);//这里position是listview的行号，存储在图片的tag中。
            holder.mShareImg.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The network is checked first, so no dialog opens when offline.
                    if (CommonUtils.checkNetConnection(context)) {
                        pgDialog = new ProgressDialog(context);
                        pgDialog.show();
                        postFile(data);
                    }else {
                        Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
                    }
                    
                }
            });
        }
 
        return convertView;
    }
    
    /**
     * Uploads the map and auth images; on error_code "0" it stores the server's "data" string in
     * the bean and chains to completeSunnyRun. The next flag marks that another request follows,
     * so onFinish leaves the dialog open for that request to dismiss; on a non-zero code or a JSON
     * error next stays false and the dialog is dismissed.
     */
    private void postFile(final SunnyRunBean bean){
        MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(context){
            private boolean next ;

            @Override
            public void onSuccess(String content) {
                SSLog.d("content:" + content);
                super.onSuccess(content);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    String errorCode = jsonObject.get("error_code").toString();
                    // The value is discarded, but a missing "error_msg" throws and skips the
                    // success path.
                    jsonObject.get("error_msg").toString();
                    // Comparing the toString form matches both a numeric 0 and a string "0".
                    if (errorCode.equals("0")) {//构造图片资源并添加审核信息
                        String resource = jsonObject.get("data").toString();
                        bean.setResourceStr(resource);
                        next = true ;
                        completeSunnyRun(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                if (isLoginSuc) {
                    next = true ;
                    postFile(bean);
                }
            }

            @Override
            public void onFinish() {
                if (!next) {
                    pgDialog.dismiss() ;
                }
                super.onFinish();
            }
        };
        AppRequestClient.postSunshineData(bean.getMapImg() ,bean.getAuthImg() ,refreshHandler); 
    }
    
    /**
     * Posts the run details for a bean whose resource string postFile has set; on error_code "0"
     * it deletes the local record by its key and reloads every saved record into the list,
     * otherwise it shows a retry toast.
     */
    private void completeSunnyRun(final SunnyRunBean bean){
        MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(context){
            @Override
            public void onSuccess(String content) {
                SSLog.d("content:" + content);
                super.onSuccess(content);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    String errorCode = jsonObject.get("error_code").toString();
                    jsonObject.get("error_msg").toString();
                    if (errorCode.equals("0")) {
                        SunnyRunDBImp.getInstance().delSunnyRunBean(context ,bean.getLocalkey());
                        // The reloaded list is assigned and also passed to refreshLocalList, which
                        // assigns it again and redraws.
                        locallist = SunnyRunDBImp.getInstance().getAllSunnyRunBean(context);
                        refreshLocalList(locallist);
                    } else {
                        CommonUtils.showToast("提交失败，请重试...", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                if (isLoginSuc) {
                    // Re-sends the detail request with a new handler once login succeeds.
                    completeSunnyRun(bean);
                }
            }

            @Override
            public void onFinish() {
                // The progress dialog is dismissed here when the detail request finishes, or in
                // postFile when no further request follows.
                pgDialog.dismiss() ;
                super.onFinish();
            }
        };
        
        AppRequestClient.addSunshineRunDetail(bean ,refreshHandler);
    }
    
    /**
     * Caches the eight child views of one row so recycled rows can be rebound without lookups.
     */
    final class Holder{
        TextView mRunDistanceTxt ;
        TextView mRunTimeTxt ;
        TextView mAveSpeedTxt ;
        TextView mEnergeTxt ;
        ImageView mMapImg ;
        ImageView mUserImg ;
        TextView mCurrentTimeTxt ;
        ImageView mShareImg ;
    }

}
