/**
 * Caches an archive's groups and the files packed inside them, fetched from an ArchiveSource2 and
 * described by a PacketDecoder2 index. The index is fetched lazily by ensureIndexLoaded, which
 * also sizes loadedGroups (one packed group per group id) and unpackedFiles (per group, one object
 * per file); most methods go through it first and return a neutral value (false, 0, -1 or null)
 * while the index is unavailable. A file read flows loadFileData → unpackGroup → loadGroup: the
 * packed group is fetched, deciphered when keys are given, decoded, split into files by a trailing
 * chunk table, and stored per file. discardUnpacked and discardPolicy decide what is dropped after
 * use. Name-based methods lower-case the name, hash it with Acceptor.hashString and look the hash
 * up in the index's decoders. The class also hosts static helpers for a fixed-point ramp,
 * cylindrical UV mapping, format-code mapping and sound queueing.
 */
final class ArchiveCache2
{
	/**
	 * Returns the index checksum; unlike most methods here, an index that cannot be fetched raises
	 * IllegalStateException instead of a neutral return.
	 */
	final int getRevision(byte check)
	{
		try
		{
			getRevisionCalls++;
			if (!ensureIndexLoaded(-123))
				throw new IllegalStateException("");
			// guard expression; throws ArithmeticException for some argument values
			int guard = -66 / ((57 - check) / 47);
			return index.checksum;
		}
		catch (RuntimeException runtimeexception)
		{
			// Runtime failures are rethrown through ErrorWrapper with a tag naming the method and
			// its arguments; arrays and strings appear only as {...} or null.
			throw ErrorWrapper.wrap(runtimeexception, "uq.G(" + check + ')');
		}
	}

