/**
 * Sound-only feedback via MMAPI's Manager.playTone: it reports no vibration or lights, and
 * playTone stays silent until setSoundEnabled(true). Listed tones become fixed notes (440 gives
 * 69) and any other value gives 105; volume is 100 and playback errors are ignored.
 */
class MmapiFeedback extends Feedback {
	boolean soundEnabled = false;
	
	boolean hasSound() {
		return true;
	}
	
	boolean hasVibra() {
		return false;
	}
	
	boolean hasLights() {
		return false;
	}
	
	void setSoundEnabled(boolean b) {
		soundEnabled = b;
	}
	
	void setVibraEnabled(boolean b) {
	}
	
	void vibrate(int duration) {
	}
	
	void playTone(int tone, int duration) {
		if (!soundEnabled)
			return;
		
		// map tone frequencies to MIDI note numbers
		int note = 105;
		switch (tone) {
			case 440:  note = 69;  break;
			case 578:  note = 74;  break;
			case 1760: note = 93;  break;
			case 2349: note = 98;  break;
			case 3136: note = 103; break;
			case 3520: note = 105; break;
		}
		try {
			javax.microedition.media.Manager.playTone(note, duration, 100);
		} catch (Exception exception) {}
	}
	
	void setLights(boolean on) {
	}
}
