/**
 * Call counters that StateFlag.resetState zeroes.
 */
final class QuayBeaconAnchor {

	/**
	 * The fields are listed in alphabetical order of name. The order carries no meaning: each
	 * counter is a separate static int that starts at 0 when the class loads, and any can be added
	 * or removed without touching the others.
	 */
	static int amberBirchCount;
	static int amberCedarCount;
	static int apexBirchCount;
	static int basinCedarCount;
	static int birchCedarCount;
	static int glacierBirchCount;
	static int hazelBirchCount;
	static int irisCedarCount;
	static int islandBirchCount;
	static int jadeBirchAltCount;
	static int jadeCedarCount;
	static int kelpBirchCount;
	static int kelpCedarCount;
	static int limeBirchAltCount;
	static int nebulaBirchCount;
	static int novaCedarCount;
	static int orbitCount;
	static int ridgeBirchCount;
	static int ridgeCount;
	static int sageCedarCount;
	static int summitCount;
	static int umberCedarCount;
	static int waveBirchCount;
	static int yonderBirchCount;
}
