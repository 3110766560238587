/**
 * Thrown by a renderer when it can't put a frame on screen, for example when the surface it
 * draws to was lost; the frame loop reports it and carries on.
 */
final class RenderException extends Exception {

	RenderException(String message) {
		// Only the message is kept; no cause is chained, so the underlying failure's stack is not
		// carried with it.
		super(message);
	}
}
