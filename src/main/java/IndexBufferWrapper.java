/*
 * Manages one Direct3D index buffer for a D3DRenderer. allocate sizes it as count times the
 * format's value and recreates the native buffer only when that size exceeds what is already
 * allocated. lock maps the whole allocated range into the renderer's shared lockBuffer and sets
 * locked; unlock clears it; release drops the native buffer and zeroes both sizes. Dynamic buffers
 * use pool 0 with usage bit 512 and may lock with flag 8192.
 */
import jaclib.memory.Buffer;

import jagdx.IDirect3DIndexBuffer;
import jagdx.pda;

final class IndexBufferWrapper implements ChunkReader {

	public final void allocate(int i, int count) {
		try {
			if (i != -8165)
				unlock(64);
			// byteSize is the requested size and allocatedSize the native buffer's size, so
			// shrinking never reallocates. Example: format value 2 and count 100 give 200 bytes; a
			// later count of 50 gives 100 bytes but keeps the 200-byte buffer.
			this.byteSize = count * this.format.value;
			// ~a < ~b holds exactly when a > b, so this branch only grows the buffer.
			if (~this.byteSize < ~this.allocatedSize) {
				int usage = 8;
				int pool;
				if (this.dynamic) {
					pool = 0;
					usage |= 512;
				} else
					pool = 1;
				if (this.buffer != null)
					this.buffer.a(true);
				this.buffer = (this.device.device.a(this.byteSize, usage,
											   (StateFlag.FLAG_TWO_B == this.format ? 101 : 102), pool,
											   this.buffer));
				this.allocatedSize = this.byteSize;
			}
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	public final void release(int i) {
		try {
			if (null != this.buffer) {
				this.buffer.a(true);
				this.buffer = null;
			}
			this.byteSize = 0;
			this.allocatedSize = 0;
			if (i != -21765)
				this.allocatedSize = -13;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	public final int getSize(int i) {
		try {
			if (i > -80)
				release(21);
			return this.byteSize;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	public final StateFlag getFormat(byte i) {
		try {
			if (i != -92)
				allocatedSize = 112;
			return this.format;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	public final Buffer lock(int i, boolean flag) {
		try {
			if (this.buffer == null)
				return null;
			if (i >= -115)
				return null;
			// Discard is requested only when the caller asks for it and the buffer is dynamic; a
			// second lock before unlock returns null.
			boolean discard = flag & this.dynamic;
			if (this.locked
				|| !pda.a((this.buffer.Lock(0, this.allocatedSize,
											(!discard ? 0 : 8192),
											this.device.lockBuffer)),
						  17527))
				return null;
			this.locked = true;
			return this.device.lockBuffer;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	public final boolean unlock(int i) {
		try {
			if (i != 18579)
				this.byteSize = -97;
			if (!this.locked || !(pda.a((this.buffer.Unlock()),
											   17527)))
				return false;
			// Unlock fails and returns false when nothing is locked, leaving locked unchanged.
			this.locked = false;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
	private D3DRenderer device;
	private StateFlag format;
	private int byteSize;
	private int allocatedSize;
	private boolean locked;
	private boolean dynamic;
	IDirect3DIndexBuffer buffer = null;

	IndexBufferWrapper(D3DRenderer device, StateFlag format, boolean dynamic) {
		this.locked = false;
		try {
			this.format = format;
			this.dynamic = dynamic;
			this.device = device;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
}
