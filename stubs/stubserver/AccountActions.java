package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The stub server's user accounts: log in, register with an SMS code, find the password, and
 * the region list the registration screen picks from; a user's profile, its changes (the avatar
 * comes as the multipart file "file") and the products the user follows.
 */
class AccountActions {

	/** The last SMS code made for each phone (the app compares it itself). */
	static final Map<String, String> CODES = new HashMap<String, String>();
	private static final Random RANDOM = new Random();
	/** upuserinfo's parameters and the user fields they change (registration also says "email"). */
	private static final String[][] PROFILE_FIELDS = { { "nickname", "nickname" }, { "email", "mail" },
			{ "contactname", "contactname" }, { "companytel", "companytel" }, { "companytext", "companytext" } };

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("login", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "username", request.get("username"));
				if (user == null || !user.get("userpwd").getAsString().equals(request.get("userpwd"))) {
					return StubServer.fail("用户名或密码错误");
				}
				String bound = user.get("pcode").getAsString();
				String pcode = request.get("pcode");
				if (!bound.isEmpty() && !pcode.isEmpty() && !bound.equals(pcode)) {
					return StubServer.fail("该账号已绑定其他终端，无法在本机登录");
				}
				return StubServer.ok(publicUser(user));
			}
		});
		actions.put("getcitylist", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				return StubServer.ok(StubServer.table("regions"));
			}
		});
		StubServer.Action sendCode = new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				String phone = request.get("phone");
				if (phone.isEmpty()) {
					return StubServer.fail("手机号不能为空");
				}
				String code = String.valueOf(100000 + RANDOM.nextInt(900000));
				CODES.put(phone, code);
				JsonObject items = new JsonObject();
				items.addProperty("yzm", code);
				return StubServer.ok(items);
			}
		};
		actions.put("getyzm", sendCode);
		actions.put("GetSendYZM2", sendCode);
		actions.put("reg2", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				String username = request.get("username");
				if (username.isEmpty() || request.get("userpwd").isEmpty()) {
					return StubServer.fail("用户名和密码不能为空");
				}
				if (StubServer.find(StubServer.table("users"), "username", username) != null) {
					return StubServer.fail("该手机号已注册");
				}
				JsonObject user = new JsonObject();
				user.addProperty("userid", StubServer.nextId(StubServer.table("users"), "userid"));
				user.addProperty("username", username);
				user.addProperty("userpwd", request.get("userpwd"));
				user.addProperty("nickname", request.get("nickname"));
				user.addProperty("usertype", request.get("usertype").isEmpty() ? "0" : request.get("usertype"));
				for (String field : new String[] { "sex", "birthday", "age", "img", "companytext", "pcode" }) {
					user.addProperty(field, "");
				}
				user.addProperty("address", request.get("city"));
				user.addProperty("phone", username);
				user.addProperty("mail", request.get("email"));
				user.addProperty("contactname", request.get("companyusername"));
				user.addProperty("companytel", request.get("companytel"));
				user.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				StubServer.table("users").add(user);
				return StubServer.ok(null);
			}
		});
		actions.put("isuser", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "username", request.get("phone"));
				if (user == null) {
					return StubServer.fail("该手机号尚未注册");
				}
				JsonObject items = new JsonObject();
				items.addProperty("userid", user.get("userid").getAsString());
				return StubServer.ok(items);
			}
		});
		actions.put("zhmm", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "userid", request.get("userid"));
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
				if (request.get("newpassword").isEmpty()) {
					return StubServer.fail("新密码不能为空");
				}
				user.addProperty("userpwd", request.get("newpassword"));
				return StubServer.ok(null);
			}
		});
		actions.put("getuserinfo", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "username", request.get("username"));
				return user == null ? StubServer.fail("用户不存在") : StubServer.ok(publicUser(user));
			}
		});
		actions.put("upuserinfo", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "userid", request.get("userid"));
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
				for (String[] field : PROFILE_FIELDS) {
					if (request.params.containsKey(field[0])) {
						user.addProperty(field[1], request.get(field[0]));
					}
				}
				byte[] avatar = request.files.get("file");
				if (avatar != null) {
					// a new name for each upload, so that image caches see the new picture
					String name = "avatar" + user.get("userid").getAsString() + "_" + System.nanoTime() + ".jpg";
					StubServer.FILES.put(name, avatar);
					user.addProperty("img", "http://api.example/files/" + name);
				}
				return StubServer.ok(null);
			}
		});
		actions.put("uppwd", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "userid", request.get("userid"));
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
				if (!user.get("userpwd").getAsString().equals(request.get("oldpassword"))) {
					return StubServer.fail("旧密码错误");
				}
				if (request.get("newpassword").isEmpty()) {
					return StubServer.fail("新密码不能为空");
				}
				user.addProperty("userpwd", request.get("newpassword"));
				return StubServer.ok(null);
			}
		});
		actions.put("attentionlist", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "username", request.get("username"));
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
				JsonArray rows = new JsonArray();
				for (JsonElement row : StubServer.table("attentions")) {
					JsonObject attention = row.getAsJsonObject();
					JsonObject product = StubServer.find(StubServer.table("products"), "prodid",
							attention.get("prodid").getAsString());
					if (product != null && attention.get("userid").getAsString().equals(user.get("userid").getAsString())) {
						JsonObject item = new JsonObject();
						for (String field : new String[] { "prodid", "prodname", "prodprice", "prodpic" }) {
							item.add(field, product.get(field));
						}
						item.add("addtime", attention.get("addtime"));
						rows.add(item);
					}
				}
				return StubServer.page(rows, request);
			}
		});
	}

	/** A user as the app reads it: every field but the password. */
	static JsonObject publicUser(JsonObject user) {
		JsonObject copy = user.deepCopy();
		copy.remove("userpwd");
		return copy;
	}
}
