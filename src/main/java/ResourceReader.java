import java.io.InputStream;

/**
 * Reads a resource from the class path: size counts its bytes, then open, read and close take
 * them in.
 */
class ResourceReader {
	InputStream stream;
	
	/**
	 * Reads the resource through once, because a phone's stream need not know its length.
	 * Returns 0 when the resource is missing.
	 */
	int size(String name) {
		int count = 0;
		byte[] buffer = new byte[256];
		open(name);
		int n;
		while ((n = read(buffer, 0, buffer.length)) > 0) {
			count += n;
		}
		close();
		return count;
	}
	
	void open(String name) {
		stream = getClass().getResourceAsStream(name);
	}
	
	/**
	 * Fills len bytes unless the resource ends first. Returns the count read.
	 */
	int read(byte[] buffer, int offset, int len) {
		int done = 0;
		try {
			while (stream != null && done < len) {
				int n = stream.read(buffer, offset + done, len - done);
				if (n < 0) {
					break;
				}
				done += n;
			}
		} catch (Exception ex) {}
		return done;
	}
	
	void close() {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception ex) {}
		stream = null;
	}
}
