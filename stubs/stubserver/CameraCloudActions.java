package stubserver;

import java.util.Map;

/**
 * The stub server's camera cloud (https://open.ys7.com/api/method) and camera share addresses.
 */
class CameraCloudActions {

	static void register(Map<String, StubServer.Action> actions) {
	}
}
