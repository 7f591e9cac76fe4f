package stubserver;

import java.util.Map;

/**
 * The stub server's product detail, follows, cameras and control requests.
 */
class DetailActions {

	static void register(Map<String, StubServer.Action> actions) {
	}
}
