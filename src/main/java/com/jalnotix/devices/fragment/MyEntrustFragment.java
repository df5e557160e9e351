/*
 * Shows the signed-in user's houses entrusted for sale or rent in a pull-to-refresh list, with
 * separate layouts for loading, empty, network failure and the list itself. onCreateView inflates
 * the root once and reuses it, and initView wires the views, starts the first load and binds the
 * adapter to mEnstrust. getEntrustList posts the stored token through the shared Volley queue
 * under the tag "getEntrustList". Its callbacks choose which layout is visible, fill or extend
 * mEnstrust, and advance mPageNo. onDestroy cancels pending requests by that tag.
 */
package com.jalnotix.devices.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotix.devices.R;
import com.jalnotix.devices.activity.EntrustFirstActivity;
import com.jalnotix.devices.adapter.PAdapter;
import com.jalnotix.devices.adapter.PViewHolder;
import com.jalnotix.devices.base.BaseFragment;
import com.jalnotix.devices.constant.C;
import com.jalnotix.devices.model.EnstrustInfo;
import com.jalnotix.devices.model.EnstrustResult;
import com.jalnotix.devices.utils.AppUtil;
import com.jalnotix.devices.utils.ObjRequest;
import com.jalnotix.devices.utils.SharedPrefData;
import com.jalnotix.devices.utils.VolleySingle;
import com.jalnotix.devices.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的委托卖房(租房)
 */
