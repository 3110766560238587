/**
 * Holds the grid of render targets of render mode 1, one per grid cell (ViewGrid.columns by
 * ViewRows.spareCount), that ImageDecoder.updateSprites builds, and the item archive whose
 * revision PlayerRenderer reports under key 55.
 */
final class TargetGrid {

    /**
     * Null until ImageDecoder.updateSprites builds it.
     */
    static RenderTarget[] targets;
    /**
     * Null until assigned.
     */
    static ArchiveCache2 itemArchive;
}
