/** The occluders that passed SceneFilter.addIfVisible this frame. */
final class ActiveOccluders {

	/**
	 * Null until first assigned; readers must allow for there being no list yet.
	 */
	static Occluder[] list;
}
