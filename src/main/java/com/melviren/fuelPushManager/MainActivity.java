package com.melviren.fuelPushManager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Set by the constructor to the most recently created instance.
	 */
	static MainActivity currentMainActvity ;
	public MainActivity()
	{
		currentMainActvity = this;
	}
	
	@Override
	protected void onCreate(Bundle b)
	{
		super.onCreate(b);
	}
	
	protected void onStart()
	{
		super.onStart();
	}
	
	protected void onStop()
	{
		super.onStop();
	}

	protected final void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
	}
	
	/**
	 * The static fields are set before the service starts, so its first tick can read them. Clearing
	 * isServiceActive makes a service still running reload the new countdowns at its next tick.
	 * timeToPush is in milliseconds and reminderCallDuration counts one-second ticks. Both are
	 * saved under "TimeToNotify" for the service to count down.
	 */
	public static void appExit(int timeToPush, int reminderCallDuration, String packageName, String energyText, String reminText)
	{
		Log.e("", " app Exit ______ Time To Push " +timeToPush);
		MyService.StopService=false;
		MyService.PackageName=packageName;
		MyService.EnergyText = energyText;
		MyService.ReminderText = reminText;
		SharedPreferences settings =  UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences("TimeToNotify", Activity.MODE_PRIVATE);
        Log.e("", " SharedPreferences settings  ");
        SharedPreferences.Editor prefEditor = settings.edit();
        Log.e("", " prefEditor");
        prefEditor.putInt("TimeInMilis",timeToPush);
        prefEditor.commit();
        prefEditor.putInt("ReminderCallDuration",reminderCallDuration);
        prefEditor.commit();
        MyService.isServiceActive=false;
        
        Intent i = new Intent(UnityPlayer.currentActivity.getApplicationContext(), MyService.class);
        Log.e("", " starting service ");
        UnityPlayer.currentActivity.getApplicationContext().startService(i);
	}
	
	/**
	 * This only raises a flag. The service acts on it at its next one-second tick.
	 */
	public static void StopService()
	{
		MyService.StopService = true;
	}	
	
}
