/**
 * Holds the grid of render targets of render mode 1, one per grid cell (ViewGrid.columns by
 * ViewRows.spareCount), that ImageDecoder.updateSprites builds, and archive 55 whose revision
 * PlayerRenderer reports.
 */
final class TargetGrid {

    static RenderTarget[] targets;
    static ArchiveCache2 entry;
}
