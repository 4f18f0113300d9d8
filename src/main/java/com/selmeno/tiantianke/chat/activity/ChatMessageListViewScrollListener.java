package com.selmeno.tiantianke.chat.activity;

import android.widget.AbsListView;

import com.selmeno.tiantianke.chat.ui.data.LoadMoreListener;

/**
 * Loads the next older page when the list is scrolled to its top and more history is there.
 */
public class ChatMessageListViewScrollListener implements AbsListView.OnScrollListener {
	private LoadMoreListener mLoadMoreListener;

	public ChatMessageListViewScrollListener(LoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && mLoadMoreListener != null
				&& mLoadMoreListener.isHasMore() && !mLoadMoreListener.isLoading()) {
			mLoadMoreListener.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void destory() {
		mLoadMoreListener = null;
	}
}
