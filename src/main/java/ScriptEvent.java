/**
 * A script run queued for a component: the component it came from.
 */
final class ScriptEvent extends Node {
	/** The component whose trigger queued this run. */
	ObjectDef source;
}
