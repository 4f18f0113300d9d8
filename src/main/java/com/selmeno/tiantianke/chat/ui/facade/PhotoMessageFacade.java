/*
 * Shows a photo message in a chat row. It hides the text, voice and system views, sizes the photo
 * container from the stored picture dimensions, and loads the bitmap. Loading first tries a
 * synchronous cache read; otherwise it starts an asynchronous load from a local file or the
 * network. That load's `PhotoLoadingListener` records the receive status on the message (0 failed
 * or cancelled, 1 loaded, 2 loading) and updates the row. The file path is kept as the ImageView's
 * tag, so a late result for a recycled row is dropped.
 */
package com.selmeno.tiantianke.chat.ui.facade;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.MyApplication;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.chat.activity.ChatMessageAdapter;
import com.selmeno.tiantianke.chat.ui.data.ChatMessageMode;
import com.selmeno.tiantianke.utils.Methods;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.utils.cache.asynctask.AsyncTaskFailReason;
import com.teldara.utils.cache.asynctask.SimpleAsyncTaskListener;

public class PhotoMessageFacade extends ChatMessageFacade
{
    private final int PHOTO_TYPE_NORMAL = 0;
    private final int PHOTO_TYPE_HEIGHT = 1;
    private final int PHOTO_TYPE_WIDTH = 2;
    private final int PHOTO_TYPE_DEFAULT = 3;

    /**
     * Aspect-ratio limit: a picture whose long side exceeds 1.7 times its short side is treated as
     * a tall or wide strip and given a fixed 1.7 ratio.
     */
    private final float PHOTO_THRESHHOLD = 1.7f;

