/*
 * Paging contract: whether more pages exist, whether one is loading, and start the next.
 */
package com.selmeno.tiantianke.chat.ui.data;

public interface LoadMoreListener{
	
	public boolean isHasMore();
	public boolean isLoading();
	public void loadMore();
}
