/*
 * Builds an Ogg stream in memory from hand-made packets and reads it back as a subtitle stream.
 * streamOf encodes the packets into pages with jogg, syncs those bytes back into pages with
 * jagtheora, and feeds every page into one stream state; drain then pulls the packets out in order
 * and hands each to the subtitle stream. The first packet is the header that sets the language and
 * time scale, and the last is a text packet whose times are read against that scale.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggPage;
import jagtheora.ogg.OggStreamState;
import jagtheora.ogg.OggSyncState;
import org.junit.jupiter.api.Test;

/**
 * A subtitle stream of an Ogg video: pages synced from the file's bytes give the stream its
 * packets, the header sets the time scale, a text packet gives the text and its times, and a text
 * that starts before its reference is refused.
 */
class OggSubtitleStreamTest {
	/**
	 * A 64-byte header packet: a marker byte and the codec name, then at offset 24 the ints 1000
	 * and 1, with which a granule of 2500 reads as 2.5 seconds, the language at 32 and a name at
	 * 48; the gaps stay zero.
	 */
	private static byte[] header() {
		ByteBuffer header = ByteBuffer.allocate(64);
		header.put((byte) 0x80).put("kate".getBytes()).position(24);
		header.putInt(1000).putInt(1).put("eng".getBytes()).position(48);
		return header.put("SUB".getBytes()).array();
	}

	/**
	 * 29 fixed bytes (type byte, start, a duration of 1500, reference, text length) plus the text;
	 * a start of 2500 ends at 2500 + 1500 = 4000, read as 4.0.
	 */
	private static byte[] text(long start, long reference, String text) {
		return ByteBuffer.allocate(29 + text.length()).put((byte) 0).putLong(start).putLong(1500).putLong(reference)
				.putInt(text.length()).put(text.getBytes()).array();
	}

	private static OggSubtitleStream streamOf(byte[]... packets) {
		StreamState encoder = new StreamState();
		// Any serial works here: the reader takes the serial from the first synced page.
		encoder.init(7);
		for (int i = 0; i < packets.length; i++) {
			Packet packet = new Packet();
			packet.packet_base = packets[i];
			packet.bytes = packets[i].length;
			// Only the first packet is marked as the stream's beginning, which is why the first
			// synced page must report isBOS.
			packet.b_o_s = i == 0 ? 1 : 0;
			packet.packetno = i;
			encoder.packetin(packet);
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		Page out = new Page();
		// flush keeps emitting pages until every queued packet is out, so the whole stream is in
		// file before syncing starts.
		while (encoder.flush(out) != 0) {
			file.write(out.header_base, out.header, out.header_len);
			file.write(out.body_base, out.body, out.body_len);
		}

		OggSyncState sync = new OggSyncState();
		assertTrue(sync.write(file.toByteArray(), file.size()));
		OggPage page = new OggPage();
		assertEquals(1, sync.pageOut(page));
		assertTrue(page.isBOS());
		OggStreamState state = new OggStreamState(page.getSerialNumber());
		// A do-while so the first page, already pulled out to check its flag, is fed in before the
		// rest.
		do {
			assertTrue(state.pageIn(page));
		} while (sync.pageOut(page) == 1);
		return new OggSubtitleStream(state);
	}

	private static void drain(OggSubtitleStream stream) {
		OggPacket packet = new OggPacket();
		// packetOut gives 1 while a whole packet is ready; handling each in stream order is what
		// advances packetIndex.
		while (stream.network.packetOut(packet) == 1) {
			stream.handlePacket(packet, 66);
		}
	}

	@Test
	void readsTheTimeScaleThenTextWithItsTimes() {
		// Eight one-byte filler packets, so the text packet is the tenth and last and packetIndex
		// ends at 10.
		byte[] more = {(byte) 0x81};
		OggSubtitleStream stream = streamOf(header(), more, more, more, more, more, more, more, more,
				text(2500, 0, "hello"));
		drain(stream);
		assertEquals(10, stream.packetIndex);
		assertEquals("eng", stream.getName((byte) 93));
		assertEquals("hello", stream.getText(0));
		assertEquals(2.5f, stream.getStartTime(50));
		assertEquals(4.0f, stream.getEndTime((byte) 100));
	}

	@Test
	void refusesTextThatStartsBeforeItsReference() {
		byte[] more = {(byte) 0x81};
		OggSubtitleStream stream = streamOf(header(), more, more, more, more, more, more, more, more,
				text(100, 200, "late"));
		// A start of 100 before its reference of 200 makes handling the text packet throw.
		assertThrows(RuntimeException.class, () -> drain(stream));
	}
}
