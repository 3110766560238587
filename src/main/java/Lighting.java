/**
 * Whether the scene is lit, as the lighting option says.
 */
final class Lighting {
	static boolean enabled;
}
