package stubserver;

import java.util.Map;

/**
 * The stub server's comments, company pages and purchase requests.
 */
class CommentActions {

	static void register(Map<String, StubServer.Action> actions) {
	}
}
