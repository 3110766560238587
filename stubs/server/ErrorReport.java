package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the web server of the applet's code base (not the game's own code): an HTTP
 * request on the stand-in's ports, which the applet host example (stubs/AppletViewer) gives as the
 * code base. The client's error report (InterpolationTable.reportError: {@code clienterror.ws?c=
 * &u=&v1=&v2=&e=}, the client's code, the account or a time, the Java version, and the error,
 * with {@code :}, {@code @}, {@code &} and {@code #} escaped as %3a, %40, %26 and %23) is logged
 * field by field (a report the same as the one before only counted) and answered with a short
 * text; any other page (such as the {@code blank.ws}
 * that the login opens when its page call fails) is logged and answered as not found.
 */
final class ErrorReport {
	private ErrorReport() {
	}

	/** Answers one request; first is the request line's first byte, already read. */
	static void serve(Socket socket, DataInputStream in, int first) throws IOException {
		String peer = socket.getRemoteSocketAddress().toString();
		String requestLine = (char) first + readLine(in);
		while (!readLine(in).isEmpty()) {
			// the headers say nothing the report needs
		}
		String[] parts = requestLine.split(" ");
		String target = requestLine.substring(parts[0].length() + 1);
		int version = target.lastIndexOf(" HTTP/");
		if (version >= 0) {
			target = target.substring(0, version);
		}
		int question = target.indexOf('?');
		String path = question < 0 ? target : target.substring(0, question);
		OutputStream out = socket.getOutputStream();
		String body;
		String status;
		if (path.endsWith("/clienterror.ws") && question >= 0) {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			for (String pair : target.substring(question + 1).split("&")) {
				int equals = pair.indexOf('=');
				fields.put(equals < 0 ? pair : pair.substring(0, equals), equals < 0 ? "" : unescape(pair.substring(equals + 1)));
			}
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				text.append("\n  ").append(field.getKey()).append(" = ").append(field.getValue());
			}
			log(peer, text.toString());
			status = "200 OK";
			body = "report logged: " + fields.size() + " fields\n";
		} else {
			StandInServer.log("web request from " + peer + ": " + requestLine + " (not found)");
			status = "404 Not Found";
			body = "not found: " + path + "\n";
		}
		byte[] bytes = body.getBytes("ISO-8859-1");
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		if (!parts[0].equals("HEAD")) {
			out.write(bytes);
		}
		out.flush();
	}

	/**
	 * Logs a report's fields; a report with the same fields as the one before is only counted, and
	 * the count is logged with every hundredth repeat and before the next other report, so that a
	 * client reporting the same error each frame doesn't bury the log.
	 */
	private static synchronized void log(String peer, String fields) {
		if (fields.equals(lastFields)) {
			repeats++;
			if (repeats % 100 == 0) {
				StandInServer.log("the same error report " + repeats + " times more");
			}
			return;
		}
		if (repeats % 100 != 0) {
			StandInServer.log("the same error report " + repeats + " times more");
		}
		lastFields = fields;
		repeats = 0;
		StandInServer.log("error report from " + peer + ":" + fields);
	}

	/** The fields of the last report logged, and how often it came again since. */
	private static String lastFields;
	private static int repeats;

	private static String readLine(DataInputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n';) {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	/** Undoes %xx escapes (only those; a '+' stays as it is). */
	private static String unescape(String value) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '%' && i + 2 < value.length() && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
				text.append((char) Integer.parseInt(value.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				text.append(c);
			}
		}
		return text.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}
}
