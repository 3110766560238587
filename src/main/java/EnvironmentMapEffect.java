import jaggl.OpenGL;

final class EnvironmentMapEffect extends BaseState
{
	static int unbindCalls;
	static int formatDateCalls;
	private DisplayListHandle displayLists;
	private boolean bound = false;
	static WidgetDefaults defaultType = new WidgetDefaults(98, 1);
	static int refreshCalls;
	static int setTextureCalls;
	static int bindCalls;
	static int setParamsCalls;
	static int setupCalls;
	static int availableCalls;
	static WidgetDefaults defaultLayout = new WidgetDefaults(9, 3);
	static WidgetDefaults fallbackType = new WidgetDefaults(42, 3);
	static int currentIndex = -1;

	final boolean renderFrame(boolean enabled)
	{
		try
		{
			if (!enabled)
			{
				return false;
			}
			availableCalls++;
			return true;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oe.A(" + enabled + ')');
		}
	}

	public static void clearStatics(int marker)
	{
		try
		{
			fallbackType = null;
			if (marker != 0)
			{
				refreshEntities(89);
			}
			defaultLayout = null;
			defaultType = null;
			return;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oe.I(" + marker + ')');
		}
	}

	final void updateCounter(boolean enabled, int mode)
	{
		try
		{
			renderer.setCombineModes(8448, 7681, 123);
			setupCalls++;
			if (mode == 0)
			{
				return;
			}
			beginPass(true, false);
			return;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oe.H(" + enabled + ',' + mode + ')');
		}
	}

	final void applyPass(int first, int second, int marker)
	{
		try
		{
			if (marker != 14106)
			{
				return;
			}
			setParamsCalls++;
			return;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oe.G(" + first + ',' + second + ',' + marker + ')');
		}
	}

	static final void refreshEntities(int marker)
	{
		final int flag = client.reentryFlag;
		try
		{
			// Throws for marker values that make the divisor zero
			final int guard = 4 % ((-41 - marker) / 40);
			int index = 0;
			boolean check = flag == 0;
			while (true)
			{
				if (check)
				{
					if (index >= CollisionRouteState.counter)
					{
						refreshCalls++;
						return;
					}
					check = false;
				}
				else
				{
					final int id = NpcList.indices[index];
					final HeightSource node = (HeightSource) StateManager.stateCache.get(98, id);
					if (node != null)
					{
						final RenderState3 npc = node.mobile;
						CrcTables.updateMobile(npc.model.size, npc, true);
					}
					index++;
					check = true;
				}
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oe.C(" + marker + ')');
		}
	}

	final void endPass(int marker)
	{
		try
		{
			unbindCalls++;
			if (bound)
			{
				displayLists.callList('\u0001', 0);
				renderer.setActiveTexture(1, -96);
				renderer.setTexture((byte) 117, (ActorPool) null);
				renderer.setActiveTexture(0, -98);
				if (client.reentryFlag != 0)
				{
					renderer.setRgbCombine(770, marker ^ 0x333b, 0, 5890);
				}
			}
			else
			{
				renderer.setRgbCombine(770, marker ^ 0x333b, 0, 5890);
			}
			if (marker != 3)
			{
				updateCounter(true, -22);
			}
			renderer.setCombineModes(8448, 8448, 110);
			bound = false;
			return;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oe.E(" + marker + ')');
		}
	}

	EnvironmentMapEffect(GlRenderer context)
	{
		super(context);
		try
		{
			if (!context.supportsCubeMaps)
			{
				return;
			}
			displayLists = new DisplayListHandle(context, 2);
			// List 0 enables reflection-map texture coordinate generation
			displayLists.newList(0, -28867);
			renderer.setActiveTexture(1, -89);
			renderer.setCombineModes(34165, 7681, 117);
			renderer.setAlphaCombine(17104, 34168, 2, 770);
			renderer.setRgbCombine(770, 13112, 0, 34167);
			OpenGL.glTexGeni(8192, 9472, 34066);
			OpenGL.glTexGeni(8193, 9472, 34066);
			OpenGL.glTexGeni(8194, 9472, 34066);
			OpenGL.glEnable(3168);
			OpenGL.glEnable(3169);
			OpenGL.glEnable(3170);
			renderer.setActiveTexture(0, 75);
			displayLists.endList(4864);
			// List 1 restores the default state
			displayLists.newList(1, -28867);
			renderer.setActiveTexture(1, 106);
			renderer.setCombineModes(8448, 8448, 106);
			renderer.setAlphaCombine(17104, 34166, 2, 770);
			renderer.setRgbCombine(770, 13112, 0, 5890);
			OpenGL.glDisable(3168);
			OpenGL.glDisable(3169);
			OpenGL.glDisable(3170);
			OpenGL.glMatrixMode(5890);
			OpenGL.glLoadIdentity();
			OpenGL.glMatrixMode(5888);
			renderer.setActiveTexture(0, -79);
			displayLists.endList(4864);
			return;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oe.<init>(" + (context != null ? "{...}" : "null") + ')');
		}
	}

	final void beginPass(boolean enabled, boolean release)
	{
		try
		{
			bindCalls++;
			final Flags2 cubeMap = renderer.getEnvironmentMap(!release);
			if (displayLists != null && cubeMap != null && enabled)
			{
				displayLists.callList('\0', 0);
				renderer.setActiveTexture(1, 80);
				renderer.setTexture((byte) 101, cubeMap);
				OpenGL.glMatrixMode(5890);
				OpenGL.glLoadMatrixf(renderer.reflectionMatrix.toArray(-105), 0);
				OpenGL.glMatrixMode(5888);
				renderer.setActiveTexture(0, -85);
				bound = true;
				if (client.reentryFlag != 0)
				{
					renderer.setRgbCombine(770, 13112, 0, 34168);
				}
			}
			else
			{
				renderer.setRgbCombine(770, 13112, 0, 34168);
			}
			if (!release)
			{
				return;
			}
			defaultLayout = null;
			return;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oe.B(" + enabled + ',' + release + ')');
		}
	}

	static final String formatDate(long time, int marker, boolean local)
	{
		try
		{
			formatDateCalls++;
			SceneLocation.setDateTime(local, time);
			final int day = BlockCache.calendarLocal.get(5);
			final int month = 1 + BlockCache.calendarLocal.get(2);
			final int year = BlockCache.calendarLocal.get(1);
			// dd/mm/yy
			return Integer.toString(day / 10) + day % 10 + "/" + month / 10 + month % 10 + "/" + year % 100 / 10 + year % 10;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oe.D(" + time + ',' + marker + ',' + local + ')');
		}
	}

	final void onLayerChange(ActorPool texture, int marker, int mode)
	{
		try
		{
			renderer.setTexture((byte) 117, texture);
			setTextureCalls++;
			renderer.setTextureMode(25456, mode);
			if (marker == -1)
			{
				return;
			}
			updateCounter(true, -121);
			return;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oe.F(" + (texture != null ? "{...}" : "null") + ',' + marker + ',' + mode + ')');
		}
	}
}
