package com.dralero.imeonmonitoring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers that walk the app as a user does: tap, open the next screen, read it. */
public class AppTestSupport {

	/** Taps the view with this id and opens the screen that the tap starts. */
	static <T extends Activity> T tap(Activity from, int id, Class<T> next) {
		// The click only records the started intent; open builds the screen from it.
		from.findViewById(id).performClick();
		return open(from, next);
	}

	/** Taps a row of the configuration list and opens the screen that the tap starts. */
	static <T extends Activity> T tapRow(Activity from, int position, Class<T> next) {
		return tapRowScreen(from, position, next).get();
	}

	/** The same, for a caller that later pauses the screen it opened. */
	static <T extends Activity> ActivityController<T> tapRowScreen(Activity from, int position, Class<T> next) {
		ListView list = (ListView) from.findViewById(com.dralero.imeonmonitoring1.R.id.configList);
		// The row view is built fresh for the click, and its position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return openScreen(from, next);
	}

	static <T extends Activity> T open(Activity from, Class<T> next) {
		return openScreen(from, next).get();
	}

	/** Builds the screen that the last tap on from started, through its whole start. */
	static <T extends Activity> ActivityController<T> openScreen(Activity from, Class<T> next) {
		// getNextStartedActivity pops the intent, so each tap's screen can be opened once.
		return Robolectric.buildActivity(next, shadowOf(from).getNextStartedActivity()).setup();
	}

	/** A view of a screen (an Activity) or of a page (a View). */
	static View find(Object root, int id) {
		return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
	}

	static String text(Object root, int id) {
		return ((TextView) find(root, id)).getText().toString();
	}

	static int backgroundRes(Object root, int id) {
		// The resource the drawable came from, so tests compare it with R.drawable ids.
		return shadowOf(find(root, id).getBackground()).getCreatedFromResId();
	}

	static String chart(Object root, int id) {
		return shadowOf((WebView) find(root, id)).getLastLoadDataWithBaseURL().data;
	}

	/** The page of a pager that holds the view with this id, after swiping to that page. */
	static View page(android.support.v4.view.ViewPager pager, int item, int idOnPage) {
		// Without animation, so one idle is enough to lay out the page and its neighbours.
		pager.setCurrentItem(item, false);
		idle();
		// The pager also holds neighbouring pages as children, so the page is found by an id only
		// it has.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.findViewById(idOnPage) != null) {
				return child;
			}
		}
		throw new AssertionError("page " + item + " is not shown");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most the given seconds. */
	static void await(String what, int seconds, BooleanSupplier condition) {
		// Wall-clock time, since background work runs on real threads while the looper is idled.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition already true never times out.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				// Gives background threads time to post their results to the looper.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static boolean isShown(Object root, int id) {
		return find(root, id).getVisibility() == View.VISIBLE;
	}
}
