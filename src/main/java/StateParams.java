/**
 * Another name of the following camera's yaw offset, which stands as EntryList.flag; nothing uses
 * this one.
 */
final class StateParams {
	static int stateFlag;
}
