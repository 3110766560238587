/**
 * The kinds of request the login connection opens with, each sent as its id byte: the handshake
 * that asks for the login server, the standard login of the other modes, the extended login of
 * mode 2 and its variant for a reconnect (game state 13), the resume request of login state 6,
 * and the two requests of the account screens: the name check (TextureRenderer.sendLabelPacket)
 * and the account creation (GroundBatch.sendAccountPacket). The first commit gives no numbers for
 * them; these ids are the project's own.
 */
final class ConstantsX {

	/**
	 * Each request is one shared instance; the ids run from 14 to 26 with gaps, and no two
	 * requests share an id.
	 */
	static final ConstantsX handshake = new ConstantsX(14);
	static final ConstantsX standardLogin = new ConstantsX(16);
	static final ConstantsX extendedLogin = new ConstantsX(18);
	static final ConstantsX extendedVariantLogin = new ConstantsX(19);
	static final ConstantsX resume = new ConstantsX(26);
	static final ConstantsX nameCheck = new ConstantsX(22);
	static final ConstantsX accountCreate = new ConstantsX(23);

	/** The byte that names the request. */
	final int id;

	/**
	 * Private, so these seven objects are the only instances, and each kind of request can only be
	 * named through them.
	 */
	private ConstantsX(int id) {
		this.id = id;
	}
}
