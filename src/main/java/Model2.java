/**
 * The particles of one particle node (ScrollableNode.root) that are to be drawn: each tick a live
 * particle that passes its collision test links itself here (Particle.checkCollision), and the
 * renderers draw the list (RenderBase.drawParticles).
 */
final class Model2 {

	/** Number of the entries of ShaderLoader.models; SceneHelper2.initWorld zeroes it. */
	static int count;

	/** The particles, linked by their secondary links. */
	NodeQueue entries = new NodeQueue();
}
