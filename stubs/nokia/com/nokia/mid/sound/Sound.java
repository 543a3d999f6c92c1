package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia phone's tone player, which no registry serves: it prints each call it
 * gets, so a run shows what the phone was asked to play.
 */
public class Sound {
	public Sound(int frequency, long duration) {
		System.out.println("Sound " + frequency + " " + duration);
	}
	
	public void init(int frequency, long duration) {
		System.out.println("Sound.init " + frequency + " " + duration);
	}
	
	public void play(int loop) {
		System.out.println("Sound.play " + loop);
	}
}
