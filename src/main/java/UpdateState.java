/**
 * Whether the scene, just loaded (ReadablePacketLoader), waits for the update server to answer
 * the requests still pending (ObjectDef.js5Session) before it is shown.
 */
final class UpdateState {
	/**
	 * False by default, so a freshly loaded scene shows at once unless something sets this.
	 */
	static boolean needsUpdate;
}
