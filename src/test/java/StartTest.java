import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends PhoneTest {
	@Test
	public void firstStartInstallsTheRoomsAndASecondStartKeepsThem() {
		assertEquals(5, RecordStorage.recordCount);
		assertEquals(5, RecordStorage.recordsWritten);
		assertEquals("1. miestnosť", canvas.roomCommand.getLabel());
		
		restart();
		assertEquals(5, RecordStorage.recordCount);
		assertEquals(5, RecordStorage.recordsWritten);
		assertEquals("1. miestnosť", canvas.roomCommand.getLabel());
	}
}
