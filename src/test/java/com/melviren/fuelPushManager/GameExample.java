/*
 * Prints, for each simulated second, the two saved countdowns and every notification posted,
 * including its id, title, text and target activity. It asserts nothing. The run follows the
 * game's sequence: launch the activity, call appExit, and start the service from the intent
 * appExit queued. It then advances the main looper one second at a time until the service stops
 * itself, optionally calling StopService at a chosen second.
 */
package com.melviren.fuelPushManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the game's part under Robolectric and prints what the plug-in does, second by
 * second. Asserts nothing. Run it as the README says, with -Dpush (ms), -Dreminder (seconds) and,
 * optionally, -Dstop (the second after which the player comes back).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
	@Test
	public void play()
	{
		// The system properties override these defaults. A stop of -1 never equals a second,
		// because counting starts at 1.
		int push = Integer.getInteger("push", 5000);
		int reminder = Integer.getInteger("reminder", 3);
		int stop = Integer.getInteger("stop", -1);
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences settings = app.getSharedPreferences("TimeToNotify", Context.MODE_PRIVATE);

		Robolectric.buildActivity(MainActivity.class).setup();
		System.out.println("game exits: appExit(" + push + ", " + reminder + ", ...)");
		MainActivity.appExit(push, reminder, app.getPackageName(), "energy", "reminder");
		MyService service = Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create().get();

		// The self-stop flag is the only exit from this loop.
		for (int second = 1; !shadowOf(service).isStoppedBySelf(); second++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			System.out.println("second " + second + ": TimeInMilis=" + settings.getInt("TimeInMilis", 0)
					+ " ReminderCallDuration=" + settings.getInt("ReminderCallDuration", 0));
			// Lists every notification still posted, which after the clear below means only those
			// from this second.
			for (StatusBarNotification posted : notifications.getActiveNotifications())
			{
				Notification n = posted.getNotification();
				System.out.println("  push id=" + posted.getId() + " title=\"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ "\" text=\"" + n.extras.getCharSequence(Notification.EXTRA_TEXT)
						+ "\" opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
			}
			notifications.cancelAll();
			// StopService runs after this second's output, so its effect shows on the next printed
			// second.
			if (second == stop)
			{
				System.out.println("game returns: StopService()");
				MainActivity.StopService();
			}
		}
		System.out.println("service stopped");
	}
}
