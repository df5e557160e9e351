/*
 * Robolectric tests of the profile tab that MainActivity shows. A login is faked by writing
 * userId, Token and userAlias to the default preferences with logIn, which MyEntrustFragmentTest
 * also uses. The tests then check which panels show, which activity each entry starts, and how the
 * service-call and QR-code dialogs behave.
 */
package com.jalnotix.devices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotix.devices.activity.*;
import com.jalnotix.devices.activity.me.*;

import housing.HousingStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab as the launcher shows it. */
@RunWith(RobolectricTestRunner.class)
public class MyInformationTest {

	/** Stores what a login in another screen leaves; the stand-in holds the avatar of user 7 only. */
	static void logIn(int userId, String token) {
		// commit writes synchronously, so the values are in place when the next screen starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("userId", userId).putString("Token", token)
				.putString("userAlias", "小王").commit();
	}

	private static Activity launch() {
		// A fresh activity each time, so it reads the login state stored at that moment.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Robolectric records started intents instead of starting them; each read removes one, so
		// a click that starts nothing gives null.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String opened(Activity a, int id) {
		return click(a, id).getComponent().getClassName();
	}

	@Test
	public void loginStateIsCheckedOnEveryResume() throws Exception {
		// The server is needed for the avatar load checked at the end.
		HousingStandIn.start(Paths.get("stubs/entrusts.json"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Activity a = controller.get();
		// Logged out, the login prompt shows, the account panel and QR code are hidden, and the
		// head shows the default background drawable.
		assertEquals(View.VISIBLE, visibility(a, R.id.login_on));
		assertEquals(View.GONE, visibility(a, R.id.login_ok));
		assertEquals(View.GONE, visibility(a, R.id.fmi_ll_QRCode));
		ImageView head = (ImageView) a.findViewById(R.id.fmi_head_img);
		assertEquals(R.drawable.my_profile_head_background, shadowOf(head.getDrawable()).getCreatedFromResId());

		// A login stored elsewhere must switch the tab on resume alone, without a relaunch.
		logIn(7, "token-7");
		controller.pause().resume();
		assertEquals(View.GONE, visibility(a, R.id.login_on));
		assertEquals(View.VISIBLE, visibility(a, R.id.login_ok));
		assertEquals(View.VISIBLE, visibility(a, R.id.fmi_ll_QRCode));
		assertEquals("小王", text(a.findViewById(R.id.fmi_nick_name)));
		// A TransitionDrawable on the head means Glide loaded user 7's avatar and cross-faded it
		// in.
		MyEntrustFragmentTest.await(() -> head.getDrawable() instanceof TransitionDrawable);
	}

	@Test
	public void gatedEntriesOpenTheirScreensOnlyWhenLoggedIn() {
		// ids and screens are parallel arrays: entry i must open screens[i] once logged in.
		int[] ids = { R.id.fmi_wscdfy, R.id.fmi_wgzdxf, R.id.fmi_wgzdxq, R.id.fmi_xxkfjl,
				R.id.fmi_mjwt, R.id.fmi_jdcx, R.id.fmi_zsjjr, R.id.fmi_head_img };
		Class<?>[] screens = { MyCollectionHouseActivity.class, MyFocusNewActivity.class,
				MyFocusVillageActivity.class, MyLookHouseActivity.class, MyEntrustActivity.class,
				ProgressQueryActivity.class, MyAgentActivity.class, MyProfileActivity.class };
		Activity loggedOut = launch();
		for (int id : ids) {
			// Logged out, every gated entry, the avatar included, must lead to UserLoginActivity
			// instead.
			assertEquals(UserLoginActivity.class.getName(), opened(loggedOut, id));
		}
		// A stored login for user 3 must unlock the same entries.
		logIn(3, "token-7");
		Activity loggedIn = launch();
		for (int i = 0; i < ids.length; i++) {
			Intent intent = click(loggedIn, ids[i]);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (i == 0) {
				// The default 0 makes a missing COLLECTTYPE fail.
				assertEquals(1, intent.getIntExtra("COLLECTTYPE", 0));
			}
		}
	}

	@Test
	public void openEntriesNeedNoLogin() {
		// The calculator, the login button and settings must open without any stored login.
		Activity a = launch();
		assertEquals(CalculateActivity.class.getName(), opened(a, R.id.fmi_gfjsq));
		assertEquals(UserLoginActivity.class.getName(), opened(a, R.id.login_button));
		assertEquals(MySettingActivity.class.getName(), opened(a, R.id.fmi_setting));
	}

	@Test
	public void serviceCallDialogCancelsOrDials() {
		Activity a = launch();
		a.findViewById(R.id.fmi_kfdh).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("联系客服", text(dialog.findViewById(R.id.dialog_title)));
		assertEquals("是否拨打电话：000-00000000", text(dialog.findViewById(R.id.dialog_message)));
		assertEquals("取消", text(dialog.findViewById(R.id.dialog_positive)));
		// The positive button, 取消, only closes the dialog and must start nothing.
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.fmi_kfdh).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("拨号", text(dialog.findViewById(R.id.dialog_negative)));
		// The negative button, 拨号, closes the dialog and dials the number directly with
		// ACTION_CALL.
		dialog.findViewById(R.id.dialog_negative).performClick();
		assertFalse(dialog.isShowing());
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:000-00000000", call.getData().toString());
	}

	@Test
	public void bigQrCodeOpensAndClosesOnTap() {
		// The QR code shows only when logged in, so a login is stored first.
		logIn(3, "token-7");
		Activity a = launch();
		a.findViewById(R.id.fmi_iv_QRCode).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Tapping the enlarged QR code's layout must close its dialog.
		dialog.findViewById(R.id.rl_big_qrcode).performClick();
		assertFalse(dialog.isShowing());
	}
}
