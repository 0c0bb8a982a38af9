package com.alnerio.ispace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alnerio.ispace.server.StandInServer;
import com.alnerio.ispace.service.iSpacePushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: creates the Application iSpace, launches the manifest's launcher
 * activity against the stand-in server, creates the service it starts, lets its main looper run, and prints what each screen shows (PNGs under target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StandInServer.start();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// iSpace.onCreate started the push service: create it as the system would.
		Intent service = shadowOf(screen.getApplication()).getNextStartedService();
		if (service != null)
			Robolectric.buildService(iSpacePushService.class, service).create().startCommand(0, 1);
		show(screen, "1-splash");
		Intent next = Screens.waitForNextActivity(screen, 10000);
		if (next != null)
			show(Screens.start(next), "2-" + next.getComponent().getShortClassName().replace(".", ""));
	}

	private static void show(Activity activity, String name) throws Exception {
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + Screens.png(activity, name) + ")");
		for (String text : Screens.texts(activity))
			System.out.println("   " + text);
	}
}
