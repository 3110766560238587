/**
 * Keeps static ad state: an attempt counter, a dispatch counter, a listener and slot arrays.
 * canShowAd counts each call with level at most -38 and, when AdSettings.enabled, calls
 * "showVideoAd" through BridgeAd, returning true only if that call throws nothing. dispatchEvent
 * counts calls and sends the entry looked up by value and eventId.
 */
final class VideoAdHelper {
    static WidgetDefaults adLimiter = new WidgetDefaults(6, 7);
    static int adCount;
    static int callCount;
    static SceneUtil adListener;
    static ScrollableNode[] adSlots = new ScrollableNode[16];
    static int[] slotIds = new int[13];
    static final boolean canShowAd(byte level) {
        try {
            // Levels above -38 return false without counting or touching the bridge.
            if (level > -38) {
                return false;
            } else {
                adCount++;
                if (AdSettings.enabled) {
                    try {
                        BridgeAd.call(CacheManager.applet, 3860, "showVideoAd");
                        return true;
                    } catch (Throwable ignored) {
                        // Any Throwable from the bridge is swallowed and reported as no ad shown.
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "wfa.A(" + level + ')');
        }
    }

    static final void dispatchEvent(int eventId, int value) {
        try {
            ++callCount;
            AccessList.lookup(51, (long)value, eventId).send(0);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "wfa.B(" + eventId + ',' + value + ')');
        }
    }

    static final int getPixel(int x, int y) {
        // Keeps the low 24 bits, so 0xFF123456 gives 0x123456; returns 0 while tileColors is null.
        return EffectMessageType.tileColors != null ? EffectMessageType.tileColors[x][y] & 16777215 : 0;
    }

    public static void clearAds(int mode) {
        try {
            adLimiter = null;
            adListener = null;
            adSlots = null;
            slotIds = null;
            // Modes below -126 return once the fields are already nulled.
            if (mode < -126) {
                return;
            }

            adSlots = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "wfa.C(" + mode + ')');
        }
    }
    static int slotIndex = 0;
}
