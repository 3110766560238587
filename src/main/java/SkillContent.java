/**
 * Content type of the component SceneRenderer3 draws through SlotManager.drawMinimap. The first
 * commit gives no value for it, so the value, 1411, is the project's own (after every content type
 * the code holds: 1337, 1338, 1400 and 1405 to 1408).
 */
final class SkillContent {

	/**
	 * Not final, so code can reassign it at run time; a final constant would instead be inlined
	 * into its readers.
	 */
	static int id = 1411;
}
