/*
 * Small working replacement of the Easemob chat SDK (not served by any registry), written from the
 * app's callers. The chat service is the replacement server, reached over HTTP at the chat host
 * below: every call is a form POST that answers {"retCode": "00000" on success, "errorMsg", "data"}.
 * The login keeps the chat token that later calls send. Calls the app makes from a worker thread or
 * expects done at once block; login and sending run on one worker thread and call back on the main
 * thread.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {
	static final String HOST = "http://im.chat.example/";

	private static final EMChatManager INSTANCE = new EMChatManager();

	static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "EMChat");
			thread.setDaemon(true);
			return thread;
		}
	});

	private volatile String currentUser;
	private volatile String token;
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(final String username, final String password, final EMCallBack callBack) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject data = (JSONObject) call("user/login", "username", username, "password", password);
					token = data.getString("token");
					currentUser = username;
					loadConversations();
					EMContactManager.getInstance().syncEvents();
					onMain(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess();
						}
					});
				} catch (final Exception e) {
					onMain(new Runnable() {
						@Override
						public void run() {
							callBack.onError(-1, e.getMessage());
						}
					});
				}
			}
		});
	}

	public void logout() {
		currentUser = null;
		token = null;
		conversations.clear();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** The conversations of the logged-in user, fetched again from the chat service (the last ones kept if it fails). */
	public Hashtable<String, EMConversation> getAllConversations() {
		try {
			loadConversations();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		return conversations;
	}

	/** One conversation, fetched again; empty when there is none yet. Blocks: call it off the main thread. */
	public EMConversation getConversation(String username) {
		EMConversation conversation = getAllConversations().get(username);
		return conversation == null ? new EMConversation(username) : conversation;
	}

	public boolean deleteConversation(String username) {
		try {
			call("conversations/delete", "username", username);
			conversations.remove(username);
			return true;
		} catch (EaseMobException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void sendMessage(final EMMessage message, final EMCallBack callBack) {
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					call("messages/send", "to", message.getTo(), "chatType", message.getChatType().name(), "text",
							message.getText(), "attributes", message.attributesJson());
					onMain(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess();
						}
					});
				} catch (final EaseMobException e) {
					onMain(new Runnable() {
						@Override
						public void run() {
							callBack.onError(-1, e.getMessage());
						}
					});
				}
			}
		});
	}

	public void acceptInvitation(String username) throws EaseMobException {
		call("contacts/accept", "username", username);
	}

	public void refuseInvitation(String username) throws EaseMobException {
		call("contacts/refuse", "username", username);
	}

	public void addConnectionListener(EMConnectionListener listener) {
		synchronized (connectionListeners) {
			if (!connectionListeners.contains(listener)) {
				connectionListeners.add(listener);
			}
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		synchronized (connectionListeners) {
			connectionListeners.remove(listener);
		}
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	private void loadConversations() throws EaseMobException {
		if (currentUser == null) {
			return;
		}
		JSONArray list = (JSONArray) call("conversations/list");
		Hashtable<String, EMConversation> loaded = new Hashtable<String, EMConversation>();
		try {
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				EMConversation conversation = new EMConversation(item.getString("username"));
				JSONArray messages = item.getJSONArray("messages");
				for (int j = 0; j < messages.length(); j++) {
					conversation.addMessage(EMMessage.fromJson(messages.getJSONObject(j), currentUser));
				}
				loaded.put(conversation.getUserName(), conversation);
			}
		} catch (JSONException e) {
			throw new EaseMobException(e.toString());
		}
		synchronized (conversations) {
			conversations.clear();
			conversations.putAll(loaded);
		}
	}

	static void onMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * One call to the chat service: a form POST of the chat token (once logged in) and the given
	 * name/value pairs (null values left out). Returns the answer's data: a JSONObject, JSONArray,
	 * String or JSONObject.NULL.
	 */
	static Object call(String path, String... params) throws EaseMobException {
		try {
			StringBuilder body = new StringBuilder();
			String token = INSTANCE.token;
			if (token != null) {
				body.append("token=").append(URLEncoder.encode(token, "UTF-8"));
			}
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (params[i + 1] != null) {
					body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
							.append(URLEncoder.encode(params[i + 1], "UTF-8"));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(HOST + path).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code >= 400) {
				throw new EaseMobException("HTTP " + code);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				text.write(buffer, 0, n);
			}
			in.close();
			JSONObject answer = new JSONObject(text.toString("UTF-8"));
			if (!"00000".equals(answer.optString("retCode"))) {
				throw new EaseMobException(answer.optString("errorMsg"));
			}
			return answer.opt("data");
		} catch (IOException e) {
			throw new EaseMobException(e.toString());
		} catch (JSONException e) {
			throw new EaseMobException(e.toString());
		}
	}

	/** The names in a JSON array of strings (the data of a list call); empty for anything else. */
	static List<String> names(Object data) {
		List<String> names = new ArrayList<String>();
		if (data instanceof JSONArray) {
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				names.add(array.optString(i));
			}
		}
		return names;
	}
}
