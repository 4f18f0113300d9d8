/*
 * Runs the app's photo flow: it reads the "mode" and "type" extras and either launches the camera
 * into a timestamped file or opens a content picker, then routes the returned result by request
 * code in onActivityResult. Head-photo modes go on to CropImageActivity and hand the crop path
 * back to the caller with RESULT_OK. The other modes decode the image in AsycImgProcessor while
 * showing timer-driven progress, display it in the TouchImageView, and overlay a HandWritingView
 * when type is 1. The bottom bar and complete button return their result using
 * REQUEST_CODE_SEND_PIC as the result code. requestCode, resultCode, mode and the camera Uri
 * survive recreation through onSaveInstanceState, so onCreate can resume the camera flow.
 */
package com.selmeno.tiantianke.image.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.image.imagecrop.CropImage;
import com.selmeno.tiantianke.image.imagecrop.CropImageActivity;
import com.selmeno.tiantianke.image.imageviewer.PublisherBottomView.OnBottomBtnClickListener;
import com.selmeno.tiantianke.image.photoview.CircleProgressView;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.ImageUtil;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.DensityUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PickPhotoActivity extends BaseActivity {
    public static boolean isImgOnScroll = false;
    /**
     * mCurMode holds one of the MODE_* values from the "mode" extra or the saved state; mType
     * comes from the "type" extra, and a value of 1 makes onPostExecute add the handwriting
     * canvas.
     */
    private int mCurMode, mType;

    public static final int MODE_TAKE_PHOTO = 0x1;
    public static final int MODE_PICK_PHOTO = 0x2;
    public static final int MODE_TAKE_HEAD_PHOTO = 0x3;
    public static final int MODE_PICK_HEAD_PHOTO = 0x4;
    /**
     * The request codes are distinct so onActivityResult can tell which launched activity is
     * answering; REQUEST_CODE_CHOOSE_HEAD_PHOTO is the code callers get back from choosePhoto.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 0x6f;
    public static final int REQUEST_CODE_PICK_PHOTO = 0xde;
    public static final int REQUEST_CODE_TAKE_HEAD_PHOTO = 0x1bc;
    public static final int REQUEST_CODE_PICK_HEAD_PHOTO = 0x22b;
    public static final int REQUEST_CODE_CHOOSE_HEAD_PHOTO = 0x29a;

    /**
     * Shared by both crop launchers, so one handler, handlePhotoCut, receives every crop result.
     */
    public static final int REQUEST_CODE_HEAD_PHOTO_CUT = 0x14d;

    /**
     * Key under which handlePhotoCut returns the cropped file path to the caller.
     */
    public static final String TAG_PHOTO_CUT_PATH = "photo_cut_path";

    /**
     * 40dp converted to pixels with rounding, refreshed in onConfigurationChanged; at density 2.0
     * this is (int)(80 + 0.5) = 80.
     */
    public static int THRESHOLD;

    public static final int NEED_HANDWRITING = 0x1;
    public static final int NO_NEED_HANDWRITING = 0x2;

    /**
     * Path of the chosen file before processImage replaces mImageUrl, returned to the caller as
     * "orignal_url".
     */
    private String mSelectOrignalUrl;

    private FrameLayout mRootView;
    private IronmanBaseImageView imageView;

    private int requestCode, resultCode;
    private Intent activitResult;

    /**
     * Static so other classes can read them; overwritten on every configuration change.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Set by decodeBitmap on the background thread, then shown in onPostExecute and saved by
     * menuClickEvent.
     */
    private Bitmap mBitmap;

    private LinearLayout mProgressView;
    private PublisherBottomView bottmView;
    private CircleProgressView mProgressBar;
    private ImageView mErrorPage;

    private RelativeLayout mTitleLayout;

    private ImageButton mBackImgBtn;
    private ImageButton mCompleteBtn;
    public static final int REQUEST_CODE_SEND_PIC = 2008;
    private String mImageUrl;  //选中图片路径
    private String mCanvasUrl;  //涂鸦后图片路径
    private String mThumbPath;
    private Bitmap thumbBitmap;
    /**
     * Camera output file created by takePhoto; mPhotoTakenUri points at it.
     */
    File tmpFile;
    /**
     * Passed as EXTRA_OUTPUT, so the capture lands at this Uri rather than in the result intent;
     * that is why it is saved and restored across recreation.
     */
    private Uri mPhotoTakenUri;
    /**
     * Gates menuClickEvent: while false, a click saves nothing.
     */
    private boolean isTilteClickable = false;
    private TouchImageView mImageView;
    private String Prefix = Environment.getExternalStorageDirectory() + "";

    private OnClickListener menuClickEvent = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The save runs on a new thread so the disk write stays off the UI thread.
            if (isTilteClickable) {
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        CommonUtils.savePhoto(PickPhotoActivity.this, mBitmap);
                    }
                });
                thread.start();
            }

        }
    };

    private OnClickListener backClickEvent = new OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pick_photo_new);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Called directly so screenWidth, screenHeight and THRESHOLD are filled before any view
        // uses them.
        onConfigurationChanged(getResources().getConfiguration());
        initViews();
        // On recreation the saved requestCode and resultCode are replayed for the two take-photo
        // codes only, with null data; those handlers read mPhotoTakenUri, which is restored first.
        // Returning early keeps getExtras from launching the camera or picker a second time.
        if (savedInstanceState != null) {
            mCurMode = savedInstanceState.getInt("mode");
            mPhotoTakenUri = savedInstanceState.getParcelable("uri");
            mType = getIntent().getIntExtra("type", 0);
            requestCode = savedInstanceState.getInt("requestCode");
            resultCode = savedInstanceState.getInt("result");
            switch (savedInstanceState.getInt("requestCode")) {
                case REQUEST_CODE_TAKE_PHOTO:
                    handleTakePhoto(requestCode, resultCode, null);
                    break;
                case REQUEST_CODE_TAKE_HEAD_PHOTO:
                    handleTakeHeadPhoto(requestCode, resultCode, null);
                    break;
                default:
                    break;
            }
            return;
        }
        getExtras();
    }

    /**
     * These BaseActivity hooks stay empty; onCreate and initViews do the layout and view setup.
     */
    protected void setContentView() {

    }

    protected void findViews() {

    }

    protected void initView() {

    }

    /**
     * Maps the mode to a launcher; a missing or unknown mode starts nothing and leaves the
     * activity on its empty layout.
     */
    private void getExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            mCurMode = intent.getIntExtra("mode", 0);
            mType = intent.getIntExtra("type", 0);
            switch (mCurMode) {
                case MODE_TAKE_PHOTO:
                    takePhoto(REQUEST_CODE_TAKE_PHOTO);
                    break;
                case MODE_PICK_PHOTO:
                    selectPhoto(REQUEST_CODE_PICK_PHOTO);
                    break;
                case MODE_TAKE_HEAD_PHOTO:
                    takePhoto(REQUEST_CODE_TAKE_HEAD_PHOTO);
                    break;
                case MODE_PICK_HEAD_PHOTO:
                    selectPhoto(REQUEST_CODE_PICK_HEAD_PHOTO);
                    break;

            }
        }
    }

    /**
     * Needs mounted external storage; without it the method shows a toast and returns, and the
     * activity stays open with nothing launched.
     */
    private void takePhoto(int RequestCode) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            CommonUtils.showToast(R.string.common_no_sdcard, 2000);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String sdFilePath = Environment.getExternalStorageDirectory() + "/tiantianke/image";
        File filePath = new File(sdFilePath);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // The millisecond timestamp gives each capture its own "ironman_<millis>.jpg" so earlier
        // photos are not overwritten.
        long name = System.currentTimeMillis();
        tmpFile = new File(filePath, "ironman_" + String.valueOf(name) + ".jpg");
        mPhotoTakenUri = Uri.fromFile(tmpFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoTakenUri);
        startActivityForResult(intent, RequestCode);
    }

    private void selectPhoto(int RequestCode) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, RequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setClass makes this an explicit intent to CropImage, so the CROP action string does not pick
     * the target; it asks for a 360×360, 1:1 crop returned as data, answered under
     * REQUEST_CODE_HEAD_PHOTO_CUT.
     */
    public void startPhotoCut(Uri uri) {
        //裁剪图片
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.setClass(this, CropImage.class);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("crop", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_HEAD_PHOTO_CUT);
    }

    /**
     * Both head-photo flows crop through here; handlePhotoCut then reads the outcome from the
     * "crop_path" extra.
     */
    public void startSelfPhotoCut(Uri uri) {
        final Intent intent = new Intent(this, CropImageActivity.class);
        intent.setDataAndType(uri, "image/*");
        startActivityForResult(intent, REQUEST_CODE_HEAD_PHOTO_CUT);
    }


    private void initViews() {
        mRootView = (FrameLayout) findViewById(R.id.pick_photo_layout);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title);

        mBackImgBtn = (ImageButton) findViewById(R.id.back_btn);
        mCompleteBtn = (ImageButton) findViewById(R.id.complete_task_btn);

        mCompleteBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Captures the screen, including any handwriting, into a fixed file that each
                // press overwrites, and returns that path as "img_path" with REQUEST_CODE_SEND_PIC
                // as the result code.
                mCanvasUrl = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/ttk/canvas/tempcanvas").toString();
                File file = new File(mCanvasUrl);
                ScreenShot.shoot(PickPhotoActivity.this, file);
                Intent data1 = new Intent();
                data1.putExtra("img_path", mCanvasUrl);
                setResult(REQUEST_CODE_SEND_PIC, data1);
                finish();
            }
        });

        mImageView = (TouchImageView) findViewById(R.id.touch_img_view_id);

        mProgressView = (LinearLayout) findViewById(R.id.pick_img_progress_view);
        mProgressView.setVisibility(View.GONE);
        bottmView = (PublisherBottomView) findViewById(R.id.pick_img_bottom_view);
        mProgressBar = (CircleProgressView) findViewById(R.id.pick_img_progress);
        mErrorPage = (ImageView) findViewById(R.id.pick_img_error_page);

        // LEFT returns "isCanSend" = false. RIGHT acts only while the progress overlay is hidden,
        // that is once decoding has finished, and then returns the processed path and the original
        // path.
        bottmView.setOnBottomBtnClickListenre(new OnBottomBtnClickListener() {
            public void onBtnClick(int position) {
                switch (position) {
                    case PublisherBottomView.LEFT:
                        final Intent intent = new Intent();
                        intent.putExtra("isCanSend", false);
                        setResult(REQUEST_CODE_SEND_PIC, intent);
                        finish();
                        break;
                    case PublisherBottomView.RIGHT:
                        // mProgressView is visible from onPreExecute until onPostExecute, so this
                        // check blocks sending while mImageUrl is still being rewritten in the
                        // background.
                        if (mProgressView.getVisibility() != View.VISIBLE) {
                            Intent intent1 = new Intent();
                            intent1.putExtra("img_path", mImageUrl);
                            intent1.putExtra("orignal_url", mSelectOrignalUrl);
                            setResult(REQUEST_CODE_SEND_PIC, intent1);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The 0.5 rounds to the nearest pixel instead of truncating.
        THRESHOLD = (int) (40 * dm.density + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        // Kept in fields so onSaveInstanceState can store them for the replay in onCreate.
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.activitResult = dataIntent;
        if (dataIntent == null) {
            Log.v("ljx", "intent is null ");
        }
        super.onActivityResult(requestCode, resultCode, dataIntent);
        switch (requestCode) {
            case REQUEST_CODE_PICK_PHOTO:
                handlePickPhoto(requestCode, resultCode, dataIntent);
                break;
            case REQUEST_CODE_PICK_HEAD_PHOTO:
                handlePickHeadPhoto(requestCode, resultCode, dataIntent);
                break;
            case REQUEST_CODE_HEAD_PHOTO_CUT:
                handlePhotoCut(requestCode, resultCode, dataIntent);
                break;
            case REQUEST_CODE_TAKE_HEAD_PHOTO:
                handleTakeHeadPhoto(requestCode, resultCode, dataIntent);
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                handleTakePhoto(requestCode, resultCode, dataIntent);
                break;
        }
    }

    /**
     * RESULT_OK with data sends the picked Uri to cropping. RESULT_OK without data does nothing
     * and leaves the activity open. Any other result finishes.
     */
    private void handlePickHeadPhoto(int requestCode, int resultCode,
                                     Intent dataIntent) {
        switch (resultCode) {
            case RESULT_OK:
                if (dataIntent != null) {
                    Uri uri = dataIntent.getData();
                    startSelfPhotoCut(uri);
                }
                break;
            case RESULT_CANCELED:
            default:
                finish();
                break;
        }
    }

    /**
     * Ignores dataIntent and crops the stored mPhotoTakenUri, which is what lets onCreate replay
     * this with null data.
     */
    private void handleTakeHeadPhoto(int requestCode, int resultCode,
                                     Intent dataIntent) {
        switch (resultCode) {
            case RESULT_OK:
                startSelfPhotoCut(mPhotoTakenUri);
                break;
            case RESULT_CANCELED:
            default:
                finish();
                break;
        }
    }

    //拍摄完头像裁剪返回结果
    private void handlePhotoCut(int requestCode, int resultCode,
                                Intent dataIntent) {
        // On RESULT_OK the path must arrive in the "crop_path" extra; if the intent, its extras or
        // the path is missing, the result is set to RESULT_CANCELED without finishing. Cancel and
        // any other code finish with no result set.
        switch (resultCode) {
            case RESULT_OK:
                final Intent intent = new Intent();
                if (dataIntent == null) {
                    setResult(RESULT_CANCELED);
                    break;
                }
                final Bundle extras = dataIntent.getExtras();
                if (extras == null) {
                    setResult(RESULT_CANCELED);
                    break;
                }
                final String photoCutpath = extras.getString("crop_path");
                if (photoCutpath == null) {
                    setResult(RESULT_CANCELED);
                    break;
                }
                intent.putExtra(TAG_PHOTO_CUT_PATH, photoCutpath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case RESULT_CANCELED:
            default:
                finish();
                break;
        }
    }

    /**
     * A null intent on RESULT_OK shows a toast and keeps the activity open; otherwise the picked
     * Uri is decoded off the UI thread.
     */
    private void handlePickPhoto(int requestCode, int resultCode,
                                 Intent dataIntent) {
        switch (resultCode) {
            case RESULT_OK:
                if (dataIntent == null) {
                    CommonUtils.showToast(R.string.photo_preview_failed, 2000);
                    return;
                }
                AsycImgProcessor mSendImgProcessor = new AsycImgProcessor();
                mSendImgProcessor.execute(dataIntent.getData());

                break;
            case RESULT_CANCELED:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Reads the stored camera Uri rather than dataIntent, since the capture went to EXTRA_OUTPUT.
     */
    private void handleTakePhoto(int requestCode, int resultCode, Intent dataIntent) {
        switch (resultCode) {
            case RESULT_OK:
                if (mPhotoTakenUri == null) {
                    CommonUtils.showToast(R.string.photo_preview_failed, 2000);
                }
                AsycImgProcessor mSendImgProcessor = new AsycImgProcessor();
                mSendImgProcessor.execute(mPhotoTakenUri);

                break;
            case RESULT_CANCELED:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * The progress field is the simulated percentage that the timer in doInBackground advances.
     */
    class AsycImgProcessor extends AsyncTask<Uri, Integer, Bitmap> {
        int progress = 0;

        protected void onPreExecute() {
            super.onPreExecute();

            // Showing mProgressView here is what disables the RIGHT button until onPostExecute
            // hides it.
            bottmView.setVisibility(View.VISIBLE);
            mProgressView.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result == null) {
                CommonUtils.showToast(R.string.photo_preview_failed, 2000);
            }
            // The canvas height is the screen minus the status bar (frame.top) and a 50dp title
            // bar, and bottom gravity places it under the title. For example, 1920 − 72 − 150
            // (50dp at density 3) = 1698 pixels.
            if (mType == 1) {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                int titleBarHeight = DensityUtil.dip2px(PickPhotoActivity.this, 50);
                HandWritingView canvasView = new HandWritingView(mContext, screenWidth, screenHeight - statusBarHeight - titleBarHeight);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, screenHeight - titleBarHeight - statusBarHeight);
                lp.gravity = Gravity.BOTTOM;
                mRootView.addView(canvasView, lp);
                bottmView.setVisibility(View.GONE);
            } else {
                bottmView.setVisibility(View.VISIBLE);
                mTitleLayout.setVisibility(View.GONE);
            }

            // The bar is set to 100 here because the background timer stops at 90; hiding the
            // overlay afterwards re-enables sending.
            mProgressBar.setMainProgress(100);
            mImageView.setImageBitmap(result);
            mImageView.setScaleType(ScaleType.FIT_XY);
            mProgressView.setVisibility(View.GONE);
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            mProgressBar.setMainProgress(values[0]);
        }

        /**
         * A timer adds 10 every 200 ms, starting after 200 ms, and caps at 90, so the bar reaches
         * 90 after about 1.8 s and holds until onPostExecute. The timer is cancelled on both
         * return paths so no updates follow the result.
         */
        @Override
        protected Bitmap doInBackground(Uri... params) {
            publishProgress(0);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    progress += 10;
                    if (progress >= 90) {
                        progress = 90;
                    }
                    publishProgress(progress);
                }
            }, 200, 200);

            // Resolves the Uri to a file path; if isImageOk rejects it, null is returned and
            // onPostExecute shows the failure toast.
            mImageUrl = ImageUtil.getImagePath(params[0]);
            mSelectOrignalUrl = mImageUrl;
            Log.v("ljx", "pick img path:" + mImageUrl);
            if (!ImageUtil.isImageOk(mImageUrl)) {
                timer.cancel();
                return null;
            }

            // mImageUrl is replaced by the path processImage returns, and decodeBitmap sets
            // mBitmap from that file instead of returning it.
            mImageUrl = ImageUtil.processImage(mImageUrl, 1080);
            decodeBitmap(mImageUrl, null);
            timer.cancel();

            return mBitmap;
        }
    }


    /**
     * Writes to imageView, which only createImageView assigns, so it runs after that assignment.
     */
    private void setBitMap(Bitmap bitmap) {
        Log.d("ljx", "width:" + bitmap.getWidth());
        Log.d("ljx", "height:" + bitmap.getHeight());
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void recycleBitmap(Bitmap bt) {
        // Skips null and already-recycled bitmaps, so calling it twice is harmless.
        if (null != bt && !bt.isRecycled()) {
            bt.recycle();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

    }

    /**
     * A single-item adapter: getCount is 1 and getItem returns mBitmap. getView reuses convertView
     * when given and otherwise inflates a fresh layout.
     */
    public class PhotoNewAdapter extends BaseAdapter {

        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout layout;
            if (convertView == null) {
                layout = (FrameLayout) createImageView();
            } else {
                layout = (FrameLayout) convertView;
            }
            return layout;
        }

        /**
         * Sizes the image to at least the full screen and shows mBitmap, falling back to
         * thumbBitmap; with neither it shows the error page.
         */
        private View createImageView() {
            FrameLayout layout = (FrameLayout) getLayoutInflater().inflate(R.layout.pick_image_view, null);
            imageView = (IronmanBaseImageView) layout.findViewById(R.id.imageview_photo_new);
            imageView.setMinimumHeight(screenHeight);
            imageView.setMinimumWidth(screenWidth);
            if (mBitmap != null) {
                mErrorPage.setVisibility(View.GONE);
                setBitMap(mBitmap);
            } else if (thumbBitmap != null) {
                mErrorPage.setVisibility(View.GONE);
                setBitMap(thumbBitmap);
            } else {
                mErrorPage.setVisibility(View.VISIBLE);
            }
            return layout;
        }

        public Object getItem(int position) {
            return mBitmap;
        }

        public long getItemId(int position) {
            return 0;
        }

        public int getCount() {
            return 1;
        }

    }

    /**
     * A null opts decodes at full size. OutOfMemoryError recycles and retries through the catch
     * below; any other exception shows a toast and leaves mBitmap unchanged.
     */
    private void decodeBitmap(String path, Options opts) {
        try {
            if (opts == null) {
                mBitmap = BitmapFactory.decodeFile(path);
            } else {
                mBitmap = BitmapFactory.decodeFile(path, opts);
            }
        } catch (OutOfMemoryError e) {
            // retry with a growing sample size, giving up after a few attempts
            recycleBitmap(mBitmap);
            Options options = new Options();
            // maxDecodeCount starts at 1: the first failure retries with inSampleSize 1 (count 2),
            // the second with 2 (count 3), and the third sets 3 but count 4 exceeds 3, so it stops
            // with mBitmap null.
            options.inSampleSize = maxDecodeCount++;
            if (maxDecodeCount > 3) {
                CommonUtils.showToast(R.string.photo_preview_failed, 2000);
                mBitmap = null;
            } else {
                decodeBitmap(path, options);
            }
        } catch (Exception e) {
            CommonUtils.showToast(R.string.photo_preview_failed, 2000);
            e.printStackTrace();
        }
    }

    /**
     * Retry counter read and incremented by decodeBitmap's out-of-memory handler.
     */
    private int maxDecodeCount = 1;

    /**
     * The context is cast to Activity to call startActivityForResult, so it must be an Activity;
     * the answer arrives under REQUEST_CODE_CHOOSE_HEAD_PHOTO.
     */
    public static void choosePhoto(Context context, int mode) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_CHOOSE_HEAD_PHOTO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match what onCreate reads back, so they must change together.
        outState.putInt("requestCode", requestCode);
        outState.putInt("result", resultCode);
        outState.putInt("mode", mCurMode);
        outState.putParcelable("uri", mPhotoTakenUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoration happens in onCreate, which reads the same bundle.
        super.onRestoreInstanceState(savedInstanceState);
    }

}
