/*
 * Builds one wall piece from a mirrored definition through buildModel with a software renderer.
 * The definition has one face group of shape 2 that points at model 7, a single triangle served
 * from a test archive. The test asks for rotation 4 and checks where the piece's depth lies.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;

import org.junit.jupiter.api.Test;

/**
 * The models a loc definition builds for its shapes (ModelDefinition.buildModel, as the map's
 * walls ask for them).
 */
class ModelDefinitionTest {
	/**
	 * A corner wall (shape 2) is built from a piece at rotation + 4, mirrored, and one at the next
	 * rotation (MapRegion). For a mirrored definition the two mirrors cancel, so its piece at
	 * rotation 4 stands where the mesh does, in front of the origin, not flipped behind it.
	 */
	@Test
	void aMirroredCornerPieceAtRotationAboveThreeIsNotFlipped() throws Exception {
		// This is a 48 by 64 software renderer, released in finally so its resources do not
		// outlive the test.
		SoftwareRenderer renderer = (SoftwareRenderer) SoftwareToolkitFactory.create(new GraphicsContext(null, null),
				new Canvas(), (byte) 0, 48, 64);
		try {
			ModelDefinition definition = new ModelDefinition();
			definition.loader = new ModelCache3(null, 0, false, null, TestArchive.of(7, SoftwareRendererTest.triangle(20, 60, 5)));
			definition.faceGroups = new byte[] {2};
			definition.faceVertices = new int[][] {{7}};
			definition.mirrored = true;
			Model piece = definition.buildModel(null, false, 0, 4, -1, null, null, null, 0, 0, 0, 0, 2, -1,
					renderer);
			// A positive value, which the message reports as min z, puts the whole piece in front
			// of the origin.
			assertTrue(piece.getSpriteWidth() > 0, "min z " + piece.getSpriteWidth());
		} finally {
			renderer.release((byte) -90);
		}
	}
}
