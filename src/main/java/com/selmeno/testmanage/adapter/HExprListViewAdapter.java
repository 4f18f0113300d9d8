/*
 * Binds attachment entries into rows that show either an image or an audio play control. getView
 * reuses rows through a ViewHolder and switches on the bean's type string. Type "1" loads the URL
 * into the image view through Universal Image Loader, using the options built in the constructor.
 * Type "3" shows the audio layout and wires its button to OnPlayerListener.onPlayer with that URL.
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
 * 实验列表适配器
 */
public class HExprListViewAdapter extends BaseAdapter {
    private ArrayList<AttachResouceBean> list = null;
    private LayoutInflater mInflater = null;
    private DisplayImageOptions options = null;
    private OnPlayerListener onliListener = null;

    /**
     * The display options are built once here and shared by every row. The launcher icon stands in
     * while loading, for an empty URI and on failure. Results are cached in memory and on disk,
     * EXIF orientation is applied, and RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
     */
    public HExprListViewAdapter(Context mContext, ArrayList<AttachResouceBean> list, OnPlayerListener onlListener) {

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
        // A null list reads as empty, so no rows are requested.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id.
        return id;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;
        if (contentView == null) {
            holder = new ViewHolder();
            // The unqualified R here is com.teldara.R (used for the drawables), so the layout and
            // view ids must name com.selmeno.tiantianke.R in full.
            contentView = mInflater.inflate(com.selmeno.tiantianke.R.layout.activity_stu_h_ex_pr_listview_item, null);
            holder.img = (ImageView) contentView.findViewById(com.selmeno.tiantianke.R.id.activity_stu_h_expr_listview_img);
            holder.reLayout = (RelativeLayout) contentView.findViewById(com.selmeno.tiantianke.R.id.activity_stu_h_expr_rel);
            holder.btn = (Button) contentView.findViewById(com.selmeno.tiantianke.R.id.activity_stu_h_expr_btnvoice);
            holder.aminImg = (ImageView) contentView.findViewById(com.selmeno.tiantianke.R.id.activity_stu_h_expr_voice_img);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        AttachResouceBean attbean = list.get(position);
        // Only types "1" and "3" are handled. getType() is compared with equals on its result, so
        // a null type throws NullPointerException.
        if (attbean.getType().equals("1")) {
            // Each branch sets both visibilities, because a recycled row may have shown the other
            // kind of attachment.
            holder.reLayout.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            // displayImage loads asynchronously and shows the loading placeholder until the image
            // arrives.
            ImageLoader.getInstance().displayImage(attbean.getUrl(), holder.img, options);
        } else if (attbean.getType().equals("3")) {
            holder.img.setVisibility(View.GONE);
            holder.reLayout.setVisibility(View.VISIBLE);
            // player only installs a click handler; the try exists because it declares throws
            // Exception.
            try {
                player(holder.btn, attbean.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return contentView;
    }

    /**
     * 播放音频
     */
    private void player(Button btn, final String url) throws Exception {
        // The URL is captured per bind, so a recycled button plays the URL of the row it currently
        // shows. Errors from the listener are printed, not rethrown.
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

        Button btn = null;

        ImageView aminImg = null;

    }

    /**
     * OnPlayerListener
     */
    public interface OnPlayerListener {
        public void onPlayer(String url) throws Exception;
    }
}
