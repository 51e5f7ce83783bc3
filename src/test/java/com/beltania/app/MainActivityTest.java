/*
 * A single test walks the launch path: the first MainActivity start logs under the EasyTracker tag
 * and starts TutorialActivity. After the tutorial reaches its last page and Start is pressed, a
 * second launch starts nothing. The menu buttons then each start their own screen. The second
 * launch relies on what the tutorial's Start recorded earlier in the same test.
 */
package com.beltania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starting the app: the first launch opens the tutorial, a launch after its last page does not. The
 * screen's start reaches the analytics tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestCase {

	@Test
	public void firstLaunchOpensTutorialUntilItsLastPageThenTheMenuOpensEachScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("activityStart MainActivity", ShadowLog.getLogsForTag("EasyTracker").get(0).msg);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), started.getComponent().getClassName());

		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, started).setup().get();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.myViewPager);
		assertEquals(5, pager.getAdapter().getCount());
		// Fragment.instantiate throws if a page class lacks a public no-argument constructor, so
		// this checks that every page can be rebuilt by name.
		for (int page = 0; page < 5; page++) // as the fragment manager restores a page
			Fragment.instantiate(tutorial, ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getClass().getName());
		// Index 4 is the last of the five pages, where Start is clicked.
		pager.setCurrentItem(4);
		idle();
		click(tutorial, "Start");
		assertTrue(tutorial.isFinishing());

		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Null means the second launch started no tutorial.
		assertNull(shadowOf(main).getNextStartedActivity());
		opens(main, "Library", MyListActivity.class);
		opens(main, "Play", AudioNewPlayActivity.class);
		opens(main, "Record", AudioRecordingActivity.class);
	}

	/**
	 * getNextStartedActivity removes intents in the order they were started, so each call sees
	 * only the one started by this click.
	 */
	static void opens(MainActivity main, String button, Class<?> screen) {
		click(main, button);
		assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
