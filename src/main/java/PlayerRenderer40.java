/**
 * A pickable scene: the list of entity renderers the pointer can hit, walked when the menu is
 * built.
 */
final class PlayerRenderer40 {

	NodeList entries = new NodeList();
}
