package com.selmeno.testmanage;

import com.selmeno.testmanage.bean.TimingBean;

import java.util.Comparator;

public class ComparatorNumber implements Comparator<TimingBean>{

	@Override
	public int compare(TimingBean s1, TimingBean s2) {
		// Compares num as a number, s2 before s1, so the newest lap comes first.
        return Integer.valueOf(s2.getNum()).compareTo(s1.getNum());
	}

}
