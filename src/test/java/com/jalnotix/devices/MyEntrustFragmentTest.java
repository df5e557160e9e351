/*
 * Robolectric tests of the entrust list screen against the local HTTPS server of HousingStandIn,
 * which tests stop and restart to play an unreachable and a reachable backend. Each test stores a
 * login in preferences and builds MyEntrustActivity through a controller. It then waits with await
 * while Volley's threads fetch, idling the main looper so answers get delivered. Helpers read the
 * pull-to-refresh list's adapter, skip its two loading rows and render single rows, whose texts
 * are compared with Launch.texts.
 */
package com.jalnotix.devices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotix.devices.activity.EntrustFirstActivity;
import com.jalnotix.devices.activity.me.MyEntrustActivity;
import com.jalnotix.devices.utils.VolleySingle;

import housing.HousingStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The entrust list in MyEntrustActivity, against the stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MyEntrustFragmentTest {
	private ActivityController<MyEntrustActivity> controller;

	@Before
	public void standIn() throws Exception {
		// start returns at once when the server already runs, so a test that stopped it can
		// restart it mid-test.
		HousingStandIn.start(Paths.get("stubs/entrusts.json"));
	}

	/** Idles the main looper until done holds, while the app's other threads work. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about five seconds, before the final assert fails the test.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Volley posts answers to the main looper, which Robolectric runs only when it is
			// idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private Activity open(String token) {
		// Stored before setup, so the first request already carries this token.
		MyInformationTest.logIn(7, token);
		controller = Robolectric.buildActivity(MyEntrustActivity.class).setup();
		return controller.get();
	}

	private static void awaitShown(Activity a, int id) throws InterruptedException {
		await(() -> a.findViewById(id).getVisibility() == View.VISIBLE);
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.houselist_list_plv)).getRefreshableView();
	}

	/** The list's adapter has a loading row before and after the entrust rows. */
	static int rows(Activity a) {
		// An adapter count of 5, for example, means 3 entrust rows.
		return list(a).getAdapter().getCount() - 2;
	}

	private static View row(Activity a, int i) {
		// Shifted one past the leading loading row and rendered without a recycled view, so every
		// call inflates a fresh row.
		return list(a).getAdapter().getView(i + 1, null, list(a));
	}

	private static int background(View view) {
		// Assumes the status background is a plain ColorDrawable.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void listShowsEachRowByStatusAndUnit() throws Exception {
		Activity a = open("token-7");
		awaitShown(a, R.id.houselist_list_plv);
		// token-7 must give three entrusts: a confirmed sale priced in 万 and a pending rent priced
		// in 元/月 come first.
		assertEquals(3, rows(a));
		View sale = row(a, 0);
		assertEquals("阳光花园 3室2厅\n已确认\n面积：89㎡\n期望售价：\n120万\n期望售出时间：2026-12-31\n"
				+ "委托时间：2026-11-02\n联系经纪人\n", Launch.texts(sale));
		// Confirmed shows on green and pending on cd2d2d2; only the sale row above ends with the
		// call-agent text.
		assertEquals(a.getColor(R.color.green), background(sale.findViewById(R.id.house_statu_tv)));
		View rent = row(a, 1);
		assertEquals("翠湖小区 1室1厅\n待确认\n面积：45㎡\n期望租金：\n2500元/月\n期望租出时间：2027-01-15\n"
				+ "委托时间：2026-11-20\n", Launch.texts(rent));
		assertEquals(a.getColor(R.color.cd2d2d2), background(rent.findViewById(R.id.house_statu_tv)));
	}

	@Test
	public void emptyListOffersToEntrust() throws Exception {
		// A token with no rows gives an empty list, which must hide the list and show the
		// empty-state panel.
		Activity a = open("token-unknown");
		awaitShown(a, R.id.show_updatefail);
		assertEquals(View.GONE, a.findViewById(R.id.houselist_list_plv).getVisibility());
		assertEquals("您还没有在本平台委托卖房哦！\n去委托卖房/租房\n", Launch.texts(a.findViewById(R.id.show_updatefail)));
		// Its button must open EntrustFirstActivity with DEALTYPE 1; the default 0 makes a missing
		// extra fail.
		a.findViewById(R.id.fuf_retry_bn).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(EntrustFirstActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("DEALTYPE", 0));
	}

	@Test
	public void networkFailureShowsRetryThatAsksAgain() throws Exception {
		// With the server down the first load fails, so the net-failure panel and the
		// network_error toast must appear.
		HousingStandIn.stop();
		Activity a = open("token-7");
		awaitShown(a, R.id.show_netfail);
		assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		HousingStandIn.start(Paths.get("stubs/entrusts.json"));
		// The retry must show the loading panel at once, before any answer, and hide the failure
		// panel.
		a.findViewById(R.id.funf_retry_bn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.show_updating).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.show_netfail).getVisibility());
		awaitShown(a, R.id.houselist_list_plv);
		assertEquals(3, rows(a));

		// A pull-down refresh that fails must still leave the same retry button able to bring the
		// list back.
		HousingStandIn.stop();
		pull((PullToRefreshListView) a.findViewById(R.id.houselist_list_plv), 50, 450);
		HousingStandIn.start(Paths.get("stubs/entrusts.json"));
		a.findViewById(R.id.funf_retry_bn).performClick();
		awaitShown(a, R.id.houselist_list_plv);
	}

	@Test
	public void refusedFirstPageShowsRetry() throws Exception {
		// An empty token makes the server answer code 401, which must end on the retry panel with
		// the loading panel hidden.
		Activity a = open("");
		awaitShown(a, R.id.show_netfail);
		assertEquals(View.GONE, a.findViewById(R.id.show_updating).getVisibility());
	}

	/** Drags in small steps from fromY to toY and releases; the list then refreshes until its answer. */
	private static void pull(PullToRefreshListView ptr, int fromY, int toY) throws Exception {
		// Steps of 10 px toward toY; both gaps used here are multiples of 10, and any other gap
		// would step past toY and never end the loop.
		int step = fromY < toY ? 10 : -10;
		for (int y = fromY; y != toY; y += step) {
			// Lets queued UI work run between moves.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The first event is the press, the rest are moves, all at x 100.
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == fromY ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, toY, 0));
		// Checked at once, so a drag too short to start a refresh fails here and not as a timeout.
		assertTrue(ptr.isRefreshing());
		await(() -> !ptr.isRefreshing());
	}

	private static void toEnd(ListView list) {
		// Lets layout settle, then scrolls half a list height ten times so the last row is on
		// screen before a pull-up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
	}

	@Test
	public void pullDownReplacesAndPullUpAppends() throws Exception {
		Activity a = open("token-7");
		awaitShown(a, R.id.houselist_list_plv);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.houselist_list_plv);
		// A pull-down replaces the rows: still 3, not 6.
		pull(ptr, 50, 450);
		assertEquals(3, rows(a));
		toEnd(list(a));
		// A pull-up from the end appends the next answer: 3 plus 3 gives 6.
		pull(ptr, 400, 0);
		assertEquals(6, rows(a));

		// Then a token without rows: a pull-up that gets nothing must keep all 6 and show the
		// no-more-data toast.
		MyInformationTest.logIn(7, "token-unknown");
		controller.pause().resume();
		toEnd(list(a));
		pull(ptr, 400, 0);
		assertEquals(6, rows(a));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// With the server down a pull-up must also keep the 6 rows and show network_error.
		HousingStandIn.stop();
		toEnd(list(a));
		pull(ptr, 400, 0);
		assertEquals(6, rows(a));
		assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callAgentDialsTheRowsPhoneOrSaysThereIsNone() throws Exception {
		Activity a = open("token-7");
		awaitShown(a, R.id.houselist_list_plv);
		// The sale row's call text opens a dialog titled 联系经纪人, whose negative button dials that
		// row's Phone directly.
		row(a, 0).findViewById(R.id.house_call_tv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("联系经纪人", MyInformationTest.text(dialog.findViewById(R.id.dialog_title)));
		dialog.findViewById(R.id.dialog_negative).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getData().toString());

		// Row 2 has no phone, so the same button must start nothing and toast 暂无联系电话.
		row(a, 2).findViewById(R.id.house_call_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("暂无联系电话", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheScreenCancelsTheRequest() throws Exception {
		// Filled from Volley's threads while await reads it on the test thread, hence the
		// copy-on-write list.
		List<Request<?>> finished = new CopyOnWriteArrayList<>();
		RequestQueue.RequestFinishedListener<Object> listener = finished::add;
		RequestQueue queue = VolleySingle.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
		queue.addRequestFinishedListener(listener);
		// The stopped queue holds the request until the screen is gone.
		queue.stop();
		open("token-7");
		controller.pause().stop().destroy();
		// Restarted only after destroy, so the request is already cancelled when the dispatcher
		// takes it and it finishes unanswered.
		queue.start();
		await(() -> !finished.isEmpty());
		// The queue is a process-wide singleton, so the listener is removed to keep it out of
		// later tests.
		queue.removeRequestFinishedListener(listener);
		// The request must carry the tag getEntrustList and end cancelled.
		assertEquals("getEntrustList", finished.get(0).getTag());
		assertTrue(finished.get(0).isCanceled());
	}
}
