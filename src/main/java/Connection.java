/**
 * A request handed to the platform bridge (a URL, a socket, a file or a reflection lookup). The
 * platform thread fills it in: status 0 while pending, 1 when result holds the outcome (a stream,
 * socket, file or member), 2 when the request failed.
 */
final class Connection {
	/** 0 pending, 1 done, 2 failed. */
	volatile int status = 0;
	/** The outcome once status is 1. */
	volatile Object result;
}
