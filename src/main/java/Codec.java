/**
 * Base type of the codec that BitDecoder.createCodec loads by class name, falling back to the
 * built-in Network one when that class can't be loaded.
 */
abstract class Codec {
}
