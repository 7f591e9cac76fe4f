package stubserver;

import java.util.Map;

/**
 * The stub server's home tab, product list and categories.
 */
class HomeActions {

	static void register(Map<String, StubServer.Action> actions) {
	}
}
