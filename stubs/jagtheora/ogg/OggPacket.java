package jagtheora.ogg;

import com.jcraft.jogg.Packet;

import jagtheora.misc.SimplePeer;

import java.util.Arrays;

/**
 * A small working replacement for an Ogg packet that hands on to jorbis: it holds a
 * com.jcraft.jogg.Packet and reads the codec marks at its start.
 */
public class OggPacket extends SimplePeer {

	/** The jorbis packet; {@link OggStreamState} fills it and jagtheora.vorbis decodes it. */
	public final Packet packet = new Packet();

	/**
	 * A copy of the packet's bytes.
	 */
	public byte[] getData() {
		return Arrays.copyOfRange(this.packet.packet_base, this.packet.packet, this.packet.packet + this.packet.bytes);
	}

	/**
	 * Whether this is the identification header of a Theora stream.
	 */
	public boolean isTheora() {
		return this.startsWith(0x80, "theora");
	}

	/**
	 * Whether this is the identification header of a Vorbis stream.
	 */
	public boolean isVorbis() {
		return this.startsWith(0x01, "vorbis");
	}

	/**
	 * For a Theora packet: 1 for a key frame, 0 for another or an empty (dropped) frame, and -1
	 * for a header.
	 */
	public int isKeyFrame() {
		if (this.packet.bytes <= 0)
			return 0;
		int first = this.packet.packet_base[this.packet.packet];
		if ((first & 0x80) != 0)
			return -1;
		return (first & 0x40) == 0 ? 1 : 0;
	}

	private boolean startsWith(int type, String codec) {
		if (this.packet.bytes < 1 + codec.length() || (this.packet.packet_base[this.packet.packet] & 0xff) != type)
			return false;
		for (int i = 0; i < codec.length(); i++)
			if (this.packet.packet_base[this.packet.packet + 1 + i] != codec.charAt(i))
				return false;
		return true;
	}
}
