package jagtheora.ogg;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.StreamState;

import jagtheora.misc.SimplePeer;

import java.util.Arrays;

/**
 * A small working replacement for one logical Ogg stream that hands on to jorbis: it takes the
 * stream's pages and hands out its packets. jorbis has no peek, so a peeked packet is held, in a
 * copy of its own, until it is taken.
 */
public class OggStreamState extends SimplePeer {

	private final StreamState stream = new StreamState();
	private final Packet skipped = new Packet();
	private Packet held;

	public OggStreamState(int serialNumber) {
		this.stream.init(serialNumber);
	}

	/**
	 * Adds page to the stream; false when it belongs to another stream or is malformed.
	 */
	public boolean pageIn(OggPage page) {
		return this.stream.pagein(page.page) == 0;
	}

	/**
	 * Fills packet with the next packet without taking it. Returns 1 for a packet, 0 when none is
	 * ready, -1 for a gap in the stream.
	 */
	public int packetPeek(OggPacket packet) {
		if (this.held == null) {
			Packet next = new Packet();
			int result = this.stream.packetout(next);
			if (result != 1)
				return result;
			next.packet_base = Arrays.copyOfRange(next.packet_base, next.packet, next.packet + next.bytes);
			next.packet = 0;
			this.held = next;
		}
		copy(this.held, packet.packet);
		return 1;
	}

	/**
	 * Takes the next packet into packet; the results are those of packetPeek.
	 */
	public int packetOut(OggPacket packet) {
		if (this.held == null)
			return this.stream.packetout(packet.packet);
		copy(this.held, packet.packet);
		this.held = null;
		return 1;
	}

	/**
	 * Takes the next packet and drops it; the results are those of packetPeek.
	 */
	public int packetOut() {
		if (this.held == null)
			return this.stream.packetout(this.skipped);
		this.held = null;
		return 1;
	}

	private static void copy(Packet from, Packet to) {
		to.packet_base = from.packet_base;
		to.packet = from.packet;
		to.bytes = from.bytes;
		to.b_o_s = from.b_o_s;
		to.e_o_s = from.e_o_s;
		to.granulepos = from.granulepos;
		to.packetno = from.packetno;
	}

	protected void release() {
		this.stream.clear();
	}
}
