// Stand-in for the Unity engine's UnityPlayer: only the field this plug-in reads. The game's Unity
// build brings the real class, so the packaged jar leaves this one out.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
	/** The game's running activity, set by UnityPlayerActivity when it is created. */
	public static Activity currentActivity;
}
