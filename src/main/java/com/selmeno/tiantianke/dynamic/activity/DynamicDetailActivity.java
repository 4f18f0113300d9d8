/*
 * Shows one feed post built entirely from Intent extras and lets the user forward it, comment on
 * it, or toggle a like on it. The forward and comment buttons share one hidden input bar.
 * mReplyType records which button opened it, and the send button acts on that mode. The click
 * listeners set up in findViews read id, pid and supported, which initView fills from the Intent,
 * so they depend on initView having run before any tap. Each request checks connectivity first,
 * and its handler sends the same request again with the same arguments once a login callback
 * reports success.
 */
package com.selmeno.tiantianke.dynamic.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.dynamic.adapter.DynamicImgGridViewAdapter;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.DateUtil;
import com.teldara.utils.DensityUtil;
import com.teldara.utils.NetUtil;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.widget.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDetailActivity extends BaseActivity {

    private EditText contentEditText;
    private ImageButton replyBtn, transferBtn;
    private Button sendBtn;
    private ImageButton supportBtn;
    /**
     * id and pid are copied from the dynamic_id and dynamic_pid extras. supported holds the like
     * state as a string and is flipped locally on every tap made while online, without waiting for
     * the server.
     */
    private String id, pid, supported;

    private LinearLayout mInputLayout;
    private final int TRANSFER_DYNAMIC = 0; //转发
    private final int COMMENT_DYNAMIC = 1; //评论
    /**
     * Mode of the shared input bar: TRANSFER_DYNAMIC sends the text as a forward, COMMENT_DYNAMIC
     * as a comment. Forward is the default, but the bar stays hidden until one of the two buttons
     * sets the mode explicitly.
     */
    private int mReplyType = TRANSFER_DYNAMIC;

    @Override
    protected void setContentView() {
        setContentView(R.layout.dynamic_detail);
    }


    @Override
    protected void findViews() {
        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInputLayout = (LinearLayout) findViewById(R.id.input_layout_id);
        // Hidden at start. Only the transfer and reply buttons make it visible, and a send that
        // the server accepts hides it again.
        mInputLayout.setVisibility(View.GONE);
        transferBtn = (ImageButton) findViewById(R.id.transfer_img_id);
        replyBtn = (ImageButton) findViewById(R.id.reply_img_id);
        supportBtn = (ImageButton) findViewById(R.id.dynamic_zan_btn);
        contentEditText = (EditText) findViewById(R.id.reply_edittext_id);
        sendBtn = (Button) findViewById(R.id.send_btn_id);
        sendBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = contentEditText.getText().toString();
                // Only a zero-length text is rejected; text made only of spaces is sent as it is.
                if (content.length() == 0) {
                    MyToast.show(mContext, "内容为空");
                } else {
                    if (mReplyType == COMMENT_DYNAMIC) {
                        // Comments attach to this post's id, with pid and puid both passed as "0".
                        addComment(id, content, "0", "0");
                    } else if (mReplyType == TRANSFER_DYNAMIC) {
                        // A non-empty pid makes the forward target pid instead of this post's id.
                        // The dynamic_pid extra must be present, even if empty, because length()
                        // is called on it.
                        if (pid.length() > 0) {
                            forwardDynamic(content, pid);
                        } else {
                            forwardDynamic(content, id);
                        }
                    }
                }
            }
        });
        transferBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mInputLayout.setVisibility(View.VISIBLE);
                // Each mode switch clears the text, so words typed for a forward are not sent as a
                // comment, or the other way round.
                contentEditText.setText("");
                mReplyType = TRANSFER_DYNAMIC;
            }
        });
        replyBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mInputLayout.setVisibility(View.VISIBLE);
                contentEditText.setText("");
                mReplyType = COMMENT_DYNAMIC;
            }
        });
        supportBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any value other than "0" counts as supported and sends del_flag 1. Offline
                // nothing changes; otherwise the flag flips and the toast shows right away,
                // before any response. The "supported" extra must be present.
                if (!NetUtil.detectAvailable(mContext)) {
                    MyToast.showAtCenter(mContext, "网络不可用");
                    return;
                }
                if (supported.equals("0")) {
                    zanDynamic(id, 0);
                    supported = "1";
                    MyToast.show(mContext, "赞成功");
                } else {
                    zanDynamic(id, 1);
                    supported = "0";
                    MyToast.show(mContext, "取消赞成功");
                }
            }
        });
    }


    @Override
    protected void initView() {

        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        String time = intent.getStringExtra("time");
        String content = intent.getStringExtra("content");
        String type = intent.getStringExtra("type");
        String path = intent.getStringExtra("path");
        String dynamic_type = intent.getStringExtra("dynamic_type");
        String dynamic_user_from = intent.getStringExtra("dynamic_user_from");
        String dynamic_my_content = intent.getStringExtra("dynamic_my_content");
        String dynamic_pid = intent.getStringExtra("dynamic_pid");
        String dynamic_id = intent.getStringExtra("dynamic_id");
        String dynamic_from_id = intent.getStringExtra("dynamic_from_id");
        String at_ids = intent.getStringExtra("at_ids");
        String p_at_ids = intent.getStringExtra("p_at_ids");
        String logo = intent.getStringExtra("logo");
        String support_num = intent.getStringExtra("support_num");
        String forward_num = intent.getStringExtra("forward_num");
        supported = intent.getStringExtra("supported");
        id = intent.getStringExtra("dynamic_id");
        pid = intent.getStringExtra("dynamic_pid");

        TextView contentTextView = (TextView) findViewById(R.id.contentTextView);
        TextView userFromTextView = (TextView) findViewById(R.id.userFromTextView); // 主人
        TextView dynamic_time = (TextView) findViewById(R.id.dynamic_time);
        TextView dynamic_forward = (TextView) findViewById(R.id.dynamic_forward);
        TextView dynamic_zanTextView = (TextView) findViewById(R.id.zanTextView);
        ImageView userImageView = (ImageView) findViewById(R.id.userImg);
        ImageView contentImageView = (ImageView) findViewById(R.id.contentImageView);
        GridView item_gridView = (GridView) findViewById(R.id.dynamic_item_gridview);
        ImageButton dynamic_video = (ImageButton) findViewById(R.id.dynamic_video);
        ImageButton dynamic_voice = (ImageButton) findViewById(R.id.dynamic_voice);

        contentTextView.setText(content);
        // The time extra must be a decimal number string; Long.parseLong throws on null or on any
        // other text.
        dynamic_time.setText(DateUtil.getDistanceTime(Long.parseLong(time)));
        userFromTextView.setText(from);
        dynamic_forward.setText("共转发" + forward_num + "次");
        dynamic_zanTextView.setText("已有" + support_num + "人赞");
        ImageLoaderUtils.getInstance().displayAvatarImage(logo, userImageView);
        // The path extra is a comma-separated list of image addresses and must not be null. An
        // empty path still splits into one empty element, so imgSize is then 1, never 0.
        String[] imgArray = path.split(",");
        int imgSize = imgArray.length;

        // type picks the media view: "1" shows images, "2" the video button, "3" the voice button,
        // and any other value leaves all of them hidden. With a single image, path holds no comma,
        // so the whole string is that image's address.
        if (type.equals("1") && imgSize == 1) {
            ImageLoaderUtils.getInstance().displayImage(path, contentImageView);
            contentImageView.setVisibility(View.VISIBLE);
        } else if (type.equals("1") && imgSize > 1) {
            item_gridView.setVisibility(View.VISIBLE);
            DensityUtil densityUtil = new DensityUtil();
            // 按图片行数设定网格高度
            if (imgSize > 6) {
                // Worked example of the grid height: 1 to 3 images get 90 dp, 4 to 6 get 180 dp,
                // and 7 or more get 270 dp, so 5 images give 180 dp. The height stops growing at
                // 270 dp whatever the count.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) item_gridView.getLayoutParams();
                linearParams.height = DensityUtil.dip2px(this, 270);
                item_gridView.setLayoutParams(linearParams);
            } else if (imgSize > 3) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) item_gridView.getLayoutParams();
                linearParams.height = DensityUtil.dip2px(this, 180);
                item_gridView.setLayoutParams(linearParams);
            } else {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) item_gridView.getLayoutParams();
                linearParams.height = DensityUtil.dip2px(this, 90);
                item_gridView.setLayoutParams(linearParams);
            }

            // The adapter receives the split array, one cell per comma-separated entry.
            DynamicImgGridViewAdapter myAdatper = new DynamicImgGridViewAdapter(this, imgArray);
            item_gridView.setAdapter(myAdatper);
        } else if (type.equals("2")) {
            dynamic_video.setVisibility(View.VISIBLE);
        } else if (type.equals("3")) {
            dynamic_voice.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 转发动态
     *
     * @param content
     * @param pid
     */
    private void forwardDynamic(final String content, final String pid) {
        // When offline, the request is skipped and the input bar keeps its text so the user can
        // send again.
        if (!NetUtil.detectAvailable(mContext)) {
            MyToast.showAtCenter(mContext, "网络不可用");
            return;
        }
        MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                SSLog.d("content:" + content);
                try {
                    JSONObject jo = new JSONObject(content);
                    int errorCode = jo.getInt("error_code");
                    String errorMsg = jo.getString("error_msg");
                    // error_code 0 means success. Any other code shows the server's error_msg and
                    // leaves the input bar open with its text.
                    if (errorCode == 0) {
                        CommonUtils.showToast("转发成功", 0);
                        // The UI reset is posted to a Handler on the current thread's Looper, so
                        // it runs after onSuccess returns rather than inside it.
                        new android.os.Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mInputLayout.setVisibility(View.GONE);
                                contentEditText.setText("");
                                CommonUtils.hideSoftKeyBoard(mContext, contentEditText);
                            }
                        });
                    } else {
                        CommonUtils.showToast("转发失败：" + errorMsg, 0);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks error_code or error_msg, is only
                    // printed. No toast appears and the bar stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                if (isLoginSuc) {
                    // This builds a new handler and shows pg again, so each login-driven resend is
                    // a full fresh request with the same content and target.
                    forwardDynamic(content, pid);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // pg is closed here rather than in onSuccess, so neither the JSON branch nor the
                // error branch there has to close it.
                pg.dismiss();
            }
        };
        pg.show();
        AppRequestClient.forwardDynamic(pid, content, responseHandler);

    }

    /**
     * 评论动态
     *
     * @param typeid
     * @param content
     * @param pid
     * @param puid
     */
    private void addComment(final String typeid, final String content, final String pid, final String puid) {
        if (!NetUtil.detectAvailable(mContext)) {
            MyToast.showAtCenter(mContext, "网络不可用");
            return;
        }
        MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                SSLog.d("content:" + content);
                try {
                    JSONObject jo = new JSONObject(content);
                    int errorCode = jo.getInt("error_code");
                    String errorMsg = jo.getString("error_msg");
                    if (errorCode == 0) {
                        CommonUtils.showToast("回复成功", 0);
                        new android.os.Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mInputLayout.setVisibility(View.GONE);
                                contentEditText.setText("");
                                CommonUtils.hideSoftKeyBoard(mContext, contentEditText);
                            }
                        });
                    } else {
                        CommonUtils.showToast("回复失败：" + errorMsg, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                if (isLoginSuc) {
                    addComment(typeid, content, pid, puid);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pg.dismiss();
            }
        };
        pg.show();
        // The first argument is fixed at "0". typeid carries the post id given by the send button.
        AppRequestClient.addComment("0", typeid, content, pid, puid, responseHandler);
    }

    /**
     * 点赞/取消点赞动态
     *
     * @param typeId
     * @param del_flag
     */
    private void zanDynamic(final String typeId, final int del_flag) {
        // Unlike the other two requests, this one shows no progress dialog and ignores the
        // response body, because the caller has already flipped supported and shown its toast.
        // del_flag is 0 to like and 1 to remove the like, as chosen by the like button.
        if (!NetUtil.detectAvailable(mContext)) {
            MyToast.showAtCenter(mContext, "网络不可用");
            return;
        }
        MyAsyncHttpResponseHandler responseHandler = new MyAsyncHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
            }

            @Override
            public void loginSucces(boolean isLoginSuc) {
                super.loginSucces(isLoginSuc);
                if (isLoginSuc) {
                    // After login, the same post and flag are sent again, and supported is not
                    // changed a second time.
                    zanDynamic(typeId, del_flag);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        AppRequestClient.zanDynamic(typeId, del_flag, responseHandler);
    }
}
