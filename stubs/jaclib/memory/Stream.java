package jaclib.memory;

import java.nio.ByteOrder;

/**
 * A small working replacement for the native memory library's writer over a {@link Buffer}:
 * each write stores its bytes at the position and moves the position on. Writes gather in a
 * Java array and reach the block on {@link #a()}, on a seek, or when the array is full.
 */
public class Stream {

	private final Buffer buffer;
	private final int start;
	private final int length;
	private final byte[] pending = new byte[4096];
	/** Position, from the window's start, of pending[0]. */
	private int flushed;
	private int fill;

	public Stream(Buffer buffer) {
		this(buffer, 0, buffer.data.length);
	}

	/**
	 * A writer over the length bytes of buffer that start at offset; positions count from
	 * offset.
	 */
	public Stream(Buffer buffer, int offset, int length) {
		if (offset < 0 || length < 0 || offset + length > buffer.data.length)
			throw new IndexOutOfBoundsException(offset + "+" + length);
		this.buffer = buffer;
		this.start = offset;
		this.length = length;
	}

	/**
	 * True where the platform stores numbers least significant byte first. Callers then write
	 * with a(float) and a(int), and otherwise with b(float) and e(int), so the block always holds
	 * numbers in the platform's order.
	 */
	public static boolean b() {
		return ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
	}

	public static int floatToRawIntBits(float value) {
		return Float.floatToRawIntBits(value);
	}

	/**
	 * Writes the pending bytes into the block.
	 */
	public void a() {
		if (this.flushed + this.fill > this.length)
			throw new IndexOutOfBoundsException(String.valueOf(this.flushed + this.fill));
		System.arraycopy(this.pending, 0, this.buffer.data, this.start + this.flushed, this.fill);
		this.flushed += this.fill;
		this.fill = 0;
	}

	/**
	 * The position: the count of bytes from the window's start.
	 */
	public int c() {
		return this.flushed + this.fill;
	}

	/**
	 * Moves the position to the given byte of the window.
	 */
	public void d(int position) {
		this.a();
		this.flushed = position;
	}

	/**
	 * Writes the low byte of value.
	 */
	public void c(int value) {
		if (this.fill == this.pending.length)
			this.a();
		this.pending[this.fill++] = (byte) value;
	}

	/**
	 * Writes the low 16 bits of value, least significant byte first.
	 */
	public void a(int value) {
		this.c(value);
		this.c(value >> 8);
	}

	/**
	 * Writes the low 16 bits of value, most significant byte first.
	 */
	public void e(int value) {
		this.c(value >> 8);
		this.c(value);
	}

	/**
	 * Writes a float least significant byte first.
	 */
	public void a(float value) {
		int bits = Float.floatToRawIntBits(value);
		this.a(bits);
		this.a(bits >> 16);
	}

	/**
	 * Writes a float most significant byte first.
	 */
	public void b(float value) {
		int bits = Float.floatToRawIntBits(value);
		this.e(bits >> 16);
		this.e(bits);
	}

	/**
	 * Writes four colour bytes in the order given (red, green, blue, alpha).
	 */
	public void a(byte red, byte green, byte blue, byte alpha) {
		this.c(red);
		this.c(green);
		this.c(blue);
		this.c(alpha);
	}

	/**
	 * Writes four colour bytes given as red, green, blue, alpha in the order blue, green, red,
	 * alpha.
	 */
	public void b(byte red, byte green, byte blue, byte alpha) {
		this.a(blue, green, red, alpha);
	}

	/**
	 * Writes a colour packed as 0xAARRGGBB as the bytes red, green, blue, alpha.
	 */
	public void b(int argb) {
		this.a((byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >> 24));
	}

	/**
	 * Writes a colour packed as 0xAARRGGBB as the bytes blue, green, red, alpha: the int least
	 * significant byte first.
	 */
	public void f(int argb) {
		this.b((byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >> 24));
	}
}
