/*
 * Mutable boolean flag held in its own object, so one instance can be passed to several holders.
 */
package com.selmeno.tiantianke.dynamic.model;

public class IsDrawBg {
	private boolean isDrawBg;

	public void setDrawBg(boolean isDrawBg) {
		this.isDrawBg = isDrawBg;
	}

	public boolean isDrawBg() {
		return isDrawBg;
	}

}
