/*
 * Base for role-specific home screens; subclasses set mContext themselves and override
 * getMainView, which returns null here.
 */
package com.selmeno.tiantianke.app;

import android.view.View;

import com.selmeno.tiantianke.app.activity.MainActivity;

public abstract class MainView {

    protected MainActivity mContext;

    public MainView(MainActivity context) {
    }

    // 加载布局即可获取当前View
    public View getMainView() {
        return null;
    }
}
