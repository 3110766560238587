/*
 * Moves bytes from an InputStream through a fixed ring buffer that a daemon reader thread fills,
 * so callers take data from memory rather than reading the stream themselves. The constructor
 * starts that thread; its run loop reads as much as fits contiguously, advances writePos and waits
 * while the buffer is full, while copyTo removes bytes, advances readPos and wakes it with
 * notifyAll, and hasAvailable reports whether enough bytes are ready. run, copyTo and hasAvailable
 * update the positions under the object's monitor. The first read failure or end of stream is kept
 * in ioError and raised when the buffer can't meet a request; shutdown stores an error itself,
 * wakes the reader and joins it.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

final class PipeBuffer implements Runnable {

	/**
	 * Circular buffer storing block of incomming data.
	 */
	private byte[] buffer;

	/**
	 * Length of buffer; it can hold at most one byte less than this.
	 */
	private int capacity;

	/**
	 * Position where next chunk of data will be read from input stream and put
	 * in buffer.
	 */
	private int writePos = 0;

	/**
	 * Position where next chunk of data will be read from buffer and send to
	 * destination.
	 */
	private int readPos = 0;

	/**
	 * Holds first exception which happen during reading from input stream.
	 */
	private IOException ioError;

	/**
	 * Input stream from which all bytes will be read.
	 */
	private InputStream source;

	/**
	 * Thread which read bytes in block from source.
	 */
	private Thread readerThread;

	/**
	 * Performs reading data from {@link #source}.
	 * <p>
	 * This method return when any exception occurs in {@link #source} stream.
	 */
	public void run() {
		try {
			runCalls++;
			while (true) {
				int maxLength;
				synchronized (this) {
					// Waits under the monitor until there is room to write or an error has been
					// stored; an InterruptedException just repeats the check.
					while (true) {
						if (ioError != null) {
							return;
						}
						// Free space is counted only up to the array end, so a single read never
						// wraps, and one slot stays empty so that equal positions mean empty. With
						// capacity 8, readPos 0 and writePos 3 allow 4 bytes (3..6), since filling
						// index 7 would wrap writePos onto readPos.
						if (readPos == 0) {
							maxLength = -writePos + capacity - 1;
						} else if (writePos >= readPos) {
							maxLength = -writePos + capacity;
						} else {
							maxLength = -writePos + readPos - 1;
						}
						if (maxLength > 0) {
							break;
						}
						// The buffer is full; copyTo and shutdown call notifyAll to wake this
						// wait.
						try {
							wait();
						} catch (InterruptedException e) {
						}
					}
				}
				int readLen;
				try {
					// The read runs outside the lock so consumers can copy while it blocks; only
					// this thread moves writePos, and the bytes it fills stay outside the readable
					// range until writePos moves.
					readLen = source.read(buffer, writePos, maxLength);
					// End of stream is handled like a read failure: an EOFException is stored and
					// the thread ends.
					if (readLen == -1) {
						throw new EOFException();
					}
				} catch (IOException e) {
					synchronized (this) {
						ioError = e;
					}
					return;
				}
				synchronized (this) {
					// Publishes the new bytes; the modulo wraps the position, so capacity 8,
					// writePos 5 and readLen 3 give 0.
					writePos = (readLen + writePos) % capacity;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nfa.run(").append(')')
					.toString());
		}
	}

	final int copyTo(int offset, int length, int unused, byte[] dest)
			throws IOException {
		try {
			writeCalls++;
			// Rejects negative values or a range past the end of dest; a null dest fails here with
			// a runtime error that is wrapped.
			if (length < 0 || offset < 0 || offset + length > dest.length) {
				throw new IOException();
			}
			synchronized (this) {
				if (unused <= -66) {
					int availBytes;
					// Readable bytes run from readPos to writePos, adding capacity when the data
					// wraps: capacity 8, readPos 6 and writePos 2 give 4.
					if (readPos <= writePos) {
						availBytes = -readPos + writePos;
					} else {
						availBytes = -readPos + writePos + capacity;
					}
					// Never waits for data: asking for more than is buffered returns what is
					// there, possibly 0.
					if (availBytes < length) {
						length = availBytes;
					}
					// A stored error surfaces only when nothing would be returned, so bytes read
					// before a failure or end of stream are still handed out first.
					if (length == 0 && ioError != null) {
						throw new IOException(ioError.toString());
					}
					// Wrapped data is copied in two parts: readPos 6, length 4 and capacity 8 copy
					// indices 6..7 and then 0..1, and readPos becomes (6 + 4) % 8 = 2.
					if (readPos + length > capacity) {
						int firstPart = capacity - readPos;
						ArrayUtil.copyBytes(buffer, readPos, dest, offset, firstPart);
						ArrayUtil.copyBytes(buffer, 0, dest, offset + firstPart,
								length - firstPart);
					} else {
						ArrayUtil.copyBytes(buffer, readPos, dest, offset, length);
					}
					readPos = (readPos + length) % capacity;
					// Wakes the reader thread if it was waiting for free space.
					notifyAll();
					return length;
				}
				return 3;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nfa.E(").append(offset)
					.append(',').append(length).append(',').append(unused)
					.append(',').append(dest != null ? "{...}" : "null").append(
							')').toString());
		}
	}

	/**
	 * Check whether at least <code>length</code> bytes are stored in this
	 * buffer.
	 *
	 * @param length
	 *            number of bytes which will be checked for avalability
	 * @param magicNum
	 *            parameter used only in a dummy division
	 * @return <code>true</code> if buffer contains at least
	 *         <code>length</code> bytes; otherwise <code>false</code>
	 * @throws IOException
	 *             if <code>length</code> is not positive or is greater or
	 *             equal of buffer's capacity; or if there is an exception
	 *             during reading data from source stream
	 */
	final boolean hasAvailable(int magicNum, int length) throws IOException {
		try {
			availableCalls++;
			int dummy = 110 / ((-36 - magicNum) / 58);
			if (length <= 0 || length >= capacity) {
				throw new IOException();
			}
			synchronized (this) {
				int availBytes;
				// Same count as in copyTo; since equal positions mean empty, a full buffer reports
				// capacity - 1 bytes.
				if (writePos >= readPos) {
					availBytes = -readPos + writePos;
				} else {
					availBytes = -readPos + writePos + capacity;
				}
				if (length <= availBytes) {
					return true;
				}
				// The stored error is thrown only when the request can't be met, so buffered data
				// stays visible after the source ends.
				if (ioError != null) {
					throw new IOException(ioError.toString());
				}
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nfa.G(").append(
					magicNum).append(',').append(length).append(')').toString());
		}
	}

	static int bufferCount;

	static final boolean drawSprite(ClickZone clickZone, boolean magicBool) {
		try {
			drawSpriteCalls++;
			if (magicBool) {
				hashName((byte) -120, null);
			}
			if (clickZone == null) {
				return false;
			}
			// The zone's height and width go in as differences (endY - startY, top - bottom, right
			// - left), beside its bottom, startY and left edges and the constant 132.
			return ModelCache2.clipTest(clickZone.bottom, clickZone.endY - clickZone
					.startY, clickZone.startY, clickZone.top - clickZone
					.bottom, clickZone.left, 132, clickZone.right - clickZone
					.left);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nfa.C(").append(
					clickZone != null ? "{...}" : "null").append(',').append(
					magicBool).append(')').toString());
		}
	}

	static int drawSpriteCalls;

	final void setSource(int unused) {
		try {
			source = new DelayedInputStream();
			if (unused >= -16) {
				readPos = -22;
			}
			initCalls++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nfa.F(").append(unused)
					.append(')').toString());
		}
	}

	static int initCalls;

	final void shutdown(byte magicNum) {
		try {
			closeCalls++;
			synchronized (this) {
				// Keeps the first stored error; otherwise an empty-message IOException stops the
				// reader loop and makes later copyTo and hasAvailable calls throw once the
				// buffered bytes can't meet a request.
				if (ioError == null) {
					ioError = new IOException("");
				}
				// Wakes a reader blocked in wait() so it sees the error and returns.
				notifyAll();
			}
			try {
				// join lasts until run finishes; if the reader is inside source.read, that is when
				// the read returns. An interrupt ends the wait early and is ignored.
				readerThread.join();
			} catch (InterruptedException e) {
			}
			if (magicNum == 90) {
				return;
			}
			// Runs only after the reader has ended, so the old stream is no longer being read when
			// setSource swaps it.
			setSource(-36);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nfa.B(").append(magicNum)
					.append(')').toString());
		}
	}

	static int closeCalls;

	public static void clearStatics(byte magicNum) {
		try {
			cache = null;
			holder = null;
			// cache and holder are always dropped; names and data only when magicNum is 14.
			if (magicNum != 14) {
				return;
			}
			names = null;
			data = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nfa.A(").append(magicNum)
					.append(')').toString());
		}
	}

	static final long hashName(byte magicNum, String str) {
		try {
			hashCalls++;
			// Builds a base-37 number with one digit per character: letters 1 to 26 ignoring case,
			// digits 27 to 36, and 0 for anything else. For "ab" that is 1 * 37 + 2 = 39; for "a1"
			// it is 1 * 37 + 28 = 65.
			long hash = 0L;
			// Any magicNum other than 14 also clears names.
			if (magicNum != 14) {
				names = null;
			}
			// A null str fails here and is rethrown through ErrorWrapper.wrap.
			int length = str.length();
			for (int i = 0; i < length; i++) {
				hash *= 37L;
				char ch = str.charAt(i);
				if ((ch >= 'A') && (ch <= 'Z')) {
					hash += ch + 1 - 'A';
				} else if ((ch >= 'a') && (ch <= 'z')) {
					hash += ch + 1 - 'a';
				} else if ((ch >= '0') && (ch <= '9')) {
					hash += 27 + (ch - '0');
				}
				// Once hash reaches this bound, the remaining characters are ignored.
				if (hash >= 177917621779460413L) {
					break;
				}
			}
			// Trailing 0 digits from unrecognised characters are dropped, so "a!" gives 37 and
			// then 1, the same as "a"; an empty or all-unrecognised string gives 0.
			while (hash % 37L == 0L && hash != 0L) {
				hash /= 37L;
			}
			return hash;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nfa.D(").append(magicNum)
					.append(',').append(str != null ? "{...}" : "null").append(
							')').toString());
		}
	}

	static int hashCalls;

	static int availableCalls;

	static int runCalls;

	static int writeCalls;

	static String[] names = new String[100];

	static StringHelper cache = new StringHelper(3, 5);

	static SharedHolder holder;

	static byte[] data = new byte[455];
	static {
		data[0] = 31;
		data[1] = -117;
		data[2] = 8;
		data[10] = -5;
		data[11] = 127;
		data[12] = -29;
		data[13] = -1;
		data[14] = 109;
		data[15] = 6;
		data[16] = 103;
		data[17] = 6;
		data[18] = 14;
		data[19] = 54;
		data[20] = 54;
		data[21] = 118;
		data[22] = 54;
		data[23] = 86;
		data[24] = 14;
		data[25] = 118;
		data[26] = 118;
		data[27] = 118;
		data[28] = 78;
		data[29] = 78;
		data[30] = 14;
		data[31] = 46;
		data[32] = 30;
		data[33] = 17;
		data[34] = 94;
		data[35] = 30;
		data[36] = 110;
		data[37] = 110;
		data[38] = 30;
		data[39] = 73;
		data[40] = 33;
		data[41] = 97;
		data[42] = 126;
		data[43] = 17;
		data[44] = 89;
		data[45] = 41;
		data[46] = 121;
		data[47] = 57;
		data[48] = 89;
		data[49] = 41;
		data[50] = 25;
		data[51] = 25;
		data[52] = 5;
		data[53] = 21;
		data[54] = 61;
		data[55] = 117;
		data[56] = 5;
		data[57] = 37;
		data[58] = 29;
		data[59] = 101;
		data[60] = 25;
		data[61] = 25;
		data[62] = 13;
		data[63] = 115;
		data[64] = 77;
		data[65] = 29;
		data[66] = 3;
		data[67] = 67;
		data[68] = 19;
		data[69] = 19;
		data[70] = 19;
		data[71] = 121;
		data[72] = 117;
		data[73] = 75;
		data[74] = 91;
		data[75] = 11;
		data[76] = 35;
		data[77] = 27;
		data[78] = 61;
		data[79] = 99;
		data[80] = 19;
		data[81] = 35;
		data[82] = -112;
		data[83] = 33;
		data[84] = -116;
		data[85] = -100;
		data[86] = -100;
		data[87] = -100;
		data[88] = 60;
		data[89] = -36;
		data[90] = 60;
		data[91] = 18;
		data[92] = -68;
		data[93] = -68;
		data[94] = 18;
		data[95] = 70;
		data[96] = -118;
		data[97] = 50;
		data[98] = -118;
		data[99] = 70;
		data[100] = 36;
		data[101] = -125;
		data[102] = -1;
		data[103] = 7;
		data[104] = 24;
		data[105] = 68;
		data[106] = 56;
		data[107] = 24;
		data[108] = 24;
		data[109] = 25;
		data[110] = 24;
		data[111] = 89;
		data[112] = 24;
		data[113] = -107;
		data[114] = 24;
		data[115] = -104;
		data[116] = 4;
		data[117] = 25;
		data[118] = -103;
		data[119] = 5;
		data[120] = 25;
		data[121] = 89;
		data[122] = -108;
		data[123] = 24;
		data[124] = -2;
		data[125] = 31;
		data[126] = 97;
		data[127] = -112;
		data[128] = 103;
		data[129] = 96;
		data[130] = 96;
		data[131] = 100;
		data[132] = 101;
		data[133] = 4;
		data[134] = 3;
		data[135] = 6;
		data[136] = 40;
		data[137] = 96;
		data[138] = 100;
		data[139] = 98;
		data[140] = 102;
		data[141] = 97;
		data[142] = 101;
		data[143] = 99;
		data[144] = -25;
		data[145] = -32;
		data[146] = -28;
		data[147] = -30;
		data[148] = 6;
		data[149] = 42;
		data[150] = -40;
		data[151] = 42;
		data[152] = -64;
		data[153] = -64;
		data[154] = -60;
		data[155] = -56;
		data[156] = -52;
		data[157] = -52;
		data[158] = -60;
		data[159] = -62;
		data[160] = -52;
		data[161] = -54;
		data[162] = -54;
		data[163] = -62;
		data[164] = 2;
		data[165] = -108;
		data[166] = -83;
		data[167] = 5;
		data[168] = -54;
		data[169] = 51;
		data[170] = -80;
		data[171] = 8;
		data[172] = -78;
		data[173] = 10;
		data[174] = 41;
		data[175] = 26;
		data[176] = 58;
		data[177] = -78;
		data[178] = 9;
		data[179] = 7;
		data[180] = 38;
		data[181] = -78;
		data[182] = 43;
		data[183] = 21;
		data[184] = -118;
		data[185] = 24;
		data[186] = 53;
		data[187] = 78;
		data[188] = 92;
		data[189] = -56;
		data[190] = -95;
		data[191] = -20;
		data[192] = -76;
		data[193] = -15;
		data[194] = -96;
		data[195] = 104;
		data[196] = -48;
		data[197] = -59;
		data[198] = 15;
		data[199] = 42;
		data[200] = -58;
		data[201] = 73;
		data[202] = 69;
		data[203] = 77;
		data[204] = -100;
		data[205] = 92;
		data[206] = 98;
		data[207] = -30;
		data[208] = 18;
		data[209] = -110;
		data[210] = 82;
		data[211] = -86;
		data[212] = 106;
		data[213] = -22;
		data[214] = 26;
		data[215] = -102;
		data[216] = 90;
		data[217] = 38;
		data[218] = -90;
		data[219] = 102;
		data[220] = -26;
		data[221] = 22;
		data[222] = -106;
		data[223] = 86;
		data[224] = -50;
		data[225] = 46;
		data[226] = -82;
		data[227] = 110;
		data[228] = -18;
		data[229] = 30;
		data[230] = -98;
		data[231] = 94;
		data[232] = -63;
		data[233] = 33;
		data[234] = -95;
		data[235] = 97;
		data[236] = -31;
		data[237] = 17;
		data[238] = -111;
		data[239] = 81;
		data[240] = -55;
		data[241] = 41;
		data[242] = -87;
		data[243] = 105;
		data[244] = -23;
		data[245] = 25;
		data[246] = -103;
		data[247] = 89;
		data[248] = -59;
		data[249] = 37;
		data[250] = -91;
		data[251] = 101;
		data[252] = -27;
		data[253] = 21;
		data[254] = -107;
		data[255] = 85;
		data[256] = -51;
		data[257] = 45;
		data[258] = -83;
		data[259] = 109;
		data[260] = -19;
		data[261] = 29;
		data[262] = -99;
		data[263] = 93;
		data[264] = -109;
		data[265] = 38;
		data[266] = 79;
		data[267] = -103;
		data[268] = 58;
		data[269] = 109;
		data[270] = -6;
		data[271] = -116;
		data[272] = -103;
		data[273] = -77;
		data[274] = 22;
		data[275] = 45;
		data[276] = 94;
		data[277] = -78;
		data[278] = 116;
		data[279] = -39;
		data[280] = -14;
		data[281] = 21;
		data[282] = 43;
		data[283] = 87;
		data[284] = 109;
		data[285] = -38;
		data[286] = -68;
		data[287] = 101;
		data[288] = -21;
		data[289] = -74;
		data[290] = -19;
		data[291] = 59;
		data[292] = 118;
		data[293] = -18;
		data[294] = 58;
		data[295] = 116;
		data[296] = -8;
		data[297] = -56;
		data[298] = -47;
		data[299] = 99;
		data[300] = -57;
		data[301] = 79;
		data[302] = -100;
		data[303] = 60;
		data[304] = 117;
		data[305] = -23;
		data[306] = -14;
		data[307] = -107;
		data[308] = -85;
		data[309] = -41;
		data[310] = -82;
		data[311] = -33;
		data[312] = -72;
		data[313] = 121;
		data[314] = -21;
		data[315] = -31;
		data[316] = -93;
		data[317] = -57;
		data[318] = 79;
		data[319] = -98;
		data[320] = 62;
		data[321] = 123;
		data[322] = -2;
		data[323] = -30;
		data[324] = -27;
		data[325] = -85;
		data[326] = -113;
		data[327] = -97;
		data[328] = 62;
		data[329] = 127;
		data[330] = -7;
		data[331] = -6;
		data[332] = -19;
		data[333] = -5;
		data[334] = -113;
		data[335] = -97;
		data[336] = -65;
		data[337] = 64;
		data[338] = -2;
		data[339] = 98;
		data[340] = 100;
		data[341] = 96;
		data[342] = 102;
		data[343] = -124;
		data[344] = 1;
		data[345] = -84;
		data[346] = -2;
		data[347] = 18;
		data[348] = 4;
		data[349] = -6;
		data[350] = -117;
		data[351] = -119;
		data[352] = -123;
		data[353] = -123;
		data[354] = -103;
		data[355] = -123;
		data[356] = 29;
		data[357] = -28;
		data[358] = 47;
		data[359] = 70;
		data[360] = -90;
		data[361] = 114;
		data[362] = -112;
		data[363] = 2;
		data[364] = 65;
		data[365] = 22;
		data[366] = 86;
		data[367] = 69;
		data[368] = 67;
		data[369] = 54;
		data[370] = 33;
		data[371] = -57;
		data[372] = 64;
		data[373] = -10;
		data[374] = -60;
		data[375] = 66;
		data[376] = 97;
		data[377] = 37;
		data[378] = -93;
		data[379] = 70;
		data[380] = 14;
		data[381] = 17;
		data[382] = -89;
		data[383] = -119;
		data[384] = 11;
		data[385] = 55;
		data[386] = 30;
		data[387] = -28;
		data[388] = 84;
		data[389] = 54;
		data[390] = 14;
		data[391] = -6;
		data[392] = 32;
		data[393] = -102;
		data[394] = 84;
		data[395] = 116;
		data[396] = -111;
		data[397] = 75;
		data[398] = 76;
		data[399] = -59;
		data[400] = -28;
		data[401] = -95;
		data[402] = -22;
		data[403] = 71;
		data[404] = -112;
		data[405] = -41;
		data[406] = -64;
		data[407] = 62;
		data[408] = 35;
		data[409] = -50;
		data[410] = 99;
		data[411] = 77;
		data[412] = 100;
		data[413] = -7;
		data[414] = 12;
		data[415] = -18;
		data[416] = 49;
		data[417] = -124;
		data[418] = -65;
		data[419] = 110;
		data[420] = 49;
		data[421] = -16;
		data[422] = -79;
		data[423] = 48;
		data[424] = 2;
		data[425] = -29;
		data[426] = 15;
		data[427] = -24;
		data[428] = 78;
		data[429] = 6;
		data[430] = 6;
		data[431] = 123;
		data[432] = -122;
		data[433] = -97;
		data[434] = -1;
		data[435] = -70;
		data[436] = 52;
		data[437] = 22;
		data[438] = -16;
		data[439] = -49;
		data[440] = 127;
		data[441] = -79;
		data[442] = -88;
		data[443] = -21;
		data[444] = -1;
		data[445] = 77;
		data[447] = 38;
		data[448] = 27;
		data[449] = -28;
		data[450] = 10;
		data[451] = 110;
		data[452] = 2;
	}

	PipeBuffer(InputStream source, int size) {
		try {
			// The extra slot keeps equal positions meaning empty, so a full buffer holds exactly
			// size bytes.
			capacity = size + 1;
			this.source = source;
			buffer = new byte[capacity];
			// The reader starts only after buffer, capacity and source are set, since run uses
			// them at once; as a daemon it does not keep the JVM running.
			readerThread = new Thread(this);
			readerThread.setDaemon(true);
			readerThread.start();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("nfa.<init>(").append(
					source != null ? "{...}" : "null").append(',').append(size)
					.append(')').toString());
		}
	}

}
