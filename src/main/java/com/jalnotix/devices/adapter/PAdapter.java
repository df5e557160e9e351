/*
 * Generic BaseAdapter over a list and one row layout. getView takes a recycled or new PViewHolder,
 * then hands it and the item to the subclass's convert, which fills the row.
 */
package com.jalnotix.devices.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over one row layout; subclasses fill a row in convert. */
public abstract class PAdapter<T> extends BaseAdapter {
	protected Context mContext;
	/**
	 * Kept by reference, not copied, so rows added to or removed from this list show after
	 * notifyDataSetChanged.
	 */
	protected List<T> mDatas;
	protected int mLayoutId;

	public PAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PViewHolder holder = PViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(PViewHolder helper, T item);
}
