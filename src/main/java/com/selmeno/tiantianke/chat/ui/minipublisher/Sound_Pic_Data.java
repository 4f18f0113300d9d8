/*
 * Holds the state of one voice recording for the publisher: the stored file and display path, the
 * current temporary recording, its length and its peak level. setSoundPath swaps in a new stored
 * file and deletes the old one. Destroy removes the stored file unless seedService is set. Only
 * part of this state travels through a Parcel.
 */
package com.selmeno.tiantianke.chat.ui.minipublisher;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Sound_Pic_Data implements Parcelable {

    /*---语音---*/
    /** 语音存储的地址 */
    private String soundFilePath;
    /** 语音显示url */
    private  String soundPath;
    /** 语音录制时间*/
    public int currrecordTime;
    /** currSoundPath 语音自己的临时地址 */
    public  String currSoundPath;
    public  int soundTime;
    public  int voice_rate;// voice_rate:当前的声音最高分贝
    public boolean isSucessRecord;//是否成功录制语音
    
    public boolean seedService;//是否服务在写
    public int htf;//语音宽高
    public boolean cancelData;
    
	/**
	 * Clears every field, including the stored paths, without deleting any file.
	 */
	public void reset() {
        this.soundPath = null;
        this.currSoundPath = null;
        this.soundFilePath = null;
        this.soundTime = 0;
        this.currrecordTime = 0;
        this.voice_rate = 0;

        this.isSucessRecord = false;
        this.seedService = false;
        this.htf = 0;
        this.cancelData = false;
    }
    
    /**
     * Clears only the in-progress recording, leaving the stored soundPath and soundFilePath in
     * place.
     */
    public void reSetSoundAbout() {
    	isSucessRecord = false;
    	currrecordTime = 0;
    	currSoundPath = null;
    }

    public boolean setSoundPath(String soundPath){
        // Empty input returns false and leaves the stored paths unchanged.
        if(!TextUtils.isEmpty(soundPath)){
            String filepath = "";
            if(!TextUtils.isEmpty(filepath) && MiniPublisherUtils.isAvaliableFile(filepath)){
                // The previous file is deleted before the new path is recorded, so only one stored
                // file is held at a time.
                if(!TextUtils.isEmpty(this.soundFilePath)) {
                	MiniPublisherUtils.removeFile(this.soundFilePath);
                    this.soundFilePath = null;
                }
                this.soundPath = soundPath;
                this.soundFilePath = filepath;
                return true;
            }
        }
        return false;
    }
    
    /**返回当前语音是否成功录制**/
    public boolean currRecorderFileSuccess() {
    	if (!TextUtils.isEmpty(currSoundPath)) {
    		String filepath = "";
            if(MiniPublisherUtils.isAvaliableFile(filepath)){
               return true;
            }
		}
    	return false;
    }

    public String getSoundPath(){
        return this.soundPath;
    }

    public String getSoundFilePath(){
        return this.soundFilePath;
    }

    public void Destroy(){
        // A file that a service is still writing is kept.
        if(!seedService){
            MiniPublisherUtils.removeFile(this.soundFilePath);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes five fields in a fixed order that readFromParcel must match; the current
        // recording fields, seedService and cancelData are not written.
        dest.writeString(this.soundFilePath);
        dest.writeString(this.soundPath);

        dest.writeInt(this.voice_rate);
        dest.writeInt(this.soundTime);
        dest.writeInt(this.htf);
    }

    public static final Parcelable.Creator<Sound_Pic_Data> CREATOR = new Parcelable.Creator<Sound_Pic_Data>() {
        @Override
        public Sound_Pic_Data[] newArray(int size) {
            return new Sound_Pic_Data[size];
        }

        @Override
        public Sound_Pic_Data createFromParcel(Parcel source) {
            Sound_Pic_Data data = new Sound_Pic_Data();
            data.readFromParcel(source);
            return data;
        }
    };

    public final void readFromParcel(Parcel in){
        this.soundFilePath = in.readString();
        this.soundPath = in.readString();

        this.voice_rate = in.readInt();
        this.soundTime = in.readInt();
        this.htf = in.readInt();
        // Any object rebuilt from a Parcel counts as successfully recorded, while fields that were
        // not written keep their defaults.
        this.isSucessRecord = true;
    }
}
