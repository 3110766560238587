/** Defaults of the version tags. */
final class TagDefaults {
	/** The tag that ViewState.getState returns. */
	static VersionTag defaultTag;
}
