/**
 * Holds an offset and three arrays, and gathers static helpers for outgoing requests.
 * ResourceCache.buildRequest builds a request buffer, writeEntry or PacketDecoder2.writeRecord
 * fills it, and BufferTransfer.transferBuffer sends it. dispatchAction turns action types 1 to 10
 * on an object into such requests, linkNodes splices a node into a doubly linked list before an
 * anchor, and getTexGenMode maps three modes to integer codes. resetBuffers and createBuffer reset
 * the shared buffer field.
 */
final class TextureData
{
	long offset;
	int indices[];
	short colorTable[], faceIndices[];

	/**
	 * Both paths leave buffer null: true nulls it and recurses once with false, which nulls it
	 * again and returns.
	 */
	public static void resetBuffers(boolean flag)
	{
		try
		{
			buffer = null;
			if(!flag)
				return;
			resetBuffers(false);
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jca.D(" + flag + ')');
		}
	}

	/**
	 * Returns a new ViewFactory from ItemEntity.create with tick count 0, no slot and a fresh
	 * BitStreamReader(5000); a b below 13 first nulls the shared buffer.
	 */
	static final ViewFactory createBuffer(byte b)
	{
		try
		{
			allocCount++;
			if(b < 13)
				resetBuffers(false);
			ViewFactory Buffer = ItemEntity.create(69);
			Buffer.tickCount = 0;
			Buffer.slot = null;
			Buffer.owner = new BitStreamReader(5000);
			return Buffer;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jca.A(" + b + ')');
		}
	}

	/**
	 * Always advances SceneHelper.frame and builds a request. Only i equal to 96 writes
	 * FrameSequence.pending into it, with 96 - 32562 = -32466, and sends it; other values drop the
	 * request.
	 */
	static final void submitBuffer(int i)
	{
		try
		{
			drawCount++;
			SceneHelper.frame++;
			ViewFactory Buffer = ResourceCache.buildRequest(TileRenderer3.tileCache, 0, GameStateHelper.cachedMenu);
			if(i != 96)
				return;
			Buffer.owner.writeEntry(FrameSequence.pending, i - 32562);
			BufferTransfer.transferBuffer((byte)-100, Buffer);
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jca.B(" + i + ')');
		}
	}

	/**
	 * Splices node in just before anchor, first detaching it if a previous link shows it is
	 * already in a list.
	 */
	static final void linkNodes(Node anchor, int language, Node node)
	{
		try
		{
			if(node.previous != null)
				node.unlink(30305);
			bindCount++;
			node.next = anchor;
			// anchor.previous must be copied into node before the last line overwrites it, or the
			// old predecessor would be lost.
			node.previous = anchor.previous;
			node.previous.next = node;
			// Any language but -5 calls submitBuffer(-88) mid-splice; since -88 is not 96, that
			// call builds a request without sending it.
			if(language != -5)
				submitBuffer(-88);
			node.next.previous = node;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jca.E(" + (anchor != null ? "{...}" : "null") + ',' + language + ',' + (node != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Maps eye, normal and reflection to 9216, 34065 and 34066; with i equal to 5, any other mode
	 * ends in a wrapped IllegalArgumentException.
	 */
	static final int getTexGenMode(TexGenMode mode, int i)
	{
		try
		{
			formatCount++;
			if(mode == TexGenModes.eye)
				return 9216;
			if(TexGenModes.normal == mode)
				return 34065;
			if(mode == TexGenModes.reflection)
				return 34066;
			if(i != 5)
				getTexGenMode(null, 86);
			throw new IllegalArgumentException();
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jca.C(" + (mode != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	TextureData(long offset, int indices[], short colorTable[], short faceIndices[])
	{
		try
		{
			// The arrays are stored as given, so caller and object share their contents.
			this.indices = indices;
			this.offset = offset;
			this.faceIndices = faceIndices;
			this.colorTable = colorTable;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jca.<init>(" + offset + ',' + (indices != null ? "{...}" : "null") + ',' + (colorTable != null ? "{...}" : "null") + ',' + (faceIndices != null ? "{...}" : "null") + ')');
		}
	}

	protected TextureData()
	{
	}

	static int callCount;
	static int loadCount;
	static int formatCount;

	static final void dispatchAction(int contextX, int contextY, int slotIndex, String name, int type)
	{
		try
		{
			// The result is unused. For contextX from -111 to -15 the divisor is 0 and the
			// ArithmeticException is wrapped: -15 gives 48 / 49 = 0, while -14 gives 1.
			int ignored = 27 % ((contextX - -63) / 49);
			callCount++;
			ObjectDef def = SceneRenderer4.getChildComponent(slotIndex, contextY, (byte)-42);
			if(def == null)
				return;
			// An object with faceObjects always gets a UiComponent queued in SeededRandom.scratch,
			// holding type, name and those children, before the request checks.
			if(def.faceObjects != null)
			{
				UiComponent script = new UiComponent();
				script.offsetX = type;
				script.name = name;
				script.owner = def;
				script.children = def.faceObjects;
				SeededRandom.scratch.insertAfter(script, 104);
			}
			// A request is sent only when resetMode is 10 and isShiftedBitSet(type - 1, 0) holds;
			// type 3 passes 2.
			if(SeededRandom.resetMode != 10)
				return;
			if(!client.getObjectState(def).isShiftedBitSet(-1 + type, 0))
				return;
			// ~type == -2 means type 1, and -3 to -5, -8 and -11 mean types 2 to 4, 7 and 10. Each
			// type from 1 to 10 bumps its own counter, builds from its own source and writes
			// contextY, slotIndex and def.itemId; other types send nothing.
			if(~type == -2)
			{
				ParticleSystem.ticks++;
				ViewFactory Buffer = ResourceCache.buildRequest(GraphicsHelper.textureCache, 0, GameStateHelper.cachedMenu);
				PacketDecoder2.writeRecord(0, contextY, Buffer, slotIndex, def.itemId);
				BufferTransfer.transferBuffer((byte)-100, Buffer);
			}
			if(~type == -3)
			{
				RenderSettings.option2Count++;
				ViewFactory Buffer = ResourceCache.buildRequest(SceneEffects.cache, 0, GameStateHelper.cachedMenu);
				PacketDecoder2.writeRecord(0, contextY, Buffer, slotIndex, def.itemId);
				BufferTransfer.transferBuffer((byte)-100, Buffer);
			}
			if(~type == -4)
			{
				ModeController.stateCount++;
				ViewFactory Buffer = ResourceCache.buildRequest(ConfigDefinition.cacheA, 0, GameStateHelper.cachedMenu);
				PacketDecoder2.writeRecord(0, contextY, Buffer, slotIndex, def.itemId);
				BufferTransfer.transferBuffer((byte)-100, Buffer);
			}
			if(~type == -5)
			{
				GrowableStringArray.unusedCount++;
				ViewFactory Buffer = ResourceCache.buildRequest(NodeList.cache, 0, GameStateHelper.cachedMenu);
				PacketDecoder2.writeRecord(0, contextY, Buffer, slotIndex, def.itemId);
				BufferTransfer.transferBuffer((byte)-100, Buffer);
			}
			if(type == 5)
			{
				GrowableStringArray.growCount++;
				ViewFactory Buffer = ResourceCache.buildRequest(ClientPackets.objectOption5, 0, GameStateHelper.cachedMenu);
				PacketDecoder2.writeRecord(0, contextY, Buffer, slotIndex, def.itemId);
				BufferTransfer.transferBuffer((byte)-100, Buffer);
			}
			if(type == 6)
			{
				ReflectionUtil.frameTick++;
				ViewFactory Buffer = ResourceCache.buildRequest(ModelLoader.models, 0, GameStateHelper.cachedMenu);
				PacketDecoder2.writeRecord(0, contextY, Buffer, slotIndex, def.itemId);
				BufferTransfer.transferBuffer((byte)-100, Buffer);
			}
			if(~type == -8)
			{
				BaseState.option7Count++;
				ViewFactory Buffer = ResourceCache.buildRequest(ClientPackets.objectOption7, 0, GameStateHelper.cachedMenu);
				PacketDecoder2.writeRecord(0, contextY, Buffer, slotIndex, def.itemId);
				BufferTransfer.transferBuffer((byte)-100, Buffer);
			}
			if(type == 8)
			{
				CacheRegistry.option8Count++;
				ViewFactory Buffer = ResourceCache.buildRequest(HuffmanCodec.entryCache, 0, GameStateHelper.cachedMenu);
				PacketDecoder2.writeRecord(0, contextY, Buffer, slotIndex, def.itemId);
				BufferTransfer.transferBuffer((byte)-100, Buffer);
			}
			if(type == 9)
			{
				MenuStats.option9Count++;
				ViewFactory Buffer = ResourceCache.buildRequest(ModelHandle.objectPool, 0, GameStateHelper.cachedMenu);
				PacketDecoder2.writeRecord(0, contextY, Buffer, slotIndex, def.itemId);
				BufferTransfer.transferBuffer((byte)-100, Buffer);
			}
			if(~type != -11)
				return;
			Index.option10Count++;
			ViewFactory Buffer = ResourceCache.buildRequest(ClientPackets.objectOption10, 0, GameStateHelper.cachedMenu);
			PacketDecoder2.writeRecord(0, contextY, Buffer, slotIndex, def.itemId);
			BufferTransfer.transferBuffer((byte)-100, Buffer);
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jca.F(" + contextX + ',' + contextY + ',' + slotIndex + ',' + (name != null ? "{...}" : "null") + ',' + type + ')');
		}
	}

	static int bindCount;

	static int drawCount;
	/**
	 * Nulled by resetBuffers, and by createBuffer when b is below 13.
	 */
	static WidgetDefaults buffer = new WidgetDefaults(96, 4);
	static int allocCount;

}
