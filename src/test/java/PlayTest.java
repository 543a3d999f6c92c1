/*
 * Plays rooms through GameLogic.update with fixed masks, or through the canvas with keys and
 * commands while its loop runs, then checks position, stones, moves and stored scores. Going by
 * these tests, the first room has eight-column rows, with Tlappy at cell 9 and the red stone at
 * 11.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class PlayTest extends PhoneTest {
	@Test
	public void solvingTheFirstRoomRecordsItsMovesAndOffersTheNext() throws Exception {
		fresh();
		assertFalse(play(0, SOLVE_ROOM_1));
		restart();
		assertEquals(1, RecordStorage.solvedRooms);
		assertEquals(3, RecordStorage.scores[0]);
		assertEquals("2. miestnosť", canvas.roomCommand.getLabel());
	}
	
	@Test
	public void aReplayReplacesTheScoreOnlyWithFewerMoves() throws Exception {
		fresh();
		// Right, left, then three rights make five moves. The score is stored because room 0
		// equals solvedRooms, which is 0.
		play(0, new int[] {2, 1, 2, 2, 2});
		assertEquals(5, RecordStorage.scores[0]);
		// Seven moves still solve, so update returns false, but 7 is not below 5, so the score
		// stays.
		assertFalse(play(0, new int[] {2, 1, 2, 1, 2, 2, 2}));
		assertEquals(5, RecordStorage.scores[0]);
		play(0, SOLVE_ROOM_1);
		restart();
		assertEquals(1, RecordStorage.solvedRooms);
		// One solved room after three solves shows that replays unlock nothing more; only the
		// lower score replaced 5.
		assertEquals(3, RecordStorage.scores[0]);
	}
	
	@Test
	public void wallsAndBlockedStonesStopTlappy() throws Exception {
		fresh();
		// Up is a wall; down pushes the grey stone into the wall below it.
		assertTrue(play(0, new int[] {4, 8}));
		// A blocked step only vibrates: moves and position stay, and the grey stone stays at 17,
		// one row of 8 below cell 9.
		assertEquals(0, canvas.game.moves);
		assertEquals(9, canvas.game.position);
		assertEquals(GameLogic.GREY, canvas.game.stones[17]);
	}
	
	@Test
	public void aShotMovesTheFirstStoneItMeetsAndCanSolve() throws Exception {
		fresh();
		// At the start the shot goes up into the wall and moves nothing.
		assertTrue(play(0, new int[] {16}));
		assertEquals(0, canvas.game.moves);
		// After a step right it goes right, pushing the red stone on; the second shot solves.
		assertTrue(canvas.game.update(2));
		assertTrue(canvas.game.update(16));
		// The shot pushed the red stone from 11 to 12 while Tlappy stayed at 10. The next shot
		// solves in three moves: one step and two shots.
		assertEquals(GameLogic.RED, canvas.game.stones[12]);
		assertEquals(10, canvas.game.position);
		assertFalse(canvas.game.update(16));
		assertEquals(3, RecordStorage.scores[0]);
	}
	
	@Test
	public void leavingARoomRecordsNothing() throws Exception {
		fresh();
		canvas.commandAction(canvas.roomCommand, canvas);
		waitFor(new Check() { public boolean done() { return canvas.selectedIndex == -1; } });
		// A step right, short of the solve, then away.
		canvas.keyPressed('6');
		waitFor(new Check() { public boolean done() { return canvas.game.moves > 0; } });
		canvas.keyReleased('6');
		// Under three moves the room is unsolved, so leaving must record nothing.
		assertTrue(canvas.game.moves < 3);
		canvas.commandAction(canvas.leaveRoomCommand, canvas);
		waitFor(new Check() { public boolean done() { return canvas.roomCommand != null; } });
		assertEquals(0, RecordStorage.solvedRooms);
		restart();
		assertEquals(0, RecordStorage.solvedRooms);
		assertEquals("1. miestnosť", canvas.roomCommand.getLabel());
	}
	
	@Test
	public void startFromListsTheSolvedRoomsAndPlaysThePickedOne() throws Exception {
		fresh();
		play(0, SOLVE_ROOM_1);
		play(1, SOLVE_ROOM_2);
		canvas.buildMenu();
		canvas.commandAction(canvas.startCommand, canvas);
		waitFor(new Check() { public boolean done() { return canvas.display.getCurrent() instanceof LevelList; } });
		final LevelList list = (LevelList) canvas.display.getCurrent();
		// Each solved room is listed with its best moves, 3 and 7, then the next room with 0.
		assertEquals(3, list.size());
		assertEquals("1. (3)", list.getString(0));
		assertEquals("2. (7)", list.getString(1));
		assertEquals("3. (0)", list.getString(2));
		list.setSelectedIndex(1, true);
		list.commandAction(List.SELECT_COMMAND, list);
		waitFor(new Check() { public boolean done() { return canvas.selectedIndex == -1; } });
		assertEquals(1, canvas.game.room);
		canvas.commandAction(canvas.leaveRoomCommand, canvas);
		waitFor(new Check() { public boolean done() { return canvas.roomCommand != null; } });
	}
}