public class MyEntrustFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Root view kept across onCreateView calls, so the list, the adapter and the loaded items
	 * survive when the fragment's view is rebuilt. Only the first call inflates it and runs
	 * initView.
	 */
	private View v;

	private Context mContext;

	private PullToRefreshListView mPtrView;
	private ListView mListView;
	protected RequestManager mGlide;

	/**
	 * Stays true until a page-one request returns a non-empty list. initView shows the loading
	 * layout and starts the initial request only while it is true.
	 */
	private boolean isFirst = true;

	private View mLoadingView;// 正在加载中布局
	private View mLoadFailView;
	private TextView mLoadFailInfo;
	private Button mLoadFailReLoad;
	private View mLoadNetFail;// 网络异常界面
	private Button mLoadNetFailReLoad;

	private int mPageSize = 10;
	/**
	 * Next page to ask for. It starts at 1, pull-down resets it to 1, and it grows only after a
	 * reply with items. Example: the first load returns items, so it becomes 2; a pull-up with
	 * items makes it 3; an empty pull-up leaves it at 3 and shows "没有更多数据了".
	 */
	private int mPageNo = 1;

	private String mToken;
	/**
	 * Backing list handed to the adapter. Page one clears and refills it; later pages append to
	 * it; each change is followed by notifyDataSetChanged.
	 */
	private List<EnstrustInfo> mEnstrust = new ArrayList<EnstrustInfo>();

	private PAdapter<EnstrustInfo> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mGlide = Glide.with(this);
		// A cached root may still be attached to its old container, and a view that has a parent
		// cannot be added again, so it is detached before being returned.
		if (v != null) {
			ViewGroup parent = (ViewGroup) v.getParent();
			if (parent != null) {
				parent.removeView(v);
			}
		} else {
			v = inflater.inflate(R.layout.fragment_houselist, container, false);
			initView();
		}
		return v;
	}

	@Override
	public void onResume() {
		// Re-read on every resume, so requests made after a login or logout elsewhere send the
		// current token.
		mToken = SharedPrefData.getString("Token", "");
		super.onResume();
	}

	private void initView() {
		mContext = getActivity();
		mToken = SharedPrefData.getString("Token", "");

		mLoadingView = v.findViewById(R.id.show_updating);
		mLoadFailView = v.findViewById(R.id.show_updatefail);
		mLoadFailInfo = (TextView) v.findViewById(R.id.fuf_info_tv);
		mLoadFailReLoad = (Button) v.findViewById(R.id.fuf_retry_bn);
		mLoadFailReLoad.setOnClickListener(this);

		mLoadNetFail = v.findViewById(R.id.show_netfail);
		mLoadNetFailReLoad = (Button) v.findViewById(R.id.funf_retry_bn);
		mLoadNetFailReLoad.setOnClickListener(this);

		mPtrView = (PullToRefreshListView) v
				.findViewById(R.id.houselist_list_plv);
		mListView = mPtrView.getRefreshableView();
		// Pulling down asks page one again; pulling up asks the next page.
		mPtrView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNo = 1;
				getEntrustList(mPageNo, mPageSize);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getEntrustList(mPageNo, mPageSize);
			}
		});

		// During the first load only the loading layout is visible. The list stays hidden until a
		// page-one reply with items arrives.
		if (isFirst) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadFailView.setVisibility(View.GONE);
			mLoadNetFail.setVisibility(View.GONE);
			mPtrView.setVisibility(View.GONE);

			// The adapter is assigned below this call. Volley delivers responses on the main
			// thread, so the callback runs only after initView returns and finds the adapter set.
			getEntrustList(mPageNo, mPageSize);
		}

		adapter = new PAdapter<EnstrustInfo>(mContext, mEnstrust,
				R.layout.items_myenstrustlist) {
			@Override
			public void convert(PViewHolder helper, final EnstrustInfo item) {

				TextView mTitle = (TextView) helper
						.getView(R.id.house_title_tv);
				mTitle.setText(item.BuildName);

				TextView mStatu = (TextView) helper
						.getView(R.id.house_statu_tv);
				TextView mCall = (TextView) helper.getView(R.id.house_call_tv);
				// NowStep "0" is shown as pending in grey with the call button hidden. Any other
				// value is shown as confirmed in green, and the agent can then be called.
				if (item.NowStep.equals("0")) {
					mStatu.setText("待确认");
					mStatu.setTextColor(getResources().getColor(
							R.color.normal_hint_color));
					mStatu.setBackgroundColor(getResources()
							.getColor(R.color.cd2d2d2));
					mCall.setVisibility(View.GONE);
				} else {
					mStatu.setText("已确认");
					mStatu.setTextColor(getResources().getColor(R.color.white));
					mStatu.setBackgroundColor(getResources().getColor(
							R.color.green));
					mCall.setVisibility(View.VISIBLE);
				}
				TextView mArea = (TextView) helper.getView(R.id.house_area_tv);
				mArea.setText("面积："
						+ item.HouseArea
						+ MyEntrustFragment.this.getResources().getString(
								R.string.area_square_meters));

				TextView mTotal = (TextView) helper
						.getView(R.id.house_total_tv);
				mTotal.setText(item.SalePrice + "" + item.Dot);

				TextView mQwTotal = (TextView) helper
						.getView(R.id.house_qwtotal_tv);
				TextView mQwTime = (TextView) helper
						.getView(R.id.house_qwtime_tv);
				// The unit "万" marks a sale listing, labelled with expected price and sale time.
				// Any other unit is labelled as expected rent and rental time.
				if (item.Dot.equals("万")) {
					mQwTotal.setText("期望售价：");
					mQwTime.setText("期望售出时间：" + item.HopeTime);
				} else {
					mQwTotal.setText("期望租金：");
					mQwTime.setText("期望租出时间：" + item.HopeTime);
				}

				TextView mWtTime = (TextView) helper
						.getView(R.id.house_wttime_tv);
				mWtTime.setText("委托时间：" + item.CreateTime);

				// Rows are recycled, so a fresh listener is set on each bind. It captures this
				// row's final item, so the dialog dials the phone of the row that was tapped.
				mCall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
						builder.setMessage("是否拨打电话：" + item.Phone);

						builder.setTitle("联系经纪人");

						// In CustomDialog the cancel action sits in the positive slot and dialing
						// in the negative slot.
						builder.setPositiveButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						builder.setNegativeButton("拨号",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

										String phone = item.Phone;
										// Any exception from starting ACTION_CALL, such as a
										// missing CALL_PHONE permission or no app to handle the
										// call, becomes a toast instead of a crash. A null or
										// empty phone shows "暂无联系电话" instead.
										try {
											if (phone != null
													&& !"".equals(phone)) {
												Intent intent = new Intent(
														Intent.ACTION_CALL,
														Uri.parse("tel:"
																+ phone));
												getActivity().startActivity(
														intent);
											} else {
												AppUtil.shortToast("暂无联系电话");
											}
										} catch (Exception e) {
											AppUtil.shortToast("无法拨打电话");
										}
									}
								});

						builder.create().show();
					}
				});
			}
		};

		mListView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		// Cancelling by tag stops queued list requests from calling back into this fragment's
		// views after it is destroyed.
		VolleySingle.getInstance(mContext).getRequestQueue()
				.cancelAll("getEntrustList");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fuf_retry_bn:
			break;
		case R.id.funf_retry_bn:
			// The network-failure retry brings back the loading layout and re-requests mPageNo.
			// Failures never advance it, so this is the page that failed.
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadFailView.setVisibility(View.GONE);
			mLoadNetFail.setVisibility(View.GONE);
			getEntrustList(mPageNo, mPageSize);
			break;
		}
	}

	/**
	 * Only the token goes into the POST body. pageNo is captured final, so each callback judges
	 * the page it asked for, even if mPageNo changed while the request was in flight.
	 */
	private void getEntrustList(final int pageNo, int pagesize) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", mToken);
		ObjRequest<EnstrustResult> request = new ObjRequest<EnstrustResult>(
				Request.Method.POST,
				"https://api.housing.example/mine/getEntrustList?uid=UID_PLACEHOLDER",
				EnstrustResult.class, map,
				new Response.Listener<EnstrustResult>() {
					@Override
					public void onResponse(EnstrustResult data) {
						if (data.getCode() == 200) {// 成功
							// Page one replaces the whole list and decides which layout is
							// visible. Later pages only append items or show a toast.
							if (pageNo == 1) {
								if (data.data.list != null
										&& data.data.list.size() > 0) {
									mEnstrust.clear();
									mEnstrust.addAll(data.data.list);
									mLoadingView.setVisibility(View.GONE);
									mLoadFailView.setVisibility(View.GONE);
									mLoadNetFail.setVisibility(View.GONE);
									mPtrView.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();

									// Once the first load succeeds, initView no longer triggers
									// the initial request.
									if (isFirst) {
										isFirst = false;
									}

									mPageNo++;
								} else {
									// Page one with no items shows the empty-state layout. Its
									// button becomes a link to EntrustFirstActivity with DEALTYPE
									// 1, and that listener replaces this fragment as the button's
									// click handler.
									mLoadingView.setVisibility(View.GONE);
									mLoadFailView.setVisibility(View.VISIBLE);
									mLoadNetFail.setVisibility(View.GONE);
									mLoadFailInfo.setText("您还没有在本平台委托卖房哦！");
									mPtrView.setVisibility(View.GONE);
									adapter.notifyDataSetChanged();

									mLoadFailReLoad.setText("去委托卖房/租房");
									mLoadFailReLoad
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															getActivity(),
															EntrustFirstActivity.class);
													intent.putExtra("DEALTYPE",
															1);
													startActivity(intent);
												}
											});
								}
							} else {
								if (data.data.list != null
										&& data.data.list.size() > 0) {
									mEnstrust.addAll(data.data.list);
									adapter.notifyDataSetChanged();
									mPageNo++;
								} else {
									C.showToastShort(mContext, "没有更多数据了");
								}
							}
						} else if (pageNo == 1) {// 首页被拒，显示重试
							mLoadingView.setVisibility(View.GONE);
							mLoadNetFail.setVisibility(View.VISIBLE);
							mPtrView.setVisibility(View.GONE);
						}
						// Reached on every success path, so the pull indicator stops whichever
						// branch ran.
						mPtrView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed page-one request leaves nothing to show, so the list is hidden
						// behind the retry layout. A failed later page keeps the loaded items and
						// only shows the toast.
						if (pageNo == 1) {
							mLoadingView.setVisibility(View.GONE);
							mLoadFailView.setVisibility(View.GONE);
							mLoadNetFail.setVisibility(View.VISIBLE);
							mPtrView.setVisibility(View.GONE);
							C.showToastShort(mContext, mContext.getResources()
									.getString(R.string.network_error));
						} else {
							C.showToastShort(mContext, mContext.getResources()
									.getString(R.string.network_error));
						}
						// Ends the pull gesture on failure too; otherwise the refresh header would
						// keep spinning.
						mPtrView.onRefreshComplete();
					}
				});

		request.setTag("getEntrustList");
		VolleySingle.getInstance(mContext).getRequestQueue().add(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
