/**
 * The clan chat channel the player is in.
 */
final class ClanChat {

	/** Number of members in the channel. */
	static int memberCount;

	private ClanChat() {
	}
}
