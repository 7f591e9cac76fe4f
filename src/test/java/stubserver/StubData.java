package stubserver;

import com.google.gson.JsonObject;

/**
 * What the tests read and set on the stub server's data (the same JVM runs both).
 */
public class StubData {

	public static JsonObject data() {
		return StubServer.data;
	}

	public static JsonObject user(String username) {
		return StubServer.find(StubServer.table("users"), "username", username);
	}

	/** The last SMS code the server made for the phone. */
	public static String code(String phone) {
		return AccountActions.CODES.get(phone);
	}

	/** Adds a person user of its own to a test, so that changing it leaves the others alone. */
	public static JsonObject addUser(String username, String password) {
		synchronized (StubServer.class) {
			JsonObject user = user("13900000002").deepCopy();
			user.addProperty("userid", StubServer.nextId(StubServer.table("users"), "userid"));
			user.addProperty("username", username);
			user.addProperty("phone", username);
			user.addProperty("userpwd", password);
			StubServer.table("users").add(user);
			return user;
		}
	}

	/** Takes an action off the server, which then answers "unknown action"; give it back with putAction. */
	public static StubServer.Action removeAction(String name) {
		return StubServer.ACTIONS.remove(name);
	}

	public static void putAction(String name, StubServer.Action action) {
		StubServer.ACTIONS.put(name, action);
	}
}
