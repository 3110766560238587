/*
 * Keeps decoded widget definitions in two ProfileCache instances in front of an archive, and each
 * cache is locked by synchronizing on the cache object itself. getEntry is the read path: a hit in
 * cacheById is returned at once. A miss reads the file bytes from archive under the archive's
 * lock, decodes them into a WidgetDecoder that points back at this manager, and stores it. The
 * other instance methods clear, flush, update or replace both caches. Every method rethrows
 * runtime failures through ErrorWrapper.wrap with a label and its arguments.
 */
import java.applet.Applet;

final class CacheManager
{

    /**
     * Unless i is -14292, evictCaches(-45, -103) runs while the cacheByName lock is still held.
     * Since -103 is not 34, it flushes only cacheById, and it takes that cache's lock inside this
     * one.
     */
    final void flushCaches(int i)
         {
        try
        {
            flushCount++;
            synchronized(cacheById)
            {
                cacheById.clearAll(i ^ 0x1bce);
            }
            synchronized(cacheByName)
            {
            	cacheByName.clearAll(-11294);
                if(i != -14292)
                    evictCaches(-45, -103);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lh.A(" + i + ')');
        }
    }

    final void evictCaches(int i, int j)
         {
        try
        {
            synchronized(cacheById)
            {
                cacheById.flushEntries(false, i);
            }
            // cacheById has been flushed for any j; cacheByName is flushed only when j is 34.
            if(j != 34)
                return;
            evictCalls++;
            synchronized(cacheByName)
            {
                cacheByName.flushEntries(false, i);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lh.C(" + i + ',' + j + ')');
        }
    }

    public static void releaseAll(int t)
         {
        try
        {
            loaders = null;
            if(t != 34)
                releaseAll(-55);
            applet = null;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lh.E(" + t + ')');
        }
    }

    final void initCaches(int i, int j, int k)
         {
        try
        {
            initCalls++;
            // Entries held in the replaced caches are no longer reached through this manager.
            cacheById = new ProfileCache(k);
            cacheByName = new ProfileCache(j);
            if(i == 34)
                return;
            trimFlag = 85;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lh.F(" + i + ',' + j + ',' + k + ')');
        }
    }

    final WidgetDecoder getEntry(byte byte0, int i)
         {
        try
        {
            // Only a byte0 of -125 goes on, so decodeAll below receives 649239309 - 125 =
            // 649239184.
            if(byte0 != -125)
                return null;
            loadCount++;
            WidgetDecoder widgetdecoder;
            synchronized(cacheById)
            {
                widgetdecoder = (WidgetDecoder)cacheById.get((byte)123, i);
            }
            if(widgetdecoder != null)
                return widgetdecoder;
            byte abyte0[];
            // The cache lock is released during the archive read, so two callers missing the same
            // id can each decode a decoder and put it.
            synchronized(archive)
            {
                abyte0 = archive.getFileDataByIndex(34, -18047, i);
            }
            widgetdecoder = new WidgetDecoder();
            widgetdecoder.cache = this;
            // Without file data, the WidgetDecoder is cached undecoded.
            if(abyte0 != null)
                widgetdecoder.decodeAll(new ByteReader(abyte0), byte0 + 649239309);
            synchronized(cacheById)
            {
            	cacheById.put(i, 16337, widgetdecoder);
            }
            return widgetdecoder;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lh.D(" + byte0 + ',' + i + ')');
        }
    }

    final void trimCaches(int i)
         {
        try
        {
            evictCount++;
            synchronized(cacheById)
            {
                cacheById.updateAll(-128);
            }
            // trimCount is static, so any i other than 14 changes it for every instance.
            if(i != 14)
                trimCount = -28;
            synchronized(cacheByName)
            {
                cacheByName.updateAll(-128);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lh.B(" + i + ')');
        }
    }

    CacheManager(Flags3 flags, int i, ArchiveCache2 archive1, ArchiveCache2 archive2)
         {
        try
        {
            secondaryArchive = archive2;
            archive = archive1;
            archive.getFileCount(34, (byte)81);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lh.<init>(" + (flags != null ? "{...}" : "null") + ',' + i + ',' + (archive1 != null ? "{...}" : "null") + ',' + (archive2 != null ? "{...}" : "null") + ')');
        }
    }

    private ProfileCache cacheById = new ProfileCache(64);
    ProfileCache cacheByName = new ProfileCache(64);
    static Applet applet;
    static TextureLoader2 loaders[] = new TextureLoader2[14];
    private ArchiveCache2 archive;
    ArchiveCache2 secondaryArchive;
    static int trimFlag = 1;
    static int flushCount;
    static int evictCount;
    static int loadCount;
    static int initCount = -1;
    static int trimCount = 0;
    static int evictCalls;
    static int initCalls;

}
