package com.selmeno.tiantianke.checking;

import java.io.Serializable;

/**
 * One allowed check-in place of an exercise rule ("location" of the rule JSON).
 */
public class LocationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public double lat;
	public double lng;
	public String addr;
	public int radius;
}
