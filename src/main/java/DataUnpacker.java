/**
 * Stand-in for the unpacker of the resource that SceneController.sendRequest reads
 * (PipeBuffer.data). The code hides that resource from a reader, and the project decodes none of
 * its hidden resources, so this unpacks nothing: it refuses, and sendRequest returns false.
 */
final class DataUnpacker {
	/** Refuses; the hidden resource is not decoded. */
	byte[] unpack(byte[] data, int key) {
		// Throws on every call, whatever data and key hold, so no array is ever returned; the
		// exception is unchecked.
		throw new UnsupportedOperationException("hidden resource: not decoded");
	}
}
