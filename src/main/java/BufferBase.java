/**
 * The superclass BufferTransfer is declared with. BufferTransfer has only static methods and is
 * never instantiated, and nothing in the first commit uses a member of this class.
 */
abstract class BufferBase {
}
