/*
 * Builds the personal "me" screen: it shows the login state, avatar, nickname and QR entry, and
 * routes taps to other screens. onCreateView inflates the layout once and reuses it. initView
 * registers this fragment as the click listener for the avatar, the login button, the QR image and
 * each menu row. onResume reads userId from SharedPrefData each time and switches between the
 * logged-out and logged-in layouts, loading the avatar for that id. onClick sends most rows to the
 * login screen when no user id is stored; the calculator, customer-service call, QR code, login
 * button and settings open without that check.
 */
package com.jalnotix.devices.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnotix.devices.R;
import com.jalnotix.devices.activity.CalculateActivity;
import com.jalnotix.devices.activity.MyAgentActivity;
import com.jalnotix.devices.activity.MyProfileActivity;
import com.jalnotix.devices.activity.MySettingActivity;
import com.jalnotix.devices.activity.UserLoginActivity;
import com.jalnotix.devices.activity.me.MyCollectionHouseActivity;
import com.jalnotix.devices.activity.me.MyEntrustActivity;
import com.jalnotix.devices.activity.me.MyFocusNewActivity;
import com.jalnotix.devices.activity.me.MyFocusVillageActivity;
import com.jalnotix.devices.activity.me.MyLookHouseActivity;
import com.jalnotix.devices.activity.me.ProgressQueryActivity;
import com.jalnotix.devices.base.BaseFragment;
import com.jalnotix.devices.constant.C;
import com.jalnotix.devices.utils.AppUtil;
import com.jalnotix.devices.utils.SharedPrefData;
import com.jalnotix.devices.view.CustomDialog;
import com.jalnotix.devices.view.GlideCircleTransform;

public class MyInformation extends BaseFragment implements View.OnClickListener {
	/* 圆形头像 */
	private ImageView mUserHead;
	/* 登录布局:login_on */
	private LinearLayout mLogin_on;
	/* 登录成功显示布局:login_ok */
	private LinearLayout mLogin_ok;
	/* 登录进入按钮 */
	private ImageButton mLoginButton;
	// 用户昵称
	private TextView mUserNickname;
	// 大二维码布局
	private Dialog showBigQRCode_Dialog;
	// 二维码布局
	private ImageView iv_qrCode;
	private LinearLayout ll_qrCode;
	/**
	 * Cached root; a second onCreateView detaches and returns it instead of inflating again, so
	 * initView runs once per fragment instance.
	 */
	private View lay = null;

	private String mToken;

