/*
 * Holds one image's rectangle as four pixel ints with plain accessors and no checks. The right
 * edge is suX plus suWidth, for example 10 + 50 = 60.
 */
package com.selmeno.tiantianke.dynamic.model;

/** 涂鸦板上一张图片的位置与大小（左上角 x、y，宽，高，单位像素） */
public class SuData {
	private int suX;
	private int suY;
	private int suWidth;
	private int suHeight;

	public int getSuX() {
		return suX;
	}

	public void setSuX(int suX) {
		this.suX = suX;
	}

	public int getSuY() {
		return suY;
	}

	public void setSuY(int suY) {
		this.suY = suY;
	}

	public int getSuWidth() {
		return suWidth;
	}

	public void setSuWidth(int suWidth) {
		this.suWidth = suWidth;
	}

	public int getSuHeight() {
		return suHeight;
	}

	public void setSuHeight(int suHeight) {
		this.suHeight = suHeight;
	}
}
