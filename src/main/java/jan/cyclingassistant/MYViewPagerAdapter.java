/*
 * Serves a list of views to a ViewPager, one page per view. setViews swaps the whole list by
 * reference, and the page count follows its size.
 */
package jan.cyclingassistant;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// 左右屏共用的页面适配器 每个view一页
public class MYViewPagerAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();// 用于显示的view

	public void setViews(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Adds the page's view to the pager and returns that same view as the page key, so
	 * isViewFromObject can match it by identity and destroyItem can remove it.
	 */
	@Override
	public Object instantiateItem(View container, int position) {// 加入页面
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {// 移除页面
		((ViewPager) container).removeView((View) object);
	}
}
