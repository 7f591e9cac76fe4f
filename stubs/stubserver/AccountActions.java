package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The stub server's user accounts.
 */
class AccountActions {

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("login", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "username", request.get("username"));
				if (user == null || !user.get("userpwd").getAsString().equals(request.get("userpwd"))) {
					return StubServer.fail("用户名或密码错误");
				}
				return StubServer.ok(publicUser(user));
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
