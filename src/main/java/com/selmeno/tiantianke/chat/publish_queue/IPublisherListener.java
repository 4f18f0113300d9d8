/*
 * Callbacks a PublisherQueue calls after each put, chosen by the queue's type constant.
 */
package com.selmeno.tiantianke.chat.publish_queue;

public interface IPublisherListener {
	public static int TEXT_DATA_TYPE = 1;
	public static int VIDEO_DATA_TYPE = 2;
	public static int IMAGE_DATA_TYPE = 3;
	
	public void textDataNotify ();

	public void voiceDataNotify ();

	public void imageDataNotify ();
}
