package jagdx;

/**
 * A small working replacement for the Direct3D binding's result check: Direct3D calls return an
 * HRESULT, which is negative on failure.
 */
public class pda {

	/** D3DERR_INVALIDCALL, what the stand-in device objects answer to calls they cannot do. */
	static final int INVALID_CALL = 0x8876086c;

	/**
	 * Whether result reports success. The second argument is a check value that callers pass.
	 */
	public static boolean a(int result, int check) {
		return result >= 0;
	}
}
