import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends PhoneTest {
	@Test
	public void exitDrawsTheLastFrameAndEndsTheMidlet() {
		// The middle of the title picture, a red stone, is cleared by the last frame.
		canvas.commandAction(canvas.exitCommand, canvas);
		int[] pixel = new int[1];
		canvas.game.screen.getRGB(pixel, 0, 1, 88, 96, 1, 1);
		assertEquals(0x302018, pixel[0] & 0xFFFFFF);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
