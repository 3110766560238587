/**
 * Call counters StateFlag zeroes.
 */
final class LinkPort {

	/**
	 * Static counts shared by all callers; every one starts at 0 when the class loads and holds
	 * its value until something writes it.
	 */
	static int tundraCount;
	static int jadeBirchCount;
	static int prairieCount;
	static int hazelCount;
	static int reedBirchCount;
	static int islandCount;
	static int waveCount;
	static int duneBirchCount;
	static int lagoonBirchCount;
	static int cedarCount;
	static int basinBirchCount;
	static int willowCount;
	static int elmCount;
	static int knollCount;
	static int sageBirchCount;
	static int vineCount;
	static int glacierBirchCount;
}
