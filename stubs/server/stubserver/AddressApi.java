// Part of the stand-in for the app's backend: the seeded areas (province > city > district) and the
// logged-in user's shipping addresses.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class AddressApi {

	static void register(final StubServer s) {
		// {} -> {list: the provinces (bean.DistrictBean: id, name, grade, fullName)}
		s.on("GET_DISTRICT", c -> StubServer.page(c, areas(s, 0, 0), "list"));

		// {grade, parent_id} -> {list: the areas of that grade under that parent}; empty below a district
		s.on("GET_CITY", c -> StubServer.page(c, areas(s, c.num("grade", 1), c.num("parent_id", 0)), "list"));

		// {pageNo, pageSize} -> {list: my addresses, the default first, page_count}
		s.on("GET_ADDRESS", c -> {
			int uid = c.user().get("uid").getAsInt();
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject a : StubServer.objects(s.table("addresses"))) {
				if (a.get("uid").getAsInt() == uid && !a.get("consignee").getAsString().isEmpty()) {
					mine.add(a);
				}
			}
			mine.sort((a, b) -> Boolean.compare(b.get("is_default").getAsBoolean(), a.get("is_default").getAsBoolean()));
			return StubServer.page(c, mine, "list");
		});

		// {area_id, area, consignee, phone, address, zip_code, is_default} -> data: the new id. All blank: an
		// address a friend fills in later (a group gift's receiver, ChouedActivity), not listed
		s.on("ADD_ADDRESS", c -> {
			JsonObject user = c.user();
			JsonObject a = new JsonObject();
			a.addProperty("id", StubServer.nextId(s.table("addresses"), "id"));
			a.add("uid", user.get("uid"));
			if (c.opt("consignee") == null && c.opt("phone") == null && c.opt("address") == null) {
				for (String key : new String[] { "area", "consignee", "phone", "address", "zip_code" }) {
					a.addProperty(key, "");
				}
				a.addProperty("is_default", false);
				s.table("addresses").add(a);
				return new JsonPrimitive(a.get("id").getAsInt());
			}
			fill(s, c, a);
			if (defaultOf(s, user) == null) {
				a.addProperty("is_default", true);
			}
			s.table("addresses").add(a);
			makeDefault(s, a);
			return new JsonPrimitive(a.get("id").getAsInt());
		});

		// {id, area_id, area, consignee, phone, address, zip_code, is_default}
		s.on("UPDATE_ADDRESS", c -> {
			JsonObject a = mine(s, c);
			fill(s, c, a);
			makeDefault(s, a);
			return null;
		});

		// {id}; a removed default passes the default on to the next address
		s.on("DELLECT_ADDRESS", c -> {
			JsonObject a = mine(s, c);
			s.table("addresses").remove(a);
			JsonObject user = c.user();
			if (a.get("is_default").getAsBoolean() && defaultOf(s, user) == null) {
				for (JsonObject other : StubServer.objects(s.table("addresses"))) {
					if (other.get("uid").equals(user.get("uid")) && !other.get("consignee").getAsString().isEmpty()) {
						other.addProperty("is_default", true);
						break;
					}
				}
			}
			return null;
		});
	}

	private static List<JsonObject> areas(StubServer s, int grade, int parent) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : StubServer.objects(s.table("areas"))) {
			if (a.get("grade").getAsInt() == grade && a.get("parent_id").getAsInt() == parent) {
				list.add(a);
			}
		}
		return list;
	}

	/** The address named by id, when it is the logged-in user's. */
	static JsonObject mine(StubServer s, Call c) {
		JsonObject a = StubServer.find(s.table("addresses"), "id", c.num("id", 0));
		if (a == null || !a.get("uid").equals(c.user().get("uid"))) {
			throw new Call.Refused("地址不存在");
		}
		return a;
	}

	/** Checks and copies the posted fields; the area text is the picked area's full name. */
	private static void fill(StubServer s, Call c, JsonObject a) {
		JsonObject area = StubServer.find(s.table("areas"), "id", c.num("area_id", 0));
		if (area == null) {
			throw new Call.Refused("请选择所在地区");
		}
		String consignee = c.str("consignee", "请填写收货人");
		String phone = c.str("phone", "请填写手机号码");
		if (!phone.matches("1\\d{10}")) {
			throw new Call.Refused("请填写正确的手机号码");
		}
		String address = c.str("address", "请填写详细地址");
		a.add("area_id", area.get("id"));
		a.add("area", area.get("fullName"));
		a.addProperty("consignee", consignee);
		a.addProperty("phone", phone);
		a.addProperty("address", address);
		a.addProperty("zip_code", c.opt("zip_code") == null ? "" : c.opt("zip_code"));
		String isDefault = c.opt("is_default");
		a.addProperty("is_default", "true".equals(isDefault) || "1".equals(isDefault)
				|| a.has("is_default") && a.get("is_default").getAsBoolean());
	}

	/** A default address takes the flag from the user's other addresses. */
	private static void makeDefault(StubServer s, JsonObject a) {
		if (a.get("is_default").getAsBoolean()) {
			for (JsonObject other : StubServer.objects(s.table("addresses"))) {
				if (other != a && other.get("uid").equals(a.get("uid"))) {
					other.addProperty("is_default", false);
				}
			}
		}
	}

	private static JsonObject defaultOf(StubServer s, JsonObject user) {
		for (JsonObject a : StubServer.objects(s.table("addresses"))) {
			if (a.get("uid").equals(user.get("uid")) && a.get("is_default").getAsBoolean()) {
				return a;
			}
		}
		return null;
	}
}
