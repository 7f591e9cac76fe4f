package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The stub server's publishing and editing of ad spaces and purchase requests.
 */
class PublishActions {

	/** The product fields the publishing and editing forms send, stored as sent. */
	private static final String[] PRODUCT_FIELDS = { "keytypename", "prodname", "prodavailablesituation", "prodno",
			"prodposition", "prodcity", "prodtraffic", "prodspecifications", "prodtimes_b", "prodtimes_e",
			"prodoperation", "prodprice", "prodpattern", "prodattribute", "prodtxt", "equipmentno" };
	/** The purchase request fields the forms send, stored as sent. */
	private static final String[] BUY_FIELDS = { "keytypename", "title", "city", "budget", "deliverycycle", "times",
			"deadtime", "advertisingstyle", "name", "tel", "companyname", "companyaddress", "texts" };

	static void register(Map<String, StubServer.Action> actions) {
		actions.put("addprod", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "userid", request.get("userid"));
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
				JsonArray products = StubServer.table("products");
				JsonObject product = new JsonObject();
				product.addProperty("prodid", StubServer.nextId(products, "prodid"));
				product.addProperty("userid", user.get("userid").getAsString());
				product.add("username", user.get("username"));
				product.add("contactphone", user.get("companytel"));
				product.addProperty("prodaddtime", now());
				product.addProperty("addtime", now());
				product.addProperty("istj", "0");
				product.addProperty("prodpic", "");
				product.addProperty("img", "");
				product.addProperty("prodjwd", "");
				fill(product, request);
				products.add(product);
				return StubServer.ok(null);
			}
		});
		actions.put("upprod2", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject product = StubServer.find(StubServer.table("products"), "prodid", request.get("prodid"));
				if (product == null) {
					return StubServer.fail("该产品不存在");
				}
				fill(product, request);
				return StubServer.ok(null);
			}
		});
		actions.put("delprod", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				return remove("products", "prodid", request.get("prodid"), "该产品不存在");
			}
		});
		actions.put("addpurchase", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject user = StubServer.find(StubServer.table("users"), "userid", request.get("userid"));
				if (user == null) {
					return StubServer.fail("用户不存在");
				}
				JsonArray purchases = StubServer.table("purchases");
				JsonObject buy = new JsonObject();
				buy.addProperty("id", StubServer.nextId(purchases, "id"));
				buy.add("userid", user.get("userid"));
				buy.add("username", user.get("username"));
				buy.addProperty("addtime", now());
				fillBuy(buy, request);
				purchases.add(buy);
				return StubServer.ok(null);
			}
		});
		actions.put("mypurchaselist", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonArray purchases = StubServer.table("purchases");
				JsonArray rows = new JsonArray();
				for (int i = purchases.size() - 1; i >= 0; i--) {
					if (purchases.get(i).getAsJsonObject().get("userid").getAsString().equals(request.get("userid"))) {
						rows.add(purchases.get(i));
					}
				}
				return StubServer.page(rows, request);
			}
		});
		actions.put("delpurchase", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				return remove("purchases", "id", request.get("purchaseid"), "该求购信息不存在");
			}
		});
		actions.put("uppurchase", new StubServer.Action() {
			@Override
			public JsonObject answer(StubServer.Request request) {
				JsonObject buy = StubServer.find(StubServer.table("purchases"), "id", request.get("purchaseid"));
				if (buy == null) {
					return StubServer.fail("该求购信息不存在");
				}
				fillBuy(buy, request);
				return StubServer.ok(null);
			}
		});
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Stores the fields a product form sends: the category by its id, the cameras' names, the
	 * location "lat,lng" as "lng|lat" (an empty one keeps the stored point; a product with none
	 * is placed at its district, as the maps need a point for every product) and the picture, when
	 * one is sent, at a new URL.
	 */
	private static void fill(JsonObject product, StubServer.Request request) {
		for (String field : PRODUCT_FIELDS) {
			product.addProperty(field, request.get(field));
		}
		product.addProperty("tabletypesid", request.getInt("tabletypesid", 0));
		product.addProperty("tabletypesname", categoryName(request.get("tabletypesid")));
		String names = "";
		for (String no : request.get("equipmentno").split("\\|")) {
			JsonObject device = StubServer.find(StubServer.table("devices"), "equipmentno", no);
			if (device != null) {
				names += (names.isEmpty() ? "" : "|") + device.get("equipmentname").getAsString();
			}
		}
		product.addProperty("equipmentnoname", names);
		String[] latlng = request.get("prodjwd").split(",");
		JsonObject places = StubServer.data.getAsJsonObject("places");
		if (latlng.length == 2) {
			product.addProperty("prodjwd", latlng[1].trim() + "|" + latlng[0].trim());
		} else if (product.get("prodjwd").getAsString().isEmpty() && places.has(request.get("prodcity"))) {
			JsonArray place = places.getAsJsonArray(request.get("prodcity"));
			product.addProperty("prodjwd", place.get(1).getAsString() + "|" + place.get(0).getAsString());
		}
		byte[] picture = request.files.get("file");
		if (picture != null) {
			String name = "product" + product.get("prodid").getAsString() + "_" + System.nanoTime() + ".jpg";
			StubServer.FILES.put(name, picture);
			product.addProperty("prodpic", "http://api.example/files/" + name);
			product.addProperty("img", "http://api.example/files/" + name);
		}
	}

	private static void fillBuy(JsonObject buy, StubServer.Request request) {
		for (String field : BUY_FIELDS) {
			buy.addProperty(field, request.get(field));
		}
		buy.addProperty("tabletypesid", request.getInt("tabletypesid", 0));
	}

	/** "group-child" for a third-level category id, as tabletypesname reads; "" for none. */
	private static String categoryName(String id) {
		for (JsonElement first : StubServer.table("categories")) {
			for (JsonElement group : first.getAsJsonObject().getAsJsonArray("tabletypeitem")) {
				for (JsonElement child : group.getAsJsonObject().getAsJsonArray("tabletypeitem")) {
					if (child.getAsJsonObject().get("id").getAsString().equals(id)) {
						return group.getAsJsonObject().get("typename").getAsString() + "-"
								+ child.getAsJsonObject().get("typename").getAsString();
					}
				}
			}
		}
		return "";
	}

	private static JsonObject remove(String table, String field, String id, String missing) {
		JsonObject row = StubServer.find(StubServer.table(table), field, id);
		if (row == null) {
			return StubServer.fail(missing);
		}
		StubServer.table(table).remove(row);
		return StubServer.ok(null);
	}
}
