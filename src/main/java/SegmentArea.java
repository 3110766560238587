final class SegmentArea extends HitShape {
    // True when the point lies closer than radius to the segment from (startX, startY) to (endX, endY).
    final boolean contains(int x, int y) {
        if (!active) {
            return false;
        }
        int dx = endX - this.startX;
        int dy = endY - startY;
        int lengthSquared = dx * dx + dy * dy;
        // Dot product of the point's offset from the start with the segment direction. At or below
        // 0 the start is nearest; above lengthSquared the end is nearest.
        int projection = x * dx + y * dy - (this.startX * dx + startY * dy);
        if (projection <= 0) {
            int offsetX = this.startX - x;
            int offsetY = startY - y;
            // Distance exactly equal to radius counts as outside.
            if (offsetX * offsetX + offsetY * offsetY >= radius * radius) {
                return false;
            }
            return true;
        }
        // A zero-length segment gives projection 0, so it is handled by the start check and never
        // reaches the division.
        if (projection > lengthSquared) {
            int offsetX = endX - x;
            int offsetY = endY - y;
            if (offsetX * offsetX + offsetY * offsetY >= radius * radius) {
                return false;
            }
            return true;
        }
        // Position along the segment in fixed point with 10 fractional bits.
        int fraction = (projection << 10) / lengthSquared;
        int offsetX = this.startX + (dx * fraction >> 10) - x;
        int offsetY = startY + (dy * fraction >> 10) - y;
        if (offsetX * offsetX + offsetY * offsetY >= radius * radius) {
            return false;
        }
        return true;
    }

    boolean active = false;
    int startY;
    int startX;
    int endX;
    int endY;

    public SegmentArea() {}
}