	protected RequestManager mGlide;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Glide.with(this) ties image loads to the fragment's lifecycle, so pending avatar loads
		// stop when the fragment stops.
		mGlide = Glide.with(this);
		if (lay != null) {
			ViewGroup parent = (ViewGroup) lay.getParent();
			if (parent != null) {
				parent.removeView(lay);
			}
		} else {
			lay = inflater.inflate(R.layout.fragment_my_information, container,
					false);
			initView(lay);
		}
		return lay;
	}

	private void initView(View v) {
		mToken = SharedPrefData.getString("Token", "");
		mUserHead = (ImageView) v.findViewById(R.id.fmi_head_img);
		mUserHead.setOnClickListener(this);
		mLogin_ok = (LinearLayout) v.findViewById(R.id.login_ok);
		mUserNickname = (TextView) v.findViewById(R.id.fmi_nick_name);
		mLogin_on = (LinearLayout) v.findViewById(R.id.login_on);
		mLoginButton = (ImageButton) v.findViewById(R.id.login_button);
		mLoginButton.setOnClickListener(this);
		iv_qrCode = (ImageView) v.findViewById(R.id.fmi_iv_QRCode);
		ll_qrCode = (LinearLayout) v.findViewById(R.id.fmi_ll_QRCode);
		iv_qrCode.setOnClickListener(this);

		v.findViewById(R.id.fmi_wscdfy).setOnClickListener(this);
		v.findViewById(R.id.fmi_wgzdxf).setOnClickListener(this);
		v.findViewById(R.id.fmi_wgzdxq).setOnClickListener(this);
		v.findViewById(R.id.fmi_xxkfjl).setOnClickListener(this);
		v.findViewById(R.id.fmi_mjwt).setOnClickListener(this);
		v.findViewById(R.id.fmi_jdcx).setOnClickListener(this);
		v.findViewById(R.id.fmi_gfjsq).setOnClickListener(this);
		v.findViewById(R.id.fmi_kfdh).setOnClickListener(this);
		v.findViewById(R.id.fmi_zsjjr).setOnClickListener(this);
		v.findViewById(R.id.fmi_setting).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mToken = SharedPrefData.getString("Token", "");
		// A missing userId reads as -1, so any value at or below 0 counts as logged out. The login
		// layout is shown and the QR entry is hidden.
		if (SharedPrefData.getInt("userId", -1) <= 0) {// 没有登录
			C.showLogE("没有用户ID");
			mLogin_on.setVisibility(View.VISIBLE);
			mLogin_ok.setVisibility(View.GONE);
			ll_qrCode.setVisibility(View.GONE);
			mUserHead.setImageResource(R.drawable.my_profile_head_background);
		} else {
			C.showLogE("有用户ID");
			mLogin_ok.setVisibility(View.VISIBLE);
			mLogin_on.setVisibility(View.GONE);
			ll_qrCode.setVisibility(View.VISIBLE);
			// The default head image is set first, so the previous user's picture does not stay
			// visible while the new one loads.
			mUserHead.setImageResource(R.drawable.my_profile_head_background);

			// The avatar path is built from the numeric user id; for example, userId 42 gives a
			// URL ending in /APPHead/42.jpg.
			final String userHeadUrl = "https://api.housing.example/img/APPHead/"
					+ SharedPrefData.getInt("userId", -1) + ".jpg";
			// The load is posted to the view's message queue, so it runs after the current layout
			// work instead of inside onResume.
			mUserHead.post(new Runnable() {
				@Override
				public void run() {
					// Disk and memory caches are both skipped, so each resume fetches the image
					// again and picks up a picture replaced under the same URL. A failed load
					// falls back to the default head.
					mGlide.load(userHeadUrl)
							.placeholder(R.drawable.my_profile_head_background)
							.error(R.drawable.my_profile_head_background)
							.crossFade()
							.diskCacheStrategy(DiskCacheStrategy.NONE)
							.skipMemoryCache(true)
							.transform(new GlideCircleTransform(getActivity()))
							.into(mUserHead);
				}
			});

			// Nickname comes from the stored userAlias and is blank when none is stored.
			String userNickname = SharedPrefData.getString("userAlias", "");

			mUserNickname.setText(userNickname);
		}
	}

	@Override
	public void onClick(View v) {
		// getActivity() is null when the fragment is detached; every branch needs an activity to
		// start a screen or build a dialog, so taps are ignored then.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.fmi_wscdfy:
			// Each login-gated row follows the same check: no stored user id opens
			// UserLoginActivity, otherwise the row's own screen opens. The favourites screen also
			// gets COLLECTTYPE 1.
			if (SharedPrefData.getInt("userId", -1) <= 0) {
				Intent loginIntent = new Intent(activity, UserLoginActivity.class);
				startActivity(loginIntent);
				return;
			} else {
				Intent intent = new Intent(activity,
						MyCollectionHouseActivity.class);
				intent.putExtra("COLLECTTYPE", 1);
				startActivity(intent);
				return;
			}
		case R.id.fmi_wgzdxf:
			if (SharedPrefData.getInt("userId", -1) <= 0) {
				Intent loginIntent = new Intent(activity, UserLoginActivity.class);
				startActivity(loginIntent);
				return;
			} else {
				Intent intent = new Intent(activity, MyFocusNewActivity.class);
				startActivity(intent);
				return;
			}
		case R.id.fmi_wgzdxq:
			if (SharedPrefData.getInt("userId", -1) <= 0) {
				Intent loginIntent = new Intent(activity, UserLoginActivity.class);
				startActivity(loginIntent);
				return;
			} else {
				Intent intent = new Intent(activity,
						MyFocusVillageActivity.class);
				startActivity(intent);
				return;
			}
		case R.id.fmi_xxkfjl:
			if (SharedPrefData.getInt("userId", -1) <= 0) {
				Intent loginIntent = new Intent(activity, UserLoginActivity.class);
				startActivity(loginIntent);
				return;
			} else {
				Intent intent = new Intent(activity, MyLookHouseActivity.class);
				startActivity(intent);
				return;
			}
		case R.id.fmi_mjwt:
			if (SharedPrefData.getInt("userId", -1) <= 0) {
				Intent loginIntent = new Intent(activity, UserLoginActivity.class);
				startActivity(loginIntent);
				return;
			} else {
				Intent intent = new Intent(activity, MyEntrustActivity.class);
				startActivity(intent);
				return;
			}
		case R.id.fmi_jdcx:
			if (SharedPrefData.getInt("userId", -1) <= 0) {
				Intent loginIntent = new Intent(activity, UserLoginActivity.class);
				startActivity(loginIntent);
				return;
			} else {
				Intent intent = new Intent(activity,
						ProgressQueryActivity.class);
				startActivity(intent);
				return;
			}
		// The purchase calculator opens with no login check.
		case R.id.fmi_gfjsq:
			startActivity(new Intent(getActivity(), CalculateActivity.class));
			return;
		case R.id.fmi_kfdh:
			CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
			builder.setMessage("是否拨打电话：" + "000-00000000");

			builder.setTitle("联系客服");

			builder.setPositiveButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			// The dial action reads the number from R.string.service_phone. An empty value shows
			// "暂无联系电话", and any exception from starting ACTION_CALL shows "无法拨打电话".
			builder.setNegativeButton("拨号",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							String phone = getResources().getString(
									R.string.service_phone);
							try {
								if (phone != null && !"".equals(phone)) {
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + phone));
									getActivity().startActivity(intent);
								} else {
									AppUtil.shortToast("暂无联系电话");
								}
							} catch (Exception e) {
								AppUtil.shortToast("无法拨打电话");
							}
						}
					});

			builder.create().show();
			return;
		case R.id.fmi_zsjjr:
			if (SharedPrefData.getInt("userId", -1) <= 0) {
				Intent loginIntent = new Intent(activity, UserLoginActivity.class);
				startActivity(loginIntent);
				return;
			} else {
				Intent agentIntent = new Intent(activity, MyAgentActivity.class);
				startActivity(agentIntent);
				return;
			}
		case R.id.fmi_head_img:
			if (SharedPrefData.getInt("userId", -1) <= 0) {
				Intent loginIntent = new Intent(activity, UserLoginActivity.class);
				startActivity(loginIntent);
				return;
			} else {
				Intent intent = new Intent(activity, MyProfileActivity.class);
				startActivity(intent);
				return;
			}
		// Opens the full-screen QR dialog; it does not depend on login here, though the QR entry
		// is only visible when logged in.
		case R.id.fmi_iv_QRCode:
			// 显示大二维码
			showBigQrCode();
			break;
		case R.id.login_button:
			Intent loginButtonIntent = new Intent(activity, UserLoginActivity.class);
			startActivity(loginButtonIntent);
			break;
		case R.id.fmi_setting:
			// 设置
			Intent settingIntent = new Intent(activity, MySettingActivity.class);
			startActivity(settingIntent);
			break;
		}
	}

	/*
	 * 显示大二维码界面
	 */
	private void showBigQrCode() {
		// A new dialog is built on each call and stored in the field, so the tap handler below
		// dismisses whichever one was shown last.
		showBigQRCode_Dialog = new Dialog(getActivity(),
				R.style.full_screen_dialog);
		View view = View
				.inflate(getActivity(), R.layout.show_big_qrcode_dialog, null);
		showBigQRCode_Dialog.setContentView(view);
		showBigQRCode_Dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		// The dialog closes on back or an outside touch, and also when its content area is tapped.
		showBigQRCode_Dialog.setCanceledOnTouchOutside(true);
		showBigQRCode_Dialog.setCancelable(true);
		RelativeLayout rl_qrcode = (RelativeLayout) view
				.findViewById(R.id.rl_big_qrcode);
		rl_qrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The guard skips dismiss when the dialog is already closed, for example after a
				// back press.
				if (showBigQRCode_Dialog != null
						&& showBigQRCode_Dialog.isShowing()) {
					showBigQRCode_Dialog.dismiss();
				}
			}
		});
		showBigQRCode_Dialog.show();
	}

}
