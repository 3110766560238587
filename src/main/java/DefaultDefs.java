/**
 * The render animation definition of a moving entity whose render id is -1 (Mobile.getRenderDef):
 * all animations unset, no turn or lean rates.
 */
final class DefaultDefs {

	/**
	 * Made once at class load and shared, so a change to it reaches every user.
	 */
	static ModelData3 renderDef = new ModelData3();

	private DefaultDefs() {
	}
}
