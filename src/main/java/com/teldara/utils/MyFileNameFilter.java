/*
 * Accepts a file name that ends with any registered suffix and rejects all names when none is
 * registered; matching is plain text, so suffix "jpg" also accepts "xjpg".
 */
package com.teldara.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyFileNameFilter implements FilenameFilter {
	List<String> types;

	public MyFileNameFilter() {
		types = new ArrayList<String>();
	}
	protected MyFileNameFilter(List<String> _types) {
		types = _types;
	}
	public boolean accept(File dir, String name) {
		Iterator<String> it = types.iterator();
		while (it.hasNext()) {
			String type = it.next();
			if (name.endsWith(type))
				return true;
		}
		return false;
	}

	public void addType(String type) {
		types.add(type);
	}

}
