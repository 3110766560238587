/*
 * Base of the per-stream Ogg decoders. The owner supplies the stream state at construction and
 * then pushes each packet through handlePacket, which hands it to the subclass's decodePacket and
 * only afterwards advances packetIndex. A subclass can therefore tell its header packet from later
 * ones by the index. stop frees the decoder's own resources when the file closes, while the stream
 * state stays the caller's to release.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

/**
 * One logical stream of an Ogg file: OggDecoder files each under its page serial number, feeds it
 * the pages of that serial, and hands every packet that comes out of it to handlePacket. The
 * subclasses decode Vorbis audio, Theora video and Kate subtitles; OggStreamDecoder drops the
 * packets of any other stream.
 */
abstract class OggStreamHandler extends Node {
	/** The stream state that takes this stream's pages and gives out its packets. */
	final OggStreamState network;
	/**
	 * How many packets were handled before the one being decoded: 0 while the first (header)
	 * packet is decoded.
	 */
	int packetIndex;

	OggStreamHandler(OggStreamState state) {
		network = state;
	}

	/**
	 * Decodes one packet of the stream and counts it. The guard is not used.
	 */
	final void handlePacket(OggPacket packet, int guard) {
		// The guard is always -23, whatever the caller passed.
		decodePacket(packet, (byte) -23);
		packetIndex++;
	}

	/**
	 * Decodes one packet; packetIndex tells which one it is. Callers pass -23 as the guard.
	 */
	abstract void decodePacket(OggPacket packet, byte guard);

	/**
	 * Releases what the decoder holds when the Ogg file is closed (the stream state itself is
	 * released by the caller). Callers pass -1.
	 */
	abstract void stop(int guard);
}
