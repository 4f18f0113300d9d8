/*
 * Static helpers for the mini editor. They check external storage and its free space in KB, test
 * whether text is only whitespace, and delete files or directory trees, reporting success as a
 * boolean. removeFile and removeFiles return false for a null path and true for a path that does
 * not exist.
 */
package com.selmeno.tiantianke.chat.ui.minipublisher;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 偶的小编辑器--相关工具类
 */
public class MiniPublisherUtils {

	/*
	 * 判断SD卡是否存在
	 */
	public static boolean isSDCardExist(){
		boolean cardExist=false;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			cardExist=true;
		}
		return cardExist;
	}
	
	/**
	 * 判断输入空格，回车
	 * @param msg
	 * @return
	 */
	public static boolean isHaveSpaceOrEnter(CharSequence msg){
		// Pattern.matches must match the whole input, so " \n" gives true, "a b" gives false, and
		// an empty string gives false because + needs one character.
		if (Pattern.matches("[\\n\\r\\s]+", msg)) {
		   return true;
		}
		return false;
	}
	/**
	 * 删除传过来的文件，出错返回false
	 * @param file
	 * @return
	 */
	private static boolean delete(final File file){
        FileOutputStream fos = null;
        try{
        		// File.delete reports failure by returning false; the catch covers exceptions such
        		// as a SecurityException.
        		if (!file.delete()) {
        			return false;
        		}
        }catch(Exception e){
        	return false;
        }finally{
			try {
				if(fos!=null) fos.close();
			} catch (IOException ee) {}
        }
		return true;
	}
	
	/**
	 * 判断SD 卡空间是否充足
	 * @param 传入（KB）的空间值
	 * @return
	 */
	public static boolean isAvaiableSpace(int sizekb) {
		boolean ishasSpace = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		String sdcard = Environment.getExternalStorageDirectory().getPath();
		StatFs statFs = new StatFs(sdcard);
		long blockSize = statFs.getBlockSize();
		long blocks = statFs.getAvailableBlocks();
		// Converts bytes to KB; for example, 1000 available blocks of 4096 bytes give 4000.
		long availableSpare = (blocks * blockSize)/1024;
		Log.d("剩余空间", "availableSpare = " + availableSpare);
		// Strictly greater, so free space equal to the request returns false.
		if (availableSpare > sizekb) {
		ishasSpace = true;
		}
		}
		return ishasSpace;
		}


	/**
	 * 删除传过来的文件地址
	 * @param delpath
	 */
	public static boolean removeFile(String delpath) {
		boolean issussess=false;
		if (delpath == null) {
			return issussess;
		}
		File f = new File(delpath);
		if (!f.exists()) {
			return true;
		}
		return delete(f);
	}

	/**
	 * 判断文件是否可用，文件不存在和文件无内容返回false
	 * @param filepath
	 * @return
	 */
	public static boolean isAvaliableFile(String filepath) {
    	boolean isAvaliable=false;
    	if(filepath!=null){
    		File file=new File(filepath);
    		if(file.exists()){
    			FileInputStream is=null;
    			
    			try{
    				is = new FileInputStream(file);
    				// A positive available() count is taken to mean the file has content; any
    				// exception while opening leaves the result false.
    				if(is.available()>0){isAvaliable=true;}
    			}catch(Exception e){	isAvaliable=false;
    			}finally{
    				try {
    					if(is!=null)is.close();
					} catch (Exception e) {}
    			}
    		}
    	}
    	return isAvaliable;
    }
	
	
	/**
	 * 递归删除文件或目录
	 * @param folderPath
	 */
	public static boolean removeFiles(String folderPath) {
		boolean issussess=true;
		if (folderPath == null) {
			return false;
		}
		File file = new File(folderPath);
		if (!file.exists()) {
			return issussess;
		}
		if (!file.isDirectory()) {
			issussess = file.delete();
		} else {
			// Adds the separator so that child names can be appended directly.
			if (!folderPath.endsWith("/")) {
				folderPath = folderPath + "/";
			}
			// list() returns null when the directory cannot be read; the directory is then kept
			// and false is returned.
			String[] filelist = file.list();
			if(filelist!=null){
			for (int i = 0; i < filelist.length; i++) {
				// Keeps going after a failed child, so as much as possible is removed, but one
				// failure makes the result false.
				if (!removeFiles(folderPath + filelist[i])) {
					issussess = false;
				}
			}
			// The directory goes last, because File.delete fails on a directory that is not empty.
			if (!file.delete()) {
				issussess = false;
			}
			} else {
				issussess = false;
			}
		}
		return issussess;
	}
   
}
