package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a multipart/form-data body (the app's uploads) into a request's fields and files.
 */
class Multipart {

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	static void parse(byte[] body, String contentType, StubServer.Request request) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] marker = boundary.getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, marker, 0);
		while (start >= 0) {
			int headersStart = start + marker.length + 2;
			int next = indexOf(body, marker, headersStart);
			if (next < 0 || headersStart >= body.length) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			Matcher name = NAME.matcher(headers);
			if (name.find()) {
				if (headers.contains("filename=")) {
					request.files.put(name.group(1), content);
				} else {
					request.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
