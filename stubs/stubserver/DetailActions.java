package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The stub server's product detail, follows, cameras and control requests. A control request
 * (table controls) goes from a user to the owner of a product; when the owner agrees, the asker
 * controls the product's cameras for CONTROL_SECONDS.
 */
class DetailActions {

	/** How long an agreed control request lasts. */
	static final int CONTROL_SECONDS = 30 * 60;

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("prodinfo", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject product = StubServer.find(StubServer.table("products"), "prodid", request.get("prodid"));
				if (product == null) {
					return StubServer.fail("该产品不存在");
				}
				JsonObject item = product.deepCopy();
				item.addProperty("equipmentnoname", cameraNames(product));
				JsonObject user = user(request);
				int timeout = 0;
				boolean following = false;
				if (user != null) {
					String userid = user.get("userid").getAsString();
					following = attention(userid, request.get("prodid")) != null;
					for (JsonElement row : StubServer.table("controls")) {
						JsonObject control = row.getAsJsonObject();
						long left = control.get("until").getAsLong() - System.currentTimeMillis();
						if (control.get("userid").getAsString().equals(userid) && control.get("state").getAsInt() == 1
								&& control.get("prodid").getAsString().equals(request.get("prodid")) && left > 0) {
							timeout = Math.max(timeout, (int) ((left + 999) / 1000));
						}
					}
				}
				item.addProperty("isattention", following);
				item.addProperty("ismanage", timeout > 0);
				item.addProperty("timeout", timeout);
				JsonObject answer = StubServer.ok(item);
				answer.addProperty("ismanage", timeout > 0);
				return answer;
			}
		});
		actions.put("equipmentcontrol", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = user(request);
				JsonObject product = StubServer.find(StubServer.table("products"), "prodid", request.get("prodid"));
				if (user == null || product == null) {
					return StubServer.fail(user == null ? "用户不存在" : "该产品不存在");
				}
				JsonArray controls = StubServer.table("controls");
				JsonObject control = new JsonObject();
				control.addProperty("id", StubServer.nextId(controls, "id"));
				control.addProperty("userid", user.get("userid").getAsInt());
				control.addProperty("username", user.get("username").getAsString());
				control.addProperty("prodid", product.get("prodid").getAsInt());
				control.addProperty("prodname", product.get("prodname").getAsString());
				control.addProperty("ownerid", product.get("userid").getAsInt());
				control.addProperty("addtime", now());
				control.addProperty("state", 0);
				control.addProperty("until", 0L);
				controls.add(control);
				return StubServer.ok(new JsonArray());
			}
		});
		actions.put("addattention", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = user(request);
				if (user == null || StubServer.find(StubServer.table("products"), "prodid", request.get("prodid")) == null) {
					return StubServer.fail(user == null ? "用户不存在" : "该产品不存在");
				}
				if (attention(user.get("userid").getAsString(), request.get("prodid")) != null) {
					return StubServer.fail("您已关注过该产品");
				}
				JsonObject row = new JsonObject();
				row.addProperty("userid", user.get("userid").getAsInt());
				row.addProperty("prodid", request.getInt("prodid", 0));
				row.addProperty("addtime", now());
				StubServer.table("attentions").add(row);
				return StubServer.ok(null);
			}
		});
		actions.put("delattention", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = user(request);
				JsonObject row = user == null ? null : attention(user.get("userid").getAsString(), request.get("prodid"));
				if (row == null) {
					return StubServer.fail("您还没有关注该产品");
				}
				StubServer.table("attentions").remove(row);
				return StubServer.ok(null);
			}
		});
		actions.put("equipmentlist", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = user(request);
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
				return StubServer.page(rows("devices", "userid", user.get("userid").getAsString()), request);
			}
		});
		actions.put("upequipment", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject device = StubServer.find(StubServer.table("devices"), "equipmentid", request.get("equipmentid"));
				if (device == null || request.get("equipmentname").isEmpty()) {
					return StubServer.fail(device == null ? "该设备不存在" : "设备名称不能为空");
				}
				device.addProperty("equipmentname", request.get("equipmentname"));
				return StubServer.ok(null);
			}
		});
		actions.put("equipmentcontrollist2", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonArray asked = new JsonArray();
				for (JsonElement row : rows("controls", "ownerid", request.get("userid"))) {
					if (row.getAsJsonObject().get("state").getAsInt() == 0) {
						asked.add(row);
					}
				}
				return StubServer.page(asked, request);
			}
		});
		actions.put("equipmentp1", answerControl(1));
		actions.put("equipmentp2", answerControl(2));
	}

	/** Agrees to (state 1: control for CONTROL_SECONDS from now) or refuses (2) a request. */
	private static StubServer.Action answerControl(final int state) {
		return new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject control = StubServer.find(StubServer.table("controls"), "id", request.get("id"));
				if (control == null || control.get("state").getAsInt() != 0) {
					return StubServer.fail(control == null ? "该申请不存在" : "该申请已处理");
				}
				control.addProperty("state", state);
				control.addProperty("until", state == 1 ? System.currentTimeMillis() + CONTROL_SECONDS * 1000L : 0L);
				return StubServer.ok(null);
			}
		};
	}

	/** The user the request's username names, or null. */
	private static JsonObject user(StubServer.Request request) {
		String username = request.get("username");
		return username.isEmpty() ? null : StubServer.find(StubServer.table("users"), "username", username);
	}

	private static JsonObject attention(String userid, String prodid) {
		for (JsonElement row : rows("attentions", "userid", userid)) {
			if (row.getAsJsonObject().get("prodid").getAsString().equals(prodid)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	/** The rows of a table whose field has the value. */
	private static JsonArray rows(String table, String field, String value) {
		JsonArray rows = new JsonArray();
		for (JsonElement row : StubServer.table(table)) {
			if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The names of the product's cameras, "name1|name2": each device's current name (its serial when unknown). */
	private static String cameraNames(JsonObject product) {
		JsonElement serials = product.get("equipmentno");
		String[] each = serials == null || serials.getAsString().isEmpty() ? new String[0] : serials.getAsString().split("\\|");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < each.length; i++) {
			JsonObject device = StubServer.find(StubServer.table("devices"), "equipmentno", each[i]);
			text.append(i == 0 ? "" : "|").append(device == null ? each[i] : device.get("equipmentname").getAsString());
		}
		return text.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
