/*
 * Starts the launcher splash with a StandInServer running, checks that it shows "iSpace", and
 * follows the first activity it starts to the guide. The guide must open on its first page with
 * the start button hidden.
 */
package com.alnerio.ispace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alnerio.ispace.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its launcher activity, through the splash, to its first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Before
	public void startServer() throws Exception {
		// No field keeps the server, so stopServer reaches it through the static instance.
		StandInServer.start();
	}

	@After
	public void stopServer() {
		StandInServer.instance().stop();
	}

	@Test
	public void splashLeadsToTheGuideOnFirstRun() throws Exception {
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(Screens.texts(splash).contains("iSpace"));
		// Waits up to 10 s for the splash to start another activity. A null result means it never
		// moved on.
		Intent next = Screens.waitForNextActivity(splash, 10000);
		assertNotNull("the splash moves on", next);
		assertEquals(GuideViewActivity.class.getName(), next.getComponent().getClassName());
		Activity guide = Screens.start(next);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_page1_img).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.guide_start_btn).getVisibility());
	}
}
