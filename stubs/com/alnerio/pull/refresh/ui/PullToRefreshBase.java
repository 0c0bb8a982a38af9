/* Stands for the base view of the maker's own pull-to-refresh library (com.alnerio.pull.refresh.ui),
 * which is not served: a small working stand-in. A vertical layout of a header label, the
 * refreshable view and a footer label. Pulling down while the refreshable view is at its top past
 * the header height fires onPullDownToRefresh; pulling up at its end fires onPullUpToRefresh when
 * pull-load is on. The completion calls hide the labels again. The callers use several names for
 * one member; each is given here. */
package com.alnerio.pull.refresh.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnerio.ispace.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int NONE = 0, DOWN = 1, UP = 2;

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private final int touchSlop;
	private PullRefreshListener listener;
	private boolean pullDownEnabled = true;
	private boolean pullLoadEnabled = false;
	private boolean refreshing;
	private String lastUpdated = "";
	private float downY;
	private int mode = NONE;
	private int distance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = createLabel(context);
		footer = createLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		label.setTextSize(13);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The refreshable view shows its first content at the top. */
	protected abstract boolean isReadyForPullDown();

	/** The refreshable view shows the end of its content. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void prepareHeader() {
		pullDownEnabled = true;
	}

	/** The footer is built with the view; pull-up is switched by setPullLoadEnabled. */
	public void prepareFooter() {
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setOnRefreshListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	public void setLastUpdatedLabel(String label) {
		lastUpdated = label == null ? "" : label;
		showHeaderText(refreshing ? R.string.pull_to_refresh_header_hint_loading
				: R.string.pull_to_refresh_header_hint_normal);
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		setLabelHeight(header, 0);
	}

	public void onPullUpRefreshComplete() {
		refreshing = false;
		setLabelHeight(footer, 0);
	}

	public void resetRefreshState() {
		refreshing = false;
		mode = NONE;
		setLabelHeight(header, 0);
		setLabelHeight(footer, 0);
	}

	// Other names the callers use for the members above.
	public void setup() { prepareHeader(); }
	public void setLoadMoreEnabled(boolean enabled) { setPullLoadEnabled(enabled); }
	public void setLastUpdated(String label) { setLastUpdatedLabel(label); }
	public void completePullDown() { onPullDownRefreshComplete(); }
	public void finishPullDownRefresh() { onPullDownRefreshComplete(); }
	public void finishPullDown() { onPullDownRefreshComplete(); }
	public void completePullUp() { onPullUpRefreshComplete(); }
	public void finishPullUpRefresh() { onPullUpRefreshComplete(); }
	public void finishPullUp() { onPullUpRefreshComplete(); }
	public void finishLoading() { resetRefreshState(); }
	public void resetLoadingState() { resetRefreshState(); }
	public void finishRefresh() { resetRefreshState(); }

	private void showHeaderText(int hintId) {
		header.setText(getContext().getString(hintId) + "\n"
				+ getContext().getString(R.string.pull_to_refresh_header_last_time) + lastUpdated);
	}

	private static void setLabelHeight(TextView label, int height) {
		label.getLayoutParams().height = height;
		label.requestLayout();
	}

	/** Starts a pull when the move goes the way the refreshable view can be pulled. */
	private void startPull(float dy) {
		if (refreshing || mode != NONE) {
			return;
		}
		if (dy > touchSlop && pullDownEnabled && isReadyForPullDown()) {
			mode = DOWN;
		} else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
			mode = UP;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(event.getY() - downY);
			break;
		}
		return mode != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			mode = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			startPull(dy);
			if (mode == DOWN) {
				distance = (int) Math.max(0, dy / 2);
				showHeaderText(distance >= threshold ? R.string.pull_to_refresh_header_hint_ready
						: R.string.pull_to_refresh_header_hint_normal);
				setLabelHeight(header, distance);
			} else if (mode == UP) {
				distance = (int) Math.max(0, -dy / 2);
				footer.setText(distance >= threshold ? R.string.pull_to_refresh_footer_hint_ready
						: R.string.pull_to_refresh_header_hint_normal2);
				setLabelHeight(footer, distance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pulled = mode;
			mode = NONE;
			if (pulled == NONE) {
				return true;
			}
			TextView label = pulled == DOWN ? header : footer;
			if (distance < threshold || listener == null) {
				setLabelHeight(label, 0);
				return true;
			}
			refreshing = true;
			setLabelHeight(label, threshold);
			if (pulled == DOWN) {
				showHeaderText(R.string.pull_to_refresh_header_hint_loading);
				listener.onPullDownToRefresh();
			} else {
				footer.setText(R.string.pull_to_refresh_refreshing_label);
				listener.onPullUpToRefresh();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
