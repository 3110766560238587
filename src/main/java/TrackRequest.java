/**
 * Outgoing packet of the music track request, the track the client wants played
 * (Resampler.updateAreaSounds writes it). The first commit holds no entry of this size and use, so
 * the opcode number, 171, is the project's own; the size, 2 bytes, is what the writer puts in.
 */
final class TrackRequest {

	/**
	 * Opcode 171 with a fixed 2-byte payload; Resampler.updateAreaSounds fills it with the track.
	 */
	static WidgetDefaults packet = new WidgetDefaults(171, 2);
}
