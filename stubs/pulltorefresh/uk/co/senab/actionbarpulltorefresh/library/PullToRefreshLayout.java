// Stand-in for the ActionBar-PullToRefresh library (only an old, incompatible release is served):
// a downward drag on a pullable view at its top starts one refresh, shown by a progress bar at the
// top, until setRefreshComplete().
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
	private final ProgressBar progressBar;
	private View[] pullables = new View[0];
	private OnRefreshListener listener;
	private View pulled;
	private float startY;
	private boolean refreshing;

	public PullToRefreshLayout(Context context) {
		super(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
	}

	void setup(View[] pullables, OnRefreshListener listener) {
		this.pullables = pullables;
		this.listener = listener;
		addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pulled = pullableAtTop(event.getRawX(), event.getRawY());
			startY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulled != null && !refreshing && event.getRawY() - startY > getHeight() / 4f) {
				refreshing = true;
				progressBar.setVisibility(View.VISIBLE);
				listener.onRefreshStarted(pulled);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulled = null;
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/** The pullable view under the point, when it can't scroll further up; otherwise null. */
	private View pullableAtTop(float x, float y) {
		int[] location = new int[2];
		for (View view : pullables) {
			view.getLocationOnScreen(location);
			if (x >= location[0] && x < location[0] + view.getWidth() && y >= location[1]
					&& y < location[1] + view.getHeight() && !view.canScrollVertically(-1)) {
				return view;
			}
		}
		return null;
	}

	public void setRefreshComplete() {
		refreshing = false;
		progressBar.setVisibility(View.GONE);
	}
}
