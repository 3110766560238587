import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Canvas;

import org.junit.jupiter.api.Test;

/**
 * The software renderer as the client makes it for its canvas: a triangle fills the pixels inside
 * its edges and no others, and the depth buffer keeps a farther triangle behind a nearer one.
 */
class SoftwareRendererTest {
	private static int pixel(SoftwareRenderer renderer, int x, int y) {
		return renderer.readPixels(x, y, 1, 1)[0] & 0xffffff;
	}

	@Test
	void fillsATriangleAndKeepsTheNearestInFront() {
		SoftwareRenderer renderer = (SoftwareRenderer) SoftwareToolkitFactory.create(new GraphicsContext(null, null),
				new Canvas(), (byte) 0, 48, 64);
		renderer.clear(0);
		renderer.clearDepthBuffer();
		renderer.drawTriangle(8, 8, 100, 40, 8, 100, 8, 40, 100, 0xffff0000, 0xffff0000, 0xffff0000, 0);
		assertEquals(0xff0000, pixel(renderer, 12, 12));
		assertEquals(0, pixel(renderer, 36, 36));
		assertEquals(0, pixel(renderer, 60, 12));

		renderer.drawTriangle(8, 8, 200, 40, 8, 200, 8, 40, 200, 0xff00ff00, 0xff00ff00, 0xff00ff00, 0);
		assertEquals(0xff0000, pixel(renderer, 12, 12));
		renderer.drawTriangle(8, 8, 50, 40, 8, 50, 8, 40, 50, 0xff0000ff, 0xff0000ff, 0xff0000ff, 0);
		assertEquals(0x0000ff, pixel(renderer, 12, 12));
	}
}
