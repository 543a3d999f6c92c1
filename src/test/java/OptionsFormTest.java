/*
 * Drives the settings and score forms as a player would: set choices, press a command fetched by
 * reflection, then check the stored options, or restart the canvas and play a room to see the
 * saved values at work. Most tests start from fresh(), so storage is empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class OptionsFormTest extends PhoneTest {
	static OptionsForm settings() {
		OptionsForm form = new OptionsForm("Nastavenie");
		form.fillSettings();
		form.open(canvas.display, canvas);
		return form;
	}
	
	/**
	 * Fetches the command by field name with reflection and hands it to commandAction, as a soft
	 * key would.
	 */
	static void press(OptionsForm form, String command) throws Exception {
		Field field = OptionsForm.class.getDeclaredField(command);
		field.setAccessible(true);
		form.commandAction((Command) field.get(form), form);
	}
	
	/**
	 * The trailing semicolons let one comparison check both which rows exist and in what order.
	 */
	static String rows(OptionsForm form) {
		String rows = "";
		for (int i = 0; i < form.effectsChoice.size(); ++i) {
			rows += form.effectsChoice.getString(i) + ";";
		}
		return rows;
	}
	
	@Test
	public void theEffectRowsAreThoseThePhoneHas() throws Exception {
		fresh();
		// MicroEmulator serves MMAPI: sound, but no vibration or backlight.
		assertEquals("Tréning;Zvuky;", rows(settings()));
		
		// With sound off and vibration and backlight on, index 2 is Podsvietenie. Clearing it and
		// saving turns only the light option off. Sound, whose row is hidden, stays true as
		// fresh() left it.
		RecordStorage.soundAvailable = false;
		RecordStorage.vibraAvailable = RecordStorage.lightsAvailable = true;
		OptionsForm form = settings();
		assertEquals("Tréning;Vibrácie;Podsvietenie;", rows(form));
		form.effectsChoice.setSelectedIndex(2, false);
		press(form, "saveCommand");
		assertFalse(RecordStorage.lightOption);
		assertTrue(RecordStorage.vibraOption);
		assertTrue(RecordStorage.soundOption);
	}
	
	@Test
	public void settingsSavedWithOkAreTheOnesTheNextRoomUses() throws Exception {
		fresh();
		OptionsForm form = settings();
		// Speed index 2, the second graphics choice and training on with sound off are saved. The
		// later checks find 60 ms ticks, 16-pixel tiles and muted MMAPI.
		form.speedChoice.setSelectedIndex(2, true);
		form.graphicsChoice.setSelectedIndex(1, true);
		form.effectsChoice.setSelectedIndex(0, true);
		form.effectsChoice.setSelectedIndex(1, false);
		press(form, "saveCommand");
		
		// "Späť" keeps what was saved.
		form = settings();
		form.speedChoice.setSelectedIndex(0, true);
		press(form, "backCommand");
		
		// These fields are set away from what was saved, so the checks below pass only if
		// restart() reads the saved values back.
		RecordStorage.speedLevel = RecordStorage.sizeSetting = 0;
		RecordStorage.trainOption = false;
		RecordStorage.soundOption = true;
		restart();
		assertFalse(play(0, SOLVE_ROOM_1));
		assertEquals(60, canvas.tickSpeed);
		assertEquals(16, canvas.game.tile);
		assertFalse(((MmapiFeedback) canvas.game.feedback).soundEnabled);
		// Training records nothing.
		restart();
		assertEquals(0, RecordStorage.solvedRooms);
	}
	
	@Test
	public void theScoreIsTheSumOfTheSolvedRooms() throws Exception {
		fresh();
		assertEquals("Najvyšší : 0 \nMiestností: 0", score());
		// The score sums the moves of the solved rooms: 3 plus 7 is 10.
		play(0, SOLVE_ROOM_1);
		play(1, SOLVE_ROOM_2);
		assertEquals("Najvyšší : 10 \nMiestností: 2", score());
	}
	
	static String score() {
		OptionsForm form = new OptionsForm("Skóre");
		form.showScore();
		return ((StringItem) form.get(0)).getText();
	}
	
	@Test
	public void sonyEricssonTAndZPhonesGetNoGraphicsChoice() throws Exception {
		fresh();
		RecordStorage.sizeSetting = 1;
		OptionsForm form = onPlatform("SonyEricssonT610/R401");
		assertEquals("Rýchlosť hry;Efekty;", labels(form));
		press(form, "saveCommand");
		assertEquals(1, RecordStorage.sizeSetting);
		
		assertEquals("Rýchlosť hry;Grafika;Efekty;", labels(onPlatform("SonyEricssonK750i/R1CA")));
	}
	
	/**
	 * The platform is read once per class load, so the test sets it back to unread.
	 */
	static OptionsForm onPlatform(String platform) throws Exception {
		System.setProperty("microedition.platform", platform);
		Field code = OptionsForm.class.getDeclaredField("platformCode");
		code.setAccessible(true);
		code.setByte(null, (byte) -1);
		return settings();
	}
	
	static String labels(OptionsForm form) {
		String labels = "";
		for (int i = 0; i < form.size(); ++i) {
			labels += form.get(i).getLabel() + ";";
		}
		return labels;
	}
}
