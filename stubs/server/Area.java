// Part of the stand-in for the app's server (see CommunityServer): one block of its actions.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 服务器的一块动作（社团、活动、帖子……）。CommunityServer 认不得的动作依次交给各块；
 * 这时会话已经查过：要登录的动作 call.user 不为空。
 */
abstract class Area {

	final CommunityServer server;

	Area(CommunityServer server) {
		this.server = server;
	}

	/** 表单里的数，不是数为 0 */
	static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 这块的网页：path 下的地址都交给 page 答 */
	void servePages(String path) {
		server.http.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					page(exchange);
				} catch (JSONException e) {
					throw new IOException(e);
				} finally {
					exchange.close();
				}
			}
		});
	}

	/** servePages 的地址下的一个网页；没有这样的页为 404 */
	void page(HttpExchange exchange) throws IOException, JSONException {
		exchange.sendResponseHeaders(404, -1);
	}

	/** 最简单的 HTML 网页 */
	static void html(HttpExchange exchange, String title, String body) throws IOException {
		byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** 这块的动作（如 "Assn/schoolAssn"）的回答；不是这块的动作返回 null */
	abstract JSONObject act(String action, CommunityServer.Call call) throws JSONException;
}
