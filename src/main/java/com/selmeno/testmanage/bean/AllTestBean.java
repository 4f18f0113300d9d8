/*
 * Holds one page of test records, the item list plus a string flag saying whether another page
 * follows, with plain accessors and a toString that prints both.
 */
package com.selmeno.testmanage.bean;

import java.util.ArrayList;

/**
 * 所有测试bean
 */
public class AllTestBean {
	private String hasnext;//是否有下一页数据
	private ArrayList<AllTestItemBean> itemlist;
	public String getHasnext() {
		return hasnext;
	}
	public void setHasnext(String hasnext) {
		this.hasnext = hasnext;
	}
	public ArrayList<AllTestItemBean> getItemlist() {
		return itemlist;
	}
	public void setItemlist(ArrayList<AllTestItemBean> itemlist) {
		this.itemlist = itemlist;
	}
	
	@Override
	public String toString() {
		return "AllTestBean [hasnext=" + hasnext + ", itemlist=" + itemlist
				+ "]";
	}
	
	
}
