/**
 * Holds the number of rows of the grid of render targets that ImageDecoder.updateSprites builds in
 * render mode 1.
 */
final class ViewRows {

    /**
     * It pairs with ViewGrid.columns, so the grid holds rows times columns targets.
     */
    static int spareCount;
}
