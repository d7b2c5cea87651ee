/*
 * Counts down two timers, one tick a second, posts up to two notifications when each runs out, and
 * then stops itself. The countdowns are read from the "TimeToNotify" preferences and each tick
 * writes the remaining values back. Callers steer it through shared static flags: setting
 * StopService makes the next tick zero the stored countdowns and stop, and clearing
 * isServiceActive makes the next tick reload the countdowns from preferences. mUpdateTime reposts
 * itself through mHandler until both countdowns are past their notification tick.
 */
package com.melviren.fuelPushManager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {
	Bitmap bmp = null;
	public static boolean isServiceActive = false;
	public static boolean StopService = false;
	/**
	 * Ticks run on the looper of the thread that built the service, so updateTime never runs
	 * alongside itself.
	 */
	private final Handler mHandler = new Handler();
		// Create runnable for posting
	Runnable mUpdateTime = new Runnable() {
	        public void run() {
	            try {
	            	updateTime();
	            }catch(Exception e)
	            {
	            	// A tick that throws ends the service, since the repost at the end of
	            	// updateTime is skipped.
	            	stopSelf();
	            }
	        }
	 };
	 /**
	  * Counts one-second ticks, while energyPushTimeLeft counts milliseconds.
	  */
	 int reminderTimeLeft;
	 int energyPushTimeLeft;
	 public static String PackageName;
	 public static String EnergyText;
	 public static String ReminderText;
	/**
	 * Clearing isServiceActive makes the first tick reload the countdowns from preferences. A stop
	 * raised before this still holds. Any pending tick is dropped before the first one is scheduled
	 * a second later.
	 */
	public void onCreate()
	{
		 super.onCreate();
		 isServiceActive = false;
		 stopTimer();
		 Log.e("", " Service Start");
         mHandler.postDelayed(mUpdateTime, 1000);	
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
{   return START_STICKY;
}
	@Override
    public IBinder onBind(Intent arg0){
		return null;
    }
	
	void updateTime()
	{
		
		Log.e("", " timer started ");
			// The stored countdowns are zeroed so that a recreated service does not resume them.
			if(StopService)
			{
				mHandler.removeCallbacks(mUpdateTime);
				Log.e("", " pause service called");
				SharedPreferences settings =  getApplicationContext().getSharedPreferences("TimeToNotify", Activity.MODE_PRIVATE);
		        SharedPreferences.Editor prefEditor = settings.edit();
		        prefEditor.putInt("TimeInMilis",0);
		        prefEditor.commit();
		        prefEditor.putInt("ReminderCallDuration",0);
		        prefEditor.commit();
				isServiceActive = false;
				stopSelf();
			}
			else
			{
				if(!isServiceActive)
				{
					isServiceActive = true;
					
					SharedPreferences settings =  getSharedPreferences("TimeToNotify", Activity.MODE_PRIVATE);
			      
					int energyPushTime = settings.getInt("TimeInMilis", 0);
					Log.e("", " energyPushTime = "+energyPushTime);
					int timeReminder = settings.getInt("ReminderCallDuration",0);
						Log.e("", " timeReminder = "+timeReminder);
						energyPushTimeLeft = energyPushTime;
						reminderTimeLeft = timeReminder;
				}
				// The remaining values are saved on every tick, so a reload resumes from here
				// rather than from the start.
				energyPushTimeLeft = energyPushTimeLeft-1000;
				Log.e("",""+energyPushTimeLeft);
				SharedPreferences settings = getApplicationContext().getSharedPreferences("TimeToNotify", Activity.MODE_PRIVATE);
		        SharedPreferences.Editor prefEditor = settings.edit();
		        prefEditor.putInt("TimeInMilis",energyPushTimeLeft);
		        prefEditor.commit();
		        reminderTimeLeft --;
				Log.e("",""+reminderTimeLeft);
				prefEditor.putInt("ReminderCallDuration",reminderTimeLeft);
				prefEditor.commit();
				// Fires on just the tick that crosses zero: 3500 gives 2500, 1500, 500 and then
				// -500, which posts on the fourth tick.
				if(energyPushTimeLeft<0 && energyPushTimeLeft>=-1000)
					showPush("Your Energy is Full!!", EnergyText != null ? EnergyText : "Right now is the time to prove your sniping skills." , 1);
				// A reminder count of 3 goes 2, 1, 0, -1, so it posts on the fourth tick.
				if(reminderTimeLeft<0 && reminderTimeLeft>=-1)
					showPush("Soldier! Report Immediately", ReminderText != null ? ReminderText : "You are chosen for a special mission.", 2);
				// The service stops one tick after both windows have passed, so each notification
				// is posted at most once per load.
				if(reminderTimeLeft<-1 && energyPushTimeLeft<-1000)
				{
					Log.e("", " Stopping Service ");
					stopSelf();
				}
				else
					mHandler.postDelayed(mUpdateTime, 1000);
		}
	}

	@SuppressWarnings("deprecation")
	void showPush(CharSequence charTitle, CharSequence charDisc ,int id) {

		Log.e("showPush", charTitle.toString());
		
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Use the game's launcher icon, falling back to its app_icon drawable
		
		Resources res = getResources();
 
        int IconResId = 0;
        
        try {
        	// The icon comes from a fixed package's application info, with a drawable named
        	// app_icon as the fallback.
        	IconResId = this.getPackageManager().getApplicationInfo("com.gng.elite.highway.assassin3d", 0).icon; 
        }
        catch (PackageManager.NameNotFoundException e) {
        	IconResId = res.getIdentifier("app_icon", "drawable","com.gng.elite.highway.assassin3d"  ); 
			e.printStackTrace();
		} 
		

		Notification notification = new Notification(IconResId, charTitle, System.currentTimeMillis());
		Intent intent = getPackageManager().getLaunchIntentForPackage("com.gng.elite.highway.assassin3d");
		// Using the notification id as the request code keeps the two pending intents apart, so
		// FLAG_CANCEL_CURRENT replaces only its own.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, id,intent,PendingIntent.FLAG_CANCEL_CURRENT);
	
		notification.setLatestEventInfo(this, charTitle, charDisc, pendingIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		if (mNotificationManager != null) {
				// Ids 1 and 2 let a later energy or reminder notification replace the earlier one
				// of its kind.
				mNotificationManager.notify(id, notification);
		}
	}


	/**
	 * Drops any pending tick so that only one chain of ticks is queued.
	 */
	public void stopTimer()
	{
		try
		{
			mHandler.removeCallbacks(mUpdateTime);
	    }
	    catch(Exception e)
	    {
	    	
	    }
	}
}
