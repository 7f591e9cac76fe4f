package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The stub server's camera cloud (https://open.ys7.com/api/method) and camera share addresses.
 * The cloud takes a JSON body {"method", "params"} and answers {"result": {"code", "msg",
 * "data"}} ("200" when the call succeeded). It issues access tokens, and knows the cameras of
 * the devices table (a camera's id is its device's serial); the share host (vshare.ys7.com)
 * gives a camera's HLS playlist at /hcnp/SERIAL_....m3u8.
 */
class CameraCloudActions {

	/** The tokens issued so far. */
	static final Set<String> TOKENS = new HashSet<String>();
	/** The last SMS code sent for each token. */
	static final Map<String, String> SMS_CODES = new HashMap<String, String>();
	private static final Random RANDOM = new Random();

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("/api/method", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
				JsonObject params = body.has("params") ? body.getAsJsonObject("params") : new JsonObject();
				String method = body.get("method").getAsString();
				String token = params.has("accessToken") ? params.get("accessToken").getAsString() : "";
				if (method.equals("token/getAccessToken")) {
					token = "at." + UUID.randomUUID().toString().replace("-", "");
					TOKENS.add(token);
					JsonObject data = new JsonObject();
					data.addProperty("accessToken", token);
					data.addProperty("expireTime", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
					return result("200", "操作成功", data);
				}
				if (!TOKENS.contains(token)) {
					return result("10002", "accessToken异常或过期", null);
				}
				String serial = params.has("deviceSerial") ? params.get("deviceSerial").getAsString()
						: params.has("cameraId") ? params.get("cameraId").getAsString() : "";
				JsonObject device = StubServer.find(StubServer.table("devices"), "equipmentno", serial);
				if (method.equals("camera/getCameraInfo") || method.equals("camera/realPlay")) {
					if (device == null) {
						return result(method.equals("camera/realPlay") ? "2003" : "20002", "设备不存在", null);
					}
					JsonObject camera = new JsonObject();
					if (method.equals("camera/realPlay")) {
						camera.addProperty("width", 1280);
						camera.addProperty("height", 720);
						return result("200", "操作成功", camera);
					}
					camera.addProperty("cameraId", serial);
					camera.addProperty("cameraName", device.get("equipmentname").getAsString());
					camera.addProperty("cameraNo", 1);
					camera.addProperty("deviceId", serial);
					camera.addProperty("isEncrypt", 0);
					camera.addProperty("isShared", 0);
					camera.addProperty("picUrl", device.get("equipmentpic").getAsString());
					camera.addProperty("status", 1);
					JsonArray data = new JsonArray();
					data.add(camera);
					return result("200", "操作成功", data);
				}
				if (method.equals("sms/getVerifyCode")) {
					SMS_CODES.put(token, String.valueOf(100000 + RANDOM.nextInt(900000)));
					return result("200", "操作成功", null);
				}
				if (method.equals("sms/verifyCode")) {
					boolean right = params.has("smsCode") && params.get("smsCode").getAsString().equals(SMS_CODES.get(token));
					return right ? result("200", "操作成功", null) : result("10012", "短信验证码错误", null);
				}
				return result("10001", "未知方法：" + method, null);
			}
		});
	}

	/** The HLS playlist of a camera's share address (/hcnp/SERIAL_....m3u8): one segment, ended. */
	static byte[] playlist(String path) {
		String serial = path.substring("/hcnp/".length()).split("_")[0];
		return ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
				+ "#EXTINF:10.0,\n/files/" + serial + ".ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
	}

	private static JsonObject result(String code, String msg, JsonElement data) {
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("msg", msg);
		if (data != null) {
			result.add("data", data);
		}
		JsonObject answer = new JsonObject();
		answer.add("result", result);
		return answer;
	}
}
