package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone's tone player, which no registry serves: it prints each call it
 * gets, so a run shows what the phone was asked to play.
 */
public class Sound {
	public static void playTone(int frequency, int duration) {
		System.out.println("Sound.playTone " + frequency + " " + duration);
	}
}
