/**
 * A point light of the scene: the light of a map effect (ModelBuilder.effect), made by the toolkit
 * (RenderBase.createCamera2; the OpenGL toolkit's is Widget, the software toolkit has none). It
 * holds the light's fine position x, y (height, upward negative) and z, its radius (where its
 * light has faded to nothing), its colour (0xRRGGBB) and its intensity, which the map effect's
 * waveform changes each tick (ModelBuilder.update). The terrain meshes queue it (RenderModel) and
 * shade their vertices by it (TerrainModel, TileRenderer4).
 */
abstract class Camera2 extends Node {

	int x;
	int y;
	int z;
	int radius;
	int colour;
	float intensity;

	/**
	 * Stores the six values as given, with no range checks on radius, colour or intensity.
	 */
	Camera2(int x, int y, int z, int radius, int colour, float intensity) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.radius = radius;
		this.colour = colour;
		this.intensity = intensity;
	}

	/**
	 * None of these getters reads its check argument; each returns its field unchanged, so any
	 * value may be passed.
	 */
	final int getX(boolean check) {
		return this.x;
	}

	final int getY(int check) {
		return this.y;
	}

	final int getZ(byte check) {
		return this.z;
	}

	final int getRadius(byte check) {
		return this.radius;
	}

	final int getColour(int check) {
		return this.colour;
	}

	/**
	 * The map effect's waveform changes this each tick, so callers should read it every tick
	 * rather than keep an earlier value.
	 */
	final float getIntensity(int check) {
		return this.intensity;
	}

	/** Moves the light (MapRegion puts a map effect's light on the terrain of its tile). */
	abstract void setPosition(byte check, int x, int y, int z);

	/** Sets the intensity, 0 to 1 (check -17359). */
	abstract void setIntensity(int check, float intensity);
}
