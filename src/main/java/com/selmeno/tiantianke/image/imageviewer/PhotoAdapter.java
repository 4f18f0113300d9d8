/*
 * Supplies the viewer gallery's pages, each a frame holding a zoomable image view and a circular
 * progress indicator. Building a page starts an asynchronous load through ImageLoaderUtils. The
 * thumbnail loads first when one is given and is followed by the full-size image; when the
 * thumbnail URL is empty or its load fails, only the full-size image loads. Loader callbacks post
 * their view updates to the UI thread through the Activity passed as context. Each completed
 * full-size bitmap is kept by position in mBitmaps, which ImageViewActivity reads through
 * getCurrentBitmap.
 */
package com.selmeno.tiantianke.image.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.image.photoview.CircleProgressView;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.utils.cache.asynctask.AsyncTaskFailReason;
import com.teldara.utils.cache.asynctask.SimpleAsyncTaskListener;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private ArrayList<PhotoInfo> mPhotoUrlList;
    /**
     * The completed full-size bitmaps by page position. ImageViewActivity reads the selected
     * page's to decide on pinch zoom and saving.
     */
    private SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();
    /**
     * Must be an Activity, because the load callbacks cast it in order to post to the UI thread.
     */
    private Context mContext;
    /**
     * Supplies the minimum width and height of each page.
     */
    private Display mDisplay;
    
    public PhotoAdapter(Context context, ArrayList<PhotoInfo> photoUrlList,Display display)
    {
        mContext = context;
        mPhotoUrlList = photoUrlList;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDisplay = display;
    }

    @Override
    public int getCount()
    {
        // The list is stored as given, so a null list makes this throw.
        return mPhotoUrlList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mPhotoUrlList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A page is built only when no view is offered; an offered view is returned as it is, with
        // whatever image it already shows.
        ViewHolder holder = new ViewHolder();
        if(convertView == null){
            return createPhotoView(position,holder);
        }
        return (FrameLayout)convertView;
    }

    private View createPhotoView(final int pos, final ViewHolder holder)
    {
        // An empty or null list yields no view.
        if(mPhotoUrlList == null || mPhotoUrlList.size() == 0)
            return null;

        holder.layout = (FrameLayout)mInflater.inflate(R.layout.gallery_image_view, null);
        holder.imageView = (IronmanBaseImageView)holder.layout.findViewById(R.id.imageview_photo_new);
        holder.progressView = (LinearLayout)holder.layout.findViewById(R.id.img_progress_view);
        holder.circleProgress = (CircleProgressView)holder.layout.findViewById(R.id.img_progress);
        // Setting the minimum size to the display size makes each page fill the screen.
        holder.imageView.setMinimumHeight(mDisplay.getHeight());
        holder.imageView.setMinimumWidth(mDisplay.getWidth());
        
        // Thumbnail first when its URL is non-empty; otherwise straight to the full-size image.
        if(!TextUtils.isEmpty(mPhotoUrlList.get(pos).getThumbImgUrl())){
            loadImage(pos,holder,true);
        }
        /*路径无缩略图*/
        else{
            loadImage(pos,holder,false);
        }
        return holder.layout;
    }
    
    /**
     * Loads one image for a page and updates that page's holder. A null full-size URL ends the
     * chain without any feedback. Thumbnails use the Normal cache and full-size images the
     * BigImage cache.
     */
    private void loadImage(final int pos,final ViewHolder holder,final boolean isThumbImage){
    
        String mImagePath;
        if(isThumbImage){
            mImagePath = mPhotoUrlList.get(pos).getThumbImgUrl();
        }else{
            mImagePath = mPhotoUrlList.get(pos).getBigImgUrl();
            if(mImagePath == null)
                return;
        }
        ImageLoaderUtils.getInstance().loadBitmap(mImagePath, new SimpleAsyncTaskListener<Bitmap>()
        {
    
            public void onAsyncTaskStart()
            {
                if(isThumbImage)
                    Log.e("ljx", "thumb img start....");
                else
                    Log.e("ljx", "big img start....");
                ((Activity)mContext).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        /*只针对于大图*/
                        if(!isThumbImage)
                            holder.progressView.setVisibility(View.VISIBLE);
                    }
                });
            }
            
            @Override
            public void onAsyncTaskProgress(final int progress)
            {
                ((Activity)mContext).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        /*只针对于大图*/
                        if(!isThumbImage)
                            holder.circleProgress.setMainProgress(progress);
                    }
                });
            }
    
            @Override
            public void onAsyncTaskFailed(AsyncTaskFailReason failReason)
            {
                Log.v("ljx", "onAsyncTaskFailed");
                ((Activity)mContext).runOnUiThread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        // A failed thumbnail falls back to loading the full-size image. A failed
                        // full-size load shows a toast and hides the progress overlay.
                        if(isThumbImage){
                            Log.e("ljx", "thumb img failed....");
                            loadImage(pos,holder,false);
                        }
                        else{
                            Log.e("ljx", "big img failed....");
                            CommonUtils.showToast(R.string.photo_viewer_load_failed, 2000);
                            holder.progressView.setVisibility(View.GONE);
                        }
                    }
                });
        
            }
    
            @Override
            public void onAsyncTaskComplete(final Bitmap bitmap)
            {
                // A null result changes nothing: the overlay stays as it was and nothing is
                // stored.
                if(bitmap != null){
                    ((Activity)mContext).runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            holder.progressView.setVisibility(View.GONE);
                            if(bitmap == null){
                                Log.v("ljx","null bitmap");
                            }
                            else{
                                if(isThumbImage){
                                    Log.e("ljx", "thumb img Success....");
                                    // Shows the thumbnail at its own size, then starts the
                                    // full-size load, which replaces the thumbnail when it
                                    // completes.
                                    notifyDataSetChanged();
                                    holder.imageView.setImageHeight(bitmap.getHeight());
                                    holder.imageView.setImageWidth(bitmap.getWidth());
                                    holder.imageView.setImageBitmap(bitmap);
                                    /*大图加载*/
                                    loadImage(pos,holder,false);
                                }
                                else{
                                    Log.e("ljx", "Big img success....");
                                    // Only full-size bitmaps are recorded, so getCurrentBitmap
                                    // stays null while just a thumbnail is showing.
                                    mBitmaps.put(pos, bitmap);
                                    holder.imageView.setImageHeight(bitmap.getHeight());
                                    holder.imageView.setImageWidth(bitmap.getWidth());
                                    holder.imageView.setImageBitmap(bitmap);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    Log.v("ljx","onAsyncTaskComplete");
                }
            }
    
            // Cancellation leaves the page as it is.
            public void onAsyncTaskCancelled()
            {
                
            }
        }, isThumbImage?ImageLoaderUtils.CacheType.Normal:ImageLoaderUtils.CacheType.BigImage);
        
    }

    public Bitmap getCurrentBitmap(int position)
    {
       // Null for any position whose full-size load has not completed.
       return mBitmaps.get(position);
    }

    /**
     * Views of one page, captured by that page's load callbacks so that later updates reach the
     * right page.
     */
    class ViewHolder{
        FrameLayout layout;
        IronmanBaseImageView imageView;
        LinearLayout progressView;
        CircleProgressView circleProgress;
    }
}
