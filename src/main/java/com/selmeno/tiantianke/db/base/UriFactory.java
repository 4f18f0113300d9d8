package com.selmeno.tiantianke.db.base;

import android.net.Uri;

/**
 * Builds content://authority/table for a provider class and one of its table models.
 */
public class UriFactory {

	public static Uri getUri(Class<? extends BaseContentProvider> provider, Class<? extends BaseTableMode> table) {
		String authority = provider.getAnnotation(BaseContentProviderNode.class).authorities();
		try {
			return Uri.parse("content://" + authority + "/" + table.newInstance().getTableName());
		} catch (Exception e) {
			throw new IllegalArgumentException(table.getName(), e);
		}
	}
}
