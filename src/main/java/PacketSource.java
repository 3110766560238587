/**
 * Description of a PacketHandler loading-screen part, the plain background fill; the part keeps
 * it but draws from the toolkit and Tracker.stringCount alone.
 */
final class PacketSource {
}
