/*
 * Manages one Direct3D vertex buffer for a D3DRenderer. allocate creates or grows the buffer,
 * upload fills it from a Source, and lock and unlock map it into the renderer's shared lockBuffer.
 * stride holds the latest requested length, while size holds the buffer's real capacity. The
 * buffer is recreated only when a request outgrows that capacity.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Source;

import jagdx.IDirect3DVertexBuffer;
import jagdx.pda;

final class VertexBufferWrapper implements BufferSource {

	private boolean        	dynamic;
	private D3DRenderer  owner;
	IDirect3DVertexBuffer   buffer;
	private int            		stride;
	private byte       					usage;
	private int            		size;

	VertexBufferWrapper(D3DRenderer owner, boolean dynamic) {
		super();
		this.dynamic = dynamic;
		this.owner = owner;
	}

	final int getUsage(byte check) {
		try {
			if(check <= 40) {
				this.size = 29;
			}

			return this.usage;
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	public final Buffer lock(boolean discard, boolean unlockFirst) {
		try {
			if(null == this.buffer) {
				return null;
			}

			if(unlockFirst) {
				this.unlock(-109);
			}

			int flags = discard & this.dynamic?8192:0;
			// Locks the whole capacity, not the last requested length; locking again while already
			// locked returns null.
			if(!this.locked && pda.a(this.buffer.Lock(0, this.size, flags, this.owner.lockBuffer), 17527)) {
				this.locked = true;
				return this.owner.lockBuffer;
			} else {
				return null;
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	public final boolean unlock(int check) {
		try {
			if(check != 6544) {
				this.allocate(53, -124, -128);
			}

			if(!this.locked || !pda.a(this.buffer.Unlock(), 17527)) {
				return false;
			}

			this.locked = false;
			return true;
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	public final int getLength(int check) {
		try {
			// Returns the last requested length only for checks below -80.
			return check >= -80?100: this.stride;
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	public final boolean upload(boolean reset, int usage, Source source, int length) {
		try {
			if(reset) {
				// Releasing first zeroes the capacity, so the allocate below always builds a new
				// buffer.
				this.release(80);
			}

			// Upload happens only after allocate accepted the request.
			return !this.allocate(length, -32754, usage)?false:this.buffer.a(source, 0, 0, this.stride, this.dynamic?8192:0);
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	public final boolean allocate(int length, int check, int usage) {
		try {
			this.stride = length;
			this.usage = (byte)usage;
			if(check == -32754) {
				int flags = 8;
				int pool;
				if(!this.dynamic) {
					pool = 1;
				} else {
					flags |= 512;
					pool = 0;
				}

				// Example: with capacity 4096, a request of 1024 keeps the buffer. A request of
				// 8192 passes the old buffer to the device call, takes the new one and sets
				// capacity to 8192.
				if(this.stride > this.size) {
					if(this.buffer != null) {
						this.buffer.a(true);
					}

					this.buffer = this.owner.device.a(this.stride, flags, 0, pool, this.buffer);
					this.size = this.stride;
				}

				// Success means a buffer exists after the call.
				return null != this.buffer;
			} else {
				return false;
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	/**
	 * Set by a successful lock and cleared by a successful unlock, so lock and unlock must
	 * alternate.
	 */
	private boolean        locked = false;

	/**
	 * Setting size to 0 makes the next allocate make a fresh buffer.
	 */
	public final void release(int check) {
		try {
			if(this.buffer != null) {
				this.buffer.a(true);
				this.buffer = null;
			}

			if(check != -21765) {
				this.stride = 82;
			}

			this.size = 0;
			this.stride = 0;
		} catch (RuntimeException ex) {
			throw ex;
		}
	}
}
