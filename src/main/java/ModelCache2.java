final class ModelCache2 {
    static int loadCount;
    static int missCount = 0;

    /**
     * A cached entry is returned for any a2; on a miss, only a2 of -84 decodes and caches.
     */
    static final ChatMenu loadModel(int a1, byte a2) {
        try {
            loadCount++;
            ChatMenu m = (ChatMenu)DefinitionCaches.chatMenus.getEntry(106, a1);
            if (m != null) {
               return m;
            } else {
               // The file is fetched before a2 is checked; with a2 = -84 the second argument is
               // -18047.
               byte[] data = ArchiveSet.chatMenuArchive.getFile(a1, a2 - 17963, 0);
               if (a2 == -84) {
                  // Data of length 0 or 1 yields null and nothing is cached, so later calls fetch
                  // again.
                  if (data != null && data.length > 1) {
                     try {
                        m = SpriteLoader2.decodeDefinition(21, data);
                     } catch (Exception ex) {
                        // A decoding failure is rethrown with its message and the id, then wrapped
                        // again by the outer catch.
                        throw new RuntimeException(ex.getMessage() + " S: " + a1);
                     }

                     DefinitionCaches.chatMenus.writeEntry(m, a1, false);
                     return m;
                  } else {
                     return null;
                  }
               } else {
                  return null;
               }
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kr.A(" + a1 + ',' + a2 + ')');
        }
    }

    static WidgetDefaults cacheStore = new WidgetDefaults(132, 12);
    static int errorCount;

    public static void clearStore(byte a1) {
        try {
            cacheStore = null;
            // (6 - a1) / 57 is zero for a1 from -50 to 62, so those values throw after cacheStore
            // is already null.
            int m = 32 / ((6 - a1) / 57);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kr.C(" + a1 + ')');
        }
    }

    /**
     * Tests a box spanning a1 to a1+a4, a5 to a5+a7 and a3 to a3+a2, two triangles per face; any
     * triangle that isn't hidden returns false at once. Any a6 other than 132 skips all tests and returns
     * true.
     */
    static final boolean clipTest(int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
        try {
            checkCount++;
            int y2 = a5 + a7;
            int y3 = a3 + a2;
            int x2 = a1 + a4;
            if (a6 != 132)
               return true;
            else if (!isTriangleHidden(a5, y3, y3, a5, a1, y2, x2, y3, false, x2)) {
               return false;
            } else if (!isTriangleHidden(a5, y3, y3, y2, a1, y2, x2, y3, false, a1)) {
               return false;
            } else {
               // Only the faces turned towards the viewer are tested.
               if (~a5 <= ~SceneTile.viewX) {
                  if (!isTriangleHidden(y2, a3, y3, y2, x2, y2, x2, y3, false, a1)) {
                     return false;
                  }

                  if (!isTriangleHidden(y2, a3, y3, y2, x2, y2, a1, a3, false, a1)) {
                     return false;
                  }
               } else {
                  if (!isTriangleHidden(a5, a3, y3, a5, x2, a5, x2, y3, false, a1)) {
                     return false;
                  }

                  if (!isTriangleHidden(a5, a3, y3, a5, x2, a5, a1, a3, false, a1)) {
                     return false;
                  }
               }

               // This holds exactly when EntryNode.viewZ > a1.
               if (~EntryNode.viewZ < ~a1) {
                  if (!isTriangleHidden(a5, a3, y3, a5, a1, y2, a1, y3, false, a1)) {
                     return false;
                  }

                  if (!isTriangleHidden(a5, a3, y3, y2, a1, y2, a1, a3, false, a1)) {
                     return false;
                  }
               } else {
                  if (!isTriangleHidden(a5, a3, y3, a5, x2, y2, x2, y3, false, x2)) {
                     return false;
                  }

                  if (!isTriangleHidden(a5, a3, y3, y2, x2, y2, x2, a3, false, x2)) {
                     return false;
                  }
               }

               return true;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kr.B(" + a1 + ',' + a2 + ',' + a3 + ',' + a4 + ','
                                  + a5 + ',' + a6 + ',' + a7 + ')');
        }
    }

    /**
     * Whether the triangle (x1, y1, z1), (x2, y2, z2), (x3, y3, z3), in scene units, is hidden
     * from the camera of the occlusion test: one active occluder of this frame
     * (ActiveOccluders.list, OcclusionBuilder.build) hides all three corners. An occluder is a
     * flat convex face, so then it hides the whole triangle. clipTest asks it for a box's faces and
     * NativeHeapCache.isWalkable for the two triangles of a ground tile. unused is not read.
     */
    static final boolean isTriangleHidden(int x1, int y1, int y2, int x2, int z1, int x3, int z2,
                                          int y3, boolean unused, int z3) {
        for (int i = 0; i < OccluderCount.count; i++) {
            Occluder occluder = ActiveOccluders.list[i];
            if (OcclusionBuilder.hides(occluder, x1, y1, z1) && OcclusionBuilder.hides(occluder, x2, y2, z2)
                    && OcclusionBuilder.hides(occluder, x3, y3, z3)) {
                return true;
            }
        }
        return false;
    }

    static int checkCount;
    static int hitCount;

    /** While set, client.isVisible also hides components with settings flags or of type 0. */
    static boolean showAll;

    /** Content type of the world map component; the first commit holds no value, so no component matches. */
    static int worldMapContentType = -1;

    /** Height of the full-screen display mode the renderer switches to. */
    static int fullScreenHeight;
}