	/**
	 * True when the packed data of group groupId is held. With check above 6 a missing group is
	 * fetched synchronously via loadGroup and tested again; with 6 or less the call only reports.
	 */
	final boolean isGroupReady(int groupId, byte check)
	{
		try
		{
			isGroupReadyCalls++;
			if (!isGroupIndexValid((byte) -82, groupId))
				return false;
			if (loadedGroups[groupId] != null)
				return true;
			if (check <= 6)
				return false;
			// Operation -1 keeps loadGroup from running its reset branch.
			loadGroup(-1, groupId);
			if (loadedGroups[groupId] != null)
				return true;
			return false;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.CA(" + groupId + ',' + check + ')');
		}
	}

	/**
	 * Resolves a group by name and asks isGroupReady with check 38, which is above 6 and so
	 * fetches a missing group; a negative lookup result fails isGroupIndexValid's range test.
	 */
	final boolean isNamedGroupReady(String name, byte check)
	{
		try
		{
			isNamedGroupReadyCalls++;
			if (!ensureIndexLoaded(-114))
				return false;
			// guard expression; throws ArithmeticException for some argument values
			int guard = -117 % ((21 - check) / 49);
			// Names are lower-cased before hashing, so lookups ignore case.
			name = name.toLowerCase();
			return isGroupReady(index.decoder.lookup((byte) 36, Acceptor.hashString(name, 41)),
			(byte) 38);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.O(" + (name != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Asks archiveSource to mark group groupId as pending so it gets fetched; the id is not
	 * range-checked here.
	 */
	private final void requestGroup(int check, int groupId)
	{
		try
		{
			requestGroupCalls++;
			if (check > -21)
				getLoadPercent((byte) 39);
			archiveSource.markPending((byte) 86, groupId);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.IA(" + check + ',' + groupId + ')');
		}
	}

	/**
	 * Walks index.indices, the group ids the index lists, fetching each group not yet held, and
	 * returns true only if every one is held afterwards. A fetch that still yields null makes the
	 * result false but the walk goes on, so one call requests all missing groups. A check of 46 or
	 * less returns false after the walk.
	 */
	final boolean areAllGroupsLoaded(byte check)
	{
		boolean flag = client.reentryFlag != 0;
		try
		{
			areAllGroupsLoadedCalls++;
			if (!ensureIndexLoaded(-123))
				return false;
			boolean allLoaded = true;
			int i = 0;
			boolean checkBounds = !flag;
			// Written as a state loop: checkBounds alternates between the bound test and
			// processing one entry.
			for (;;)
			{
				if (checkBounds)
				{
					// ~a >= ~b is the same test as a <= b, so the walk ends once i reaches
					// indices.length.
					if (~index.indices.length >= ~i)
					{
						if (check <= 46)
							return false;
						return allLoaded;
					}
					checkBounds = false;
					continue;
				}
				int groupId = index.indices[i];
				if (loadedGroups[groupId] == null)
				{
					loadGroup(-1, groupId);
					if (loadedGroups[groupId] == null)
						allLoaded = false;
				}
				i++;
				checkBounds = true;
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.B(" + check + ')');
		}
	}

	/**
	 * Smooth fixed-point ramp: as x goes from 0 to 4096 the result rises from 0 to 4096, with zero
	 * slope at both ends.
	 */
	static final int fixedPointScale(int line, int x)
	{
		try
		{
			fixedPointScaleCalls++;
			// guard expression; throws ArithmeticException for some argument values
			int guard = 79 / ((line - 1) / 42);
			// Evaluates 6x⁵ − 15x⁴ + 10x³ with 4096 as 1.0: 40960 and 61440 are 10 and 15 times
			// 4096, x*(x*x>>12)>>12 is x³, and each >>12 rescales a product. Example: x = 2048
			// gives x³ = 512, bracket 40960 − 24576 = 16384, and 16384·512 >> 12 = 2048; x = 4096
			// gives 4096.
			return (40960 - -(x * (-61440 + 6 * x) >> 12)) * (x * (x * x >> 12) >> 12) >> 12;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.I(" + line + ',' + x + ')');
		}
	}

	/**
	 * Progress of one group in percent: 0 for an invalid group, 100 once the packed data is held,
	 * otherwise what archiveSource.getChildCount reports for the group; getLoadPercent sums these
	 * values.
	 */
	private final int getGroupProgress(int groupId, byte check)
	{
		try
		{
			getGroupProgressCalls++;
			if (!isGroupIndexValid((byte) -82, groupId))
				return 0;
			// guard expression; throws ArithmeticException for some argument values
			int guard = -12 / ((check - 13) / 49);
			if (loadedGroups[groupId] != null)
				return 100;
			return archiveSource.getChildCount((byte) -89, groupId);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.R(" + groupId + ',' + check + ')');
		}
	}

	/**
	 * Projects a vertex offset through the row-major 3x3 uvMatrix and maps it cylindrically: u is
	 * the angle of (projX, projZ) around the axis, v the projected height plus fixedScale. faceZ
	 * 1, 2 and 3 turn the (u, v) pair by a quarter, half and three-quarter turn before it is
	 * written to uvOut[0] and uvOut[1].
	 */
	static final void computeUvCoords(int xOffset, int zOffset,
									  float[] uvMatrix, int faceX, int faceZ, float fixedScale,
									  float columnCount, float[] uvOut, int vertexX, int vertexY, int vertexZ,
									  int heightScale)
	{
		boolean bl = client.reentryFlag != 0;
		try
		{
			// The subtractions turn the inputs into offsets: vertexZ − vertexY, xOffset − vertexX
			// and faceX − heightScale.
			vertexZ -= vertexY;
			xOffset -= vertexX;
			computeUvCoordsCalls++;
			faceX -= heightScale;
			float projX = (uvMatrix[0] * faceX + xOffset * uvMatrix[1] + uvMatrix[2] * vertexZ);
			float projY = (vertexZ * uvMatrix[5] + (uvMatrix[4] * xOffset + faceX * uvMatrix[3]));
			float projZ = (faceX * uvMatrix[6] + xOffset * uvMatrix[7] + uvMatrix[8] * vertexZ);
			if (zOffset >= -82)
				releaseCache((byte) -93);
			// atan2 gives −π..π; dividing by 2π (6.2831855) and adding 0.5 maps it to 0..1, so
			// projX > 0 with projZ = 0 gives π/2 and u = 0.75. columnCount then scales u to
			// 0..columnCount.
			float u = ((float) Math.atan2(projX, projZ) / 6.2831855F + 0.5F);
			if (columnCount != 1.0F)
				u *= columnCount;
			float v = 0.5F + projY + fixedScale;
			// ~faceZ == -2 is faceZ == 1, since ~n is −n−1; the −3 and −4 tests below select 2 and
			// 3.
			if (~faceZ == -2)
			{
				float swap = u;
				u = -v;
				v = swap;
				if (!bl)
				{
					uvOut[1] = v;
					uvOut[0] = u;
					return;
				}
			}
			if (~faceZ == -3)
			{
				v = -v;
				u = -u;
				if (!bl)
				{
					uvOut[1] = v;
					uvOut[0] = u;
					return;
				}
			}
			if (~faceZ == -4)
			{
				float swap = u;
				u = v;
				v = -swap;
			}
			uvOut[1] = v;
			uvOut[0] = u;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.AA(" + xOffset + ',' + zOffset + ',' + (uvMatrix != null ? "{...}" : "null") + ',' + faceX + ',' + faceZ + ',' + fixedScale + ',' + columnCount + ',' + (uvOut != null ? "{...}" : "null") + ',' + vertexX + ',' + vertexY + ',' + vertexZ + ',' + heightScale + ')');
		}
	}

	/**
	 * A group id is valid when it lies in 0..counts.length−1 and its file count is non-zero. Only
	 * check −82 performs the test; any other check returns true at once.
	 */
	private final boolean isGroupIndexValid(byte check, int groupId)
	{
		try
		{
			isGroupIndexValidCalls++;
			if (check != -82)
				return true;
			// −82 ^ 0x2b is −123, below −113, so ensureIndexLoaded really fetches the index.
			if (!ensureIndexLoaded(check ^ 0x2b))
				return false;
			if (groupId < 0 || ~index.counts.length >= ~groupId
				|| index.counts[groupId] == 0)
			{
				// With DebugConfig.strictChecks set, a bad id throws instead of returning false,
				// and the throw is wrapped like any other failure.
				if (DebugConfig.strictChecks)
					throw new IllegalArgumentException(Integer.toString(groupId));
				return false;
			}
			return true;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.A(" + check + ',' + groupId + ')');
		}
	}

	/**
	 * Valid when groupId is in range for counts and fileId is in 0..counts[groupId]−1; skip = true
	 * returns false before any test. A group with zero files fails here because no fileId fits.
	 */
	private final boolean isFileIndexValid(int groupId, int fileId, boolean skip)
	{
		try
		{
			if (skip)
				return false;
			isFileIndexValidCalls++;
			if (!ensureIndexLoaded(-128))
				return false;
			if (~groupId > -1 || fileId < 0 || index.counts.length <= groupId
				|| fileId >= index.counts[groupId])
			{
				if (DebugConfig.strictChecks)
					throw new IllegalArgumentException(groupId + "," + fileId);
				return false;
			}
			return true;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.J(" + groupId + ',' + fileId + ',' + skip + ')');
		}
	}

	/**
	 * Maps groups of input format codes onto a smaller set of output codes, e.g. 6407, 34843 and
	 * 34837 all give 6407; a code not listed ends in IllegalArgumentException.
	 */
	static final int mapGlFormat(int check, int inFormat)
	{
		try
		{
			mapGlFormatCalls++;
			// ~inFormat == -34844 is inFormat == 34843; the other ~ tests below read the same way.
			if (inFormat == 6407 || ~inFormat == -34844
				|| inFormat == 34837)
				return 6407;
			if (~inFormat == -6409 || inFormat == 34842
				|| ~inFormat == -34837)
				return 6408;
			if (~inFormat == -6407 || inFormat == 34844)
				return 6406;
			if (~inFormat == -6410 || inFormat == 34846)
				return 6409;
			if (inFormat == 6410 || inFormat == 34847)
				return 6410;
			if (check != 4229)
				computeUvCoords(-47, -4, null, -119, -100,
				0.14237392F, 0.29327732F, null, 13, -111, 122, 26);
			if (~inFormat == -6403)
				return 6402;
			throw new IllegalArgumentException("");
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.GA(" + check + ',' + inFormat + ')');
		}
	}

	/**
	 * Appends an AreaSound to QueuedSounds.sounds and bumps SoundQueue.size only when effect
	 * volume is non-zero, flag is non-zero, node is not −1 and the queue has room; otherwise the
	 * sound is dropped without notice.
	 */
	static final void enqueueTask(int phase, int trackId, int priority,
								  int node, int flag, int task, int operation)
	{
		try
		{
			// ~flag != -1 is flag != 0, and ~SoundQueue.size > -51 is size < 50, which caps the
			// queue at 50 entries.
			if (Preferences.current.effectVolume.getValue(43) != 0 && ~flag != -1 && ~SoundQueue.size > -51
				&& node != -1)
				QueuedSounds.sounds[SoundQueue.size++] = new AreaSound((byte) 1, node, flag,
				phase, trackId, task, priority, null);
			enqueueTaskCalls++;
			if (operation != -30381)
				enqueueTask(-10, 102, -81, -108, 54, -77, -63);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.F(" + phase + ',' + trackId + ',' + priority + ',' + node + ',' + flag + ',' + task + ',' + operation + ')');
		}
	}

	/**
	 * Drops lookup tables from the index: releaseFileLookups clears the per-group file decoders
	 * and table, releaseGroupLookup the group decoder and indexMap. Afterwards name-based methods
	 * dereference the cleared decoder and fail with a wrapped NullPointerException, so names must
	 * no longer be needed. With no index nothing is released.
	 */
	final void reset(boolean releaseGroupLookup, boolean releaseFileLookups, int operation)
	{
		try
		{
			if (operation != 22369)
				archiveSource = null;
			resetCalls++;
			if (!ensureIndexLoaded(-116))
				return;
			if (releaseFileLookups)
			{
				index.decoders = null;
				index.table = null;
			}
			if (releaseGroupLookup)
			{
				index.indexMap = null;
				index.decoder = null;
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.FA(" + releaseGroupLookup + ',' + releaseFileLookups + ',' + operation + ')');
		}
	}

	/**
	 * Splits the held packed data of group idx into its files and stores them in
	 * unpackedFiles[idx]. Returns false if the group is invalid or its packed data is not held,
	 * and true at once if every file slot is already filled. Otherwise the data is deciphered when
	 * keys are given, decoded by BaseRenderer2.decodeData and split by its chunk table;
	 * discardPolicy 2 extracts only fileId.
	 */
	private final boolean unpackGroup(int fileId, int[] xteaKeys, int idx, int salt)
	{
		boolean bl = client.reentryFlag != 0;
		try
		{
			unpackGroupCalls++;
			if (!isGroupIndexValid((byte) -82, idx))
				return false;
			if (loadedGroups[idx] == null)
				return false;
			// request is the number of files in the group and map their ids in order; a null map
			// means ids 0..request−1.
			int request = index.lengths[idx];
			int[] map = index.sequences[idx];
			if (unpackedFiles[idx] == null)
				unpackedFiles[idx] = (new Object[index.counts[idx]]);
			Object[] ids = unpackedFiles[idx];
			// The scan stops at the first empty slot; one missing file makes the whole group
			// unpack again.
			boolean complete = true;
			int i = 0;
			boolean checkBounds = !bl;
			for (;;)
			{
				if (!checkBounds)
				{
					int slot;
					if (map != null)
					{
						slot = map[i];
						if (bl)
							slot = i;
					}
					else
						slot = i;
					if (ids[slot] == null)
					{
						complete = false;
						if (!bl)
							break;
					}
					i++;
					checkBounds = true;
					continue;
				}
				if (i >= request)
					break;
				checkBounds = false;
			}
			if (complete)
				return true;
			if (salt != -22140)
				index = null;
			byte[] dataToDecipher;
			// Deciphering is applied only when xteaKeys is non-null and at least one of its four
			// words is non-zero.
			if (xteaKeys != null
				&& (xteaKeys[0] != 0 || ~xteaKeys[1] != -1
					|| xteaKeys[2] != 0 || ~xteaKeys[3] != -1))
			{
				dataToDecipher = ResourceHelper.toByteArray(loadedGroups[idx],
					1, true);
				ByteReader reader = new ByteReader(dataToDecipher);
				reader.decipher(reader.data.length, xteaKeys, 5, false);
				if (bl)
					dataToDecipher = ResourceHelper
						.toByteArray(loadedGroups[idx], 1, false);
			}
			else
				dataToDecipher = ResourceHelper.toByteArray(loadedGroups[idx],
					1, false);
			byte[] data;
			try
			{
				data = BaseRenderer2.decodeData((byte) 16, dataToDecipher);
			}
			catch (RuntimeException runtimeexception)
			{
				// A decode failure is reported with key presence, group, length, two checksums and
				// the index's offset and checksum, not the data itself.
				throw ErrorWrapper.wrap(runtimeexception,
				("T3 - " + (xteaKeys != null) + "," + idx + "," + dataToDecipher.length + "," + ChecksumUtil.compute(-101, dataToDecipher, dataToDecipher.length) + "," + ChecksumUtil.compute(salt ^ 0x560b, dataToDecipher, dataToDecipher.length - 2) + "," + index.offsets[idx] + "," + index.checksum));
			}
			// With discardUnpacked the packed copy is dropped once decoded, so a later unpack
			// needs loadGroup to fetch it again, as loadFileData does.
			if (discardUnpacked)
				loadedGroups[idx] = null;
			// A one-file group has no chunk table: the whole decoded data is that file, stored
			// under map[0] or id 0. A non-zero discardPolicy stores the bytes as they are; 0
			// stores them through ResourceTracker.decodeBlob.
			if (request <= 1)
			{
				int id;
				if (map == null)
				{
					id = 0;
					if (bl)
						id = map[0];
				}
				else
					id = map[0];
				if (discardPolicy != 0)
				{
					ids[id] = data;
					if (!bl)
						return true;
				}
				ids[id] = ResourceTracker.decodeBlob(-19357, data, false);
				if (!bl)
					return true;
			}
			if (discardPolicy == 2)
			{
				// only the requested file is extracted from the chunked group data
				int tablePosition = data.length;
				// Multi-file layout: file bytes, then chunkCount rows of request 4-byte sizes,
				// then one trailing byte holding chunkCount. Example: 2 files in 1 chunk with 13
				// payload bytes gives length 13 + 8 + 1 = 22, so the table starts at 22 − 1 −
				// 4·2·1 = 13.
				int dataArrayLength = data[--tablePosition] & 0xff;
				tablePosition -= 4 * (request * dataArrayLength);
				ByteReader reader = new ByteReader(data);
				int amountOfDataFormerlyRead = 0;
				int targetSlot = 0;
				reader.position = tablePosition;
				int chunk = 0;
				boolean checkChunk = !bl;
				sizeLoop:
				for (;;)
				{
					if (!checkChunk)
					{
						int chunkSize = 0;
						int file = 0;
						boolean checkFile = !bl;
						for (;;)
						{
							if (checkFile)
							{
								if (~request >= ~file)
								{
									chunk++;
									checkChunk = true;
									continue sizeLoop;
								}
								checkFile = false;
								continue;
							}
							// Sizes in a row are deltas: chunkSize keeps accumulating, so a row 5,
							// 3 means file 0 has 5 bytes and file 1 has 8 in that chunk.
							chunkSize += reader.readInt(-16516);
							int id;
							if (map != null)
							{
								id = map[file];
								if (bl)
									id = file;
							}
							else
								id = file;
							// ~fileId == ~id is fileId == id; only the requested file's sizes are
							// summed, across all chunks.
							if (~fileId == ~id)
							{
								amountOfDataFormerlyRead += chunkSize;
								targetSlot = id;
							}
							file++;
							checkFile = true;
						}
					}
					if (chunk >= dataArrayLength)
					{
						// If the requested file has no bytes or is not in the group, nothing is
						// stored and the call still returns true.
						if (amountOfDataFormerlyRead == 0)
							return true;
						byte[] bytesFlattenedFormerly = (new byte[amountOfDataFormerlyRead]);
						// The second pass rereads the same table; flattenedDataIdx walks every
						// file's bytes in chunk order while only the requested file's pieces are
						// copied and joined.
						reader.position = tablePosition;
						int writeOffset = 0;
						int flattenedDataIdx = 0;
						int copyChunk = 0;
						boolean checkCopyChunk = !bl;
						copyLoop:
						for (;;)
						{
							if (!checkCopyChunk)
							{
								int chunkSize = 0;
								int file = 0;
								boolean checkFile = !bl;
								for (;;)
								{
									if (checkFile)
									{
										if (~request >= ~file)
										{
											copyChunk++;
											checkCopyChunk = true;
											continue copyLoop;
										}
										checkFile = false;
										continue;
									}
									chunkSize += reader.readInt(-16516);
									int id;
									if (map != null)
									{
										id = map[file];
										if (bl)
											id = file;
									}
									else
										id = file;
									if (~id == ~fileId)
									{
										ArrayUtil.copyBytes(data, flattenedDataIdx,
											bytesFlattenedFormerly, writeOffset, chunkSize);
										writeOffset += chunkSize;
									}
									flattenedDataIdx += chunkSize;
									file++;
									checkFile = true;
								}
							}
							if (dataArrayLength <= copyChunk)
							{
								// Only the requested slot is filled, with raw bytes; other slots
								// stay empty, so the completeness scan unpacks again when another
								// file is asked for.
								ids[targetSlot] = bytesFlattenedFormerly;
								if (bl)
									break;
								return true;
							}
							checkCopyChunk = false;
						}
						break;
					}
					checkChunk = false;
				}
			}
			// General path: the first pass sums each file's size over all chunks into
			// amountReadPrevSz.
			int tablePosition = data.length;
			int chunkCount = data[--tablePosition] & 0xff;
			tablePosition -= 4 * (request * chunkCount);
			ByteReader reader = new ByteReader(data);
			int[] amountReadPrevSz = (new int[request]);
			reader.position = tablePosition;
			int counter = 0;
			boolean checkChunk = !bl;
			sizeLoop:
			for (;;)
			{
				if (!checkChunk)
				{
					int chunkSize = 0;
					int file = 0;
					boolean checkFile = !bl;
					for (;;)
					{
						if (checkFile)
						{
							if (~file <= ~request)
							{
								counter++;
								checkChunk = true;
								continue sizeLoop;
							}
							checkFile = false;
							continue;
						}
						chunkSize += reader.readInt(-16516);
						amountReadPrevSz[file] += chunkSize;
						file++;
						checkFile = true;
					}
				}
				if (~chunkCount >= ~counter)
				{
					byte[][] uncompressedData = (new byte[request][]);
					int fileIdx = 0;
					boolean checkAlloc = !bl;
					for (;;)
					{
						if (checkAlloc)
						{
							if (fileIdx >= request)
							{
								reader.position = tablePosition;
								int readerPosition = 0;
								int copyChunk = 0;
								boolean checkCopyChunk = !bl;
								copyLoop:
								for (;;)
								{
									if (!checkCopyChunk)
									{
										int copySize = 0;
										int file = 0;
										boolean checkFile = !bl;
										for (;;)
										{
											if (checkFile)
											{
												if (~request >= ~file)
												{
													copyChunk++;
													checkCopyChunk = true;
													continue copyLoop;
												}
												checkFile = false;
												continue;
											}
											copySize += reader.readInt(-16516);
											// readerPosition moves through the data in
											// chunk-then-file order, while each file's piece is
											// appended at that file's own offset.
											ArrayUtil.copyBytes(data, readerPosition,
												uncompressedData[file],
												amountReadPrevSz[file], copySize);
											readerPosition += copySize;
											amountReadPrevSz[file] += copySize;
											file++;
											checkFile = true;
										}
									}
									if (copyChunk >= chunkCount)
									{
										int storeIdx = 0;
										boolean checkStore = !bl;
										for (;;)
										{
											if (checkStore)
											{
												if (~request >= ~storeIdx)
													return true;
												checkStore = false;
											}
											else
											{
												int id;
												if (map != null)
												{
													id = map[storeIdx];
													if (bl)
														id = storeIdx;
												}
												else
													id = storeIdx;
												// A non-zero discardPolicy stores the raw byte
												// arrays; 0 stores them through
												// ResourceTracker.decodeBlob. loadFileData reads
												// either form through ResourceHelper.toByteArray.
												if (discardPolicy != 0)
												{
													ids[id] = uncompressedData[storeIdx];
													if (bl)
														ids[id] = ResourceTracker.decodeBlob(-19357,
															uncompressedData[storeIdx], false);
												}
												else
													ids[id] = ResourceTracker.decodeBlob(-19357,
														uncompressedData[storeIdx], false);
												storeIdx++;
												checkStore = true;
											}
										}
									}
									checkCopyChunk = false;
								}
							}
							checkAlloc = false;
						}
						else
						{
							uncompressedData[fileIdx] = new byte[amountReadPrevSz[fileIdx]];
							// The total is reset to 0 so the copy pass can reuse it as that file's
							// write offset.
							amountReadPrevSz[fileIdx] = 0;
							fileIdx++;
							checkAlloc = true;
						}
					}
				}
				checkChunk = false;
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.W(" + fileId + ',' + (xteaKeys != null ? "{...}" : "null") + ',' + idx + ',' + salt + ')');
		}
	}

	/**
	 * Clears the shared cacheInstance Tracker; a check above −83 leaves it in place.
	 */
	public static void releaseCache(byte check)
	{
		try
		{
			if (check > -83)
				return;
			cacheInstance = null;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.C(" + check + ')');
		}
	}

	/**
	 * Percent progress of the group named name via getGroupProgress; 0 while the index is
	 * unavailable.
	 */
	final int getNamedGroupProgress(String name, int operation)
	{
		try
		{
			getNamedGroupProgressCalls++;
			if (!ensureIndexLoaded(-116))
				return 0;
			name = name.toLowerCase();
			if (operation <= 93)
				archiveSource = null;
			return getGroupProgress(index.decoder.lookup((byte) 36,
			Acceptor.hashString(name, 28)), (byte) -57);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.KA(" + (name != null ? "{...}" : "null") + ',' + operation + ')');
		}
	}

	/**
	 * Group id for name, or −1 when the index is unavailable or the id fails isGroupIndexValid.
	 */
	final int findGroupIndex(boolean check, String name)
	{
		try
		{
			findGroupIndexCalls++;
			if (!ensureIndexLoaded(-126))
				return -1;
			name = name.toLowerCase();
			if (check)
				return 1;
			int i = index.decoder.lookup((byte) 36, Acceptor.hashString(name, 78));
			if (!isGroupIndexValid((byte) -82, i))
				return -1;
			return i;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.BA(" + check + ',' + (name != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * True when file fileId of group groupId is already unpacked, or its group's packed data is
	 * held or can be fetched now; the file itself is not unpacked here. A mode other than 1
	 * returns false.
	 */
	final boolean isFileLoaded(int groupId, int fileId, int mode)
	{
		try
		{
			if (mode != 1)
				return false;
			isFileLoadedCalls++;
			if (!isFileIndexValid(groupId, fileId, false))
				return false;
			if (unpackedFiles[groupId] != null
				&& unpackedFiles[groupId][fileId] != null)
				return true;
			if (loadedGroups[groupId] != null)
				return true;
			// mode − 2 is −1 here, which keeps loadGroup from running reset.
			loadGroup(mode - 2, groupId);
			if (loadedGroups[groupId] != null)
				return true;
			return false;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.HA(" + groupId + ',' + fileId + ',' + mode + ')');
		}
	}

	/**
	 * Number of file slots, counts[idx], of group idx, or 0 for an invalid group.
	 */
	final int getFileCount(int idx, byte check)
	{
		try
		{
			getFileCountCalls++;
			if (check < 74)
				isFileAvailable(-47, -68);
			if (!isGroupIndexValid((byte) -82, idx))
				return 0;
			return index.counts[idx];
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.V(" + idx + ',' + check + ')');
		}
	}

	/**
	 * Reads an entry by a single index: with one group in the archive, idx is a file id in group
	 * 0; otherwise idx is a group that must hold exactly one file. A group of several files gives
	 * null when check is below 68 and throws otherwise.
	 */
	final byte[] getRawGroupData(int idx, int check)
	{
		try
		{
			getRawGroupDataCalls++;
			if (!ensureIndexLoaded(-120))
				return null;
			// ~x == -2 is x == 1.
			if (~index.counts.length == -2)
				return getFileDataByIndex(0, -18047, idx);
			if (!isGroupIndexValid((byte) -82, idx))
				return null;
			if (~index.counts[idx] == -2)
				return getFileDataByIndex(idx, -18047, 0);
			if (check < 68)
				return null;
			throw new RuntimeException();
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.Q(" + idx + ',' + check + ')');
		}
	}

	/**
	 * Drops every held packed group; unpackedFiles stays, so files already split remain readable
	 * through loadFileData.
	 */
	final void clearLoadedFlags(int check)
	{
		boolean bl = client.reentryFlag != 0;
		try
		{
			clearLoadedFlagsCalls++;
			if (check != -34837)
				discardPolicy = -77;
			if (loadedGroups != null)
			{
				int i = 0;
				boolean checkBounds = !bl;
				for (;;)
				{
					if (checkBounds)
					{
						if (~loadedGroups.length >= ~i)
							return;
						checkBounds = false;
					}
					else
					{
						loadedGroups[i] = null;
						i++;
						checkBounds = true;
					}
				}
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.M(" + check + ')');
		}
	}

	/**
	 * Average progress over groups with at least one file: each adds 100 to total and its
	 * getGroupProgress to loaded. Example: groups at 100, 50 and 0 give 150·100/300 = 50. With no
	 * such group the result is 100.
	 */
	final int getLoadPercent(byte check)
	{
		boolean bl = client.reentryFlag != 0;
		try
		{
			if (check != -123)
				discardPolicy = -122;
			getLoadPercentCalls++;
			if (!ensureIndexLoaded(-118))
				return 0;
			int total = 0;
			int loaded = 0;
			int i = 0;
			boolean checkBounds = !bl;
			for (;;)
			{
				if (checkBounds)
				{
					if (~i <= ~loadedGroups.length)
					{
						if (~total == -1)
							return 100;
						return (100 * loaded / total);
					}
					checkBounds = false;
					continue;
				}
				// ~lengths[i] < -1 is lengths[i] > 0; the loop runs to loadedGroups.length, so
				// lengths must be at least that long.
				if (~index.lengths[i] < -1)
				{
					total += 100;
					loaded += getGroupProgress(i, (byte) -48);
				}
				i++;
				checkBounds = true;
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.N(" + check + ')');
		}
	}

	/**
	 * Same as findGroupIndex but takes an already computed name hash.
	 */
	final int findGroupByHash(int hash, int operation)
	{
		try
		{
			findGroupByHashCalls++;
			if (!ensureIndexLoaded(-124))
				return -1;
			int groupIdx = index.decoder.lookup((byte) 36, hash);
			if (!isGroupIndexValid((byte) -82, groupIdx))
				return -1;
			if (operation > -3)
				discardUnpacked = false;
			return groupIdx;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.P(" + hash + ',' + operation + ')');
		}
	}

	/**
	 * Only a check of −114 or less does the work; a higher check returns true with no index
	 * fetched.
	 */
	private final boolean ensureIndexLoaded(int check)
	{
		try
		{
			if (check >= -113)
				return true;
			ensureIndexLoadedCalls++;
			if (index == null)
			{
				// A null index leaves this method returning false, and the next call tries again.
				// The two caches are created only once, sized by frameCount (the highest group id
				// plus one), since both are indexed by group id.
				index = archiveSource.getIndex(true);
				if (index == null)
					return false;
				unpackedFiles = (new Object[index.frameCount][]);
				loadedGroups = new Object[index.frameCount];
			}
			return true;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.OA(" + check + ')');
		}
	}

	/**
	 * True when the group decoder knows name; only check −5252 performs the lookup, and the
	 * group's file count is not tested.
	 */
	final boolean hasGroupNamed(int check, String name)
	{
		try
		{
			hasGroupNamedCalls++;
			if (!ensureIndexLoaded(-125))
				return false;
			name = name.toLowerCase();
			if (check != -5252)
				return false;
			if (index.decoder.lookup((byte) 36, Acceptor.hashString(name, -110)) < 0)
				return false;
			return true;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.LA(" + check + ',' + (name != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Ids of a group's files in table order; when the index stores no sequence, ids are
	 * 0..lengths−1, built afresh on each call.
	 */
	final int[] getFileIds(int groupId, byte check)
	{
		boolean bl = client.reentryFlag != 0;
		try
		{
			getFileIdsCalls++;
			if (!isGroupIndexValid((byte) -82, groupId))
				return null;
			int[] fileIds = index.sequences[groupId];
			if (check != 31)
				computeUvCoords(-105, 43, null, 82, -90, 0.07776708F,
				-1.349838F, null, -16, -34, -103, 21);
			if (fileIds == null)
			{
				fileIds = new int[index.lengths[groupId]];
				int counter = 0;
				boolean checkBounds = !bl;
				for (;;)
				{
					if (checkBounds)
					{
						if (~fileIds.length >= ~counter)
							return fileIds;
						checkBounds = false;
					}
					else
					{
						fileIds[counter] = counter;
						counter++;
						checkBounds = true;
					}
				}
			}
			return fileIds;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.NA(" + groupId + ',' + check + ')');
		}
	}

	/**
	 * Returns the bytes of one file, unpacking its group on demand. If unpacking fails, the packed
	 * group is fetched synchronously and unpacking tried once more; a second failure gives null.
	 */
	final byte[] loadFileData(int[] xteaKeys, int idx, byte count,
							  int fileId)
	{
		try
		{
			loadFileDataCalls++;
			if (!isFileIndexValid(idx, fileId, false))
				return null;
			// unpackGroup is tried first because the packed data may still be held from an earlier
			// fetch.
			if ((unpackedFiles[idx] == null
				|| unpackedFiles[idx][fileId] == null)
				&& !unpackGroup(fileId, xteaKeys, idx, -22140))
			{
				loadGroup(-1, idx);
				if (!unpackGroup(fileId, xteaKeys, idx, -22140))
					return null;
			}
			// guard expression; throws ArithmeticException for some argument values
			int guard = -67 / ((count - -39) / 37);
			byte[] data = ResourceHelper
				.toByteArray(unpackedFiles[idx][fileId], 1, false);
			// discardPolicy 1 drops just the returned file, plus the slot array when the group has
			// one slot; 2 drops the group's whole slot array; 0 keeps everything.
			if (discardPolicy == 1)
			{
				unpackedFiles[idx][fileId] = null;
				if (index.counts[idx] == 1)
					unpackedFiles[idx] = null;
			}
			else if (discardPolicy == 2)
			{
				unpackedFiles[idx] = null;
				if (client.reentryFlag != 0)
				{
					unpackedFiles[idx][fileId] = null;
					if (index.counts[idx] == 1)
						unpackedFiles[idx] = null;
				}
			}
			return data;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.MA(" + (xteaKeys != null ? "{...}" : "null") + ',' + idx + ',' + count + ',' + fileId + ')');
		}
	}

	/**
	 * Marks the group named name as pending in archiveSource and does not wait for it.
	 */
	final void requestGroupByName(String name, int operation)
	{
		try
		{
			requestGroupByNameCalls++;
			if (!ensureIndexLoaded(-117))
				return;
			name = name.toLowerCase();
			if (operation != -16298)
				getGroupProgress(75, (byte) 32);
			requestGroup(-69, (index.decoder.lookup((byte) 36,
			Acceptor.hashString(name, 97))));
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.T(" + (name != null ? "{...}" : "null") + ',' + operation + ')');
		}
	}

	/**
	 * Same single-index addressing as getRawGroupData. For a one-group archive, operation 9330
	 * becomes mode 9330 ^ 0x2473 = 1, so isFileLoaded does its test; for other archives any
	 * operation but 9330 returns true at once.
	 */
	final boolean isFileAvailable(int idx, int operation)
	{
		try
		{
			isFileAvailableCalls++;
			if (!ensureIndexLoaded(-124))
				return false;
			if (index.counts.length == 1)
				return isFileLoaded(0, idx, operation ^ 0x2473);
			if (operation != 9330)
				return true;
			if (!isGroupIndexValid((byte) -82, idx))
				return false;
			if (~index.counts[idx] == -2)
				return isFileLoaded(idx, 0, 1);
			throw new RuntimeException();
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.JA(" + idx + ',' + operation + ')');
		}
	}

	/**
	 * Compares idx with the id findGroupIndex returns for an empty name, then asks
	 * isFileNamedReady either for file name in the group named "" or for file "" in the group
	 * named name.
	 */
	final boolean containsFileNamed(int idx, String name)
	{
		try
		{
			containsFileNamedCalls++;
			if (idx != findGroupIndex(false, ""))
				return isFileNamedReady("", (byte) 105, name);
			return isFileNamedReady(name, (byte) 105, "");
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.E(" + idx + ',' + (name != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Drops every group's unpacked files; a check below 16 does nothing.
	 */
	final void clearUnpackedData(int check)
	{
		boolean bl = client.reentryFlag != 0;
		try
		{
			if (check < 16)
				return;
			clearUnpackedDataCalls++;
			if (unpackedFiles != null)
			{
				int i = 0;
				boolean checkBounds = !bl;
				for (;;)
				{
					if (checkBounds)
					{
						if (~i <= ~unpackedFiles.length)
							return;
						checkBounds = false;
					}
					else
					{
						unpackedFiles[i] = null;
						i++;
						checkBounds = true;
					}
				}
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.EA(" + check + ')');
		}
	}

	/**
	 * Unkeyed read of one file through loadFileData; count 5 gives (5 + 39) / 37 = 1, so
	 * loadFileData's guard divides by 1.
	 */
	final byte[] getFileDataByIndex(int groupId, int check, int fileId)
	{
		try
		{
			getFileDataByIndexCalls++;
			if (check != -18047)
				isGroupIndexValid((byte) 35, 13);
			return loadFileData(null, groupId, (byte) 5, fileId);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception,
			"uq.DA(" + groupId + ',' + check + ',' + fileId + ')');
		}
	}

	/**
	 * The group is found by the hash of fileName and the file within it by the hash of groupName,
	 * through that group's entry in index.decoders; an operation other than 0 returns null.
	 */
	final byte[] getFileDataByName(String groupName, int operation, String fileName)
	{
		try
		{
			getFileDataByNameCalls++;
			if (!ensureIndexLoaded(-127))
				return null;
			fileName = fileName.toLowerCase();
			groupName = groupName.toLowerCase();
			int groupIdx = index.decoder.lookup((byte) 36, Acceptor.hashString(fileName, -98));
			if (operation != 0)
				return null;
			if (!isGroupIndexValid((byte) -82, groupIdx))
				return null;
			int fileIdx = index.decoders[groupIdx].lookup((byte) 36, Acceptor.hashString(groupName, -92));
			return getFileDataByIndex(groupIdx, -18047, fileIdx);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.L(" + (groupName != null ? "{...}" : "null") + ',' + operation + ',' + (fileName != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Reports only whether both names resolve to non-negative ids, with fileName picking the
	 * group; no data is tested or fetched.
	 */
	final boolean isFileNamedLoaded(String groupName, int operation, String
		fileName)
	{
		try
		{
			isFileNamedLoadedCalls++;
			if (!ensureIndexLoaded(-120))
				return false;
			fileName = fileName.toLowerCase();
			groupName = groupName.toLowerCase();
			int groupIdx = index.decoder.lookup((byte) 36, Acceptor.hashString(fileName, 124));
			// ~groupIdx > -1 is groupIdx < 0.
			if (~groupIdx > -1)
				return false;
			// guard expression; throws ArithmeticException for some argument values
			int guard = 6 % ((31 - operation) / 53);
			int fileIdx = index.decoders[groupIdx].lookup((byte) 36, Acceptor.hashString(groupName, -87));
			if (~fileIdx > -1)
				return false;
			return true;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.S(" + (groupName != null ? "{...}" : "null") + ',' + operation + ',' + (fileName != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Resolves groupName to a group and fileName to a file in it, then reports isFileLoaded with
	 * mode 1, which may fetch the group.
	 */
	private final boolean isFileNamedReady(String groupName, byte operation, String fileName)
	{
		try
		{
			if (operation != 105)
				findGroupByHash(-103, -4);
			isFileNamedReadyCalls++;
			if (!ensureIndexLoaded(-128))
				return false;
			groupName = groupName.toLowerCase();
			fileName = fileName.toLowerCase();
			int groupIdx = index.decoder.lookup((byte) 36, Acceptor.hashString(groupName, -88));
			if (!isGroupIndexValid((byte) -82, groupIdx))
				return false;
			int fileIdx = index.decoders[groupIdx].lookup((byte) 36, Acceptor.hashString(fileName, 75));
			return isFileLoaded(groupIdx, fileIdx, 1);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.D(" + (groupName != null ? "{...}" : "null") + ',' + operation + ',' + (fileName != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Drops the unpacked files of one valid group; its packed data in loadedGroups is kept.
	 */
	final void clearGroupCache(byte operation, int groupIdx)
	{
		try
		{
			if (operation != -33)
				clearLoadedFlags(74);
			clearGroupCacheCalls++;
			if (!isGroupIndexValid((byte) -82, groupIdx))
				return;
			if (unpackedFiles == null)
				return;
			unpackedFiles[groupIdx] = null;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.H(" + operation + ',' + groupIdx + ')');
		}
	}

	/**
	 * Number of group slots in the index, counts.length, or −1 while unavailable; check false
	 * returns 59.
	 */
	final int getIndexSize(boolean check)
	{
		try
		{
			indexSizeCalls++;
			if (!ensureIndexLoaded(-115))
				return -1;
			if (!check)
				return 59;
			return index.counts.length;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.U(" + check + ')');
		}
	}

	/**
	 * Fetches the packed data of group groupIdx from archiveSource into loadedGroups. Without
	 * discardUnpacked the bytes are kept through ResourceTracker.decodeBlob, otherwise as
	 * returned; a null from the source leaves the slot null, which isGroupReady reads as not
	 * ready.
	 */
	private final void loadGroup(int operation, int groupIdx)
	{
		try
		{
			if (!discardUnpacked)
			{
				loadedGroups[groupIdx] = ResourceTracker.decodeBlob(-19357,
					archiveSource.getFileData(groupIdx, (byte) -2), false);
				if (client.reentryFlag != 0)
					loadedGroups[groupIdx] = archiveSource.getFileData(groupIdx,
						(byte) -2);
			}
			else
				loadedGroups[groupIdx] = archiveSource.getFileData(groupIdx, (byte) -2);
			loadGroupCalls++;
			if (operation != -1)
				reset(true, true, 46);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.K(" + operation + ',' + groupIdx + ')');
		}
	}

	/**
	 * discardMode becomes discardPolicy and must be 0, 1 or 2; the index is not fetched until a
	 * method first needs it.
	 */
	ArchiveCache2(ArchiveSource2 source, boolean shouldDiscard, int discardMode)
	{
		try
		{
			if (~discardMode > -1 || discardMode > 2)
				throw new IllegalArgumentException("js5: Invalid value " + discardMode
					+ " supplied for discardunpacked");
			discardUnpacked = shouldDiscard;
			archiveSource = source;
			discardPolicy = discardMode;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "uq.<init>(" + (source != null ? "{...}" : "null") + ',' + shouldDiscard + ',' + discardMode + ')');
		}
	}

	/**
	 * Supplies the index, the packed group data and fetch requests.
	 */
	private ArchiveSource2 archiveSource;

	/**
	 * Each *Calls field counts entries into the method of that name.
	 */
	static int fixedPointScaleCalls;

	static int spareCounter;

	/**
	 * Null until ensureIndexLoaded succeeds; its counts, lengths and sequences arrays are indexed
	 * by group id.
	 */
	private PacketDecoder2 index = null;

	/**
	 * When true, packed group data is dropped once unpackGroup has decoded it.
	 */
	private boolean discardUnpacked;

	/**
	 * 0 keeps unpacked files stored through decodeBlob, 1 drops each file once read, 2 unpacks
	 * only the requested file and drops the group's slots after a read.
	 */
	int discardPolicy;

	static int getGroupProgressCalls;

	static int computeUvCoordsCalls;

	static int isGroupIndexValidCalls;

	static int getRevisionCalls;

	static int isGroupReadyCalls;

	static int isNamedGroupReadyCalls;

	static int requestGroupCalls;

	static int areAllGroupsLoadedCalls;

	static int isFileIndexValidCalls;

	static int mapGlFormatCalls;

	/**
	 * Shared Tracker that releaseCache clears.
	 */
	static Tracker cacheInstance = new Tracker(1);

	static int enqueueTaskCalls;

	static int unpackGroupCalls;

	static int getFileDataByIndexCalls;
	/**
	 * Per group id, the unpacked files indexed by file id; a null inner array means nothing
	 * unpacked for that group.
	 */
	private Object[][] unpackedFiles;

	static int resetCalls;

	static int loadFileDataCalls;

	/**
	 * Per group id, the packed, still encoded group data as loadGroup stored it.
	 */
	private Object[] loadedGroups;

	static int isFileLoadedCalls;

	static int containsFileNamedCalls;

	static int clearUnpackedDataCalls;

	static int loadGroupCalls;

	static int isFileAvailableCalls;

	static int clearLoadedFlagsCalls;

	static int requestGroupByNameCalls;

	static int getLoadPercentCalls;

	static int findGroupIndexCalls;

	static int ensureIndexLoadedCalls;

	static int indexSizeCalls;

	static int getFileIdsCalls;

	static int isFileNamedLoadedCalls;

	static int clearGroupCacheCalls;

	static int getFileCountCalls;

	static int getNamedGroupProgressCalls;

	static int isFileNamedReadyCalls;

	static int findGroupByHashCalls;

	static int getFileDataByNameCalls;

	static int getRawGroupDataCalls;

	static int hasGroupNamedCalls;

	// The names other classes call these methods by.

	/** getRevision under its callers' name: the index checksum the login block sends (PlayerRenderer). */
	final int getValue(byte check)
	{
		return getRevision(check);
	}

	/** getRawGroupData: the one file of group idx (or file idx of a single-group archive). */
	final byte[] getFile(int idx, int check)
	{
		// Works only for one-file groups or a one-group archive; see getRawGroupData for what
		// other groups do.
		return getRawGroupData(idx, check);
	}

	/** getFileDataByIndex under its callers' name. */
	final byte[] getFile(int groupId, int check, int fileId)
	{
		// A check other than −18047 adds a call to isGroupIndexValid that has no effect on the
		// result.
		return getFileDataByIndex(groupId, check, fileId);
	}

	/** isFileAvailable under its callers' name (9330 asks for the file to be loaded). */
	final boolean isReady(int idx, int operation)
	{
		return isFileAvailable(idx, operation);
	}

	/** isFileAvailable under its callers' name. */
	final boolean isLoaded(int idx, int operation)
	{
		return isFileAvailable(idx, operation);
	}

	/** isGroupReady under its callers' name. */
	final boolean isReady(int groupId, byte check)
	{
		return isGroupReady(groupId, check);
	}

	/** isGroupReady under its callers' name. */
	final boolean hasGroup(int groupId, byte check)
	{
		return isGroupReady(groupId, check);
	}

	/** getFileCount under its callers' name. */
	final int fileCount(int idx, byte check)
	{
		return getFileCount(idx, check);
	}

	/** getFileCount under its callers' name. */
	final int getGroupSize(int idx, byte check)
	{
		return getFileCount(idx, check);
	}

	/** findGroupIndex under its callers' name: the group named name, or -1. */
	final int getGroupId(boolean check, String name)
	{
		return findGroupIndex(check, name);
	}

	/** isFileAvailable under its callers' name (9330 asks for the file to be loaded). */
	final boolean isFileReady(int idx, int operation)
	{
		return isFileAvailable(idx, operation);
	}

	/** isFileLoaded under its callers' name: file fileId of group groupId is held (mode 1 checks). */
	final boolean checkFlags(int groupId, int fileId, int mode)
	{
		return isFileLoaded(groupId, fileId, mode);
	}

	/** loadFileData under its callers' name: file fileId of group idx, unpacked with the XTEA keys. */
	final byte[] getEncryptedFile(int[] xteaKeys, int idx, byte count, int fileId)
	{
		// count must keep (count + 39) / 37 non-zero: a count below −2 makes the guard divide by
		// zero and the call throws.
		return loadFileData(xteaKeys, idx, count, fileId);
	}

	/** getFileCount under its callers' name (a loader's constructor reads its group's index). */
	final int loadIndex(int idx, byte check)
	{
		return getFileCount(idx, check);
	}

	// Call counters StateFlag zeroes.
	static int oakCount;
	static int cedarCount;
	static int zincCount;
	static int ridgeCount;
	static int deltaCount;
	static int kelpCount;
	static int reedCount;
	static int duneCount;
	static int lagoonCount;
	static int apexCount;
	static int birchCount;
	static int groveCount;
	static int teakCount;
	static int orbitCount;
	static int umberCount;
	static int mapleCount;
	static int harborCount;
	static int fernCount;
	static int hazelCount;
	static int canyonCount;
	static int amberCount;
	static int quasarCount;
	static int limeCount;
	static int vineCount;
	static int glacierCount;
	static int irisCount;
	static int basinCount;
	static int fjordCount;
	static int tundraCount;
	static int willowCount;
	static int quartzCount;
	static int yewCount;
	static int knollCount;
	static int novaCount;
	static int sageCount;
	static int nebulaCount;
	static int emberCount;
	static int xenonCount;
}
