/*
 * Caches a row's inflated view and the child views found in it. The holder is stored as the row's
 * tag, so a recycled row gives back the same holder together with its already found views.
 */
package com.jalnotix.devices.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A row's views, each looked up once and kept in the row's tag. */
public class PViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private PViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again when the row comes back as convertView.
		mConvertView.setTag(this);
	}

	public static PViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new PViewHolder(context, parent, layoutId);
		}
		// Expects every recycled row to come from this class; a row with another kind of tag would
		// throw ClassCastException here.
		return (PViewHolder) convertView.getTag();
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		// An id that is absent from the row stores null, which reads as absent, so it is searched
		// for again on every call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
