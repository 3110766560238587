/**
 * The FrameEntry that FrameSequence.createEntry makes when the reflective class can't be loaded;
 * it only carries the name and id.
 */
final class FallbackEntry extends FrameEntry {
}
