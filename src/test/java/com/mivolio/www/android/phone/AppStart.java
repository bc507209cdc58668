package com.mivolio.www.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivolio.www.android.phone.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README: mvn -q test -Dtest=AppStart): starts the backend stand-in, points the app at it, launches the
 * manifest's launcher and taps through the guide to the home, writing each screen to target/screens/NAME.png and
 * printing its texts. It is also the start job's test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart extends TestScreens {

	@Test
	public void firstStartGoesThroughTheGuideToTheHome() throws Exception {
		// The launcher is resolved from the manifest rather than named, so a change of launcher
		// shows up in the class assertion.
		Activity guide = Robolectric.buildActivity(launcher(), null).setup().get();
		assertEquals(Main2Activity.class, guide.getClass());
		screen(guide);

		guide.findViewById(R.id.iv_main2_img).performClick();
		Activity second = next(guide);
		assertEquals(Main4Activity.class, second.getClass());
		screen(second);

		second.findViewById(R.id.iv_main4_img).performClick();
		final Activity home = next(second);
		assertEquals(NewHomeActvity.class, home.getClass());
		waitFor(() -> adapterOf(home, R.id.mv_home_domain) != null);
		// Gives the block pictures time to load before the screenshot.
		Thread.sleep(1500);// the blocks' pictures
		idle();
		screen(home);

		// the stand-in sends nine blocks: a1 and c1 get their own views, the other seven are the home's list
		ListAdapter list = adapterOf(home, R.id.mv_home_domain);
		// Nine blocks arrive: a1 and c1 have their own views, so seven rows remain. Changing the
		// seed changes this count.
		assertEquals(7, list.getCount());
		List<String> texts = texts(home.getWindow().getDecorView(), false);
		for (String name : new String[] {"书画类", "珠宝玉器类", "瓷杂类", "邮卡币类"}) {
			assertTrue(name + " in " + texts, texts.contains(name));
		}
		// The first seeded goods title must appear on the home.
		assertTrue(texts.contains(backend.seed.getJSONArray("goods").getJSONObject(0).getString("title")));
	}

	@Test
	public void laterStartsGoStraightToTheHome() throws Exception {
		// Committed before the launcher is built, so it reads firstLoginApp false and skips the
		// guide.
		CommonUtils.getSP(RuntimeEnvironment.getApplication(), "config").edit().putBoolean("firstLoginApp", false).commit();
		Activity start = Robolectric.buildActivity(launcher(), null).setup().get();
		// On a later start the launcher finishes itself after starting the home.
		assertTrue(start.isFinishing());
		started(start, NewHomeActvity.class);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> launcher() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Takes the first match; with no launcher in the manifest, get(0) throws.
		return (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
	}

	private static ListAdapter adapterOf(Activity activity, int id) {
		return ((ListView) activity.findViewById(id)).getAdapter();
	}

	/** Writes the screen to target/screens/NAME.png and prints the texts a person sees on it. */
	private static void screen(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out; a width or height of 0 makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Real pixels depend on the class's NATIVE graphics mode.
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		String name = activity.getClass().getSimpleName();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + " (target/screens/" + name + ".png)");
		System.out.println(String.join(" | ", texts(root, true)));
	}

	/** The texts of the shown views; onScreen: only those inside the window (not scrolled away). */
	private static List<String> texts(View view, boolean onScreen) {
		List<String> texts = new ArrayList<String>();
		// && binds before ||: a hidden view is always skipped, and with onScreen a view scrolled
		// fully out of the window is skipped too.
		if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
			return texts;
		}
		// Empty TextViews add nothing, and only ViewGroups are walked further.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i), onScreen));
			}
		}
		return texts;
	}
}
