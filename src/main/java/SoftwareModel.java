/**
 * Detail settings of the software renderer's models (MeshModel), which
 * SoftwareRenderer.setModelDetail sets.
 */
final class SoftwareModel {
	/**
	 * Both fields stay 0 until setModelDetail first assigns them.
	 */
	static int detailLevel;
	static int textureDetail;

	private SoftwareModel() {
	}
}
