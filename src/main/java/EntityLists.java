/**
 * The member list of the clan chat channel the player is in (ClanChat.memberCount of them are
 * valid): ShaderCache marks the minimap dots of players whose name is among them. Each member is an
 * Entry, the named list member type (name, rank flags, world) EntryList decodes.
 */
final class EntityLists {

	/** The channel's members, the first ClanChat.memberCount of them valid. */
	static Entry[] clanMembers;

	/**
	 * Private, so the class only holds the array. The array has no initializer, so it is null
	 * before it is first assigned.
	 */
	private EntityLists() {
	}
}
