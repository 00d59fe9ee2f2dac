/*
 * Stand-in, on loopback, for the app's web service (SOAP on api.example and status.example) and
 * for the Twitter API (api.twitter.com). The app reaches it only through the JVM's proxy settings
 * (see Host), so no URL in the app changes. It speaks HTTP/1.1 on a plain ServerSocket: proxied
 * requests with absolute URLs, and CONNECT tunnels that it opens itself with TLS, using a
 * self-signed certificate for api.twitter.com made with the JDK's keytool at start-up; that key
 * store is also the client's trust store. The web service does its work in memory: members with
 * md5 passwords and a password question, photos, routes uploaded in steps, and a version check
 * against a configured minimum. Twitter sign-in (xAuth) gives any non-empty name and password a
 * token; posted statuses are recorded in order and printed.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

	public static final String STORE_PASSWORD = "changeit";

	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final ServerSocket serverSocket;
	private final File trustStore;
	private final SSLContext tls;
	private volatile String minimumVersion;

	private final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Integer> twitterUsers = new HashMap<String, Integer>();
	private final Map<String, Member> members = new LinkedHashMap<String, Member>();
	private final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final SecureRandom random = new SecureRandom();

	private static class Member {
		String id, password, email, question, answer;
	}

	private static class Route {
		String member, key;
		Map<String, String> header;
		TreeMap<Integer, String> pages = new TreeMap<Integer, String>();

		String[] lastPoint() {
			String[] points = pages.lastEntry().getValue().split("\\|");
			return points[points.length - 1].split(",");
		}

		int pointCount() {
			int count = 0;
			for (String page : pages.values()) {
				count += page.split("\\|").length;
			}
			return count;
		}
	}

	/** A request the service turns down; answered as a SOAP fault. */
	private static class Refused extends Exception {
		Refused(String message) {
			super(message);
		}
	}

	private StandInServer(int port, String minimumVersion) throws Exception {
		this.minimumVersion = minimumVersion;
		File dir = Files.createTempDirectory("standin").toFile();
		trustStore = new File(dir, "api.twitter.com.p12");
		dir.deleteOnExit();
		trustStore.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "api.twitter.com", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=api.twitter.com", "-ext", "SAN=dns:api.twitter.com", "-storetype", "PKCS12",
				"-keystore", trustStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
				.redirectErrorStream(true).start();
		String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed: " + output);
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(Files.newInputStream(trustStore.toPath()), STORE_PASSWORD.toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, STORE_PASSWORD.toCharArray());
		tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static StandInServer start(int port, String minimumVersion) throws Exception {
		final StandInServer server = new StandInServer(port, minimumVersion);
		Thread acceptor = new Thread("stand-in server") {
			@Override
			public void run() {
				server.accept();
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
		System.out.println("stand-in server on 127.0.0.1:" + server.getPort() + ", trust store " + server.getTrustStore());
		Thread.currentThread().join();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public File getTrustStore() {
		return trustStore;
	}

	public void setMinimumVersion(String minimumVersion) {
		this.minimumVersion = minimumVersion;
	}

	/** The Twitter statuses received so far, in order. */
	public List<String> statuses() {
		synchronized (statuses) {
			return new ArrayList<String>(statuses);
		}
	}

	private void accept() {
		while (true) {
			try {
				final Socket socket = serverSocket.accept();
				Thread worker = new Thread("stand-in connection") {
					@Override
					public void run() {
						serve(socket);
					}
				};
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			// Only one request is handled per connection. Only Content-Length bodies are read, so
			// a chunked body arrives empty, and every reply closes the connection where an
			// HTTP/1.1 server would keep it open.
			String[] request = readLine(in).split(" ");
			Map<String, String> headers = readHeaders(in);
			if (request[0].equals("CONNECT")) {
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				String[] hostPort = request[1].split(":");
				// Unlike a proxy, the tunnel is never passed on to the named host: TLS ends here
				// with the api.twitter.com certificate, whatever host CONNECT names.
				SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(socket, hostPort[0],
						Integer.parseInt(hostPort[1]), true);
				tunnel.setUseClientMode(false);
				socket = tunnel;
				in = socket.getInputStream();
				request = readLine(in).split(" ");
				headers = readHeaders(in);
			}
			String length = headers.get("content-length");
			byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
			// Dropping the scheme and host sends a request for any host to the same handlers.
			String path = request[1].replaceFirst("^https?://[^/]+", "");
			answer(socket.getOutputStream(), path, headers, new String(body, StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private void answer(OutputStream out, String path, Map<String, String> headers, String body) throws Exception {
		if (path.endsWith(".asmx")) {
			answerSoap(out, body);
		} else if (path.equals("/oauth/access_token")) {
			Map<String, String> form = form(body);
			String user = form.get("x_auth_username");
			String password = form.get("x_auth_password");
			if (user == null || user.length() == 0 || password == null || password.length() == 0) {
				reply(out, 401, "text/plain", "Invalid user name or password");
				return;
			}
			String token = randomHex();
			synchronized (this) {
				tokens.put(token, user);
				if (!twitterUsers.containsKey(user)) {
					// User ids count up from 1, in order of first sign-in.
					twitterUsers.put(user, twitterUsers.size() + 1);
				}
				// The token secret is random and never stored, and the consumer's signature is not
				// checked, unlike Twitter's xAuth.
				reply(out, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + randomHex()
						+ "&user_id=" + twitterUsers.get(user) + "&screen_name=" + URLEncoder.encode(user, "UTF-8"));
			}
		} else if (path.equals("/1/statuses/update.json")) {
			answerStatus(out, headers.get("authorization"), form(body).get("status"));
		} else {
			reply(out, 404, "text/plain", "Not found: " + path);
		}
	}

	private void answerSoap(OutputStream out, String body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		Node soapBody = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
		Element method = firstChild(soapBody);
		Map<String, String> params = new HashMap<String, String>();
		for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		String name = method.getLocalName();
		String result;
		try {
			synchronized (this) {
				result = name.equals("GetServiceActivity") ? serviceActivity(params.get("version"))
						: escape(soap(name, params));
			}
		} catch (Refused e) {
			reply(out, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
					+ SOAP_ENV + "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escape(e.getMessage()) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
			return;
		}
		reply(out, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ SOAP_ENV + "\"><soap:Body><" + name + "Response xmlns=\"" + method.getNamespaceURI() + "\"><"
				+ name + "Result>" + result + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>");
	}

	/** Records a status posted with a token this server gave out, and answers it as Twitter's JSON. */
	private void answerStatus(OutputStream out, String authorization, String status) throws IOException {
		String user = null;
		Integer userId = null;
		// Only oauth_token is read; the OAuth signature, timestamp and nonce go unchecked, where
		// Twitter verifies them.
		if (authorization != null && authorization.contains("oauth_token=\"")) {
			String token = authorization.split("oauth_token=\"")[1].split("\"")[0];
			synchronized (this) {
				user = tokens.get(URLDecoder.decode(token, "UTF-8"));
				userId = twitterUsers.get(user);
			}
		}
		if (user == null) {
			reply(out, 401, "application/json", "{\"error\":\"Could not authenticate you.\"}");
			return;
		}
		int id;
		// The id is the number of statuses posted so far, counting from 1. Repeated and over-long
		// texts are both accepted, where Twitter refuses duplicate and over-long statuses.
		synchronized (statuses) {
			statuses.add(status);
			id = statuses.size();
		}
		System.out.println("[twitter] status: " + status);
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String now = format.format(new Date());
		// statuses_count repeats this id, the server-wide total rather than the user's own count,
		// and the follower and friend counts are always 0.
		reply(out, 200, "application/json", "{\"id\":" + id + ",\"created_at\":\"" + now + "\",\"text\":"
				+ json(status) + ",\"source\":\"web\",\"truncated\":false,\"favorited\":false,"
				+ "\"in_reply_to_status_id\":null,\"in_reply_to_user_id\":null,\"in_reply_to_screen_name\":null,"
				+ "\"geo\":null,\"place\":null,\"contributors\":null,\"user\":{\"id\":" + userId
				+ ",\"name\":" + json(user) + ",\"screen_name\":" + json(user) + ",\"created_at\":\"" + now
				+ "\",\"protected\":false,\"followers_count\":0,\"friends_count\":0,\"statuses_count\":" + id + "}}");
	}

	/** The web service's operations; the returned text becomes the method's result. */
	private String soap(String name, Map<String, String> p) throws Refused {
		if (name.equals("Login")) {
			Member member = members.get(p.get("loginID"));
			return member != null && member.password.equals(p.get("password")) ? "Y" : "N";
		} else if (name.equals("ExistCheckLoginID")) {
			return members.containsKey(p.get("loginID")) ? "Y" : "N";
		} else if (name.equals("ExistCheckEmail") || name.equals("EmailCheck")) {
			return byEmail(p.get("email")) != null ? "Y" : "N";
		} else if (name.equals("JoinMember")) {
			if (members.containsKey(p.get("loginID")) || byEmail(p.get("email")) != null) {
				return "N";
			}
			Member member = new Member();
			member.id = p.get("loginID");
			member.password = p.get("loginPWD");
			member.email = p.get("email");
			member.question = p.get("question");
			member.answer = p.get("answer");
			members.put(member.id, member);
			return "Y";
		} else if (name.equals("AndroidFindMiaID")) {
			Member member = byEmail(p.get("email"));
			return member != null ? member.id : "N";
		} else if (name.equals("CheckPasswordQnA")) {
			return questionAnswered(p) != null ? "Y" : "N";
		} else if (name.equals("ChangePassword")) {
			Member member = questionAnswered(p);
			if (member == null) {
				return "N";
			}
			member.password = p.get("pwd");
			return "Y";
		} else if (name.equals("FindQuestion")) {
			Member member = byEmail(p.get("email"));
			return member != null ? member.question : "";
		} else if (name.equals("AnswerConfirm")) {
			Member member = byEmail(p.get("email"));
			return member != null && member.answer.equals(p.get("answer")) ? "Y" : "N";
		} else if (name.equals("PhotoUpload")) {
			Member member = members.get(p.get("loginID"));
			if (member == null || !member.password.equals(md5(p.get("loginPWD").getBytes(StandardCharsets.UTF_8)))) {
				return "N";
			}
			byte[] data = Base64.getMimeDecoder().decode(p.get("base64Data"));
			String key = md5(data);
			photos.put(key, data);
			return "md5:" + key;
		} else if (name.equals("ExistsRouteCheck")) {
			for (Route route : routes.values()) {
				if (route.key != null && route.member.equals(p.get("loginID"))
						&& route.header.get("starttime").equals(p.get("startTime")) && route.header.get("endtime").equals(p.get("endTime"))
						&& Double.parseDouble(route.lastPoint()[1]) == Double.parseDouble(p.get("lastLatitude"))
						&& Double.parseDouble(route.lastPoint()[2]) == Double.parseDouble(p.get("lastLongitude"))) {
					return route.key;
				}
			}
			return "[[none]]";
		} else if (name.equals("RouteDataUploadStep1")) {
			Route route = new Route();
			route.member = member(p).id;
			route.header = p;
			routes.put(p.get("routekey"), route);
			return "Y";
		} else if (name.equals("RouteDataUploadStep2")) {
			uploading(p).pages.put(Integer.valueOf(p.get("idx")), p.get("routedata"));
			return "Y";
		} else if (name.equals("AndroidRouteDataUploadStep3_appInfoVer")) {
			Route route = uploading(p);
			if (route.pages.isEmpty()) {
				throw new Refused("route has no points");
			}
			route.key = md5((route.member + ":" + p.get("routekey")).getBytes(StandardCharsets.UTF_8));
			return route.key;
		} else if (name.equals("GetRouteInfo2")) {
			for (Route route : routes.values()) {
				if (p.get("routeIDXmd5").equals(route.key)) {
					Map<String, String> h = route.header;
					return String.join("::", h.get("routename"), h.get("description"), h.get("starttime"), h.get("endtime"),
							h.get("elapsedtime"), h.get("totaldistance"), h.get("maxspeed"), h.get("avgspeed"), route.member,
							String.valueOf(route.pointCount()), h.get("picasaAlbumID"));
				}
			}
			throw new Refused("unknown route");
		}
		throw new Refused("unknown operation " + name);
	}

	/** Status text, and a notice in each language when the asked version is below the minimum. */
	private String serviceActivity(String version) {
		String min = minimumVersion;
		if (min == null || Double.parseDouble(version) >= Double.parseDouble(min)) {
			return "<Status>Usable</Status>";
		}
		return "<Status>Unusable</Status><Notice>"
				+ "<ko>" + escape("이 버전은 더 이상 사용할 수 없습니다. 업데이트해 주세요.") + "</ko>"
				+ "<ja>" + escape("このバージョンはもう使用できません。アップデートしてください。") + "</ja>"
				+ "<es>" + escape("Esta versión ya no se puede usar. Por favor, actualícela.") + "</es>"
				+ "<en>" + escape("This version can no longer be used. Please update.") + "</en></Notice>";
	}

	private Member byEmail(String email) {
		for (Member member : members.values()) {
			if (member.email.equals(email)) {
				return member;
			}
		}
		return null;
	}

	private Member questionAnswered(Map<String, String> p) {
		Member member = members.get(p.get("miaID"));
		if (member != null && member.email.equals(p.get("email")) && member.question.equals(p.get("question"))
				&& member.answer.equals(p.get("answer"))) {
			return member;
		}
		return null;
	}

	/** The member named by miaID whose md5 password is miaPWD. */
	private Member member(Map<String, String> p) throws Refused {
		Member member = members.get(p.get("miaID"));
		if (member == null || !member.password.equals(p.get("miaPWD"))) {
			throw new Refused("unknown member or wrong password");
		}
		return member;
	}

	/** The route being uploaded under routekey by its own member. */
	private Route uploading(Map<String, String> p) throws Refused {
		Route route = routes.get(p.get("routekey"));
		if (route == null || !route.member.equals(member(p).id)) {
			throw new Refused("unknown route");
		}
		return route;
	}

	private static void reply(OutputStream out, int code, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		String reason = code == 200 ? "OK" : code == 401 ? "Unauthorized" : code == 404 ? "Not Found" : "Internal Server Error";
		out.write(("HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c == -1) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		for (String line = readLine(in); line.length() != 0; line = readLine(in)) {
			int colon = line.indexOf(':');
			// A repeated header keeps only its last value, where HTTP combines them.
			headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
		}
		return headers;
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static Element firstChild(Node node) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String json(String text) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private String randomHex() {
		return new BigInteger(128, random).toString(16);
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
