/**
 * The animation sequence playing on each kit part that ModelBuilder4 animates on its own, by part.
 */
final class PartDefinitions {

	/**
	 * Fourteen slots by kit part, all null until sequences are put in.
	 */
	static AnimationSequence[] active = new AnimationSequence[14];
}
