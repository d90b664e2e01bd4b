/*
 * Stand-in for the app's two outside servers: the content server behind AppConstants.ZIP_URL
 * (DownloadHelper posts to /api/ and saves the answer as the update zip) and the survey server
 * behind MMAppConstants.SURVEY_URL (SurveySync posts to /api/mmsurvey/). JDK only, loopback only.
 *
 * Run from the project folder:  java stubs/server/ContentServer.java [port] [dataDir]
 * (defaults 8089 and stubs/server/data), then point the app at it, e.g.
 * AppConstants.ZIP_URL = "http://127.0.0.1:8089/api/" and
 * MMAppConstants.SURVEY_URL = "http://127.0.0.1:8089/api/mmsurvey/".
 *
 * POST /api/ (form: dv, last_requested_date, api_users, api_password) answers a zip holding
 * response.txt in DBParser's format and, with full content, every file under dataDir/content
 * (KML, marker icons, place images) at the zip root. The content is dataDir/content.json; its
 * "last_change" field (yyyy-MM-dd HH:mm:ss) dates the data: an empty last_requested_date or one
 * older than it gets the whole content, a newer one gets only the new last_response_date (the
 * server's time now). POST /api/mmsurvey/ (form: api_users, api_password, requestData) checks
 * that every survey field in requestData is present and not empty, appends the survey as one
 * line to dataDir/surveys.txt and answers {"Result":"ok","message":"success"}, otherwise
 * {"Result":"error","message":...}. Either path without api_users or api_password gets 401.
 * Form text is decoded as ISO-8859-1 (what the app's client sends) unless a charset is named.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

	static final String[] SURVEY_FIELDS = { "region", "age_group", "type_of_vessel", "reason_of_vessel",
			"safety_equipment" };

	static File dataDir;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", new ContentHandler());
		server.createContext("/api/mmsurvey/", new SurveyHandler());
		server.start();
		System.out.println("ContentServer on http://127.0.0.1:" + port + "/api/ with data in " + dataDir.getPath());
	}

	static class ContentHandler implements HttpHandler {

		@Override
		public void handle(HttpExchange ex) throws IOException {
			Map<String, String> form = readPostForm(ex);
			if (form == null) {
				return;
			}

			File contentFile = new File(dataDir, "content.json");
			@SuppressWarnings("unchecked")
			Map<String, Object> content = (Map<String, Object>) new Json(
					new String(Files.readAllBytes(contentFile.toPath()), "UTF-8")).parse();
			String lastChange = (String) content.remove("last_change");
			String requested = form.get("last_requested_date");
			boolean full = isEmpty(requested) || requested.compareTo(lastChange) < 0;

			Map<String, Object> response = full ? content : new LinkedHashMap<String, Object>();
			response.put("last_response_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("response.txt"));
			zip.write(Json.write(response).getBytes("UTF-8"));
			zip.closeEntry();
			if (full) {
				addFiles(zip, new File(dataDir, "content"), "");
			}
			zip.close();
			send(ex, 200, "application/zip", bytes.toByteArray());
		}
	}

	static class SurveyHandler implements HttpHandler {

		@Override
		public void handle(HttpExchange ex) throws IOException {
			Map<String, String> form = readPostForm(ex);
			if (form == null) {
				return;
			}

			String data = form.get("requestData");
			if (isEmpty(data)) {
				answer(ex, 400, "error", "missing requestData");
				return;
			}
			Map<?, ?> survey;
			try {
				survey = (Map<?, ?>) new Json(data).parse();
			} catch (RuntimeException e) {
				answer(ex, 400, "error", "requestData is not a JSON object");
				return;
			}
			for (String field : SURVEY_FIELDS) {
				Object value = survey.get(field);
				if (value == null || value.toString().trim().length() == 0) {
					answer(ex, 400, "error", "missing " + field);
					return;
				}
			}

			OutputStream out = new FileOutputStream(new File(dataDir, "surveys.txt"), true);
			out.write((Json.write(survey) + "\n").getBytes("UTF-8"));
			out.close();
			answer(ex, 200, "ok", "success");
		}
	}

	/**
	 * The form of a POST that names api_users and api_password; otherwise answers the error
	 * itself and gives null.
	 */
	static Map<String, String> readPostForm(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain", "POST only\n".getBytes("UTF-8"));
			return null;
		}
		Map<String, String> form = readForm(ex);
		if (isEmpty(form.get("api_users")) || isEmpty(form.get("api_password"))) {
			send(ex, 401, "text/plain", "missing api_users or api_password\n".getBytes("UTF-8"));
			return null;
		}
		return form;
	}

	static void answer(HttpExchange ex, int status, String result, String message) throws IOException {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("Result", result);
		body.put("message", message);
		send(ex, status, "application/json", Json.write(body).getBytes("UTF-8"));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " (" + body.length
				+ " bytes)");
	}

	static Map<String, String> readForm(HttpExchange ex) throws IOException {
		// UrlEncodedFormEntity encodes as ISO-8859-1 and names no charset
		String charset = "ISO-8859-1";
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().contains("charset=")) {
			charset = type.replaceAll("(?i).*charset=\"?([^\";]+).*", "$1").trim();
		}
		String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, charset), URLDecoder.decode(value, charset));
		}
		return form;
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	// Files go in at the zip root, where the app looks for them after extracting.
	static void addFiles(ZipOutputStream zip, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				addFiles(zip, f, prefix + f.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}

	/**
	 * Just enough JSON: objects keep their key order, numbers are BigDecimal, null is Java null.
	 */
	static class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object parse() {
			Object value = value();
			skip();
			if (i != s.length()) {
				throw new IllegalArgumentException("trailing text at " + i);
			}
			return value;
		}

		private Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				i++;
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				skip();
				if (s.charAt(i) == '}') {
					i++;
					return map;
				}
				do {
					skip();
					String key = string();
					skip();
					expect(':');
					map.put(key, value());
					skip();
				} while (accept(','));
				expect('}');
				return map;
			} else if (c == '[') {
				i++;
				List<Object> list = new ArrayList<Object>();
				skip();
				if (s.charAt(i) == ']') {
					i++;
					return list;
				}
				do {
					list.add(value());
					skip();
				} while (accept(','));
				expect(']');
				return list;
			} else if (c == '"') {
				return string();
			} else if (s.startsWith("true", i)) {
				i += 4;
				return Boolean.TRUE;
			} else if (s.startsWith("false", i)) {
				i += 5;
				return Boolean.FALSE;
			} else if (s.startsWith("null", i)) {
				i += 4;
				return null;
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			return new BigDecimal(s.substring(start, i));
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			while (true) {
				char c = s.charAt(i++);
				if (c == '"') {
					return b.toString();
				} else if (c == '\\') {
					char e = s.charAt(i++);
					switch (e) {
					case 'b':
						b.append('\b');
						break;
					case 'f':
						b.append('\f');
						break;
					case 'n':
						b.append('\n');
						break;
					case 'r':
						b.append('\r');
						break;
					case 't':
						b.append('\t');
						break;
					case 'u':
						b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
						i += 4;
						break;
					default:
						b.append(e);
					}
				} else {
					b.append(c);
				}
			}
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private boolean accept(char c) {
			if (i < s.length() && s.charAt(i) == c) {
				i++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!accept(c)) {
				throw new IllegalArgumentException("expected '" + c + "' at " + i);
			}
		}

		static String write(Object value) {
			StringBuilder b = new StringBuilder();
			write(value, b);
			return b.toString();
		}

		private static void write(Object value, StringBuilder b) {
			if (value instanceof Map) {
				b.append('{');
				Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<?, ?> entry = it.next();
					quote(entry.getKey().toString(), b);
					b.append(':');
					write(entry.getValue(), b);
					if (it.hasNext()) {
						b.append(',');
					}
				}
				b.append('}');
			} else if (value instanceof List) {
				b.append('[');
				Iterator<?> it = ((List<?>) value).iterator();
				while (it.hasNext()) {
					write(it.next(), b);
					if (it.hasNext()) {
						b.append(',');
					}
				}
				b.append(']');
			} else if (value instanceof String) {
				quote((String) value, b);
			} else {
				b.append(String.valueOf(value));
			}
		}

		private static void quote(String text, StringBuilder b) {
			b.append('"');
			for (int k = 0; k < text.length(); k++) {
				char c = text.charAt(k);
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
	}
}
