package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's home tab, product list and categories.
 */
class HomeActions {

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("gethomeimg", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				return StubServer.ok(StubServer.table("homeimgs"));
			}
		});
		actions.put("getcity", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				return StubServer.ok(StubServer.table("hotcities"));
			}
		});
		actions.put("getprodtypelist2", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				return StubServer.ok(StubServer.table("categories"));
			}
		});
		actions.put("productlist", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonElement row : StubServer.table("products")) {
					if (matches(row.getAsJsonObject(), request)) {
						rows.add(row.getAsJsonObject());
					}
				}
				// no match is a failure: the home map reads it as "no products in this area"
				if (rows.isEmpty()) {
					return StubServer.fail("暂无产品");
				}
				// newest first
				Collections.sort(rows, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return b.get("prodid").getAsInt() - a.get("prodid").getAsInt();
					}
				});
				JsonArray items = new JsonArray();
				for (JsonObject row : rows) {
					items.add(row);
				}
				return StubServer.page(items, request);
			}
		});
	}

	/** Whether a product passes every filter the request sets (an empty one sets none). */
	static boolean matches(JsonObject product, StubServer.Request request) {
		if (request.get("Istj").equals("1") && !text(product, "istj").equals("1")) {
			return false;
		}
		String keyword = request.get("keyword");
		if (!keyword.isEmpty() && !(text(product, "prodname") + text(product, "prodposition")
				+ text(product, "keytypename") + text(product, "tabletypesname")).contains(keyword)) {
			return false;
		}
		if (!same(request.get("keytypename"), text(product, "keytypename"))
				|| !same(request.get("prodavailablesituation"), text(product, "prodavailablesituation"))
				|| !same(request.get("prodattribute"), text(product, "prodattribute"))) {
			return false;
		}
		String typeid = request.get("typeid");
		if (!typeid.isEmpty() && !typeid.equals("0")
				&& !under(StubServer.table("categories"), typeid, false).contains(text(product, "tabletypesid"))) {
			return false;
		}
		// "city" or "city|district" against "province|city|district|address"
		String[] area = request.get("prodcity").split("\\|");
		String[] position = (text(product, "prodposition") + "|||").split("\\|");
		if (!same(area[0], position[1]) || (area.length > 1 && !same(area[1], position[2]))) {
			return false;
		}
		try {
			double price = Double.parseDouble(text(product, "prodprice"));
			if (!request.get("prodtoprice_b").isEmpty() && price < Double.parseDouble(request.get("prodtoprice_b"))
					|| !request.get("prodtoprice_e").isEmpty() && price > Double.parseDouble(request.get("prodtoprice_e"))) {
				return false;
			}
		} catch (NumberFormatException e) {
			if (!request.get("prodtoprice_b").isEmpty() || !request.get("prodtoprice_e").isEmpty()) {
				return false;
			}
		}
		// a start date: the products whose schedule is open on that day
		Date start = date(request.get("prodtimes_b"));
		if (start != null) {
			Date from = date(text(product, "prodtimes_b"));
			Date until = date(text(product, "prodtimes_e"));
			if (from != null && from.after(start) || until != null && until.before(start)) {
				return false;
			}
		}
		return true;
	}

	/** The ids of the category with the given id (of any level), itself included. */
	static Set<String> under(JsonArray categories, String id, boolean inside) {
		Set<String> ids = new HashSet<String>();
		for (JsonElement element : categories) {
			JsonObject category = element.getAsJsonObject();
			boolean in = inside || text(category, "id").equals(id);
			if (in) {
				ids.add(text(category, "id"));
			}
			if (category.has("tabletypeitem")) {
				ids.addAll(under(category.getAsJsonArray("tabletypeitem"), id, in));
			}
		}
		return ids;
	}

	private static boolean same(String filter, String value) {
		return filter.isEmpty() || filter.equals(value);
	}

	private static String text(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static Date date(String text) {
		try {
			return text.isEmpty() ? null : new SimpleDateFormat("yyyy-M-d").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
