/** Holder: the stage preset SessionSender applies after its cube map set-up: the identity. */
final class PresetSets {
	/**
	 * Built once when the class loads and shared, so changing it changes it for every user.
	 */
	static TransformMatrix defaultSet = new TransformMatrix();
}
