/**
 * The type of EdgeDetectTextureOp.resource. Nothing in the first commit sets that field or uses a
 * member of this class.
 */
final class Resource {
}
