/*
 * Shows an image whose opacity follows the recording volume, starting fully transparent.
 */
package com.selmeno.tiantianke.chat.ui.minipublisher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PublisherVolumeView extends ImageView {

    private static final int MIN_VOLUM = 40;
    private static final int MAX_VOLUM = 120;

    public PublisherVolumeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setAlpha(0);
    }
    
    public PublisherVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setAlpha(0);
    }
    
    public PublisherVolumeView(Context context) {
        super(context);
        this.setAlpha(0);
    }
    public void setVolume(int volume) {
       // Scales volume by 3 and clamps it to the 0..255 alpha range: volume 40 gives 120, volume
       // 90 gives 270, capped to 255, and negatives give 0.
       int alpha = (volume ) * 3;
      if (alpha<0) 
      	alpha = 0;
      if (alpha>255) 
      	alpha = 255;
        this.setAlpha(alpha);
    }

}
