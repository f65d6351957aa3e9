/*
 * Holds only the refresh and load-more callback interface; the class itself has no view code.
 */
package com.raltabex.view;

/**
 * 下拉刷新、上拉加载的 ListView。代码只用到它的监听接口。
 */
public class XListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
