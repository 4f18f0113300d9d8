/*
 * Callbacks for the soft keyboard window opening and closing.
 */
package com.selmeno.tiantianke.chat.activity;

public interface SoftInputListener {
    /**
     * 软输入窗打开
     */
    abstract void onSoftInputOpen();
    /**
     * 软输入窗关闭
     */
    abstract void onSoftInputClose();
}
