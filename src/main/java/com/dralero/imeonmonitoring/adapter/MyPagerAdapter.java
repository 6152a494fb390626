package com.dralero.imeonmonitoring.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of DetailInfoActivity: one page a view of the list it is given, in which the same views
 * may repeat.
 */
public class MyPagerAdapter extends PagerAdapter {
	/**
	 * Held as given, not copied; after changing the list the pager must be told with
	 * notifyDataSetChanged.
	 */
	private List<View> viewList;

	public MyPagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is keyed by its view, since instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		// A repeated view may still hang in the pager under another position.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; a repeated view is reattached by instantiateItem.
		container.removeView((View) object);
	}
}
