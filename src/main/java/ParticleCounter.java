/**
 * Particles in the scene, as the debug overlay shows it.
 */
final class ParticleCounter {

	/**
	 * Starts at 0; the overlay shows whatever value is stored here.
	 */
	static int active;
}
