package server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A stand-in for the game's servers (not the game's own code), so that the client can be tried on
 * this machine: the update server, the login and lobby, the game world and the error report,
 * each a plain reading of what the client sends, with every reply computed from it.
 * <p>
 * Usage: {@code java -cp 'target/classes:target/dependency/*' server.StandInServer <world> <name>
 * <password> [<name> <password> ...]}, for example {@code server.StandInServer 1 alice secret}.
 * It listens on the host of the {@code localaddress} setting ({@code localhost} when unset), on
 * ports 40000 + world and 50000 + world: the client's standalone start puts the update server, the
 * lobby and the game world of that id all there. Each connection is told apart by its first byte:
 * 15 the update server (UpdateSession), 14 the login (LoginSession), an HTTP request line the
 * error report of the applet start's code base (ErrorReport). Other first bytes (such as the
 * account screens' requests, 22 and 23, which the stand-in doesn't serve) are logged and the
 * connection closed.
 * <p>
 * At start it makes an RSA key pair of its own for the login block and writes the client's
 * settings for it to {@code target/standin.args} (a java @argfile: {@code -Drsaexponent=...
 * -Drsamodulus=...}, and {@code -Dlocaladdress=...} when that is set), so that the client starts
 * with {@code java @target/standin.args -cp ... client <world> ...}. Lines typed on the standard
 * input send server messages to the client in play ({@code help} lists them).
 */
public final class StandInServer {
	/** The file the client's start command reads the stand-in's key from. */
	static final String ARGS_FILE = "target/standin.args";

	/** The accounts from the command line: name to password. */
	static final Map<String, String> accounts = new LinkedHashMap<String, String>();
	static int worldId;
	static String host;
	static CacheBuilder cache;
	static BigInteger privateExponent;
	static BigInteger modulus;

	private StandInServer() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3 || args.length % 2 != 1) {
			System.err.println("usage: server.StandInServer <world> <name> <password> [<name> <password> ...]");
			System.exit(2);
		}
		worldId = Integer.parseInt(args[0]);
		for (int i = 1; i + 1 < args.length; i += 2) {
			accounts.put(args[i], args[i + 1]);
		}
		host = System.getProperty("localaddress");
		if (host == null) {
			host = "localhost";
		}
		long start = System.currentTimeMillis();
		cache = new CacheBuilder();
		log("cache built in " + (System.currentTimeMillis() - start) + " ms");
		makeKey();
		InetAddress address = InetAddress.getByName(host);
		listen(new ServerSocket(40000 + worldId, 50, address));
		listen(new ServerSocket(50000 + worldId, 50, address));
		World.start();
		Commands.start();
		log("stand-in servers of world " + worldId + " on " + address.getHostAddress() + " ports " + (40000 + worldId)
				+ " and " + (50000 + worldId) + "; accounts " + accounts.keySet());
	}

	/** Makes the login key pair and writes the client's settings for it to ARGS_FILE. */
	private static void makeKey() throws IOException, java.security.GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
		modulus = publicKey.getModulus();
		privateExponent = ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent();
		String text = "-Drsaexponent=" + publicKey.getPublicExponent().toString(16) + "\n-Drsamodulus="
				+ modulus.toString(16) + "\n";
		if (System.getProperty("localaddress") != null) {
			text += "-Dlocaladdress=" + System.getProperty("localaddress") + "\n";
		}
		File file = new File(ARGS_FILE);
		file.getAbsoluteFile().getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("ISO-8859-1"));
		} finally {
			out.close();
		}
		log("login key written to " + file.getPath());
	}

	private static void listen(final ServerSocket server) {
		Thread thread = new Thread("listen " + server.getLocalPort()) {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						new Thread("connection " + socket.getRemoteSocketAddress()) {
							@Override
							public void run() {
								serve(socket);
							}
						}.start();
					} catch (IOException e) {
						log("accept failed: " + e);
					}
				}
			}
		};
		thread.start();
	}

	/** Hands a new connection on by its first byte. */
	static void serve(Socket socket) {
		String peer = socket.getRemoteSocketAddress().toString();
		boolean web = false;
		try {
			socket.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			int first = in.read();
			switch (first) {
			case 15:
				new UpdateSession(socket, in, cache).run();
				break;
			case LoginSession.HANDSHAKE:
				new LoginSession(socket, in).run();
				break;
			case 'G':
			case 'H':
			case 'P':
				web = true;
				ErrorReport.serve(socket, in, first);
				break;
			case -1:
				break;
			default:
				log(peer + ": connection opened with unknown byte " + first + ", closed");
			}
		} catch (IOException e) {
			log(peer + ": " + e);
		} catch (RuntimeException e) {
			log(peer + ": " + e + " (the stand-in couldn't read what the client sent)");
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closing is all that is left
			}
		}
		if (!web) {
			log(peer + ": closed");
		}
	}

	/** The password of an account, its name in any case; null for none. */
	static String password(String name) {
		for (Map.Entry<String, String> account : accounts.entrySet()) {
			if (account.getKey().equalsIgnoreCase(name)) {
				return account.getValue();
			}
		}
		return null;
	}

	/** An account's name as the command line gives it. */
	static String displayName(String name) {
		for (String account : accounts.keySet()) {
			if (account.equalsIgnoreCase(name)) {
				return account;
			}
		}
		return name;
	}

	/** Prints one line of the stand-in's log. */
	static synchronized void log(String line) {
		System.out.println(line);
	}
}
