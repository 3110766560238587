/**
 * The type of ReaderState.hwLogger. Nothing in the first commit sets that field or uses a member
 * of this class.
 */
final class HwLogger {
}
