final class SceneEffects {

	static final void releaseFinished(int key) {
		try {
			SceneEffects.frameCount++;
			// Callers pass 22447.
			if (key != 22447) {
				releaseFinished(-13);
			}
			for (int index = 0; SoundQueue.size > index; index++) {
				AreaSound face = QueuedSounds.sounds[index];
				// Voices (type 3) are released; delay Integer.MIN_VALUE marks them, always for
				// those not started, for playing ones only when client.reentryFlag is set.
				if (face.type == 3) {
					if (face.channel != null) {
						OverlayTileSet.cachedBuffer.release(face.channel);
						if (client.reentryFlag != 0) {
							face.delay = Integer.MIN_VALUE;
						}
					} else {
						face.delay = Integer.MIN_VALUE;
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bfa.C(").append(key).append(')').toString());
		}

	}

	public static void resetCaches(byte b) {
		try {
			// sceneData and cache are nulled whatever b is.
			if (b <= 120) {
				sceneData = null;
			}
			sceneData = null;
			cache = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("bfa.A(").append(b).append(')').toString());
		}
	}

	static float scale;

	static final void setClipMap(boolean keep, int[][] clipMap) {
		try {
			SceneEffects.setCount++;
			// Stores the array reference itself, so later edits to clipMap are seen through
			// ViewportSetup.cache.
			ViewportSetup.cache = clipMap;
			ClipBounds.setTarget(clipMap);
			if (!keep) {
				sceneData = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("bfa.B(").append(keep).append(',').append(clipMap != null ? "{...}" : "null").append(')')
					.toString());
		}
	}

	static boolean enabled;
	static int frameCount;

	static int setCount;

	static WidgetDefaults cache;

	static WorldInitializer sceneData;
	static {
		enabled = true;
		cache = new WidgetDefaults(13, 8);
	}

	/** Whether the canvas had focus when GameClient last looked. */
	static boolean lastFocus;
	/** The light height the sky blend has reached (SampleMixer2). */
	static float lightY;
}
