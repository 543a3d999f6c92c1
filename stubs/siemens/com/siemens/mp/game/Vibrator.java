package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone's vibrator, which no registry serves: it prints each call it
 * gets, so a run shows what the phone was asked to do.
 */
public class Vibrator {
	public static void triggerVibrator(int duration) {
		System.out.println("Vibrator.triggerVibrator " + duration);
	}
}
