/** Holder: the texture matrix LightingRenderer sets on the environment-map unit before the reflection texture coordinates are generated: the identity, so the reflection vectors look up the cube map as generated. */
final class EnvironmentMatrices {
	/**
	 * Made once when the class loads and then shared, so any change to it reaches every later
	 * reflection draw that uses this field.
	 */
	static TransformMatrix lookup = new TransformMatrix();
}
