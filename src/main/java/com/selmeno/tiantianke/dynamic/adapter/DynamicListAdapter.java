/*
 * Backs a feed ListView where row 0 is a header card for the signed-in user and each later row
 * shows entry position-1 of a list of string maps holding text, author, time, attachment and like
 * state. getView inflates one of two layouts by view type and caches child views in Holder1 or
 * Holder. On each bind it resets the recycled row and attaches click handlers that capture the row
 * position. Tapping like edits the entry in place, redraws through refresh and sends the change to
 * the server. Deleting goes through a confirm dialog, then deleteDynamic and
 * MyAsyncHttpResponseHandler, which removes the entry only if the server reports success; detail,
 * image, video and voice taps open other screens with values read from the entry.
 */
package com.selmeno.tiantianke.dynamic.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.ShowListImageActivity;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.common.VideoViewActivity;
import com.selmeno.tiantianke.dynamic.activity.DynamicDetailActivity;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.OpenFile;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.DateUtil;
import com.teldara.utils.DensityUtil;
import com.teldara.utils.NetUtil;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.widget.MyToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicListAdapter extends BaseAdapter {

    /**
     * Feed entries keyed by field name; every value is read as a String, and keys such as
     * dynamic_id, supported, support_num and dynamic_time must be present, because their toString
     * or parse calls throw on null.
     */
    private List<HashMap<String, String>> list;
    private Context context;
    private View.OnClickListener mListener;
    /**
     * Set once by the constructor; 1 hides the header row entirely, and any other value shows the
     * user card.
     */
    private int mType = 0;
    /**
     * List index of the entry chosen for deletion, later replaced by that entry's current index
     * when the delete response arrives; it is shared by all rows, so it holds only the most recent
     * choice.
     */
    private int myPosition;

    public DynamicListAdapter(Context context,
                              List<HashMap<String, String>> list, int type) {
        this.list = list;
        this.context = context;
        this.mType = type;
    }

    /**
     * The same listener goes to the header's two layouts and to each row's forward and reply
     * buttons; for those buttons it can read the adapter position from the view tag.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // One extra slot for the header, so an empty list still yields one row; adapter position p
        // maps to list index p-1.
        return list.size() + 1;
    }

    /**
     * No item object or stable id is exposed; callers work with positions.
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
        // Position 0 is the header type and every other position gets the feed-row type whatever
        // its dynamic_type is, though that value must be non-null for equals to run.
        if(position == 0){
            return 0;
        } else {
            String type = list.get(position-1).get("dynamic_type");
            if(type.equals("1")){
                return 1;
            } else {
                return 1;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two types returned above so ListView keeps separate recycle pools for the
        // header and for feed rows.
        return 2;
    }

    /**
     * Replaces the backing list and redraws; the like and delete handlers pass the same list back
     * only to trigger notifyDataSetChanged.
     */
    public void refresh(List<HashMap<String, String>> getList) {
        list = getList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        Holder1 holder1 = null;

        //动态类型
        int type = getItemViewType(position);
        //判断view是否为空
        if (convertView == null) {
            switch (type) {
                case 0:
                    holder1 = new Holder1();
                    convertView = View.inflate(context, R.layout.dynamic_list_top_item, null);
                    // With mType 1 the header is inflated but hidden and returned without a holder
                    // or user data, so it takes no space.
                    if (mType == 1) {
                        convertView.setVisibility(View.GONE);
                        return convertView;
                    }
                    holder1.userImageView = (ImageView) convertView.findViewById(R.id.userImg);
                    holder1.usernameTextView = (TextView) convertView.findViewById(R.id.usernameTextview);
                    holder1.schoolTextview = (TextView) convertView.findViewById(R.id.schoolTextview);
                    holder1.myFeedLayout = (RelativeLayout) convertView.findViewById(R.id.dynamic_my_re);
                    holder1.aboutMeLayout = (RelativeLayout) convertView.findViewById(R.id.dynamic_about_my_re);

                    //我的动态
                    holder1.myFeedLayout.setVisibility(View.GONE);
                    // Although hidden just above, both layouts still get the shared click
                    // listener.
                    holder1.myFeedLayout.setOnClickListener(mListener);
                    //@我的动态
                    holder1.aboutMeLayout.setVisibility(View.GONE);
                    holder1.aboutMeLayout.setOnClickListener(mListener);

                    // User data is bound only here at inflation; a recycled header is reused as it
                    // stands, so profile changes show only once a new header is inflated.
                    ImageLoaderUtils.getInstance().displayAvatarImage(UserInfo.getHeadUrl(), holder1.userImageView);
                    holder1.usernameTextView.setText(UserInfo.getNick());
                    holder1.schoolTextview.setText(UserInfo.getSchoolName());

                    convertView.setTag(holder1);
                    break;
                case 1:
                    holder = new Holder();
                    convertView = View.inflate(context, R.layout.dynamic_list_item, null);
                    holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
                    holder.userFromTextView = (TextView) convertView.findViewById(R.id.userFromTextView);
                    holder.dynamicTime = (TextView) convertView.findViewById(R.id.dynamic_time);
                    holder.userImageView = (ImageView) convertView.findViewById(R.id.userImg);
                    holder.resourceTImageView = (ImageView) convertView.findViewById(R.id.dynamic_content_type_bg);
                    holder.contentImageView = (ImageView) convertView.findViewById(R.id.contentImageView);
                    holder.itemGridView = (GridView) convertView.findViewById(R.id.dynamic_item_gridview);
                    holder.deleteBtn = (ImageButton) convertView.findViewById(R.id.dynamic_delete_btn);
                    holder.goodBtn = (ImageButton) convertView.findViewById(R.id.dynamic_zan_btn);
                    // Keeps the layout's initial like icon so an unliked row can be restored after
                    // setImageResource swapped in the pressed icon for an earlier entry.
                    holder.goodBtnDefault = holder.goodBtn.getDrawable();

                    holder.videoBtn = (ImageButton) convertView.findViewById(R.id.dynamic_video);
                    holder.voiceBtn = (ImageButton) convertView.findViewById(R.id.dynamic_voice);

                    holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.dynamic_detail_re);

                    holder.transferBtn = (ImageButton) convertView.findViewById(R.id.transfer_img_id);
                    holder.replyBtn = (ImageButton) convertView.findViewById(R.id.reply_img_id);
                    holder.transferBtn.setOnClickListener(mListener);
                    holder.replyBtn.setOnClickListener(mListener);
                    // The tags hold the adapter position, not the list index, so the shared
                    // listener must subtract one to reach the entry; they are set again on every
                    // bind below because a recycled row moves to a new position.
                    holder.transferBtn.setTag(position);
                    holder.replyBtn.setTag(position);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    holder1 = (Holder1) convertView.getTag();
                    break;
                case 1:
                    holder = (Holder) convertView.getTag();
                    // A recycled row may still show the previous entry's image, grid, delete
                    // button or media buttons; hiding them here lets the binding below turn on
                    // only what this entry needs.
                    holder.contentImageView.setVisibility(View.GONE);
                    holder.itemGridView.setVisibility(View.GONE);
                    holder.deleteBtn.setVisibility(View.GONE);

                    holder.videoBtn.setVisibility(View.GONE);
                    holder.voiceBtn.setVisibility(View.GONE);
                    break;
            }

        }

        // holder is non-null only for feed rows, so the header skips all entry binding.
        if(holder != null) {
            //获取删除权限
            if (list.get(position - 1).get("dynamic_from_id").toString().equals(UserInfo.getUid())) {
                holder.deleteBtn.setVisibility(View.VISIBLE);
            }

            holder.transferBtn.setTag(position);
            holder.replyBtn.setTag(position);

            //如果已点赞
            if (!list.get(position - 1).get("supported").toString().equals("0")) {
                holder.goodBtn.setImageResource(R.drawable.dynamic_zan_btn_press);
            } else {
                holder.goodBtn.setImageDrawable(holder.goodBtnDefault);
            }

            final String content = list.get(position - 1).get("dynamic_content");
            final String from = list.get(position - 1).get("dynamic_from");
            final String time = list.get(position - 1).get("dynamic_time");
            final String resourceType = list.get(position - 1).get("dynamic_resource_type");
            final String path = list.get(position - 1).get("dynamic_resource_url").toString();

            // The resource URL field can hold several comma-separated paths; for example four
            // paths give length 4, which selects the grid branch with its 180dp height.
            String[] paths = path.split(",");
            int length = paths.length;

            holder.contentTextView.setText(content);
            holder.userFromTextView.setText(from);
            // dynamic_time must be a numeric string, or Long.parseLong throws
            // NumberFormatException; DateUtil turns the number into a relative time label.
            holder.dynamicTime.setText(DateUtil.getDistanceTime(Long.parseLong(time)));
            ImageLoaderUtils.getInstance().displayAvatarImage(list.get(position - 1).get("dynamic_from_logo"), holder.userImageView);

            //加载图片资源类型
            if (resourceType.equals("1") && length == 1) {
                holder.resourceTImageView.setImageResource(R.drawable.dynamic_content_img_bg);
                ImageLoaderUtils.getInstance().displayImage(path, holder.contentImageView);
                holder.contentImageView.setVisibility(View.VISIBLE);
            } else if (resourceType.equals("1") && length > 1) {
                holder.resourceTImageView.setImageResource(R.drawable.dynamic_content_img_bg);
                holder.itemGridView.setVisibility(View.VISIBLE);

                DensityUtil densityUtil = new DensityUtil();
                // Grid height grows in 90dp steps with the image count: 2 to 3 paths give 90dp, 4
                // to 6 give 180dp, 7 or more give 270dp.
                if (length > 6) {
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.itemGridView.getLayoutParams();
                    // 调整GridView高度
                    params1.height = DensityUtil.dip2px(context, 270);
                    holder.itemGridView.setLayoutParams(params1);
                } else if (length > 3) {
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.itemGridView.getLayoutParams();
                    // 调整GridView高度
                    params1.height = DensityUtil.dip2px(context, 180);
                    holder.itemGridView.setLayoutParams(params1);
                } else {
                    LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.itemGridView.getLayoutParams();
                    // 调整GridView高度
                    params1.height = DensityUtil.dip2px(context, 90);
                    holder.itemGridView.setLayoutParams(params1);
                }
                // A new grid adapter is built on each bind so the recycled grid shows this entry's
                // paths.
                DynamicImgGridViewAdapter myAdatper = new DynamicImgGridViewAdapter(context, paths);
                holder.itemGridView.setAdapter(myAdatper);


            } else if (resourceType.equals("2")) {
                holder.resourceTImageView.setImageResource(R.drawable.dynamic_content_video_bg);
                holder.videoBtn.setVisibility(View.VISIBLE);

            } else if (resourceType.equals("3")) {
                holder.resourceTImageView.setImageResource(R.drawable.dynamic_content_voice_bg);
                holder.voiceBtn.setVisibility(View.VISIBLE);
            } else {
                holder.resourceTImageView.setImageResource(R.drawable.dynamic_content_text_bg);
            }

            //播放视频
            holder.videoBtn.setOnClickListener(new View.OnClickListener() {

                // These listeners are replaced on every bind, so each captures this row's
                // position, path and text rather than those of an entry the view showed earlier.
                @Override
                public void onClick(View v) {
                    CommonUtils.showToast("video", Toast.LENGTH_SHORT);
                    // Passes the whole dynamic_resource_url, read from the list at click time, to
                    // the video screen.
                    VideoViewActivity.startVideoViewActivity(context, list.get(position - 1).get("dynamic_resource_url"));
                }
            });

            //播放音频
            holder.voiceBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonUtils.showToast("voice", Toast.LENGTH_SHORT);
                    // Hands the entry's full resource URL, read at click time, to OpenFile.
                    OpenFile.getInstance().openVoice(list.get(position - 1).get("dynamic_resource_url"));
                }
            });

            //动态详情
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // content, from, time and path are the values captured at bind time, while the
                    // other extras are read from the list at click time; each of those keys must
                    // be present, since toString on a missing value throws NullPointerException.
                    Intent intent = new Intent();
                    intent.setClass(context, DynamicDetailActivity.class);
                    intent.putExtra("content", content);
                    intent.putExtra("from", from);
                    intent.putExtra("time", time);
                    intent.putExtra("path", path);
                    intent.putExtra("type", list.get(position - 1).get("dynamic_resource_type").toString());
                    intent.putExtra("at_ids", list.get(position - 1).get("at_ids").toString());
                    intent.putExtra("p_at_ids", list.get(position - 1).get("p_at_ids").toString());
                    intent.putExtra("logo", list.get(position - 1).get("dynamic_from_logo").toString());
                    intent.putExtra("dynamic_user_from", list.get(position - 1).get("dynamic_user_from").toString());
                    intent.putExtra("dynamic_my_content", list.get(position - 1).get("dynamic_my_content").toString());
                    intent.putExtra("dynamic_type", list.get(position - 1).get("dynamic_type").toString());

                    intent.putExtra("comments_num", list.get(position - 1).get("comments_num").toString());
                    intent.putExtra("support_num", list.get(position - 1).get("support_num").toString());
                    intent.putExtra("forward_num", list.get(position - 1).get("forward_num").toString());
                    intent.putExtra("supported", list.get(position - 1).get("supported").toString());

                    intent.putExtra("dynamic_id", list.get(position - 1).get("dynamic_id").toString());
                    intent.putExtra("dynamic_pid", list.get(position - 1).get("dynamic_pid").toString());
                    intent.putExtra("dynamic_from_id", list.get(position - 1).get("dynamic_from_id").toString());


                    context.startActivity(intent);
                }
            });

            //删除个人动态
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //对话框
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.deleting))
                            .setMessage(context.getString(R.string.dynamic_deleting))
                            .setPositiveButton(context.getString(R.string.make_sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stores the list index; deleteDynamic hands that entry to
                                    // the asynchronous delete response.
                                    myPosition = position - 1;
                                    deleteDynamic(list.get(position - 1).get("dynamic_id").toString());
                                }
                            }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });

            // 点赞
            holder.goodBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a network the tap is ignored entirely, so the local count never
                    // changes while offline.
                    if (!NetUtil.detectAvailable(context)) {
                        return;
                    }
                    String zanNum = list.get(position - 1).get("support_num").toString();

                    // 如果未点赞， 则点赞
                    if (list.get(position - 1).get("supported").toString().equals("0")) {
                        // support_num must parse as an int, or Integer.parseInt throws
                        // NumberFormatException.
                        int mZanNum = Integer.parseInt(zanNum);
                        mZanNum += 1;
                        list.get(position - 1).put("support_num", mZanNum + "");
                        list.get(position - 1).put("supported", "1");

                        // Redraws so the icon and count show the new state before the server
                        // replies; the like response is not inspected, so the local change stands
                        // whatever the server answers.
                        refresh(list);

                        zanDynamic(list.get(position - 1).get("dynamic_id").toString(), 0);
                        MyToast.show(context, "赞成功");
                    } else {
                        int mZanNum = Integer.parseInt(zanNum);
                        mZanNum -= 1;
                        list.get(position - 1).put("support_num", mZanNum + "");
                        list.get(position - 1).put("supported", "0");

                        refresh(list);
                        zanDynamic(list.get(position - 1).get("dynamic_id").toString(), 1);
                        MyToast.show(context, "取消赞成功");
                    }
                }
            });

            holder.itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here position is the tapped grid cell, shadowing the row position, and
                    // becomes the first image index shown in the viewer.
                    showImgs(path, position);
                }
            });

            holder.contentImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A single image always opens at index 0.
                    showImgs(path, 0);
                }
            });



        }

        return convertView;
    }

    /**
     * Opens the image viewer with the comma-joined path string and the index to show first; this
     * adapter always sends type "1".
     */
    private void showImgs(String path, int position) {
        Intent intent = new Intent();
        intent.setClass(context, ShowListImageActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("num", position);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    //删除动态
    private void deleteDynamic(String dynamicId) {

        // Without a network nothing is sent and no message appears. With a network the success
        // toast shows and the row is removed only later, in doDeleteSucce.
        if (NetUtil.detectAvailable(context)) {
            AppRequestClient.deleteDynamic(dynamicId,
                    new MyAsyncHttpResponseHandler(0, list.get(myPosition)));
        }
    }

    //赞
    private void zanDynamic(String typeId, int del_flag) {

        // The handler uses tag 1, whose success branch does nothing, so the result only reaches
        // the server.
        if (NetUtil.detectAvailable(context)) {
            AppRequestClient.zanDynamic(typeId, del_flag, new MyAsyncHttpResponseHandler(1));
        }
    }

    /**
     * Routes responses by tag: 0 is a delete and carries the entry being deleted, 1 is a like
     * change whose body is ignored.
     */
    private class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

        private int tag = 0;
        /**
         * Held by reference so the delete result can find the entry even if the list shifted while
         * the request was in flight.
         */
        private HashMap<String, String> entry;

        public MyAsyncHttpResponseHandler(int tag) {
            this.tag = tag;
        }

        public MyAsyncHttpResponseHandler(int tag, HashMap<String, String> entry) {
            this.tag = tag;
            this.entry = entry;
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);

            switch (tag) {
                case 0:
                    // indexOf compares maps by content, so it finds the entry's current index, or
                    // that of the first entry with equal content; -1 means it is gone from the
                    // current list and nothing is removed.
                    myPosition = list.indexOf(entry);
                    if (myPosition >= 0) {
                        doDeleteSucce(content);
                    }
                    break;
                case 1:
                    break;
            }

        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

    }

    private void doDeleteSucce(String str) {
        try {
            JSONObject jObject = new JSONObject(str);
            // Only error_code 0 removes the entry; a missing key throws JSONException, which is
            // only printed, leaving the list unchanged.
            if (jObject.get("error_code").toString().equals("0")) {
                list.remove(myPosition);
                refresh(list);
                MyToast.show(context, "删除成功");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * View references for the header row, stored as the header view's tag.
     */
    final class Holder1 {
        ImageView userImageView;
        TextView usernameTextView;
        TextView schoolTextview;
        RelativeLayout myFeedLayout;
        RelativeLayout aboutMeLayout;
    }

    /**
     * View references for a feed row, stored as the row view's tag and reused when the row is
     * recycled.
     */
    final class Holder {

        ImageView userImageView;
        TextView contentTextView;
        TextView userFromTextView;
        TextView dynamicTime;
        ImageView contentImageView;
        ImageView resourceTImageView;
        GridView itemGridView;
        ImageButton deleteBtn;
        ImageButton goodBtn;
        Drawable goodBtnDefault;
        ImageButton videoBtn;
        ImageButton voiceBtn;
        LinearLayout detailLayout;
        ImageButton transferBtn;
        ImageButton replyBtn;
    }
}
