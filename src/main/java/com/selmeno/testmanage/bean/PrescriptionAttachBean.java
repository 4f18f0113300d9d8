/*
 * Joins a prescription with its attachment details in one holder; both fields are package-private,
 * so code in this package can reach them without the getters.
 */
package com.selmeno.testmanage.bean;

/**
 * 处方包含附件的bean
 *
 */
public class PrescriptionAttachBean {
	AttachmentBean attch;
	PrescriptionBean prescrip;
	public AttachmentBean getAttch() {
		return attch;
	}
	public void setAttch(AttachmentBean attch) {
		this.attch = attch;
	}
	public PrescriptionBean getPrescrip() {
		return prescrip;
	}
	public void setPrescrip(PrescriptionBean prescrip) {
		this.prescrip = prescrip;
	}
	@Override
	public String toString() {
		return "PrescriptionAttachBean [attch=" + attch + ", prescrip="
				+ prescrip + "]";
	}
	
	
}
