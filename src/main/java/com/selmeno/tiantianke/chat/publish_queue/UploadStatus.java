/*
 * Status callbacks keyed by message id, for upload success or failure.
 */
package com.selmeno.tiantianke.chat.publish_queue;

public interface UploadStatus {
	void uploadSucess(long msgId);

	void uploadFail(long msgId);
}
