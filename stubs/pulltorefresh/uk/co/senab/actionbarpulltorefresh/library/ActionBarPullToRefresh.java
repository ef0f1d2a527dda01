// Stand-in for the ActionBar-PullToRefresh library (only an old, incompatible release is served):
// sets a PullToRefreshLayout up inside a ViewGroup.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {
	private ViewGroup group;
	private View[] pullables = new View[0];
	private OnRefreshListener listener;

	public static ActionBarPullToRefresh from(Activity activity) {
		return new ActionBarPullToRefresh();
	}

	public ActionBarPullToRefresh insertLayoutInto(ViewGroup group) {
		this.group = group;
		return this;
	}

	public ActionBarPullToRefresh theseChildrenArePullable(View[] views) {
		pullables = views;
		return this;
	}

	public ActionBarPullToRefresh listener(OnRefreshListener listener) {
		this.listener = listener;
		return this;
	}

	/** Moves the group's children into the layout and puts the layout into the group. */
	public void setup(PullToRefreshLayout layout) {
		while (group.getChildCount() > 0) {
			View child = group.getChildAt(0);
			group.removeViewAt(0);
			layout.addView(child);
		}
		layout.setup(pullables, listener);
		group.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
