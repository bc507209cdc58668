/*
 * Checks the home screen's unread-message badge against a backend push for a logged-in user. The
 * count is seeded in the "config" preferences before the screen is built. The badge must show that
 * stored count first, then the count plus one after one pushed message, and the new count must
 * also be written back to the preferences.
 */
package com.mivolio.www.android.phone;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends TestScreens {

	/** A logged-in user's home opens the message socket, and each new message raises the title's unread badge. */
	@Test
	public void newMessageRaisesTheHomeTitleBadge() throws Exception {
		final SharedPreferences sp = CommonUtils.getSP(RuntimeEnvironment.getApplication(), "config");
		logIn("paiyou1", "123456");
		// Seeded before the activity is built so that setup reads it; one push later the expected
		// value is 2 + 1 = 3.
		sp.edit().putInt("unreadMessageNum", 2).commit();
		NewHomeActvity home = Robolectric.buildActivity(NewHomeActvity.class).setup().get();
		final TextView badge = (TextView) home.findViewById(R.id.tv_title_megnum);
		assertEquals("2", badge.getText().toString());

		// The push and the badge change arrive outside the test's own steps, so both go through
		// waitFor instead of being asserted at once.
		waitFor(() -> backend.pushNewMessage(1));
		waitFor(() -> "3".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(3, sp.getInt("unreadMessageNum", 0));
	}
}
