/** Holder: the identity stage matrix SessionSender applies to the cube map unit before it copies the current matrix into the stage. */
final class StatePresets {
	/**
	 * One shared instance; changing its values changes what every user applies.
	 */
	static TransformMatrix identity = new TransformMatrix();
}
