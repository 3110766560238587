/** The right end cap of the message box header, the mirrored left cap. */
final class HandleHolder {
	static Drawable activeHandle;
}
