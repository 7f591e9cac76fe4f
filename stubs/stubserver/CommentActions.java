package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's comments, company pages and purchase requests.
 */
class CommentActions {

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("prodmessage", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "username", request.get("username"));
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
				if (request.get("message").isEmpty()) {
					return StubServer.fail("评论不能为空");
				}
				JsonArray comments = StubServer.table("comments");
				JsonObject comment = new JsonObject();
				comment.addProperty("id", StubServer.nextId(comments, "id"));
				comment.addProperty("prodid", request.get("prodid"));
				comment.add("userid", user.get("userid"));
				comment.add("nickname", user.get("nickname"));
				comment.add("img", user.get("img"));
				comment.addProperty("messages", request.get("message"));
				comment.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				comments.add(comment);
				return StubServer.ok(null);
			}
		});
		actions.put("prodmessagelist", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonArray rows = new JsonArray();
				for (JsonElement row : StubServer.table("comments")) {
					if (row.getAsJsonObject().get("prodid").getAsString().equals(request.get("prodid"))) {
						rows.add(row);
					}
				}
				return StubServer.page(newestFirst(rows), request);
			}
		});
		actions.put("getuserinfobyid", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "userid", request.get("userid"));
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
				JsonObject company = new JsonObject();
				company.add("nickname", user.get("nickname"));
				company.add("contactname", user.get("contactname"));
				company.add("tel", user.get("companytel"));
				company.add("img", user.get("img"));
				company.add("texts", user.get("companytext"));
				return StubServer.ok(company);
			}
		});
		actions.put("myproductlist", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonArray rows = new JsonArray();
				for (JsonElement row : StubServer.table("products")) {
					if (row.getAsJsonObject().get("userid").getAsString().equals(request.get("userid"))) {
						rows.add(row);
					}
				}
				return StubServer.page(newestFirst(rows), request);
			}
		});
		actions.put("purchaselist", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) throws ParseException {
				Set<String> types = categoryAndBelow(request.get("tabletypeid"));
				JsonArray rows = new JsonArray();
				for (JsonElement row : StubServer.table("purchases")) {
					JsonObject buy = row.getAsJsonObject();
					if (matches(buy, "keytypename", request.get("keytypename"))
							&& (types == null || types.contains(buy.get("tabletypesid").getAsString()))
							&& inBudget(buy.get("budget").getAsString(), request.get("budget_b"), request.get("budget_e"))
							&& buy.get("city").getAsString().contains(request.get("tocity"))
							&& matches(buy, "deliverycycle", request.get("deliverycycle"))
							&& inState(buy.get("deadtime").getAsString(), request.get("demandstate"))) {
						rows.add(buy);
					}
				}
				return StubServer.page(newestFirst(rows), request);
			}
		});
		actions.put("purchaseinfo", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject buy = StubServer.find(StubServer.table("purchases"), "id", request.get("purchaseid"));
				return buy == null ? StubServer.fail("该求购信息不存在") : StubServer.ok(buy);
			}
		});
	}

	/** The rows in reverse order of adding. */
	private static JsonArray newestFirst(JsonArray rows) {
		JsonArray reversed = new JsonArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			reversed.add(rows.get(i));
		}
		return reversed;
	}

	private static boolean matches(JsonObject row, String field, String wanted) {
		return wanted.isEmpty() || wanted.equals(row.get(field).getAsString());
	}

	/** The ids of the category and every category under it; null ("0" or none) for all. */
	private static Set<String> categoryAndBelow(String id) {
		if (id.isEmpty() || id.equals("0")) {
			return null;
		}
		Set<String> ids = new HashSet<String>();
		collect(StubServer.table("categories"), id, false, ids);
		return ids;
	}

	private static void collect(JsonArray level, String id, boolean below, Set<String> ids) {
		for (JsonElement element : level) {
			JsonObject category = element.getAsJsonObject();
			boolean in = below || category.get("id").getAsString().equals(id);
			if (in) {
				ids.add(category.get("id").getAsString());
			}
			if (category.has("tabletypeitem")) {
				collect(category.getAsJsonArray("tabletypeitem"), id, in, ids);
			}
		}
	}

	/** The budget (in 万) within the bounds given; an unreadable budget only passes no bounds. */
	private static boolean inBudget(String budget, String from, String to) {
		if (from.isEmpty() && to.isEmpty()) {
			return true;
		}
		try {
			double value = Double.parseDouble(budget);
			return (from.isEmpty() || value >= Double.parseDouble(from))
					&& (to.isEmpty() || value <= Double.parseDouble(to));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Demand state "1": the deadline not yet passed; "2": passed; anything else: both. */
	private static boolean inState(String deadtime, String state) throws ParseException {
		if (!state.equals("1") && !state.equals("2")) {
			return true;
		}
		boolean expired = new SimpleDateFormat("y-M-d").parse(deadtime).getTime() + 24L * 3600 * 1000 < System.currentTimeMillis();
		return expired == state.equals("2");
	}
}
