// Stand-in for the ActionBar-PullToRefresh library (only an old, incompatible release is served):
// the listener called when a pull starts a refresh.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
	void onRefreshStarted(View view);
}
