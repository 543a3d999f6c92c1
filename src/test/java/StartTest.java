/*
 * Checks what a start, a resume and a room install leave behind, without calling fresh(), so the
 * tests see the phone as its first start left it. A second start writes no records, and a pause
 * followed by a resume keeps the same menu command and the same thread count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest extends PhoneTest {
	@Test
	public void firstStartInstallsTheRoomsAndASecondStartKeepsThem() {
		assertEquals(5, RecordStorage.recordCount);
		assertEquals(5, RecordStorage.recordsWritten);
		assertEquals("1. miestnosť", canvas.roomCommand.getLabel());
		
		restart();
		// recordsWritten staying at 5 after restart shows the second start installed nothing
		// again.
		assertEquals(5, RecordStorage.recordCount);
		assertEquals(5, RecordStorage.recordsWritten);
		assertEquals("1. miestnosť", canvas.roomCommand.getLabel());
	}
	
	@Test
	public void aResumeKeepsTheRunningCanvasAndLoop() throws Exception {
		final Command roomCommand = canvas.roomCommand;
		final int threads = Thread.activeCount();
		final MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		access.pauseApp();
		access.startApp();
		assertSame(roomCommand, canvas.roomCommand);
		assertEquals(threads, Thread.activeCount());
		// Once the display has handled the resume, the loop still starts the room picked from the menu.
		canvas.display.callSerially(new Runnable() {
			public void run() {
				canvas.commandAction(roomCommand, canvas);
			}
		});
		waitFor(new Check() { public boolean done() { return canvas.roomCommand == null; } });
		assertNull(canvas.roomCommand);
		canvas.commandAction(canvas.leaveRoomCommand, canvas);
		waitFor(new Check() { public boolean done() { return canvas.roomCommand != null; } });
	}
	
	@Test
	public void aOneLetterRoomFromAFolderWithADotIsInstalledAndListed() {
		assertEquals(0, RecordStorage.installRoom("/packs.new/a", new byte[] {0, 0}));
		RecordStorage.scanRooms();
		assertEquals(2, RecordStorage.roomCount);
		assertEquals("a", RecordStorage.roomNames[1]);
		// The room is deleted again so the rest of this class sees only the installed rooms.
		RecordStorage.deleteRoom("a");
	}
}
