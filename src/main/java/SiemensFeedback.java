/**
 * Feedback through the Siemens game API's static calls, reporting sound, vibration and lights all
 * available. Tones and vibration run only after the matching set...Enabled(true), while setLights
 * always switches the light, and no call catches exceptions from the device API.
 */
class SiemensFeedback extends Feedback {
	boolean soundEnabled = false;
	boolean vibraEnabled = false;
	
	boolean hasSound() {
		return true;
	}
	
	boolean hasVibra() {
		return true;
	}
	
	boolean hasLights() {
		return true;
	}
	
	void setSoundEnabled(boolean b) {
		soundEnabled = b;
	}
	
	void setVibraEnabled(boolean b) {
		vibraEnabled = b;
	}
	
	void playTone(int tone, int duration) {
		if (soundEnabled)
			com.siemens.mp.game.Sound.playTone(tone, duration);
	}
	
	void vibrate(int duration) {
		if (vibraEnabled)
			com.siemens.mp.game.Vibrator.triggerVibrator(duration);
	}
	
	void setLights(boolean on) {
		if (on)
			com.siemens.mp.game.Light.setLightOn();
		else
			com.siemens.mp.game.Light.setLightOff();
	}
}
