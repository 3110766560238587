/**
 * The particles of one particle node (ScrollableNode.root) that are to be drawn: each tick a live
 * particle that passes its collision test links itself here (Particle.checkCollision), and the
 * renderers draw the list (RenderBase.drawParticles).
 */
final class Model2 {

	/** Number of the entries of ShaderLoader.models; SceneHelper2.initWorld zeroes it. */
	static int count;

	/**
	 * Outgoing packet of a component dropped on another (ColorTransformer.sendPositionPacket): six
	 * shorts, 12 bytes. Four unread entries of the first commit have that size, none of them tied to
	 * this use, so the opcode number, 197, is the project's own.
	 */
	static WidgetDefaults packetType = new WidgetDefaults(197, 12);

	/** The particles, linked by their secondary links. */
	NodeQueue entries = new NodeQueue();
}
