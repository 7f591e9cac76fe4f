package stubserver;

import java.util.Map;

/**
 * The stub server's publishing and editing of ad spaces and purchase requests.
 */
class PublishActions {

	static void register(Map<String, StubServer.Action> actions) {
	}
}
