/**
 * Draw flags handed to the model draws of Projectile.drawShape.
 */
final class DrawState {

	/**
	 * One shared int of flags, zero until some caller assigns it.
	 */
	static int flags;
}
