/*
 * Runs lazyLoad every time the fragment turns visible, so subclasses defer loading until they are
 * shown and are called again on each return.
 */
package com.raltabex.base;

import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment：对用户可见时才调用lazyLoad()
 */
public abstract class BaseFragment extends Fragment {

	/** 是否对用户可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
