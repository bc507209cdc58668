/*
 * Forwards counts, items, ids, view types, enabled state, observer calls and change notifications
 * to the wrapped adapter, and adds only the entry animation in getView. A subclass supplies that
 * animation through getAnimator. The animation plays only after setAbsListView has been given a
 * list.
 */
package com.mivolio.www.android.phone.custom;

import android.animation.Animator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 给列表条目加出场动画的Adapter：包着原来的Adapter，条目第一次出现时播放动画。
 * 数据的监听直接注册到原来的Adapter上，所以原Adapter的 notifyDataSetChanged 会刷新列表。
 */
public abstract class AnimationAdapter extends BaseAdapter {

	protected BaseAdapter mDecoratedBaseAdapter;
	private AbsListView mAbsListView;
	/**
	 * Highest position animated so far; starting at -1 lets position 0 animate. It only grows, so
	 * scrolling back up replays nothing. Nothing here resets it, so after a data refresh only
	 * positions beyond the old highest animate.
	 */
	private int mLastAnimatedPosition = -1;

	public AnimationAdapter(BaseAdapter baseAdapter) {
		mDecoratedBaseAdapter = baseAdapter;
	}

	/**
	 * 设置要播放动画的列表，不设置时不播放动画
	 */
	public void setAbsListView(AbsListView absListView) {
		mAbsListView = absListView;
	}

	/**
	 * 条目出场的动画
	 */
	protected abstract Animator getAnimator(ViewGroup parent, View view);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
		// Rows 0 to 7 drawn on first layout each animate, which leaves the marker at 7. Scrolling
		// then brings row 8, which animates, while a redraw of row 3 does not. Without a list set,
		// no row animates and the marker stays where it is.
		if (mAbsListView != null && position > mLastAnimatedPosition) {
			mLastAnimatedPosition = position;
			getAnimator(parent, view).start();
		}
		return view;
	}

	@Override
	public int getCount() {
		return mDecoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecoratedBaseAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mDecoratedBaseAdapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return mDecoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mDecoratedBaseAdapter.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDecoratedBaseAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mDecoratedBaseAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		// Calling this on the wrapper simply fires the wrapped adapter's notification, which
		// reaches the same observers registered above.
		mDecoratedBaseAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		mDecoratedBaseAdapter.notifyDataSetInvalidated();
	}
}
