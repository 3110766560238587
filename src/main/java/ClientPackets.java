/**
 * Outgoing packets of component options 5, 7 and 10 (TextureData sends the option chosen on an
 * interface component: the component, the slot and the item there). No first-commit entry matches
 * them, so their opcode numbers are the project's own; their size, 8 bytes, is the record
 * PacketDecoder2.writeRecord puts in, as for the other options.
 */
final class ClientPackets {

	/**
	 * Three outgoing packet descriptors, each an opcode with a fixed size of 8 bytes; the opcodes
	 * count down from 176 as the option number rises.
	 */
	static WidgetDefaults objectOption5 = new WidgetDefaults(176, 8);
	static WidgetDefaults objectOption7 = new WidgetDefaults(175, 8);
	static WidgetDefaults objectOption10 = new WidgetDefaults(174, 8);
}
