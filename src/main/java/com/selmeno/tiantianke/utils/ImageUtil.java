/*
 * Prepares local images for display and upload. It turns content or file URIs into file paths,
 * checks images, shrinks and recompresses them into new JPEG files, and decodes bitmaps at
 * requested sizes. processImage reads only the image bounds and picks a target edge, then calls
 * generateMiniImage. That method decodes through readBitmap, which samples with computeSampleSize,
 * scales exactly, caps the byte size with compressImage and applies EXIF rotation, then writes the
 * result under ROOT_DIR. processImgFormat finally re-encodes any extension other than jpg or png
 * as JPEG. The decodeSampledBitmapFrom* methods share calculateInSampleSize and switch to
 * regionDecode for oversized or tall images, while the remaining helpers compose bitmaps on a
 * Canvas using the shared SRC_IN_PAINT.
 */
package com.selmeno.tiantianke.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selmeno.tiantianke.MyApplication;
import com.selmeno.tiantianke.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单的图片相关的工具类
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ImageUtil {
    /**
     * Lowercase extensions that processImgFormat returns unchanged; matching is done on the
     * lowercased extension, so "PNG" also passes, and any other extension is re-encoded as JPEG.
     */
    private static final List<String> suportFileType = new ArrayList<String>();

    static {
        suportFileType.add("jpg");
        suportFileType.add("png");
    }

    /**
     * isImageOk rejects an image when either side exceeds BIG_IMG * 10, that is 10800 pixels.
     */
    public static final int BIG_IMG = 1080;

    public static final int SMALL_IMG = 412;

    // 图片到压缩时有用
    public static final int IMG_QUALITY = 60;
    /**
     * compressImage keeps shrinking a bitmap until its encoded bytes are at most this value (3 *
     * 1024 * 1024).
     */
    public static final int MAX_SIZE = 3145728;// 单位:B 3M

    /**
     * generateMiniImage and processImgFormat create this directory with mkdirs before writing a
     * file into it.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/tiantianke/image";

    // 图片压缩时使用的格式
    public final static Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    public final static Bitmap.CompressFormat COMPRESS_FORMAT_NO_LOSE = Bitmap.CompressFormat.PNG;

    /** 图片宽高比的阈值，超过此值时视为长图 */
    private final static float IMG_THRESHHOLD = 3;

    // 蒙版bitmap时使用，见maskBitmap()
    private static final PorterDuffXfermode SRC_IN_MODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * Shared paint whose transfer mode is set in the static block below; maskBitmap draws with it,
     * so any change to its settings affects every mask.
     */
    private static final Paint SRC_IN_PAINT = new Paint();
    static {
        SRC_IN_PAINT.setXfermode(SRC_IN_MODE);
    }

    /**
     * Pre-fills 2048 so that this value is returned if glGetIntegerv does not write into the
     * array.
     */
    public static int getOpengl2MaxTextureSize() {
        int[] maxTextureSize = new int[1];
        maxTextureSize[0] = 2048;
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        return maxTextureSize[0];
    }

    /**
     * Computed once when the class is initialized; decodeSampledBitmapFromFile uses it as the
     * default request size and as the threshold for region decoding.
     */
    public static final int MAX_TEXTURE_SIZE = getOpengl2MaxTextureSize();

    /**
     * 生成适应给定宽高的新图片
     * 
     * @param sourceFilePath
     * @return 新图片地址
     */
    public static String generateMiniImage(String sourceFilePath, int width, int height) {
        // Stays null on low storage, IO failure or any other exception, so callers must check for
        // null.
        String desPath = null;
        if (!CommonUtils.isHasEnoughSpace()) {
            CommonUtils.showToast(R.string.not_have_enough_storge, Toast.LENGTH_SHORT);
            return desPath;
        }
        File file = new File(ROOT_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Path is "<ROOT_DIR>/ttk_mini<millis>.jpg", so the mini image always ends in .jpg and
        // later passes straight through processImgFormat.
        desPath = generateFilePath();
        File outFile = new File(desPath);
        Bitmap newBitmap = null;
        try {
            // readBitmap throws IllegalArgumentException when both sizes are negative; the generic
            // catch below turns that into a null result.
            newBitmap = readBitmap(sourceFilePath, width, height);
            outFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(outFile);
            // Quality 95 is applied to a bitmap that readBitmap has already been through a
            // quality-60 JPEG round trip.
            newBitmap.compress(COMPRESS_FORMAT, 95, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            desPath = null;
        } catch (OutOfMemoryError e) {// 内存不够的兼容
            Log.v("ImgLog", "generate img OOM");
            e.printStackTrace();

            // Retries with each requested side halved while keeping -1 (auto) as -1, e.g. 1080 x
            // -1, then 540 x -1, then 270 x -1, for as long as decoding runs out of memory.
            desPath = generateMiniImage(sourceFilePath, width == -1 ? -1 : width / 2, height == -1 ? -1 : height / 2);
        } catch (Exception e) {
            desPath = null;
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the OOM retry has already produced its own file.
            CommonUtils.recycleBitmap(newBitmap);
        }
        return desPath;
    }

    public static String generateFilePath() {
        StringBuilder builder = new StringBuilder(ROOT_DIR);
        // The name is built from the current millisecond timestamp plus ".jpg", inside ROOT_DIR.
        return builder.append("/ttk_mini").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
    }

    /**
     * Decodes sourceFilePath to exactly width x height, where -1 on one side means derive that
     * side from the aspect ratio. It reads bounds first, decodes with a sample size, scales, then
     * runs compressImage and EXIF rotation in that order.
     */
    private static Bitmap readBitmap(String sourceFilePath, int width, int height) {

        // Both sides negative or an empty path throws IllegalArgumentException.
        if ((height < 0 && width < 0) || TextUtils.isEmpty(sourceFilePath)) {
            throw new IllegalArgumentException("IllegalArgumentException");
        }

        // 使用BitmapFactory读取原始图片,为了快速读取，inPreferredConfig使用ARGB_8888，且不使用inMutable,也就是这个bitmap是不可改变的
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 不加载图片到内存，仅得到图片宽高，从而计算inSampleSize压缩值,
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decoder returns no bitmap and only fills
        // options.outWidth and outHeight.
        Bitmap resizeBitmap = BitmapFactory.decodeFile(sourceFilePath, options);
        // 通过宽高计算图片的压缩比
        options.inSampleSize = computeSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // 真实加载图片到内存
        resizeBitmap = BitmapFactory.decodeFile(sourceFilePath, options);
        // These are the sizes after subsampling, not the file's original size.
        float oriWidth = resizeBitmap.getWidth();
        float oriHeight = resizeBitmap.getHeight();

        // Example: width 1080, height -1, decoded 2000x1500, gives height = 1080 / 2000 * 1500 =
        // 810.
        if (height == -1) {
            height = (int) (width / oriWidth * oriHeight);
        } else if (width == -1) {
            width = (int) (height / oriHeight * oriWidth);
        }

        // The int targets are compared with the float decoded sizes; scaling (without filtering)
        // happens only when a side differs, and the sampled bitmap is recycled afterwards.
        if (height != oriHeight || width != oriWidth) {

            Bitmap temp = resizeBitmap;
            resizeBitmap = Bitmap.createScaledBitmap(temp, width, height, false);
            recycleBitmap(temp);
        }

        // 压缩图片
        resizeBitmap = compressImage(resizeBitmap);
        // 根据图片旋转角度，重新调整图片
        if (isNeedRotate(sourceFilePath)) {
            // Rotation comes after scaling, so the requested width and height refer to unrotated
            // pixels; a 1080x810 image with EXIF orientation 6 comes out 810x1080.
            Bitmap temp = resizeBitmap;
            resizeBitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(),
                    getRotateMatrix(sourceFilePath), true);
            recycleBitmap(temp);
        }

        return resizeBitmap;
    }

    /**
     * Ratio of source size to requested size, using the larger ratio when both sides are given,
     * truncated to int. Example: 4000x3000 toward 1080 x -1 gives 4000 / 1080 = 3.7, so 3. The
     * decoder may round this down to a power of two, and readBitmap's exact scale finishes the
     * job.
     */
    private static int computeSampleSize(BitmapFactory.Options opts, float width, float height) {
        int inSampleSize;
        if (width != -1 && height != -1) {
            inSampleSize = (int) ((opts.outWidth / width > opts.outHeight / height) ? opts.outWidth / width
                    : opts.outHeight / height);
        } else if (width != -1) {
            inSampleSize = (int) (opts.outWidth / width);
        } else {
            inSampleSize = (int) (opts.outHeight / height);
        }
        // A request larger than the source yields 0, which becomes 1, meaning no subsampling.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * 对Bitmap进行压缩,若超过最大值，则缩放
     * 
     * @param source
     * @return
     */
    public static Bitmap compressImage(Bitmap source) {
        // Encodes at quality 60, recycles the input and decodes the JPEG bytes back. The caller's
        // bitmap is therefore unusable afterwards, and the returned one carries JPEG loss.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        source.compress(COMPRESS_FORMAT, IMG_QUALITY, baos);

        recycleBitmap(source);

        source = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));

        // Each pass shrinks the current bitmap by (1 - scale) while scale grows by 0.1, so the
        // sizes relative to the start are 0.9, 0.72 and 0.504. Every re-encode after the first
        // check uses quality 100.
        float scale = 0.1f;
        while (true) {
            // The first check measures the quality-60 bytes; later checks measure the quality-100
            // encoding of the shrunk bitmap.
            if (baos.toByteArray().length <= MAX_SIZE) {
                break;
            }
            baos.reset();

            Bitmap temp = source;
            // 缩小大图，再压缩
            source = Bitmap.createScaledBitmap(source, (int) (source.getWidth() * (1 - scale)),
                    (int) (source.getHeight() * (1 - scale)), false);
            recycleBitmap(temp);
            scale += 0.1f;

            source.compress(COMPRESS_FORMAT, 100, baos);
        }
        return source;
    }

    // 获取bitmap 旋转角度。
    private static Matrix getRotateMatrix(String path) {
        // EXIF orientation 6 becomes a 90 degree rotation and 8 becomes -90; any other value,
        // including 0 when no tag is found, leaves the identity matrix.
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.reset();
        int oriention = getOrientation(path);
        if (oriention == 6) {
            rotateMatrix.postRotate(90);
        }
        if (oriention == 8) {
            rotateMatrix.postRotate(-90);
        }
        return rotateMatrix;
    }

    /**
     * 回收图片
     * 
     * @param img
     *            需要回收的图片
     */
    public static void recycleBitmap(Bitmap img) {
        // Null or already recycled bitmaps are ignored, so repeated calls on the same bitmap are
        // harmless.
        if (img != null && !img.isRecycled()) {
            img.recycle();
        }
    }

    /**
     * 从图库里选取图片和旋转图片时使用，主要获取真实图片路径
     * 
     * @param uri
     * @return 本地图片路径
     */
    public static String getImagePath(Uri uri) {
        // Resolves a picked image URI to a file path. A null URI shows a toast and returns null;
        // "file" URIs use their path, and other URIs go through the content resolver.
        String url = null;
        if (uri == null) {
            CommonUtils.showToast(R.string.sys_error, Toast.LENGTH_SHORT);
            return url;
        }

        if (uri.toString().startsWith("file")) {
            url = uri.getPath();
        } else {
            Context context = MyApplication.getContext();
            // For a document URI whose id contains ':', the part after the first ':' is used as the
            // MediaStore _ID in the external images table. For example, "image:42" looks up id 42.
            // The result stays null when no row matches.
            if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)
                    && DocumentsContract.getDocumentId(uri).contains(":")) {
                String wholeID = DocumentsContract.getDocumentId(uri);
                // split takes the text between the first and second ':', so any later ':' segments
                // are dropped.
                String id = wholeID.split(":")[1];
                String[] column = { MediaStore.Images.Media.DATA };
                String sel = MediaStore.Images.Media._ID + "=?";
                Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
                        sel, new String[] { id }, null);
                // A missing cursor or an empty result leaves url null without a toast, unlike the
                // generic branch below.
                if (cur != null) {
                    int columnIndex = cur.getColumnIndex(column[0]);
                    if (cur.moveToFirst()) {
                        url = cur.getString(columnIndex);
                    }
                    cur.close();
                }
            } else {
                // Queries every column of the URI itself. A null cursor shows file_does_not_exit;
                // no row or no DATA column shows file_type_error; both return null.
                Cursor cur = context.getContentResolver().query(uri, null, null, null, null);
                if (cur == null) {
                    CommonUtils.showToast(R.string.file_does_not_exit, Toast.LENGTH_SHORT);
                    return url;
                }

                if (!cur.moveToFirst() || cur.getColumnIndex(MediaStore.Images.Media.DATA) == -1) {
                    cur.close();
                    CommonUtils.showToast(R.string.file_type_error, Toast.LENGTH_SHORT);
                    return null;
                }

                url = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                cur.close();
            }
        }

        return url;
    }

    /**
     * Returns true only for a non-null, non-http path to an existing file whose bounds are at most
     * 10800 on both sides. Null returns false silently; every other rejection shows a toast.
     */
    public static boolean isImageOk(String path) {
        boolean isOK = false;

        if (path == null)
            return isOK;

        if (path.startsWith("http")) {
            CommonUtils.showToast(R.string.file_type_error, Toast.LENGTH_SHORT);
            return isOK;
        }
        File imageFile = new File(path);
        if (!imageFile.exists()) {
            CommonUtils.showToast(R.string.file_does_not_exit, Toast.LENGTH_SHORT);
            return isOK;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            int width = options.outWidth;
            if (height > BIG_IMG * 10 || width > BIG_IMG * 10) {
                CommonUtils.showToast(R.string.upload_photo_too_big, Toast.LENGTH_SHORT);
                return isOK;
            }
        }
        return true;
    }

    /**
     * 根据图片的宽高比例，判断是否要生成缩小的图片，以及调用processImgFormat方法得到处理后地址返回
     * 
     * @param rawImagePath
     * @return 处理后地址
     */
    public static String processImage(String rawImagePath, int EXPECT_SIZE) {
        String desImagePath = null;
        // 不加载图片到内存，仅得到图片宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the bounds, so deciding whether to shrink costs no pixel memory.
        BitmapFactory.decodeFile(rawImagePath, options);
        float width = options.outWidth;
        float height = options.outHeight;

        // A ratio above 3 counts as a long image, and only its short side is capped. With
        // EXPECT_SIZE 1080, a 1000x4000 image is kept as is. A 3000x2000 image is not long, so its
        // larger side is capped by generateMiniImage(path, 1080, -1), which gives 1080x720.
        if (width / height > IMG_THRESHHOLD || height / width > IMG_THRESHHOLD) {
            // 取宽大的生成图片
            if (height / width > IMG_THRESHHOLD) {
                // 相对宽度来缩小
                if (width <= EXPECT_SIZE) {
                    desImagePath = rawImagePath;
                } else {
                    desImagePath = ImageUtil.generateMiniImage(rawImagePath, EXPECT_SIZE, -1);
                }
            } else if (width / height > IMG_THRESHHOLD) {

                if (height <= EXPECT_SIZE) {
                    desImagePath = rawImagePath;
                } else {
                    desImagePath = ImageUtil.generateMiniImage(rawImagePath, -1, EXPECT_SIZE);
                }
            }
        } else { // 图片并不接近长图,当大于此最大尺寸时,生成新的小图显示
            if (width <= EXPECT_SIZE && height <= EXPECT_SIZE) {
                desImagePath = rawImagePath;
            } else {
                if (width >= height) {
                    desImagePath = ImageUtil.generateMiniImage(rawImagePath, EXPECT_SIZE, -1);
                } else {
                    desImagePath = ImageUtil.generateMiniImage(rawImagePath, -1, EXPECT_SIZE);
                }
            }
        }
        // A null path from a failed generateMiniImage stays null here. Generated .jpg files pass
        // through, so only an original path with another extension is re-encoded.
        return processImgFormat(desImagePath);
    }

    /**
     * 不支持的格式统一转换为jpg
     * 
     * @param sourceFilePath
     * @return 新的图片地址
     */
    public static String processImgFormat(String sourceFilePath) {
        // Returns the input when its extension is jpg or png in any case. Otherwise it decodes the
        // file and writes a quality-100 JPEG to a new ROOT_DIR path. It returns null for an empty
        // path, low storage, an undecodable file or any error.
        String desPath = null;
        if (TextUtils.isEmpty(sourceFilePath))
            return desPath;
        String exName = getExtensionName(sourceFilePath);
        // getExtensionName returns the whole name when there is no usable dot, e.g. "photo", which
        // is not in the list, so conversion is attempted.
        if (suportFileType.contains(exName.toLowerCase()))
            return sourceFilePath;

        if (!CommonUtils.isHasEnoughSpace()) {
            CommonUtils.showToast(R.string.not_have_enough_storge, Toast.LENGTH_SHORT);
            return desPath;
        }
        File file = new File(ImageUtil.ROOT_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        desPath = ImageUtil.generateFilePath();
        File outFile = new File(desPath);
        Bitmap tempBitmap = null;
        try {
            tempBitmap = BitmapFactory.decodeFile(sourceFilePath);
            // The undecodable case returns before createNewFile, so no output file is made; the
            // finally block still runs.
            if (tempBitmap == null) {
                return null;
            }
            outFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(outFile);
            tempBitmap.compress(ImageUtil.COMPRESS_FORMAT, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            desPath = null;
        } catch (OutOfMemoryError e) {// 内存不够的兼容
            e.printStackTrace();
            desPath = null;
        } catch (Exception e) {
            desPath = null;
            e.printStackTrace();
        } finally {
            CommonUtils.recycleBitmap(tempBitmap);
        }
        return desPath;
    }

    /**
     * Returns the text after the last dot, e.g. "a.b.JPG" gives "JPG". A name with no dot, a name
     * ending in a dot, and null or empty input are returned unchanged.
     */
    public static String getExtensionName(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * 判断图片是否要旋转
     */
    public static boolean isNeedRotate(String path) {
        // Needs EXIF orientation 6 or 8 and the application's current configuration in portrait;
        // in landscape, readBitmap applies no rotation.
        int oriention = getOrientation(path);
        return (oriention == 6 || oriention == 8)
                && MyApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns 0 when the EXIF data cannot be read or has no orientation tag; a tag that is not an
     * integer makes Integer.valueOf throw NumberFormatException.
     */
    public static int getOrientation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int oriention = 0;
        if (exif != null) {
            String value = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (value != null) {
                oriention = Integer.valueOf(value);
                Log.v("ImgLog", "oriention = " + oriention);
            }
        }
        return oriention;
    }

    /**
     * Copies bytes in 1 KB chunks, creating or truncating destFile. Returns false when the source
     * is missing or any exception occurs; the finally block closes both streams through
     * Methods.closeQuietly on every path.
     */
    public static boolean copyFile(String srcFile, String destFile) {
        InputStream oldFileIS = null;
        FileOutputStream newFileOS = null;
        try {
            File file = new File(srcFile);
            if (file.exists()) {
                oldFileIS = new FileInputStream(srcFile); // read
                newFileOS = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int byteRead;
                while ((byteRead = oldFileIS.read(buffer)) != -1) {
                    newFileOS.write(buffer, 0, byteRead); // write
                }
                oldFileIS.close();
                newFileOS.close();
            } else {
                return false;
            }
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        } finally {
            Methods.closeQuietly(oldFileIS);
            Methods.closeQuietly(newFileOS);
        }
        return true;
    }

    // /////////////////////////// bitmap for effect ////////////////////////

    /**
     * 获取Bitmap字节大小
     * 
     * @param bitmap
     * @return
     */
    @SuppressLint("NewApi")
    public static int getBitmapSize(Bitmap bitmap) {
        // Both branches give the same figure, e.g. a 100x100 ARGB_8888 bitmap is 100 * 4 * 100 =
        // 40000 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { // API
                                                                          // 12
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources context, int drawableResId, int reqWidth,
            int reqHeight) {
        // Delegates with isMutable false, so the decoded bitmap is returned without a copy.
        return decodeSampledBitmapFromResource(context, drawableResId, reqWidth, reqHeight, false);
    }

    /**
     * 从Resource 路径中加载图片,获取的Bitmap表面不一定小于所传参数，比如缩放因子不为1的情况下 <br>
     * 能够缩放到所请求的大小，同时宽高至一方小于请求的情况下
     * 
     * @param context
     * @param drawableResId
     *            drawable路径
     * @param reqWidth
     *            请求宽度
     * @param reqHeight
     *            请求高度
     * @param isMutable
     *            是否可编辑
     * @return
     */
    @SuppressLint("NewApi")
    public static Bitmap decodeSampledBitmapFromResource(Resources context, int drawableResId, int reqWidth,
            int reqHeight, boolean isMutable) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode; it fills outWidth and outHeight for calculateInSampleSize.
        BitmapFactory.decodeResource(context, drawableResId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        if (isMutable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API
                                                                                   // 11
            options.inMutable = true;
        }
        Bitmap result = BitmapFactory.decodeResource(context, drawableResId, options);
        // When isMutable is true, the result is always copied into a new ARGB_8888 bitmap, whether
        // or not inMutable took effect.
        if (isMutable) {
            result = createMutableBitmap(result);
        }
        return result;
    }

    /**
     * 根据给定的缩放因子获取bitmap
     * 
     * @param filePath
     * @return
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int sampledSize) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds pass does not change the result; sampledSize is used as given, without
        // checking the image size.
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = sampledSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Decode a bitmap from file, <br>
     * <br>
     * 如果目标bitmap 为超长图,则通过BitmapRegionDecoder 对传入大小进行区域划分，绘制至目标大小
     * 
     * @param filePath
     *            文件路径
     * @param reqWidth
     *            请求宽度
     * @param reqHeight
     *            请求高度
     * @return
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        return decodeSampledBitmapFromFile(filePath, reqWidth, reqHeight, false);
    }

    /**
     * 根据请求的大小解析bitmap <br/>
     * 使用option 绘制图像时,有两种绘制出来的图像会不正常<br/>
     * 1.当目标图片大小大于OpenGL support <br/>
     * 2.图片高宽比不小于3:1的时候<br/>
     * 
     * 这两种情况使用BitmapRegionDecoder 解析
     * 
     * @param filePath
     * @param reqWidth
     * @param reqHeight
     * @param isMutable
     * @return
     */
    @SuppressLint("NewApi")
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight, boolean isMutable) {

        // A null path returns null before any decoding.
        if (filePath == null)
            return null;

        // A size of 0 means no limit and is replaced by MAX_TEXTURE_SIZE.
        if (reqHeight == 0) {
            reqHeight = MAX_TEXTURE_SIZE;
        }
        if (reqWidth == 0) {
            reqWidth = MAX_TEXTURE_SIZE;
        }
        // 仅读取图片宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // The decoder leaves -1 here when the file cannot be read as an image, so null is
        // returned.
        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        if (isMutable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API
                                                                                   // 11
            options.inMutable = true;
        }

        Bitmap result = null;
        // Uses region decoding when either side exceeds MAX_TEXTURE_SIZE or the image is at least
        // 3 times as tall as wide. That path crops from the top-left instead of scaling, e.g.
        // 1000x5000 with a 1080x1920 request gives the top 1000x1920. It ignores inSampleSize and
        // inMutable, and an IOException leaves the result null.
        if (options.outWidth > MAX_TEXTURE_SIZE || options.outHeight > MAX_TEXTURE_SIZE || options.outHeight >= 3
                * options.outWidth) {
            try {
                result = regionDecode(filePath, reqWidth, reqHeight, options.outWidth, options.outHeight);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            result = BitmapFactory.decodeFile(filePath, options);
        }
        // createMutableBitmap passes null through, so a failed decode still returns null.
        if (isMutable) {
            result = createMutableBitmap(result);
        }
        return result;
    }

    /**
     * Decode a bitmap within in the size of <tt>reqWidth</tt> and
     * <tt>reqHeight</tt> for long bitmap.<br/>
     * <br/>
     * <b>***WARNING*** BitmapRegionDecoder is not suggested to used for bitmap
     * which was not longer than {@link#MAX_TEXTURE_SIZE}</b>"
     * 
     * @param inputStream
     * @param reqWidth
     * @param reqHeight
     * @param outWidth
     * @param outHeight
     * @return
     * @throws IOException
     */
    @TargetApi(10)
    public static Bitmap regionDecode(InputStream inputStream, int reqWidth, int reqHeight, int outWidth, int outHeight)
            throws IOException {
        // Crops the top-left region of min(req, out) on each side; no scaling is applied.
        BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, true);

        int finialWidth = reqWidth > outWidth ? outWidth : reqWidth;

        int finialHeight = reqHeight > outHeight ? outHeight : reqHeight;
        return bitmapRegionDecoder.decodeRegion(new Rect(0, 0, finialWidth, finialHeight), null);
    }

    /**
     * Decode a bitmap within in the size of <tt>reqWidth</tt> and
     * <tt>reqHeight</tt> for long bitmap.<br/>
     * <br/>
     * <b>***WARNING*** BitmapRegionDecoder is not suggested to used for bitmap
     * which was not longer than {@link#MAX_TEXTURE_SIZE}</b>"
     * 
     * @param path
     * @param reqWidth
     * @param reqHeight
     * @param outWidth
     * @param outHeight
     * @return
     * @throws IOException
     */
    @TargetApi(10)
    public static Bitmap regionDecode(String path, int reqWidth, int reqHeight, int outWidth, int outHeight)
            throws IOException {
        // Same top-left crop as the stream variant, opened from the path.
        BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(path, true);

        int finialWidth = reqWidth > outWidth ? outWidth : reqWidth;

        int finialHeight = reqHeight > outHeight ? outHeight : reqHeight;
        try {
            return bitmapRegionDecoder.decodeRegion(new Rect(0, 0, finialWidth, finialHeight), null);
        } finally {
            // The decoder is recycled after decodeRegion has produced its bitmap, on success or
            // failure.
            bitmapRegionDecoder.recycle();
        }
    }

    /**
     * Calculate in sample size according to height and width of the request
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Rounded ratios, largest wins. Example: 4000x3000 with a 1080x1080 request gives
        // widthRatio round(3.70) = 4 and heightRatio round(2.78) = 3, so 4. A side already within
        // its request contributes 0, and an image inside both bounds keeps 1.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int widthRatio = 0;
            if (reqWidth < width) {
                widthRatio = Math.round((float) width / (float) reqWidth);
            }
            int heightRatio = 0;
            if (reqHeight < height) {
                // Calculate ratios of height and width to requested height and
                // width
                heightRatio = Math.round((float) height / (float) reqHeight);
            }
            // Choose the largest ratio as inSampleSize value
            inSampleSize = Math.max(widthRatio, heightRatio);
        }

        return inSampleSize;
    }

    /**
     * 创建一个或者说是复制一个可改变Bitmap
     * 
     * @param src
     * @return mutable Bitmap
     */
    public static Bitmap createMutableBitmap(Bitmap src) {
        // Always returns a new mutable ARGB_8888 copy and leaves src untouched.
        return src == null ? null : src.copy(Bitmap.Config.ARGB_8888, true);
    }

    /*********************************************** Bitmap 混合及蒙版操作 *****************************************************/

    /**
     * 将sub bitmap merge 至要修改的原始bitmap(ori bitmap) 上，x、y临时假定全部为0、0
     * 
     * @param oriBmp
     *            原始bmp
     * @param subBmp
     *            要合并的bmp
     * @param desRect
     *            desBmp 区域（不包含宽度拉伸）
     * @param resRect
     *            要合并的bmp的区域（不包含宽度拉伸）原始bmp 可能为不可修改状态
     * @return 原始bitmap 即oriBmp
     */
    public static Bitmap mergeBitmap(Bitmap oriBmp, Bitmap subBmp, Rect desRect, Rect resRect) {
        // A null sub bitmap returns oriBmp unchanged; a null original returns null.
        if (subBmp == null)
            return oriBmp;
        if (oriBmp == null)
            return null;
        // An immutable original is replaced by a mutable copy, so callers must use the returned
        // bitmap rather than the one they passed.
        oriBmp = oriBmp.isMutable() ? oriBmp : createMutableBitmap(oriBmp);
        Canvas canvas = new Canvas(oriBmp);
        canvas.drawBitmap(subBmp, resRect, desRect, null);
        return oriBmp;
    }

    /**
     * merge sub bitmap 至原始bitmap 上 临时假定x, y都为0,0
     * 
     * @param oriBmp
     *            原始bitmap || 可为不可编辑状态 ,也就是此时oriBmp可为由 readonly_drawable get bitmap
     * @param subBmp
     *            要装载的bitmap
     * @return 此时的oriBmp
     */
    public static Bitmap mergeBitmap(Bitmap oriBmp, Bitmap subBmp) {
        if (subBmp == null)
            return oriBmp;
        if (oriBmp == null)
            return null;

        // The whole sub bitmap is stretched to cover the whole original.
        return mergeBitmap(oriBmp, subBmp, new Rect(0, 0, oriBmp.getWidth(), oriBmp.getHeight()), new Rect(0, 0,
                subBmp.getWidth(), subBmp.getHeight()));
    }

    /**
     * 将srcBmp 蒙版覆盖至dstBmp中
     * 
     * @param dstBmp
     * @param srcBmp
     * @return 新Bitmap
     */
    public static Bitmap maskBitmap(Bitmap dstBmp, Bitmap srcBmp) {
        Bitmap result = dstBmp;
        // If either bitmap is null, dstBmp is returned itself rather than a new bitmap.
        if (dstBmp == null || srcBmp == null) {
            return result;
        }

        result = Bitmap.createBitmap(dstBmp.getWidth(), dstBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The offscreen layer keeps the SRC_IN compositing isolated until restoreToCount merges it
        // into result.
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        Rect src = new Rect(0, 0, srcBmp.getWidth(), srcBmp.getHeight());
        Rect des = new Rect(0, 0, dstBmp.getWidth(), dstBmp.getHeight());
        // The mask is first stretched to dst's size. Drawing dst with SRC_IN then keeps dst's
        // pixels only where the mask has alpha, scaled by that alpha.
        canvas.drawBitmap(srcBmp, src, des, null);
        canvas.drawBitmap(dstBmp, 0, 0, SRC_IN_PAINT);
        canvas.restoreToCount(sc);
        return result;
    }

    /**
     * 将Bitmap 转换为 Bitmap.Config.ALPHA_8 格式
     * 
     * @param source
     *            非ALPHA_8图片
     * @return 新
     */
    public static Bitmap convertToAlphaMask(Bitmap source) {
        // The ALPHA_8 target keeps only the source's alpha channel, and colour is discarded.
        Bitmap a = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ALPHA_8);
        Canvas c = new Canvas(a);
        c.drawBitmap(source, 0.0f, 0.0f, null);
        return a;
    }

    /**
     * 从Drawable 中获取bitmap，转换为ARGB_8888 mutable bitmap
     * 
     * @param drawableId
     * @param width
     * @param height
     * @return ARGB 8888格式的bitmap
     */
    public static Bitmap decodeBitmapFromDrawableRes(int drawableId, int width, int height) {
        // The drawable is stretched to width x height through setBounds and drawn into a new
        // ARGB_8888 bitmap, using the application context's resources.
        Drawable drawable = MyApplication.getContext().getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, width, height);
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 创建指定大小的空白bitmap
        Canvas canvas = new Canvas(bm);
        drawable.draw(canvas); // make ARGB_8888
        return bm;
    }

}
