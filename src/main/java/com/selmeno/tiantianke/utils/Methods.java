/*
 * Static helpers used across the app: logging, reading and quietly closing streams, toasts and
 * soft-keyboard calls run through the application handler, foreground checks based on the
 * running-task list, space trimming, file-extension and country-code conversion, gzip compression
 * to a file, and recursive file deletion. Most helpers reach the app context and handler through
 * MyApplication, so that must be ready before they are called. toByteArray and compress rely on
 * closeQuietly to release their streams on every path, and cleanUpFile hands directories to
 * deleteDirectory, which empties each one depth first before removing it.
 */
package com.selmeno.tiantianke.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.selmeno.tiantianke.MyApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class Methods {
    public static final String TAG = "Methods";

    public static final boolean DEBUG = true;

    public static boolean isOpenLog;

    public static void showLog(String logTag, String log) {
        Log.d(logTag, log);
    }

    public static void showLog(String log) {
        showLog(TAG, log);
    }


    /**
     * Copies the whole stream into memory in 100 KB chunks and returns the bytes. It returns null
     * for a null stream, and also when reading throws or memory runs out, because those errors are
     * only printed. A non-null input stream is always closed before returning, so the caller must
     * not use it afterwards.
     */
    public static byte[] toByteArray(InputStream inputStream) {

        if (inputStream == null)
            return null;
        byte[] redata = null;
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            int len = 0;
            byte[] data = new byte[1024 * 100];
            // read returns -1 at end of stream, and it may fill only part of the buffer, so each
            // chunk is written with its real length len rather than the buffer size.
            while (-1 != (len = inputStream.read(data))) {
                byteArrayOutputStream.write(data, 0, len);
            }
            redata = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
        }
        return redata;
    }

    /**
     * Accepts null and prints any close error instead of throwing it, so it can be called from
     * finally blocks without replacing the exception that is already being handled.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty text is ignored. The Toast is built and shown inside a Runnable posted to
     * MyApplication's handler, so it runs on that handler's thread rather than the caller's. len
     * is passed straight to Toast as the duration.
     */
    public static void showToast(final String content, final int len) {
        if (TextUtils.isEmpty(content)) return;
        MyApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), content, len).show();
            }
        });
    }

    public static void showToast(final int contentID, final int len) {
        // A non-positive resource ID is treated as no message, and nothing is posted.
        if (contentID <= 0) return;
        MyApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getContext(), contentID, len).show();
            }
        });
    }

    /**
     * 释放Bitmap
     */
    public static void recycleBitmap(Bitmap img) {
        // The isRecycled check means a bitmap that was already released is left alone, so calling
        // this twice on the same bitmap is allowed.
        if (img != null && !img.isRecycled()) {
            img.recycle();
        }
    }


    public static String getString(int id) {
        return MyApplication.getContext().getResources().getString(id);
    }

    /**
     * 判断程序是否在前台后台运行
     *
     * @param packageName 包名
     * @return 判断程序是否在前台后台运行
     */
    public static boolean appOnForeground(String packageName) {
        // getRunningTasks(1) returns at most the single most recent task. Only that task's base
        // activity package is compared with packageName, and a null or empty list counts as not in
        // the foreground.
        ActivityManager mActivityManager = (ActivityManager) MyApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(1);
        return !(list == null
                || list.size() <= 0
                || !list.get(0).baseActivity.getPackageName().equals(packageName));
    }


    /**
     * 判断是否联网
     *
     * @param context:应用程序上下文对象
     * @return true：联网，false：没有联网
     */
    public static boolean checkNet(Context context, boolean isShowMess) {
        ConnectivityManager connManager;
        NetworkInfo netWrokInfo;
        connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        netWrokInfo = connManager.getActiveNetworkInfo();
        if (null != netWrokInfo && netWrokInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns whether the top activity of the most recent task belongs to this app. It expects at
     * least one running task, because the list is read at index 0 without a size check.
     */
    public static boolean getTopActivityName() {
        android.app.ActivityManager manager = (android.app.ActivityManager) MyApplication.getContext()
                .getSystemService(android.app.Service.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        // 属于当前应用程序的包名
        String packageName = "com.selmeno.tiantianke";
        android.app.ActivityManager.RunningTaskInfo info = tasks.get(0);
        ComponentName topActivity = info.topActivity;
        // This is a prefix test on the class name, so an activity in any subpackage counts too.
        // For example, a class com.selmeno.tiantianke.ui.MainActivity gives true.
        if (topActivity.getClassName().startsWith(packageName)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Does nothing for a null or non-focusable view. Otherwise it asks the input method to show
     * the keyboard for the view after 500 ms, run on the application handler.
     */
    public static void showSoftKeyboard(final View view) {
        if (view == null || !view.isFocusable()) {
            return;
        }
        MyApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, 500);

    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless the user opened it
        // explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Only the plain ' ' character counts as a space here, so tabs and newlines count as content.
     * The result is -1 for null or empty input, and 0 when every character is a space. For
     * example, "  ab" gives 2 and "   " gives 0.
     */
    private static int findFirstNoneSpace(String buffer) {
        if (!TextUtils.isEmpty(buffer)) {
            for (int i = 0; i < buffer.length(); i++) {
                if (buffer.charAt(i) != ' ') {
                    return i;
                }
            }
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Walks backward from the end and lowers tailNoneSpace once for each trailing ' '. For
     * example, "ab  " has length 4, tailNoneSpace drops to 2, and the result is "ab". An all-space
     * string drops to 0 and becomes "". Null or empty input is returned unchanged.
     */
    private static String trimAfterBlank(String buffer) {
        if (buffer == null || buffer.length() == 0) {
            return buffer;
        }
        int length = buffer.length();
        int tailNoneSpace = length;
        for (int i = length; i > 0; i--) {
            if (buffer.charAt(i - 1) == ' ') {
                tailNoneSpace--;
            } else {
                break;
            }
        }
        if (tailNoneSpace != length) {
            buffer = buffer.substring(0, tailNoneSpace);
        }
        return buffer;
    }


    /**
     * 去掉两端的空格
     *
     * @param buffer String  will be trimmed
     * @return String
     */
    public static String trimHeadAndTailSpace(String buffer) {
        if (!TextUtils.isEmpty(buffer)) {
            int firstNoneSpace = findFirstNoneSpace(buffer);
            // An all-space string also gets 0 here, so no head cut is made. The tail pass then
            // removes every space, and "   " ends up as "". For example, "  ab " is cut at index 2
            // to give "ab ", and the tail pass then gives "ab".
            if (firstNoneSpace != 0 && firstNoneSpace != -1) {
                buffer = buffer.substring(firstNoneSpace, buffer.length());
            }
            // trim tail
            buffer = trimAfterBlank(buffer);
        }
        return buffer;
    }


    /**
     * 获得世界标准时间
     */
    public static long getUTCTime() {
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET); // 获取本地时区的偏移毫秒数
        int dstOffset = cal.get(Calendar.DST_OFFSET); // 获取本地的夏时间偏移毫秒数
        // 毫秒时间戳本身与时区无关，就是标准时间了。
        return cal.getTimeInMillis();
    }

    /**
     * 得到文件后缀
     */
    public static String getExtensionName(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            int dot = filename.lastIndexOf('.');
            // The dot must exist and must not be the last character. "a.tar.gz" gives "gz", ".rc"
            // gives "rc", and "name." or "name" gives "".
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }


    /**
     * 转换国家区号
     *
     * @param cc 如+44==> 0044
     */
    public static String convertCountryCode(String cc) {
        if (!TextUtils.isEmpty(cc)) {
            // Only a leading plus is replaced, so "+1" becomes "001". A code without a plus, null
            // and "" are returned unchanged.
            if (cc.startsWith("+")) {
                return "00" + cc.substring(1, cc.length());
            }
            return cc;
        } else {
            return cc;
        }
    }


    /**
     * 压缩并写入相应的sdcard目录下
     *
     * @param srcData    byte[] 需要压缩的byte数组
     * @param sdFilePath sdcard全路径 如: Environment.getExternalStorageDirectory()+"/temp
     * @param fileName   文件名 如 demotoo.data
     * @return String 写入的文件的绝对路径
     */
    public static String compress(byte[] srcData, String sdFilePath,
                                  String fileName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;

        try {
            // The whole input is compressed in memory first. finish writes the gzip trailer, and
            // baos is read only after the gzip stream is closed, so destData holds a complete gzip
            // image. Any failure here returns null before a file is touched.
            gzip = new GZIPOutputStream(baos);
            gzip.write(srcData);
            gzip.finish();
            gzip.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(gzip);
        }
        byte[] destData = baos.toByteArray();
        closeQuietly(baos);
        // 将byte[]写入到相应的文件中
        File filePath = new File(sdFilePath);
        // mkdir creates only the last directory in the path, so the parent of sdFilePath must
        // already exist. If the directory still cannot be made, opening the file below throws and
        // the method returns null.
        if (!filePath.exists()) filePath.mkdir();
        File tmpFile = new File(filePath, fileName);

        // An existing file is reused. FileOutputStream opens it in overwrite mode, so its old
        // contents are replaced, not appended to.
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
            bos.write(destData);
            bos.flush();
            bos.close();

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(bos);
        }

        // The returned path is the same file object that was written, made absolute. Every failure
        // path above returns null instead.
        return tmpFile.getAbsolutePath();
    }

    /**
     * 清空文件
     */
    public static void cleanUpFile(String filePath) {
        // Deletes a single file, or a directory together with everything under it. A path that
        // does not exist does nothing, and delete results are not checked, so a partial failure is
        // not reported.
        File target = new File(filePath);
        if (target.exists()) {
            if (target.isFile()) {
                deleteFile(target);
            } else {
                deleteDirectory(target);
            }
        }
    }

    /**
     * 删除文件
     */
    private static void deleteFile(File targetFile) {
        if (targetFile.exists()) {
            targetFile.delete();
        }
    }

    /**
     * 删除文件夹
     */
    private static void deleteDirectory(File target) {
        if (!target.exists() || !target.isDirectory()) {
            return;
        }
        // listFiles returns null when the directory cannot be read, in which case nothing under
        // it, and not the directory itself, is deleted.
        File[] files = target.listFiles();
        if (files == null) {
            return;
        }

        // Children are removed first, recursing into subdirectories, because File.delete cannot
        // remove a directory that still has entries.
        for (int j = 0; j < files.length; j++) {
            if (files[j].isFile()) {
                deleteFile(files[j]);
            } else {
                deleteDirectory(files[j]);
            }
        }
        // 删除目标文件夹
        target.delete();
    }


}
