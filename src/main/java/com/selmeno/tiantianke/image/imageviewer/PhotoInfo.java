/*
 * Parcelable pair of a thumbnail URL and a full-size image URL for one photo, which lets photo
 * lists be sent to the viewer inside an Intent. writeToParcel writes the thumbnail URL and then
 * the full-size URL, and createFromParcel must read them back in that same order. Either URL may
 * be null.
 */
package com.selmeno.tiantianke.image.imageviewer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片信息类，提供缩略图地址和大图地址
 *
 */
public class PhotoInfo implements Parcelable
{
    private String mThumbImgUrl;
    private String mBigImgUrl;
    
    public String getThumbImgUrl()
    {
        return mThumbImgUrl;
    }
    
    public void setThumbImgUrl(String mImgUrl)
    {
        this.mThumbImgUrl = mImgUrl;
    }

    public String getBigImgUrl()
    {
        return mBigImgUrl;
    }
    
    public void setBigImgUrl(String mVoteUrl)
    {
        this.mBigImgUrl = mVoteUrl;
    }

    @Override
    public int describeContents()
    {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    	dest.writeString(mThumbImgUrl);
    	dest.writeString(mBigImgUrl);
    }
    
    public static final Parcelable.Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>()
    {
        @Override
        public PhotoInfo createFromParcel(Parcel source)
        {
        	PhotoInfo mPhoto = new PhotoInfo();
        	mPhoto.mThumbImgUrl = source.readString();
        	mPhoto.mBigImgUrl = source.readString();

            return mPhoto;
        }

        @Override
        public PhotoInfo[] newArray(int size)
        {
            return new PhotoInfo[size];
        }
    };


}
