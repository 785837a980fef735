// Stand-in for the app maker's account and sync server, which can't be had here: a small HTTP
// server (JDK com.sun.net.httpserver) on 127.0.0.1 that keeps accounts and learning logs in
// memory and serves, under /api/v1/, the calls of AccountManager, SyncManager and
// LessonLogActivity. New accounts are plan "trial", state "active", no expiry; only a test's
// own call to setSubscription changes that.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer implements HttpHandler {
	private static final String API = "/api/v1/";
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final int MAX_NAME_LENGTH = 30;
	private static final int MIN_PASSWORD_LENGTH = 6;
	private static final String TOKEN_PREFIX = "Token token=";

	private static class Account {
		String name;
		String email;
		String password;
		String plan = "trial";
		String state = "active";
		Integer expiry;
		final List<JSONObject> logs = new ArrayList<JSONObject>();
	}

	private static class Refusal extends Exception {
		final int status;

		Refusal(int status, String code) {
			super(code);
			this.status = status;
		}
	}

	private final HttpServer mServer;
	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	private final Map<String, Account> mKeys = new HashMap<String, Account>();

	private AccountServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext(API, this);
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static AccountServer start() throws IOException {
		AccountServer server = new AccountServer();
		server.mServer.start();
		return server;
	}

	/** The value for AccountManager.HOST and SyncManager.HOST. */
	public String getHost() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** For tests: gives the account another plan, state or expiry (epoch seconds, or null). */
	public synchronized void setSubscription(String email, String plan, String state, Integer expiry) {
		Account account = mAccounts.get(email);
		account.plan = plan;
		account.state = state;
		account.expiry = expiry;
	}

	/** The number of learning logs synced to the account. */
	public synchronized int getLogCount(String email) {
		return mAccounts.get(email).logs.size();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		JSONObject answer;
		try {
			String call = exchange.getRequestURI().getPath().substring(API.length());
			String body = read(exchange.getRequestBody());
			synchronized (this) {
				answer = answer(call, exchange.getRequestHeaders().getFirst("Authorization"), body);
			}
		} catch (Refusal refusal) {
			status = refusal.status;
			answer = error(refusal.getMessage());
		} catch (JSONException e) {
			status = 400;
			answer = error("badRequest");
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject answer(String call, String authorization, String body) throws Refusal, JSONException {
		switch (call) {
			case "account/signup":
				return signUp(new JSONObject(body).getJSONObject("user"));
			case "account/signin":
				return signIn(new JSONObject(body).getJSONObject("user"));
			case "account/forgot":
				if (!mAccounts.containsKey(new JSONObject(body).getString("email"))) {
					throw new Refusal(404, "emailNotFound");
				}
				return new JSONObject();
			case "account/signout":
				mKeys.remove(key(authorization));
				return new JSONObject();
			case "account/subscription":
				return new JSONObject().put("meta", meta(account(authorization)));
			case "learning_logs":
				return learningLogs(account(authorization));
			case "sync/merge":
				Account account = account(authorization);
				JSONArray logs = new JSONObject(body).getJSONArray("learning_logs");
				for (int i = 0; i < logs.length(); i++) {
					account.logs.add(logs.getJSONObject(i));
				}
				return new JSONObject();
			case "sync/confirm":
				account(authorization);
				return new JSONObject();
			default:
				throw new Refusal(404, "notFound");
		}
	}

	private JSONObject signUp(JSONObject user) throws Refusal, JSONException {
		String name = user.getString("name");
		String email = user.getString("email");
		String password = user.getString("password");
		if (name.length() > MAX_NAME_LENGTH) {
			throw new Refusal(422, "nameInvalid");
		}
		if (!EMAIL.matcher(email).matches()) {
			throw new Refusal(422, "emailSyntaxWrong");
		}
		if (mAccounts.containsKey(email)) {
			throw new Refusal(422, "emailAlreadyExists");
		}
		if (password.length() < MIN_PASSWORD_LENGTH) {
			throw new Refusal(422, "passwordInvalid");
		}
		Account account = new Account();
		account.name = name;
		account.email = email;
		account.password = password;
		mAccounts.put(email, account);
		return new JSONObject().put("device_key", newKey(account));
	}

	private JSONObject signIn(JSONObject user) throws Refusal, JSONException {
		Account account = mAccounts.get(user.getString("email"));
		if (account == null) {
			throw new Refusal(404, "emailNotFound");
		}
		if (!account.password.equals(user.getString("password"))) {
			throw new Refusal(401, "wrongPassword");
		}
		return new JSONObject().put("device_key", newKey(account)).put("meta", meta(account));
	}

	private JSONObject learningLogs(Account account) throws JSONException {
		JSONObject counts = new JSONObject().put("training", 0).put("guided", 0)
				.put("picture", 0).put("translation", 0);
		JSONArray logs = new JSONArray();
		long seconds = 0;
		for (JSONObject log : account.logs) {
			seconds += log.optLong("duration");
			String quiz = log.optString("quiz_name");
			if (counts.has(quiz)) {
				counts.put(quiz, counts.getInt(quiz) + 1);
			}
			logs.put(new JSONObject().put("start_at", log.getLong("start_at"))
					.put("lesson_no", log.getInt("lesson_no")).put("quiz_name", quiz)
					.put("correct_count", log.getInt("correct_count"))
					.put("wrong_count", log.getInt("wrong_count")));
		}
		JSONObject stats = new JSONObject().put("total_hours_studied", seconds / 3600.0)
				.put("quiz_counts", counts);
		return new JSONObject().put("stats", stats).put("learning_logs", logs);
	}

	private static JSONObject meta(Account account) throws JSONException {
		JSONObject subscription = new JSONObject().put("plan_name", account.plan)
				.put("state", account.state)
				.put("expiry_date", account.expiry == null ? JSONObject.NULL : account.expiry);
		JSONObject user = new JSONObject().put("name", account.name).put("email", account.email);
		return new JSONObject().put("target", "ita").put("subscription", subscription)
				.put("current_user", user);
	}

	private String newKey(Account account) {
		String key = UUID.randomUUID().toString();
		mKeys.put(key, account);
		return key;
	}

	private Account account(String authorization) throws Refusal {
		Account account = mKeys.get(key(authorization));
		if (account == null) {
			throw new Refusal(401, "notAuthorized");
		}
		return account;
	}

	private static String key(String authorization) {
		if (authorization == null || !authorization.startsWith(TOKEN_PREFIX)) {
			return "";
		}
		return authorization.substring(TOKEN_PREFIX.length());
	}

	private static JSONObject error(String code) {
		try {
			return new JSONObject().put("error", code);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
