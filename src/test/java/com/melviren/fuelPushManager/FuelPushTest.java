/*
 * Robolectric tests that launch MainActivity, call its static appExit or StopService as the game
 * would, then move the main looper clock one second at a time. After each second they check the
 * two countdowns MyService keeps in the "TimeToNotify" preferences, any notification it posted,
 * and whether it stopped itself. The preferences file and the notification manager are shared
 * state between the code under test and these checks. Each test needs the order launch, exit,
 * start service, then tick.
 */
package com.melviren.fuelPushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The game's side of each job: launch, appExit or StopService, and the service's ticks. */
@RunWith(RobolectricTestRunner.class)
public class FuelPushTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

	@Before
	public void launchGame()
	{
		// Runs before every test, so appExit is always called while the activity has already been
		// created and resumed.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Calls appExit as the game does, then runs the service it started, as Android would. */
	private ServiceController<MyService> exitGame(int timeToPush, int reminderCallDuration)
	{
		MainActivity.appExit(timeToPush, reminderCallDuration, app.getPackageName(), "energy", "reminder");
		Intent started = shadowOf(app).getNextStartedService();
		// Robolectric records started intents without checking the manifest, so this resolve is
		// what proves the service is declared.
		assertNotNull("the manifest declares the service", app.getPackageManager().resolveService(started, 0));
		return Robolectric.buildService(MyService.class, started).create();
	}

	/** Moves the clock one second and returns the pushes posted in it, clearing them. */
	private List<Notification> tick()
	{
		// Runs every main-looper task due within the next second, such as the service's pending
		// tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		// Clearing after reading means the next tick's list holds only that second's posts.
		notifications.cancelAll();
		return posted;
	}

	private String saved()
	{
		SharedPreferences settings = app.getSharedPreferences("TimeToNotify", 0);
		// -99 marks a key that was never written, so a missing save cannot pass as a real zero.
		return settings.getInt("TimeInMilis", -99) + "/" + settings.getInt("ReminderCallDuration", -99);
	}

	@Test
	public void exitPushesReminderThenEnergyOnceAndStops()
	{
		MyService service = exitGame(3000, 2).get();
		// With 3000 ms and 2 reminders, each tick takes 1000 off the first value and 1 off the
		// second. The reminder title is expected when the pair reaches 0/-1 on tick 3, and the
		// energy title at -1000/-2 on tick 4. Tick 5 posts nothing.
		String[] savedEachTick = {"2000/1", "1000/0", "0/-1", "-1000/-2", "-2000/-3"};
		String[] pushEachTick = {null, null, "Soldier! Report Immediately", "Your Energy is Full!!", null};
		for (int i = 0; i < 5; i++)
		{
			assertFalse("stopped before tick " + (i + 1), shadowOf(service).isStoppedBySelf());
			List<Notification> posted = tick();
			assertEquals("tick " + (i + 1), savedEachTick[i], saved());
			assertEquals("tick " + (i + 1), pushEachTick[i] == null ? 0 : 1, posted.size());
			if (pushEachTick[i] == null)
				continue;
			Notification push = posted.get(0);
			assertEquals(pushEachTick[i], push.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			// The body text is the matching string passed to appExit.
			assertEquals(i == 2 ? "reminder" : "energy", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// Guards against a pass where both icons are 0.
			assertNotEquals(0, push.icon);
			assertEquals(app.getApplicationInfo().icon, push.icon);
			assertEquals(new ComponentName(app, MainActivity.class),
					shadowOf(push.contentIntent).getSavedIntent().getComponent());
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
		tick();
		// The saved pair is unchanged, so no timer task survived the self-stop.
		assertEquals("no tick after stopping", "-2000/-3", saved());
	}

	@Test
	public void exitAgainWhileRunningCountsDownTheNewValues()
	{
		exitGame(5000, 3);
		tick();
		MainActivity.appExit(9000, 7, app.getPackageName(), "energy", "reminder");
		tick();
		// A second appExit replaces the running countdowns. One tick after 9000/7 gives 8000/6,
		// not the 3000/1 the old values would reach.
		assertEquals("8000/6", saved());
	}

	@Test
	public void stopServiceOnReturnZeroesCountdownsAndStops()
	{
		MyService service = exitGame(2000, 1).get();
		tick();
		assertEquals("1000/0", saved());
		// After StopService, the next tick posts nothing, writes 0/0 and stops the service.
		MainActivity.StopService();
		assertTrue(tick().isEmpty());
		assertEquals("0/0", saved());
		assertTrue(shadowOf(service).isStoppedBySelf());
		tick();
		assertEquals("0/0", saved());
	}

	@Test
	public void stickyRestartResumesSavedCountdowns()
	{
		ServiceController<MyService> first = exitGame(5000, 3);
		// START_STICKY means Android recreates the service after its process dies, passing a null
		// intent, as in this call.
		assertEquals(Service.START_STICKY, first.get().onStartCommand(null, 0, 1));
		tick();
		tick();
		assertEquals("3000/1", saved());
		first.get().stopTimer(); // the process dies with its pending tick
		// A fresh service created without an intent resumes from the saved 3000/1, so one tick
		// gives 2000/0.
		Robolectric.buildService(MyService.class).create();
		tick();
		assertEquals("2000/0", saved());
	}
}
