// Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity that makes itself
// UnityPlayer.currentActivity when created, as the engine's player does. The game's Unity build
// brings the real class, so the packaged jar leaves this one out.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
	@Override
	protected void onCreate(Bundle b)
	{
		super.onCreate(b);
		UnityPlayer.currentActivity = this;
	}
}
