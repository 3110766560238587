/**
 * Wraps a native render state: the constructor passes its arguments to the native ma, and finalize
 * hands the object to RequestQueue.submit whenever nativeid is nonzero.
 */
final class na extends RenderState implements Linkable {
	long nativeid;

	final private native void ma(RenderToolkit source, GraphicsContext layout, int firstValue, int secondValue, int[] firstArray,
			int[] secondArray);

	na(RenderToolkit source, GraphicsContext layout, int firstValue, int secondValue, int[] firstArray, int[] secondArray) {
		this.ma(source, layout, firstValue, secondValue, firstArray, secondArray);
	}

	public final native void w(boolean value);

	@Override
	protected final void finalize() {
		if (this.nativeid != 0L) {
			RequestQueue.submit((byte) -4, this);
		}

	}

}
