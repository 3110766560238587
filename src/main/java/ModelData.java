/**
 * A light type definition: the waveform that a map light of shape 31 (MapRegion.loadLocs and the
 * instanced map's twin) takes over through ModelBuilder.configure, in place of the fixed waveforms
 * ModelBuilder.applyShape gives the other shapes. ViewportState.lightTypes loads them.
 * <p>
 * The first commit doesn't show the file format; this is a plain layout of the project's own, an
 * opcode stream ended by 0: opcode 1 the base level (unsigned short), 2 the waveform (unsigned
 * byte), 3 the phase speed (unsigned short), 4 the wave depth (unsigned short). A definition that
 * sets nothing is a steady light at full intensity.
 */
final class ModelData {

	/** The base intensity level, 2048 being full (ModelBuilder's offset). */
	int baseLevel = 2048;
	/** The waveform, as ModelBuilder.update numbers them: 0 flat, 1 sine, 2 sawtooth, 3 table, 4 square, 5 triangle. */
	int waveform;
	/** The phase speed of the waveform (ModelBuilder's spread). */
	int phaseSpeed = 2048;
	/** The depth of the wave added to the base level, 2048 being full (ModelBuilder's scale). */
	int depth;

	/** Reads the definition from its opcode stream. */
	final void decode(ByteReader buffer) {
		// Reads opcode after opcode until the 0 terminator, and a repeated opcode overwrites the
		// earlier value.
		for (;;) {
			int opcode = buffer.readUnsignedByte((byte) 64);
			if (opcode == 0) {
				return;
			}
			// Each known opcode reads its own fixed-size operand, and fields not named keep their
			// defaults. A stream of just 0 gives base 2048, waveform 0, speed 2048 and depth 0.
			if (opcode == 1) {
				baseLevel = buffer.readUnsignedShort((byte) 97);
			} else if (opcode == 2) {
				// Example: the bytes 2, 1, 0 set waveform 1 (sine) and leave the other three
				// fields at their defaults.
				waveform = buffer.readUnsignedByte((byte) 64);
			} else if (opcode == 3) {
				phaseSpeed = buffer.readUnsignedShort((byte) 97);
			} else if (opcode == 4) {
				depth = buffer.readUnsignedShort((byte) 97);
			}
		}
	}
}
