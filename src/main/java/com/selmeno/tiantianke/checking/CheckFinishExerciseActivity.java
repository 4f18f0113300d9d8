/*
 * Collects the last piece of an exercise check: `setContentView` reads the exercise bean and the
 * route-map image path from the launching intent, and `initView` shows the times, address and map.
 * Tapping the identity image opens a photo picker. Its result in `onActivityResult` stores the
 * path and sets `isUpload`, which unlocks the commit text. Committing chains two requests,
 * `postFile` then `completeSunnyRun`, and every outcome ends in `finish`, either directly or
 * through `saveLocally`. The back button and the hardware back key both go through the same exit
 * confirmation.
 */
package com.selmeno.tiantianke.checking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.db.business.imp.CheckingDBImp;
import com.selmeno.tiantianke.image.imageviewer.PickPhotoActivity;
import com.selmeno.tiantianke.image.photoview.TouchPhotoViewActivity;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final step of an exercise check. The user must pick an identity photo before submitting. Online,
 * both images are uploaded and then the exercise details are sent. Offline, or when the server
 * rejects the upload or the details, the bean is stored in the local database instead.
 */
public class CheckFinishExerciseActivity extends BaseActivity{
    
    private ImageView mAuthImg;
    private ImageView mMapImg;
    private TextView mCommitTxt;
    private TextView mAddress;
    private TextView mBeginTxt;
    private TextView mEndTxt;
    private ImageButton mBackBtn;
    /**
     * Deserialized from the "bean" extra; `postFile` adds the server's resource string to it and
     * `saveLocally` adds image paths and a save time.
     */
    private CheckExerciseBean mCheckingBean;
    private String mAuthImgPath;
    private String mMapImgPath;
    /**
     * Shown just before the upload starts and dismissed either on an upload error or when the
     * detail request finishes.
     */
    private ProgressDialog pg = null;
    /**
     * Becomes true only after the picker returns a non-null intent; until then committing only
     * shows a toast.
     */
    private boolean isUpload = false;
    @Override
    protected void setContentView() {
        setContentView(R.layout.check_finish_exercise_layout);
        Intent intent = getIntent();
        if(null != intent){
            // `initView` dereferences this bean without a null check, so the intent must carry a
            // "bean" extra.
            mCheckingBean = (CheckExerciseBean)intent.getSerializableExtra("bean");
            mMapImgPath = intent.getStringExtra("imgpath");
        }
    }
    
    @Override
    protected void findViews() {
    }
    
