/*
 * ListView with a header and a footer that negative top padding keeps out of sight. A downward
 * drag at the top of the list is turned into header padding and moves through the pull, release
 * and refreshing states; scroll callbacks reveal the footer at the bottom and ask for more data.
 * The caller ends each cycle with hideHeaderView or hideFooterView, which restore the padding and
 * reset the flags that block repeated requests.
 */
package com.mivolio.www.android.phone.custom;

import java.text.SimpleDateFormat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivolio.www.android.phone.R;

/**
 * 下拉刷新、上拉加载更多的ListView。头布局是列表的第0条，所以条目点击时数据的位置是 position-1
 */
public class RefreshListView extends ListView implements OnScrollListener {

	/**
	 * A drag only toggles between pull and release; UP turns release into refreshing, and only
	 * hideHeaderView goes back to pull.
	 */
	private static final int DOWN_PULL_REFRESH = 0; // 下拉刷新
	private static final int RELEASE_REFRESH = 1; // 松开刷新
	private static final int REFRESHING = 2; // 正在刷新中
	private int currentState = DOWN_PULL_REFRESH;

	private View headerView;
	private int headerViewHeight;
	private ImageView ivArrow;
	private ProgressBar mProgressBar;
	private TextView tvState;
	private TextView tvLastUpdateTime;
	private Animation upAnimation;
	private Animation downAnimation;

	private View footerView;
	private int footerViewHeight;
	private boolean isScrollToBottom; // 是否滑动到底部
	private boolean isLoadingMore = false; // 是否正在加载更多

	private int firstVisibleItemPosition;
	/**
	 * Y of the latest ACTION_DOWN; the pull distance is measured from here.
	 */
	private int downY;
	private OnRefreshListener mOnRefershListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
		initFooterView();
		setOnScrollListener(this);
	}

	private void initHeaderView() {
		headerView = View.inflate(getContext(), R.layout.listview_header, null);
		ivArrow = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);
		mProgressBar = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
		tvState = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
		tvLastUpdateTime = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
		tvLastUpdateTime.setText("最后刷新时间: " + getLastUpdateTime());

		// 头布局藏在顶部之上
		headerView.measure(0, 0);
		// measure(0, 0) passes UNSPECIFIED on both axes, giving the natural height before attach;
		// a 60px header then gets top padding -60.
		headerViewHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		// Not selectable, so the header never fires as an item, though it still takes position 0.
		addHeaderView(headerView, null, false);

		// Turns the arrow half a turn about its centre in 500 ms; fillAfter keeps the end angle,
		// and downAnimation continues from -180 to -360 to bring it back.
		upAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setDuration(500);
		upAnimation.setFillAfter(true);
		downAnimation = new RotateAnimation(-180f, -360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		downAnimation.setDuration(500);
		downAnimation.setFillAfter(true);
	}

	private void initFooterView() {
		footerView = View.inflate(getContext(), R.layout.listview_footer, null);
		footerView.measure(0, 0);
		footerViewHeight = footerView.getMeasuredHeight();
		// Same hiding trick as the header, using the footer's natural height.
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		addFooterView(footerView, null, false);
	}

	private String getLastUpdateTime() {
		// A new formatter on each call, in the default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(System.currentTimeMillis());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 按下的点落在条目上时，onTouchEvent 收不到 ACTION_DOWN，在这里记下
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			if (currentState == REFRESHING) {
				break;
			}
			// The drag is halved for resistance: a 200px pull with a 60px header gives diff 100
			// and padding 40, which is past 0 and switches to release.
			int diff = ((int) ev.getY() - downY) / 2;
			int paddingTop = -headerViewHeight + diff;
			// 列表在最顶部并向下拉时，头布局跟着手指出来
			if (firstVisibleItemPosition == 0 && -headerViewHeight < paddingTop) {
				if (paddingTop > 0 && currentState == DOWN_PULL_REFRESH) {
					currentState = RELEASE_REFRESH;
					refreshHeaderView();
				} else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {
					currentState = DOWN_PULL_REFRESH;
					refreshHeaderView();
				}
				headerView.setPadding(0, paddingTop, 0, 0);
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (currentState == RELEASE_REFRESH) {
				// Padding 0 shows the whole header while the listener runs the refresh.
				headerView.setPadding(0, 0, 0, 0);
				currentState = REFRESHING;
				refreshHeaderView();
				if (mOnRefershListener != null) {
					mOnRefershListener.onDownPullRefresh();
				}
			} else if (currentState == DOWN_PULL_REFRESH) {
				// Released before the threshold: the header goes back out of sight and no refresh
				// starts.
				headerView.setPadding(0, -headerViewHeight, 0, 0);
			}
			break;
		}
		// All other events, including UP after a pull, still reach ListView's own handling.
		return super.onTouchEvent(ev);
	}

	private void refreshHeaderView() {
		switch (currentState) {
		case DOWN_PULL_REFRESH:
			tvState.setText("下拉刷新");
			ivArrow.startAnimation(downAnimation);
			break;
		case RELEASE_REFRESH:
			tvState.setText("松开刷新");
			ivArrow.startAnimation(upAnimation);
			break;
		case REFRESHING:
			// clearAnimation drops the kept rotation before the arrow is hidden.
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			tvState.setText("正在刷新中...");
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停下或快速滑动时到了底部，显示脚布局并加载更多（下拉刷新松手时不加载，短列表的底部此时也可见）
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
			// isLoadingMore blocks repeated requests until hideFooterView, and a running refresh
			// blocks them too.
			if (isScrollToBottom && !isLoadingMore && currentState != REFRESHING) {
				isLoadingMore = true;
				footerView.setPadding(0, 0, 0, 0);
				// getCount includes header and footer, so selecting past the end scrolls the
				// revealed footer into view.
				setSelection(getCount());
				if (mOnRefershListener != null) {
					mOnRefershListener.onLoadingMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstVisibleItemPosition = firstVisibleItem;
		// The last position in totalItemCount is the footer, so this is true once the footer is on
		// screen.
		isScrollToBottom = getLastVisiblePosition() == (totalItemCount - 1);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefershListener = listener;
	}

	/**
	 * 刷新完成：隐藏头布局，回到下拉刷新状态
	 */
	public void hideHeaderView() {
		// Must follow every onDownPullRefresh; until then the state stays REFRESHING and further
		// pulls are ignored.
		headerView.setPadding(0, -headerViewHeight, 0, 0);
		ivArrow.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		tvState.setText("下拉刷新");
		tvLastUpdateTime.setText("最后刷新时间: " + getLastUpdateTime());
		currentState = DOWN_PULL_REFRESH;
	}

	/**
	 * 加载更多完成：隐藏脚布局
	 */
	public void hideFooterView() {
		footerView.setPadding(0, -footerViewHeight, 0, 0);
		// Clearing the flag lets the next arrival at the bottom request more again.
		isLoadingMore = false;
	}

	/**
	 * 是否正在下拉刷新
	 */
	public boolean isFreshing() {
		return currentState == REFRESHING;
	}
}
