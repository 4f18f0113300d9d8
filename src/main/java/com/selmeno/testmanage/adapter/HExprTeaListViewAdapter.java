/*
 * Binds attachments a teacher is adding into rows that show either an image or an audio control,
 * each with its own delete button. getView reuses rows through a ViewHolder. Type "1" shows the
 * image block and loads the URL with Universal Image Loader; type "3" shows the audio block and
 * wires play to OnPlayerListener.onPlayer. Both kinds wire their delete button through
 * deleteImage, which removes the entry from the list, refreshes the view and then calls onDelete.
 */
package com.selmeno.testmanage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmeno.testmanage.bean.AttachResouceBean;
import com.teldara.R;

import java.util.ArrayList;

/**
 * 教师添加上传文件时 实验列表适配器
 */
public class HExprTeaListViewAdapter extends BaseAdapter {
    private ArrayList<AttachResouceBean> list = null;
    private LayoutInflater mInflater = null;
    private DisplayImageOptions options = null;
    private OnPlayerListener onliListener = null;

    /**
     * The field refers to the caller's list object, so deletions made here change that list too.
     * The image options use the launcher icon for loading, empty and failed images, cache in
     * memory and on disk, honour EXIF orientation and decode as RGB_565.
     */
    public HExprTeaListViewAdapter(Context mContext, ArrayList<AttachResouceBean> list, OnPlayerListener onlListener) {

        this.list = list;
        mInflater = LayoutInflater.from(mContext);
        this.onliListener = onlListener;

        //图片加载显示选项
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_launcher) // resource or drawable
                .showImageOnFail(R.drawable.ic_launcher) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id, so ids shift after a delete.
        return id;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            holder = new ViewHolder();
            // The unqualified R is com.teldara.R, so the layout and view ids name
            // com.selmeno.tiantianke.R in full.
            contentView = mInflater.inflate(com.selmeno.tiantianke.R.layout.activity_tea_h_ex_pr_listview_item, null);
            holder.img = (ImageView) contentView.findViewById(com.selmeno.tiantianke.R.id.activity_tea_h_expr_listview_img);
            holder.reLayouttop = (RelativeLayout) contentView.findViewById(com.selmeno.tiantianke.R.id.activit_tea_h_expr_rel_top);
            holder.reLayout = (RelativeLayout) contentView.findViewById(com.selmeno.tiantianke.R.id.activity_tea_h_expr_rel);
            holder.btn = (Button) contentView.findViewById(com.selmeno.tiantianke.R.id.activity_tea_h_expr_btnvoice);
            holder.aminImg = (ImageView) contentView.findViewById(com.selmeno.tiantianke.R.id.activity_tea_h_expr_voice_img);
            holder.btnDel = (Button) contentView.findViewById(com.selmeno.tiantianke.R.id.activity_tea_h_expr_btn_canecl);
            holder.btnVdel = (Button) contentView.findViewById(com.selmeno.tiantianke.R.id.activity_tea_h_expr_btn_canecl_for_voice);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        AttachResouceBean attbean = list.get(position);
        // Image rows show reLayouttop and hide the audio layout, and audio rows do the reverse. A
        // recycled row that changes kind therefore shows only the matching block.
        if (attbean.getType().equals("1")) { //图片
            holder.reLayout.setVisibility(View.GONE);
            holder.reLayouttop.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(attbean.getUrl(), holder.img, options);
            // The image block's delete button is bound to this row's position. Audio rows use
            // btnVdel instead, since each block has its own delete control.
            deleteImage(holder.btnDel, position);
        } else if (attbean.getType().equals("3")) {         //语音
            holder.reLayouttop.setVisibility(View.GONE);
            holder.reLayout.setVisibility(View.VISIBLE);
            try {
                // The exception can only come from player's throws clause; any failure is printed
                // and the row is still returned.
                player(holder.btn, attbean.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteImage(holder.btnVdel, position);
        }


        return contentView;
    }

    /**
     * 播放音频
     */
    private void player(Button btn, final String url) throws Exception {
        // The URL is captured per bind, so a recycled button plays its current row's URL. Listener
        // errors are printed.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onliListener.onPlayer(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 删除
     * @param btn
     * @param position
     */
    private void deleteImage(Button btn, final int position) {
        // Order matters here. The entry is removed and notifyDataSetChanged re-binds rows with
        // shifted positions before onDelete runs, so by then the list already has one entry fewer.
        // Example: deleting position 0 of 3 leaves 2 entries, and the former second entry is
        // re-bound at position 0 with a handler for position 0.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(position);
                notifyDataSetChanged();
                onliListener.onDelete();
            }
        });
    }

    /**
     * 界面Holder
     */
    class ViewHolder {
        /**
         * 图片
         */
        ImageView img = null;
        /**
         * 语音测试布局
         */
        RelativeLayout reLayout = null;

        /**
         * 图片布局
         */
        RelativeLayout reLayouttop = null;
        Button btn = null;

        ImageView aminImg = null;
        /**
         * 图片删除按钮
         */
        Button btnDel = null;
        /**
         * 语音删除按钮
         */
        Button btnVdel = null;
    }

    /**
     * OnPlayerListener
     */
    public interface OnPlayerListener {
        public void onPlayer(String url) throws Exception;

        /**
         * Called after a row has been removed and the list refreshed. It carries no argument
         * saying which entry went.
         */
        public void onDelete();
    }
}
