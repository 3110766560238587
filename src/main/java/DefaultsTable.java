/**
 * Supplies a fixed table of helper references and a one-step initialisation, counting calls to
 * each in static counters; both rethrow any RuntimeException wrapped with a tag naming the method
 * and its argument.
 */
final class DefaultsTable {

    static int initCount;
    
    /**
     * Returns the fixed table of helpers; any key other than 54 yields null.
     */
    final static StringHelper[] getDefaultArray(byte key) {
        try {
            if (key != 54) return null;
            // loadCount rises only when the table is actually built, not for rejected keys.
            loadCount++;
            // A new array is created on each call, so a caller may change its slots without
            // affecting other callers.
            return new StringHelper[] {FrameMessageType.FrameMessageType, Mobile.removeLoc, EffectMessageType.localProjectile, PipeBuffer.cache, ResourceCache5.queue, ActionMessageType.objectAnimation, ActionHandler.stateTable, ItemSpawnMessageType.groundItem, SpawnMessageType.handler, GlRenderer2.texCache, Dialog.secondaryCache, RenderEntry.pool, LargeObjectMessageType.projectile, AccessList.areaEffect, FrameRegistry.buffer};
        } catch (RuntimeException error) {
            throw ErrorWrapper.wrap(error, "dl.A(" + key + ')');
        }
    }

    static int mode;
    
    final static void initDefaults(int bootstrapMode) {
        try {
            initCount++;
            AccessList.lookup(-122, 0L, 15).reset(0);
            // mode changes only when bootstrapMode is above -127; otherwise it keeps its previous
            // value.
            if (bootstrapMode > -127) mode = -111;
        } catch (RuntimeException error) {
            throw ErrorWrapper.wrap(error, "dl.B(" + bootstrapMode + ')');
        }
    }
    
    static int spareCounter = 0;
    static int loadCount;

    /** The cutscene camera's starting speed (CameraInterpolator eases from it to CameraSpeed.end). */
    static int startSpeed;
}
