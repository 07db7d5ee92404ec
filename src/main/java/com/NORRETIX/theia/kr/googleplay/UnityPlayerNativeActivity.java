/*
 * Creates the Unity player in onCreate, makes it the whole content view and gives it focus so key
 * input goes to it; subclasses reach it through mUnityPlayer.
 */
package com.NORRETIX.theia.kr.googleplay;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that hosts the Unity player: it creates the player and shows it as its content.
 */
public class UnityPlayerNativeActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}
}
