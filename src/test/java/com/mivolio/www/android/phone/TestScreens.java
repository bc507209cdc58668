package com.mivolio.www.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubBackend;

/**
 * What the screen tests share: the backend stand-in started for each test with the app pointed at it, running the
 * main looper until a condition holds, pulling a list down, going offline, reading a screen, opening the next screen
 * and handing its result back, logging in, reading a texted code and paying from the wallet with it.
 */
public abstract class TestScreens {
	protected StubBackend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new StubBackend().start();
		backend.pointApp();
	}

	@After
	public void stopBackend() throws Exception {
		backend.stop();
		// a menu left open stays anchored to this test's screen: closed, so that it is laid out no more in the next test
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null) {
			popup.dismiss();
		}
	}

	/** Runs what is due on the main looper, and the next frame, which lays the views out. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Idles the main looper until the condition holds (the stand-in's answers arrive on other threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(50);
			idle();
		}
	}

	/** Pulls the list down from its top and lets go. */
	public static void pull(View list) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 100; y <= 600; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Runs the step with the device offline, as the app's network check sees it, and then online again. */
	public static void offline(Runnable step) {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		step.run();
		shadowOf(net).setActiveNetworkInfo(online);
	}

	/** The text the screen's TextView with this id shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The Intent of the screen the given one started last, which must be the given screen. */
	public static Intent started(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen that the given one started last, with the Intent it sent. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Hands the finished screen's result to the screen that started it, as Android does. */
	public static void returnTo(Activity caller, Activity finished) {
		idle();
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}

	/** Logs in through the app's LoginActivity, as a person does, and returns the token the app keeps. */
	public static String logIn(String login, String password) throws InterruptedException {
		final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.et_login_uname)).setText(login);
		((EditText) screen.findViewById(R.id.et_login_upassword)).setText(password);
		screen.findViewById(R.id.bt_login).performClick();
		waitFor(screen::isFinishing);
		return CommonUtils.getSP(RuntimeEnvironment.getApplication(), "config").getString("token", "");
	}

	/** The code texted to the phone, read once the app shows that it was sent, as a person reads it then. */
	public static String textedCode(StubBackend backend, String phone) throws InterruptedException {
		waitFor(() -> "验证码发送成功.".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		return backend.smsCode(phone);
	}

	/** The wallet's pay dialog, once it shows. */
	public static Dialog walletDialog() throws InterruptedException {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_walletpay_getcode) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** In the wallet's pay dialog: asks for the code, types the one texted to the phone, confirms. */
	public void payWithTextedCode(String phone) throws InterruptedException {
		Dialog wallet = walletDialog();
		wallet.findViewById(R.id.tv_walletpay_getcode).performClick();
		((EditText) wallet.findViewById(R.id.et_walletpay_checkcode)).setText(textedCode(backend, phone));
		wallet.findViewById(R.id.bt_walletpay_opretor).performClick();
	}

	/** Chooses the wallet on the pay screen (PayProcessActivity) and pays with the code texted to the phone. */
	public void payFromWallet(Activity pay, String phone) throws InterruptedException {
		pay.findViewById(R.id.rl_payprocess_wallet).performClick();
		pay.findViewById(R.id.bt_payprocess_pay).performClick();
		payWithTextedCode(phone);
	}
}
