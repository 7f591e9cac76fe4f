package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stub server's "more" tab: feedback, the service phone, the latest app version (and its
 * download file), and binding a user's account to one phone.
 */
class MoreActions {

	static void register(Map<String, StubServer.Action> actions) {
		StubServer.FILES.put("eoutdoor.apk", apk());
		actions.put("addfeedback", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				if (request.get("message").isEmpty()) {
					return StubServer.fail("反馈内容不能为空");
				}
				JsonObject feedback = new JsonObject();
				feedback.addProperty("id", StubServer.nextId(StubServer.table("feedbacks"), "id"));
				feedback.addProperty("username", request.get("username"));
				feedback.addProperty("message", request.get("message"));
				feedback.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				StubServer.table("feedbacks").add(feedback);
				return StubServer.ok(null);
			}
		});
		actions.put("gettel", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject items = new JsonObject();
				items.add("tel", StubServer.data.get("tel"));
				return StubServer.ok(items);
			}
		});
		actions.put("getbanben", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				return StubServer.ok(StubServer.data.getAsJsonObject("version").deepCopy());
			}
		});
		actions.put("terminalbinding", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "username", request.get("username"));
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
				if (request.get("pcode").isEmpty()) {
					return StubServer.fail("无法获取本机的设备号");
				}
				user.addProperty("pcode", request.get("pcode"));
				return StubServer.ok(null);
			}
		});
		actions.put("delterminalbinding", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "username", request.get("username"));
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
				user.addProperty("pcode", "");
				return StubServer.ok(null);
			}
		});
	}

	/** The file served as the new version's package: a zip of some 200 KB, so a download has steps. */
	private static byte[] apk() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("stand-in for the app's package, served by the stub server".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("classes.dex"));
			byte[] filler = new byte[200 * 1024];
			new Random(1).nextBytes(filler);
			zip.write(filler);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}
}
