/**
 * The kinds of client a preference set belongs to, as Context.getType reports them; options
 * treat the PRIMARY kind specially (SpriteLoader2).
 */
final class SettingType {

	static final SettingType PRIMARY = new SettingType();
}
