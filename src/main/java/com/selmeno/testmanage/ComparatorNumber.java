package com.selmeno.testmanage;

import com.selmeno.testmanage.bean.TimingBean;

import java.util.Comparator;

public class ComparatorNumber implements Comparator<TimingBean>{

	@Override
	public int compare(TimingBean s1, TimingBean s2) {
		// Compares num as text, and s2 before s1, so the order is descending by string. For
		// example, 9 comes before 10 because "9" > "10".
		String idx1=String.valueOf(s2.getNum());
        String idx2=String.valueOf(s1.getNum());
        return idx1.compareTo(idx2);
	}

}