    @Override
    protected void initView() {
        mCommitTxt =  (TextView)findViewById(R.id.send_sunnyrun_id);
        mAuthImg = (ImageView)findViewById(R.id.auth_img_id);
        mMapImg = (ImageView)findViewById(R.id.map_img_id);
        mBeginTxt = (TextView)findViewById(R.id.begin_time_id);
        mEndTxt = (TextView)findViewById(R.id.end_time_id);
        mAddress = (TextView)findViewById(R.id.address_id);
        
        mBeginTxt.setText("开始时间:\n"+DateUtil.getDate(mCheckingBean.getBegintime()));
        mEndTxt.setText("结束时间:\n"+DateUtil.getDate(mCheckingBean.getEndtime()));
        mAddress.setText(mCheckingBean.getAddress());
       
        mBackBtn = (ImageButton)findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showConfirmExitDialog();
            }
        });

        pg = new ProgressDialog(CheckFinishExerciseActivity.this);
        BitmapFactory.Options opts = new BitmapFactory.Options();  
        // A sample size of 2 halves width and height, so a 2000x1000 photo decodes as 1000x500, a
        // quarter of the pixels.
        opts.inSampleSize = 2; 
        Bitmap bmp = BitmapFactory.decodeFile(mMapImgPath,opts);
        mMapImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mMapImg.setImageBitmap(bmp);
        mMapImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
   
                // The local path is turned into a file URI by prefixing the scheme.
                TouchPhotoViewActivity.show(CheckFinishExerciseActivity.this, 0, null, "file://"+mMapImgPath);
            }
        });
        mAuthImg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent_take = new Intent(mContext,PickPhotoActivity.class);
                intent_take.putExtra("mode", 1);
                intent_take.putExtra("type", 2);
                // Request code 111 must match the case handled in `onActivityResult`.
                startActivityForResult(intent_take,111);
            }
        });
        mCommitTxt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!isUpload){
                    CommonUtils.showToast("请先进行身份认证",Toast.LENGTH_SHORT);
                    return;
                }
                // When offline, the record is saved at once and no progress dialog is shown.
                if(CommonUtils.checkNetConnection(mContext)){
                    pg.show();
                    postFile();
                }else{
                    saveLocally("没有网络，结果存入本地");
                }
    
            }
        });
        
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true) so the activity cannot close without the confirmation
        // dialog; other keys go to the superclass.
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showConfirmExitDialog();
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }
    private void postFile(){
        MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(CheckFinishExerciseActivity.this.mContext) {
            @Override
            public void onSuccess(String content) {
                SSLog.d("content:"+content);
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Reading through `get().toString()` makes a numeric 0 and a string "0"
                    // compare the same.
                    String errorCode = jsonObject.get("error_code").toString();
                    // The value is unused, but `get` throws `JSONException` when the key is
                    // absent, so a reply without `error_msg` ends in the catch block.
                    jsonObject.get("error_msg").toString();
                    if(errorCode.equals("0")){
                        // The upload's `data` value is kept on the bean so the detail request can
                        // refer to the uploaded files.
                        String resource = jsonObject.get("data").toString();
                        mCheckingBean.setResourceStr(resource);
                        // The progress dialog stays up here; the detail request's `onFinish`
                        // closes it.
                        completeSunnyRun(mCheckingBean);
                    }else if(!errorCode.equals("30001")){
                        // 30001 is sent again after the re-login, so it is not kept locally.
                        pg.dismiss();
                        saveLocally("提交失败，结果存入本地");
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged: nothing is saved locally and
                    // the activity stays open.
                    e.printStackTrace();
                }
            }
            
            @Override
            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                if (isLoginSuc){
                    // A successful re-login repeats the whole upload with a new handler; a failed
                    // one sends nothing.
                    postFile();
                } 
            }

            @Override
            public void onFinish() {
                // Only delegates; dismissing the dialog is left to the error branch above and to
                // the detail request.
                super.onFinish();
            }
        };
        // The map image path goes first and the identity image path second.
        AppRequestClient.postSunshineData(mMapImgPath, mAuthImgPath,refreshHandler);
    }
    
    /**
     * The request below sends the field `mCheckingBean`; the `bean` parameter is only passed on
     * when retrying after re-login. From `postFile` both are the same object.
     */
    private void completeSunnyRun(final CheckExerciseBean bean){
        MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(CheckFinishExerciseActivity.this.mContext) {
            @Override
            public void onSuccess(String content) {
                SSLog.d("content:"+content);
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String errorCode = jsonObject.get("error_code").toString();
                    jsonObject.get("error_msg").toString();
                    if(errorCode.equals("0")){
                        // On success the activity closes without writing a local copy.
                        finish();
                    }else{
                        // Every nonzero code lands here and stores the record locally.
                        saveLocally("提交失败，结果存入本地");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                if (isLoginSuc){
                    // Retries only the detail request, because the images were already accepted.
                    completeSunnyRun(bean);
                } 
            }

            @Override
            public void onFinish() {
                // Closes the dialog that was opened before `postFile`.
                pg.dismiss();
                super.onFinish();
            }
        };
        AppRequestClient.addExerciseDetail(mCheckingBean, refreshHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 111:
                // Only the presence of data is checked, not `resultCode`. A null intent leaves
                // `isUpload` as it was, so an earlier photo still counts.
                if (data != null) {
                    mAuthImgPath = data.getStringExtra("img_path");
                    // Clears the placeholder background so that only the decoded photo shows.
                    mAuthImg.setBackgroundResource(0);
                    BitmapFactory.Options opts = new BitmapFactory.Options();  
                    opts.inSampleSize = 2; 
                    Bitmap bmp = BitmapFactory.decodeFile(mAuthImgPath,opts);
                    mAuthImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    mAuthImg.setImageBitmap(bmp);
                    // Unlocks the commit click handler.
                    isUpload = true;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Keeps the record with both image paths and a save time on the phone, then closes. */
    private void saveLocally(String toast){
        mCheckingBean.setMapImg(mMapImgPath);
        mCheckingBean.setAuthImg(mAuthImgPath);
        // Epoch milliseconds at the moment of saving.
        mCheckingBean.setSaveTime(System.currentTimeMillis());
        CheckingDBImp.getInstance().saveCheckingBean(mContext, mCheckingBean);
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showConfirmExitDialog() {
        // Confirming exit finishes without saving locally, so the record is discarded. Cancel just
        // closes the dialog.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("本次记录未同步到服务器，确定退出？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();

    }
    @Override
    protected void onDestroy() {
        // Only delegates; the activity holds no resources of its own to release here.
        super.onDestroy();
    }
}
