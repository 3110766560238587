/**
 * Holds the number of columns of the grid of render targets that ImageDecoder.updateSprites builds
 * in render mode 1.
 */
final class ViewGrid {

    /**
     * It pairs with ViewRows.spareCount, which holds the grid's rows.
     */
    static int columns;
}
