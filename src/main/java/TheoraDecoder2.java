/**
 * A set of particles the software renderer draws (SoftwareRenderer.drawParticles): the particle
 * triangles in the order they were added.
 */
final class TheoraDecoder2 {
	NodeQueue particles = new NodeQueue();
}
