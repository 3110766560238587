/**
 * Progress of the click cross shown where the mouse clicked.
 */
final class Fade {
	/** Advances 20 a tick from 0; at 400 the cross is gone. */
	static int progress;
}
