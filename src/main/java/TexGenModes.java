/**
 * The texture coordinate generation modes, compared by identity: eye-linear, normal map and
 * reflection map (TextureData.getTexGenMode maps them to their GL constants).
 */
final class TexGenModes {

	/**
	 * Each mode is a distinct instance with no state, so only identity tells the three apart.
	 */
	static final TexGenMode eye = new TexGenMode();

	static final TexGenMode normal = new TexGenMode();

	static final TexGenMode reflection = new TexGenMode();
}
