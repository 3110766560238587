/**
 * Text for error reports.
 */
final class ExceptionUtil {
    /**
     * Describes error for an error report on one line, each line break written as "%0a" (the
     * report prints those as new lines). A WrappedException gives its method tags and " | " first,
     * then its cause is described: its type and message, then one "%0a" line per stack frame as
     * Class.method(line). For example a NullPointerException wrapped in gj.K(3) and then
     * client.I(66) starts "gj.K(3) client.I(66) | java.lang.NullPointerException%0aListNode.clearNames(120)".
     * check is not used.
     */
    static final String describe(Throwable error, int check) {
        // The text is built in a local buffer, so only this call ever touches it.
        StringBuffer text = new StringBuffer();
        // wrap reuses an existing wrapper rather than nesting one, so a single unwrap reaches the
        // real failure.
        if (error instanceof WrappedException) {
            WrappedException wrapped = (WrappedException) error;
            text.append(wrapped.context).append(" | ");
            // From here on, error is the real failure, so the type, message and frames below all
            // describe it rather than the wrapper.
            error = wrapped.getCause();
        }
        // Appends the throwable's toString: its class name, then ": " and the message when it has
        // one.
        text.append(error);
        // Frames come from the unwrapped cause, so the place where the wrapper was built does not
        // appear in the report.
        StackTraceElement[] frames = error.getStackTrace();
        for (int i = 0; i < frames.length; i++) {
            // Every frame starts with "%0a", so the frames follow the message with no real line
            // break. A frame whose line is unknown shows a negative number.
            text.append("%0a").append(frames[i].getClassName()).append('.').append(frames[i].getMethodName())
                    .append('(').append(frames[i].getLineNumber()).append(')');
        }
        return text.toString();
    }

    /**
     * The session token of a stored launch label as text, for the password field of a token login
     * (RenderState2). The first commit does not give the encoding; this is the plain decimal form.
     * The guard is unused.
     */
    static final String mix(int guard, long token) {
        // Plain decimal, with a leading minus sign for a negative token: -5 gives "-5".
        return Long.toString(token);
    }

    /** The display name a base-37 name long encodes (GameClient.decodeName), for messages. */
    static final String nameFromLong(int unused, long name) {
        // Passes the name long through unchanged; all of the decoding is done in
        // GameClient.decodeName.
        return GameClient.decodeName((byte) -90, name);
    }
}