    @Override
    protected void facadeByChild(View view, final ChatMessageMode message, ChatMessageAdapter adapter) {
        View audioLayoutContainer = view.findViewById(R.id.chat_voice_container);
        audioLayoutContainer.setVisibility(View.GONE);

        final View photoLayoutContainer = view.findViewById(R.id.chat_photo_container);
        photoLayoutContainer.setVisibility(View.VISIBLE);
        Button textView = (Button) view.findViewById(R.id.chat_content);
        textView.setVisibility(View.GONE);
        TextView sysText = (TextView) view.findViewById(R.id.chat_sys);
        sysText.setVisibility(View.GONE);

        final ImageView photo = (ImageView) view.findViewById(R.id.chat_photo);
        final ImageView photoTop = (ImageView) view.findViewById(R.id.chat_photo_top);
        final View loadingProgress = view.findViewById(R.id.chat_photo_progress);
        loadingProgress.setVisibility(View.GONE);
        // Sizing runs before loading, so the container already has its final size while the bitmap
        // is still missing.
        setPhotoWidthAndHeight(photoLayoutContainer, message);
        final String imgUrl = message.getFilePath();
        // The tag is the file path; `PhotoLoadingListener` compares it with the message's path
        // before drawing, so a row rebound to another message ignores the old result.
        photo.setTag(imgUrl);
        SSLog.d("imgUrl:" + imgUrl);
        // An empty path shows a transparent image and sets up no tap handler.
        if (TextUtils.isEmpty(imgUrl)) {
            loadingProgress.setVisibility(View.GONE);
            photo.setImageResource(android.R.color.transparent);
        } else {
            loadImage(message, photo, loadingProgress);

            photoTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole expression reduces to `come_from` 0 with receive status 0, meaning
                    // a received photo whose load failed or was cancelled; every other tap does
                    // nothing.
                    if (!((message.come_from == 1 && message.getMsgStatus() != 2) ||
                            (message.come_from == 0 && message.getPhotoReceiveStatus() == 1)) &&
                            (message.come_from == 0 && message.getPhotoReceiveStatus() == 0))
                        loadImage(message, photo, loadingProgress);
                }
            });
        }
    }


    private void loadImage(final ChatMessageMode message, final ImageView photo, final View progressBar) {
        Methods.showLog("gtl", "begin load Image" + photo + " " + System.currentTimeMillis());
        String imgUrl = message.getFilePath();
        // Synchronous cache read: a hit shows the picture at once, with no listener, and marks it
        // received.
        Bitmap bitmap = ImageLoaderUtils.getInstance().loadBitmapBySync(imgUrl, ImageLoaderUtils.CacheType.Normal);
        // Image and background are cleared first, so the previous row's picture does not show
        // while the new one loads.
        photo.setImageResource(android.R.color.transparent);
        photo.setBackgroundResource(android.R.color.transparent);

        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
            photo.setBackgroundResource(android.R.color.white);
            progressBar.setVisibility(View.GONE);
            message.setPhotoReceiveStatus(1);
        } else {
            photo.setTag(imgUrl);
            // The spinner is shown only for a `come_from` 1 photo still in status 2; received
            // photos load without it.
            if (message.getMsgStatus() == 2 && message.come_from == 1) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Paths on external storage are loaded locally, anything else from the network
            if (imgUrl.startsWith(ROOT_DIR)) {
                ImageLoaderUtils.getInstance().loadBitmapFromLocal("file:" + imgUrl, new PhotoLoadingListener(message,
                        photo, progressBar));
            } else {
                ImageLoaderUtils.getInstance().loadBitmap(imgUrl, new PhotoLoadingListener(message, photo,
                        progressBar), ImageLoaderUtils.CacheType.Normal);
            }
        }
    }

    /**
     * Computes the container size in pixels within the `min` and `max` dimension resources, then
     * adds the left/right and top/bottom margins. For example, with min 100 and max 300, an 80x120
     * picture (ratio 1.5, normal) takes the first branch: height is 100*120/80 = 150, giving
     * 100x150 before margins.
     */
    private void setPhotoWidthAndHeight(final View view, ChatMessageMode message) {
        if (message != null) {

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int min = view.getResources().getDimensionPixelOffset(R.dimen.MSG_PHOTO_MIN);
            int max = view.getResources().getDimensionPixelOffset(R.dimen.MSG_PHOTO_MAX);
            int left_right_margin = view.getResources().getDimensionPixelOffset(R.dimen.MSG_PHOTO_LEFT_RIGHT);
            int top_bottom_margin = view.getResources().getDimensionPixelOffset(R.dimen.MSG_PHOTO_TOP_BOTTOM);
            float width = message.getPhotoListWidth();
            float height = message.getPhotoListHeight();
            int w = 0;
            int h = 0;
            // Normal pictures are scaled up to `min` on the short side or down to `max` on the
            // long side, keeping their ratio. Strips get a fixed 1.7 ratio, and a missing size
            // gets the default square.
            switch (getPhotoType(width, height)) {
                case PHOTO_TYPE_NORMAL:
                    if (width < min && width <= height) {
                        h = (int) (min * height / width);
                        lp.width = min;
                        lp.height = h > max ? max : h;
                    } else if (height < min && height <= width) {
                        w = (int) (min * width / height);
                        lp.width = w > max ? max : w;
                        lp.height = min;
                    } else if (width > max && width >= height) {
                        lp.width = max;
                        lp.height = (int) (max * height / width);
                    } else if (height > max && height > width) {
                        lp.width = (int) (max * width / height);
                        lp.height = max;
                    } else {
                        lp.width = (int) width;
                        lp.height = (int) height;
                    }
                    break;
                case PHOTO_TYPE_HEIGHT:
                    // A tall strip no wider than `min` becomes `min` by `max`. Otherwise height is
                    // capped at `max` and width derived from it: with max 300, a 200x600 picture
                    // becomes 176x300 (300/1.7, truncated).
                    if (width <= min) {
                        lp.width = min;
                        lp.height = max;
                    } else {
                        if (height > max) {
                            lp.width = (int) (max / PHOTO_THRESHHOLD);
                            lp.height = max;
                        } else {
                            lp.width = (int) (height / PHOTO_THRESHHOLD);
                            lp.height = (int) height;
                        }
                    }
                    break;
                case PHOTO_TYPE_WIDTH:
                    // Mirror of the tall case: with max 300, a 600x200 picture becomes 300x176.
                    if (height <= min) {
                        lp.width = max;
                        lp.height = min;
                    } else {
                        if (width > max) {
                            lp.width = max;
                            lp.height = (int) (max / PHOTO_THRESHHOLD);
                        } else {
                            lp.width = (int) width;
                            lp.height = (int) (width / PHOTO_THRESHHOLD);
                        }
                    }
                    break;
                case PHOTO_TYPE_DEFAULT:
                    lp.width = view.getResources().getDimensionPixelOffset(R.dimen.MSG_PHOTO_DEFAULT_WIDTH_HEIGHT);
                    lp.height = view.getResources().getDimensionPixelOffset(R.dimen.MSG_PHOTO_DEFAULT_WIDTH_HEIGHT);
                    break;
            }
            lp.width = lp.width + left_right_margin;
            lp.height = lp.height + top_bottom_margin;
        }
    }

    /**
     * Classifies by ratio. A zero or negative side gives DEFAULT, and both ratios within 1.7 give
     * NORMAL. Otherwise, width/height above 1.7 gives WIDTH and height/width above 1.7 gives
     * HEIGHT; for example, 300x100 has ratio 3 and is WIDTH.
     */
    private int getPhotoType(float w, float h) {
        if (w <= 0 || h <= 0) {
            return PHOTO_TYPE_DEFAULT;
        } else {
            if (w / h <= PHOTO_THRESHHOLD && h / w <= PHOTO_THRESHHOLD) {
                return PHOTO_TYPE_NORMAL;
            } else {
                if (w / h > PHOTO_THRESHHOLD) {
                    return PHOTO_TYPE_WIDTH;
                } else if (h / w > PHOTO_THRESHHOLD) {
                    return PHOTO_TYPE_HEIGHT;
                } else {
                    return PHOTO_TYPE_NORMAL;
                }
            }
        }
    }

    /**
     * Receives the asynchronous load result for one message and row; the view updates are posted
     * through the application handler.
     */
    class PhotoLoadingListener extends SimpleAsyncTaskListener<Bitmap> {
        private ImageView photo;
        private View progressBar;
        private ChatMessageMode msgMode;
        private String imgUrl;

        public PhotoLoadingListener(ChatMessageMode msgMode, ImageView photo, View progressBar) {
            this.msgMode = msgMode;
            this.imgUrl = msgMode.getPhotoUrlList();
            this.photo = photo;
            this.progressBar = progressBar;
        }

        @Override
        public void onAsyncTaskStart() {
            // Status 2 marks the photo as loading while the task runs.
            msgMode.setPhotoReceiveStatus(2);
        }

        @Override
        public void onAsyncTaskComplete(final Bitmap asyncTaskResult) {
            Methods.showLog("gtl", "end load Image" + photo + " " + System.currentTimeMillis());
            // Complete sets status 1 only for a bitmap; a null bitmap sets 0 so a tap can retry it.
            msgMode.setPhotoReceiveStatus(asyncTaskResult != null ? 1 : 0);
            MyApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Drops the result when the row's tag no longer matches this message's path,
                    // which means the row was rebound during the load.
                    if (!msgMode.getFilePath().equals(photo.getTag())) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    if (asyncTaskResult != null) {
                        photo.setBackgroundResource(android.R.color.white);
                        photo.setImageBitmap(asyncTaskResult);
                    }
                }
            });
        }

        @Override
        public void onAsyncTaskCancelled() {
            Methods.showLog("gtl", "cancel load Image" + photo);
            // Cancel and failure both set status 0, the state the overlay tap retries; they hide
            // the spinner without the tag check.
            msgMode.setPhotoReceiveStatus(0);
            MyApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onAsyncTaskFailed(AsyncTaskFailReason failReason) {
            Methods.showLog("gtl", "load Image " + photo + " failed");
            msgMode.setPhotoReceiveStatus(0);
            MyApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * External storage root; `loadImage` treats a path starting with it as a local file and
     * prefixes "file:".
     */
    private final String ROOT_DIR = "" + Environment.getExternalStorageDirectory();

}
