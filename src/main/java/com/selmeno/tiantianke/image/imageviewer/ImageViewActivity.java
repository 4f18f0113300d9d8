/*
 * Full-screen image viewer that shows one or more photos in a horizontally swiping gallery with
 * pinch and double-tap zoom. The static show methods put either one thumbnail/full-size pair or a
 * PhotoInfo list with a start position into the launching Intent, together with a mode. onCreate
 * measures the screen, finds the views and attaches touch handling; getExtras then turns the
 * extras into a list and hands it to a new PhotoAdapter. The touch listener and the gesture
 * listener share the isZoom flag, and both act on the selected page's image view. The touch
 * listener also asks the adapter whether that page's full-size bitmap has loaded. Saving writes
 * that bitmap to external storage as a PNG.
 */
package com.selmeno.tiantianke.image.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.teldara.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageViewActivity extends BaseActivity
{
    /**
     * Detects single and double taps. It must be created before initGallery, because the touch
     * listener feeds it every event before any pinch logic runs.
     */
    private GestureDetector myGestureDecDetector;
    
    public static final String TAG_PHOTO_CUT_PATH = "photo_cut_path";
    
    private int requestCode;
    private int resultCode;
    /**
     * Display mode read from the launching Intent, one of the MODE_ constants; it is also written
     * into the saved state.
     */
    private int mCurMode;
    private Uri mPhotoTakenUri;
    
    /**
     * Folder under the external storage root where savePhoto writes its PNG files.
     */
    private static final String PHOTO_PATH = "/Ironman/Image/";
    
    /**
     * Screen size in pixels, plus a 40dp distance in pixels. All three are refreshed in
     * onConfigurationChanged and are static, so they hold the values from the latest call.
     */
    public static int         THRESHOLD;
    public static int         screenWidth;
    public static int         screenHeight;
    /**
     * Gates both saving from the menu click and the single-tap toggle of mIsShowInfo.
     */
    private boolean isTilteClickable = true;
    
    private PhotoAdapter mAdapter;
    private static final String TAG = ImageViewActivity.class.getSimpleName();
    private ImageGallery gallery;
    
    /**
     * Set to true on every first finger-down in the gallery's touch listener.
     */
    public static boolean isImgOnScroll = false;
    /**
     * True from a finger-down until any finger lifts.
     */
    private boolean isImgOnMove;
    
    private PublisherBottomView bottomView;
    
    File tmpFile;
    
    //跳转到此界面：单张图片（缩略图和大图地址）
    public static void show(Context context, int mode ,String thumbPath,String path)
    {
        // Opens the viewer for one photo. The mode should be MODE_DIAPLAY_LARGE_PHOTO or
        // MODE_DISPLAY_HEAD_PHOTO, so that getExtras reads these two path extras; an empty or null
        // thumbPath makes the adapter load only the full-size image.
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("thumb_path", thumbPath);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }
    
    //跳转到此界面：图片列表及当前位置
    public static void show(Context context, int mode, ArrayList<PhotoInfo> photoList, int position)
    {
        // With MODE_DISPLAY_GALLERY the gallery starts at position. PhotoInfo is Parcelable, which
        // lets the whole list travel inside the Intent.
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putParcelableArrayListExtra("photolist", photoList);
        intent.putExtra("position", position);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }
    
    /**
     * Both single-photo modes are wrapped into a one-item list at position 0, while the gallery
     * mode uses the passed list and position (default 0). Any other mode value sets no adapter,
     * leaving the gallery empty. Example: show(ctx, 0, "t.jpg", "b.jpg") yields [PhotoInfo(t.jpg,
     * b.jpg)] with position 0 selected.
     */
    private void getExtras(){
                      //这里获取图片
        Intent intent = getIntent();
        if (intent != null){
            // A missing mode extra counts as a single large photo.
            mCurMode = intent.getIntExtra("mode", MODE_DIAPLAY_LARGE_PHOTO);
            switch (mCurMode)
            {
                case MODE_DIAPLAY_LARGE_PHOTO:
                case MODE_DISPLAY_HEAD_PHOTO:              //单张图片方式跳转过来的
                    String thumb_path = intent.getStringExtra("thumb_path");
                    String path = intent.getStringExtra("image_path");
                    processLargeImg(imgToList(thumb_path,path),0);
                    break;
                case MODE_DISPLAY_GALLERY:          //图片列表方式跳转过来的
                    ArrayList<PhotoInfo> photoUrlList = intent.getParcelableArrayListExtra("photolist");
                    int position = intent.getIntExtra("position", 0);
                    processLargeImg(photoUrlList,position);
                    break;
        
                default:
                    break;
            }
        }
    }

    /**
     * Values carried in the mode extra and matched in getExtras.
     */
    public static final int MODE_DIAPLAY_LARGE_PHOTO = 0;
    public static final int MODE_DISPLAY_HEAD_PHOTO = 1;
    public static final int MODE_DISPLAY_GALLERY = 2;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, otherwise the framework
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_viewer);
        // Called directly so that screenWidth, screenHeight and THRESHOLD are set before any touch
        // arrives.
        onConfigurationChanged(getResources().getConfiguration());
        // The order matters: initViews assigns gallery and the gesture detector, which
        // initGallery's listeners and getExtras's setupGallery then use.
        this.initViews();
        this.initGallery();
        this.getExtras();
        
    }
    
    /**
     * Creates the adapter on the given list and selects the start position. The Display is passed
     * so each page can size itself to the screen.
     */
    private void setupGallery(ArrayList<PhotoInfo> photoUrlList,int position)
    {
        gallery.requestFocus();
        Display mDisplay = getWindowManager().getDefaultDisplay();
        mAdapter = new PhotoAdapter(this, photoUrlList,mDisplay);
        gallery.setAdapter(mAdapter);
        gallery.setSelection(position);
    }
    
    private void processLargeImg(ArrayList<PhotoInfo> photoUrlList,int position){
        setupGallery(photoUrlList,position);
    }
    
    /**
     * Wraps one thumbnail/full-size pair in a new single-element list, so the single-photo modes
     * reuse the gallery path.
     */
    private ArrayList<PhotoInfo> imgToList(String thumburl,String bigurl){
        ArrayList<PhotoInfo> photoUrlList = new ArrayList<PhotoInfo>();
        final PhotoInfo photo = new PhotoInfo();
        photo.setThumbImgUrl(thumburl);
        photo.setBigImgUrl(bigurl);
        photoUrlList.add(photo);
        return photoUrlList;
    }
    
    private void initGallery()
    {
        // Item clicks are consumed with no action; taps are handled by the gesture detector
        // instead.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
            {
                
            }
        });
        gallery.setOnTouchListener(new View.OnTouchListener()
        {
            
            // Finger distance at the start of a pinch; 0 means it has not been taken yet.
            private float baseValue;
            
            // Image scale when the current touch or pinch began. Pinch results are multiplied onto
            // it.
            private float originalScale;
            
            public boolean onTouch(View view, MotionEvent event)
            {
                // With no page on screen, every event is swallowed.
                View imageLayout = gallery.getSelectedView();
                if (imageLayout == null)
                {
                    return true;
                }
                // When MySimpleGesture consumes a tap, the zoom and scroll handling below is
                // skipped.
                if (myGestureDecDetector.onTouchEvent(event))
                {   //手势事件（单击、双击）
                    return true;
                }
                else{
                ImageView imageView = (ImageView)imageLayout.findViewById(R.id.imageview_photo_new);
                // Masking strips the pointer index from ACTION_POINTER_DOWN and ACTION_POINTER_UP
                // so that they match the cases below.
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                        if (imageView != null)
                        {
                            // Resets the pinch baseline and records the current scale, so a later
                            // pinch is measured relative to it.
                            baseValue = 0;
                            originalScale = ((IronmanBaseImageView)imageView).getScale();
                        }
                        isImgOnScroll = true;
                        isImgOnMove = true;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A pinch starts here only once the selected page's full-size bitmap has
                        // loaded; while only the thumbnail shows, a second finger is not treated
                        // as a pinch.
                        if (imageView != null
                                && imageView instanceof IronmanBaseImageView
                                && mAdapter.getCurrentBitmap(gallery.getSelectedItemPosition()) != null)
                        {
                            baseValue = 0;
                            originalScale = ((IronmanBaseImageView)imageView).getScale();
                            // baseValue was just reset, so the current finger distance always
                            // becomes the baseline. Returning true keeps the gallery from acting
                            // on this event.
                            if (event.getPointerCount() == 2)
                            {
                                float x = event.getX(0) - event.getX(1);
                                float y = event.getY(0) - event.getY(1);
                                float value = (float)Math.sqrt(x * x + y * y);// 计算两点的距离
                                if (baseValue == 0)
                                {
                                    baseValue = value;
                                }
                                return true;
                            }
                        }
                        
                        isImgOnMove = true;
                        
                    case MotionEvent.ACTION_MOVE:
                        
                        // With two fingers down and a loaded bitmap, the new scale is
                        // originalScale times the current distance divided by the baseline.
                        // Example: a baseline of 200px, a current distance of 300px and an
                        // originalScale of 2 give a ratio of 1.5 and a zoom to 3. The focus x +
                        // getX(1) equals getX(0), so the zoom centres on the first finger.
                        if (imageView != null && event.getPointerCount() == 2
                                && imageView instanceof IronmanBaseImageView
                                && mAdapter.getCurrentBitmap(gallery.getSelectedItemPosition()) != null)
                        {
                            float x = event.getX(0) - event.getX(1);
                            float y = event.getY(0) - event.getY(1);
                            float value = (float)Math.sqrt(x * x + y * y);// 计算两点的距离
                            if (baseValue == 0)
                            {
                                baseValue = value;
                            }
                            else
                            {
                                float scale = value / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。
                                
                                ((IronmanBaseImageView)imageView).zoomToPoint(originalScale * scale,
                                        x + event.getX(1),
                                        y + event.getY(1));
                                // Passing the view's base rate marks the image as zoomed, so the
                                // next double tap returns it to that rate.
                                if ((originalScale * scale) > ((IronmanBaseImageView)imageView)
                                        .getScaleRate())
                                {
                                    isZoom = true;
                                }
                                
                            }
                            // Consumed so the gallery does not swipe pages during a pinch.
                            return true;
                        }
                        
                    case MotionEvent.ACTION_UP:
                        isImgOnMove = false;
                        
                    case MotionEvent.ACTION_POINTER_UP:
                        isImgOnMove = false;
                        // On a finger lift, the rendered width is the image width times its scale.
                        // If that is below both the screen width and the image's own width, the
                        // image snaps back to the scale rate (capped at 1) around the screen
                        // centre. Example: width 800 at scale 0.5 renders at 400, which is under a
                        // 1080px screen and under 800, so it snaps back.
                        float scale1 = ((IronmanBaseImageView)imageView).getImageWidth()
                                * ((IronmanBaseImageView)imageView).getScale();
                        if (scale1 < screenWidth
                                && scale1 < ((IronmanBaseImageView)imageView)
                                        .getImageWidth())
                        {
                            ((IronmanBaseImageView)imageView).zoomTo((((IronmanBaseImageView)imageView)
                                    .getScaleRate() > 1) ? 1
                                    : ((IronmanBaseImageView)imageView).getScaleRate(),
                                    screenWidth / 2,
                                    screenHeight / 2,
                                    200);
                            isZoom = false;
                        }
                        break;
                }
                // Returning false lets the gallery handle the event as well, which is how pages
                // swipe.
                return false;}
                
            }
        });
    }
    
    private void initViews()
    {
        // Layout ids must match image_viewer.
        gallery = (ImageGallery)findViewById(R.id.full_image_gallery_new);
        gallery.setHorizontalFadingEdgeEnabled(false);
        myGestureDecDetector = new GestureDetector(new MySimpleGesture());
        bottomView = (PublisherBottomView)findViewById(R.id.img_bottom_view);
    }

    /**
     * Runs the save on a new thread so that compressing and writing the PNG stays off the main
     * thread. Nothing happens while isTilteClickable is false.
     */
    private View.OnClickListener menuClickEvent = new View.OnClickListener()
    {
        
        public void onClick(View arg0)
        {
            if (isTilteClickable) 
            {
                Thread thraed = new Thread(new Runnable() 
                {
                    public void run()
                    {
                        savePhoto();
                    }
                });
                thraed.start();
            }
        }
    };
    
    /**
     * Closes the viewer.
     */
    private View.OnClickListener backClickEvent = new View.OnClickListener()
    {
        
        public void onClick(View arg0)
        {
            finish();
        }
    };
    
    /**
     * Saves the selected page's full-size bitmap. Nothing happens if its load has not finished.
     */
    private void savePhoto()
    {
        Bitmap bitmap = mAdapter.getCurrentBitmap(gallery.getSelectedItemPosition());
        if (bitmap != null)
        { 
            // Without external storage, a toast is shown and nothing is written.
            if (!CommonUtils.isSDCardExist())
            {
                CommonUtils.showToast(R.string.common_no_sdcard, 2000);
            }
            else
            {
                // The target folder is the external storage root plus PHOTO_PATH; it is created,
                // parents included, if it is absent.
                String sdFilePath = Environment.getExternalStorageDirectory() + PHOTO_PATH;
                File filePath = new File(sdFilePath);// 要保存的文件路径。
                if (!filePath.exists())// 文件路径不存在的话创建。
                {
                    filePath.mkdirs();
                }
                
                // The millisecond timestamp gives each save its own file name unless two saves
                // fall in the same millisecond.
                File tmpFile = new File(filePath, "ironman_" + System.currentTimeMillis() + ".png");// 根据当前系统时间创建文件
                
                if (!tmpFile.exists())
                {
                    try
                    {
                        tmpFile.createNewFile();
                    }
                    catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }// 文件不存在，则重新创建
                
                if (tmpFile != null)
                {
                    FileOutputStream out = null;
                    try
                    {
                        out = new FileOutputStream(tmpFile);
                        // PNG is lossless, so the quality value of 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    }
                    catch (Exception e)
                    {
                        // On any write error, the stream is closed if it was opened and a failure
                        // toast is shown. The early return also skips the success toast.
                        if (out != null)
                        {
                            try
                            {
                                out.close();
                            }
                            catch (IOException e2)
                            {
                                e2.printStackTrace();
                            }
                        }
                        CommonUtils.showToast(R.string.photo_viewer_save_fail, Toast.LENGTH_SHORT);
                        return;
                    }
                }
                CommonUtils.showToast(R.string.photo_viewer_save_sucess, Toast.LENGTH_SHORT);
            }
        }
    }
    

    
  //Gallery事件监听
    private boolean isZoom = false;
    /**
     * isZoom above is set by a double tap that zooms in or by a pinch past the base rate, and is
     * cleared on zoom-out or snap-back. mIsShowInfo is flipped by single taps and cleared by
     * double taps.
     */
    private boolean mIsShowInfo = true;// 是否信息展开
    /**
     * Tap handling for the selected page, called from the gallery touch listener before the pinch
     * logic.
     */
    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener
    {
        // 按两下的第二下Touch down时触发
        public boolean onDoubleTap(MotionEvent e)
        {
            // Alternates between three times the view's base rate and the base rate itself,
            // centred on the tap point. Example: with a rate of 0.5 the first double tap zooms to
            // 1.5 and the next back to 0.5. Returns true whenever a page is selected, even if its
            // image view is not an IronmanBaseImageView.
            View imageLayout = gallery.getSelectedView();
            if (imageLayout != null)
            {
                View imageView = imageLayout.findViewById(R.id.imageview_photo_new);
                if (imageView instanceof IronmanBaseImageView)
                {
                    IronmanBaseImageView imageBaseView = (IronmanBaseImageView)imageView;
                    if (!isZoom)
                    {
                        imageBaseView.zoomToPoint(imageBaseView.getScaleRate() * 3,
                                e.getX(),
                                e.getY(), 200);
                        isZoom = true;
                    }
                    else
                    {
                        imageBaseView.zoomToPoint(imageBaseView.getScaleRate() * 1,
                                e.getX(),
                                e.getY(), 200);
                        isZoom = false;
                    }
                    if (mIsShowInfo)
                    {
                        mIsShowInfo = false;    //双击时标记信息为收起
                    }
                }
                return true;
            }
            return false;

        }
        
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            // Flips mIsShowInfo and consumes the tap only while isTilteClickable is true;
            // otherwise the tap is left unhandled.
            if (isTilteClickable)
            {
                if (mIsShowInfo)
                {
                    mIsShowInfo = false;
                }
                else
                {
                    mIsShowInfo = true;
                }
                return true;
            }
            return false;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        
        // Determine the screenWidth and screenHeight
        DisplayMetrics metric = new DisplayMetrics();
        // Reread on every call, so the snap-back test and zoom centre use the current screen size.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
        // 40dp converted to pixels and rounded: a density of 2.0 gives 80.5, which is stored as
        // 80.
        THRESHOLD = (int)(40 * metric.density + 0.5f);
        
    }

    
    /**
     * Empty BaseActivity hooks; the layout and views are set up in onCreate instead.
     */
    @Override
    protected void setContentView() {
    }

    @Override
    protected void findViews() {
    }
    
    @Override
    protected void initView() {
    }

   
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        outState.putInt("requestCode", requestCode);
        // resultCode is stored under the key "result". A null mPhotoTakenUri is stored as null.
        outState.putInt("result", resultCode);
        outState.putInt("mode", mCurMode);
        outState.putParcelable("uri", mPhotoTakenUri);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
