/**
 * The flicker waveform of the light effects (ModelBuilder waveform 3): 2048 steps of values from 0 to
 * 4095, built once by TableBuilder.build.
 */
final class LookupTables {

	/**
	 * null until TableBuilder.build fills it.
	 */
	static int[] bufferB;
}
