// Part of the stand-in for the app's backend: micro-shows (H5 wedding shows) made from a seeded
// template: the music list, the template, the rendered preview page, publishing and deleting.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class ShowApi {

	static void register(final StubServer s) {
		// {page_no, page_size} -> {list: songs (bean.MusicItemBean: song_name, song_singer, music_url), page_count}
		s.on("MUSICURL", c -> StubServer.page(c, StubServer.objects(s.table("music")), "list"));

		// {group_id} -> the template {pages: [{elements: [{type image|text, x, y, width, height, img_url,
		// text, text_color, text_ori 1|2, font_size}]}]} in a 320 x 410 box
		s.on("WEISHOWTEMPLATEDETAILURL", c -> {
			JsonObject t = StubServer.find(s.table("weishow_templates"), "group_id", c.num("group_id", 0));
			if (t == null) {
				throw new Call.Refused("模板不存在");
			}
			return t;
		});

		// AddShowBean {wedding_id, cover_url, music_url, pages} -> the show as an HTML page
		s.onHtml("PREVIEWSHOWURL", c -> new JsonPrimitive("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<title>微展示</title></head><body>" + render(s, checked(s, c)) + "</body></html>"));

		// AddShowBean {wedding_id, cover_url, music_url, pages, describes, is_public} -> {id, show_url}
		s.on("ADDSHOWURL", c -> {
			JsonObject show = checked(s, c).deepCopy();
			int id = StubServer.nextId(s.table("weishows"), "id");
			show.addProperty("id", id);
			show.addProperty("uid", c.user().get("uid").getAsInt());
			show.addProperty("describes", c.opt("describes") == null ? "" : c.opt("describes"));
			show.addProperty("is_public", c.num("is_public", 1) == 0 ? 0 : 1);
			show.addProperty("show_url", "/web/weishow/" + id + ".html");
			show.addProperty("time", System.currentTimeMillis());
			s.table("weishows").add(show);
			s.db().getAsJsonObject("web_pages").addProperty("/web/weishow/" + id + ".html", render(s, show));
			JsonObject data = new JsonObject();
			data.addProperty("id", id);
			data.add("show_url", show.get("show_url"));
			return data;
		});

		// {id} -> {}: deletes one of my shows.
		s.on("DELWEISHOW", c -> {
			JsonObject show = StubServer.find(s.table("weishows"), "id", c.num("id", 0));
			if (show == null) {
				throw new Call.Refused("展示不存在");
			}
			if (show.get("uid").getAsInt() != c.user().get("uid").getAsInt()) {
				throw new Call.Refused("这不是你的展示");
			}
			s.table("weishows").remove(show);
			s.db().getAsJsonObject("web_pages").remove(show.get("show_url").getAsString());
			return null;
		});
	}

	/** The posted show, when it is for my wedding and has pages. */
	private static JsonObject checked(StubServer s, Call c) {
		WeddingApi.mine(s, c, c.num("wedding_id", 0));
		if (!c.data.has("pages") || !c.data.get("pages").isJsonArray() || c.data.getAsJsonArray("pages").size() == 0) {
			throw new Call.Refused("展示没有页面");
		}
		return c.data;
	}

	/** The page's body: one section a page: its images and texts, in the colours the show chose; the music plays along. */
	private static String render(StubServer s, JsonObject show) {
		StringBuilder html = new StringBuilder();
		String music = show.has("music_url") && !show.get("music_url").isJsonNull() ? show.get("music_url").getAsString() : "";
		if (!music.isEmpty()) {
			html.append("<audio autoplay loop src=\"").append(url(s, music)).append("\"></audio>");
		}
		for (JsonElement page : show.getAsJsonArray("pages")) {
			html.append("<section>");
			JsonArray elements = page.getAsJsonObject().getAsJsonArray("elements");
			for (JsonElement e : elements == null ? new JsonArray() : elements) {
				JsonObject el = e.getAsJsonObject();
				if ("image".equals(el.get("type").getAsString())) {
					html.append("<img src=\"").append(url(s, el.get("img_url").getAsString())).append("\">");
				} else {
					html.append("<p style=\"color:#").append(el.get("text_color").getAsString()).append("\">")
							.append(el.get("text").getAsString().replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
				}
			}
			html.append("</section>");
		}
		return html.toString();
	}

	private static String url(StubServer s, String path) {
		return path.startsWith("/web/") ? s.getBase() + path : path;
	}
}
