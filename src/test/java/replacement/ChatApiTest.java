/*
 * Drives the chat client end to end against a ReplacementServer that is started before and stopped
 * after each test. One test sends a message and a contact request as one user, logs in as the
 * other and reads both back, from the client and from the server's ChatApi module. The other test
 * sends through EaseChatFragment and checks that attributes set by its listener reach the stored
 * message and the server. Client callbacks become strings through callBack, and waitFor or
 * waitUntil poll until they arrive.
 */
package replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.rallarex.android.zhiyou.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** The chat replacement end to end: what one user sends, another reads after logging in. */
@RunWith(RobolectricTestRunner.class)
public class ChatApiTest {
	private ReplacementServer server;

	@Before
	public void start() {
		server = ReplacementServer.start();
	}

	@After
	public void stop() {
		// EMChatManager is a singleton, so logging out here keeps one test's session out of the
		// next.
		EMChatManager.getInstance().logout();
		server.stop();
	}

	@Test
	public void aMessageSentIsReadByTheOtherAfterLogin() throws Exception {
		// A wrong password must give onError before the right one gives onSuccess.
		assertEquals("onError", login("zy1", "wrong"));
		assertEquals("onSuccess", login("zy1", "hx1pass01"));
		final AtomicReference<String> sent = new AtomicReference<String>();
		EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("你好", "zy2"), callBack(sent));
		// Blocks until the send callback fires, so the message is stored before the logout below.
		waitFor(sent);
		EMContactManager.getInstance().addContact("zy2", "我是李雷");

		EMChatManager.getInstance().logout();
		assertEquals("onSuccess", login("zy2", "hx2pass02"));
		EMConversation conversation = EMChatManager.getInstance().getAllConversations().get("zy1");
		assertEquals("你好", conversation.getLastMessage().getText());
		assertEquals("zy1", conversation.getLastMessage().getFrom());
		// The server keeps the request's reason under the receiver, keyed by the sender.
		assertEquals("我是李雷", server.module(ChatApi.class).requestsTo("zy2").get("zy1"));
		EMChatManager.getInstance().acceptInvitation("zy1");
		assertTrue(server.module(ChatApi.class).contacts("zy1").contains("zy2"));
		// After the acceptance, zy2's contact list holds exactly zy1.
		assertEquals("[zy1]", EMContactManager.getInstance().getContactUserNames().toString());
	}

	@Test
	public void theChatScreenSendsWithTheListenersAttributes() throws Exception {
		assertEquals("onSuccess", login("zy1", "hx1pass01"));
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		EaseChatFragment fragment = new EaseChatFragment();
		Bundle args = new Bundle();
		args.putString("userId", "zy2");
		fragment.setArguments(args);
		// A dynamic proxy answers every listener call with null; only onSetMessageAttributes acts,
		// putting a weichat JSON attribute on each outgoing message.
		fragment.setChatFragmentListener((EaseChatFragment.EaseChatFragmentListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {EaseChatFragment.EaseChatFragmentListener.class},
				(proxy, method, methodArgs) -> {
					if (method.getName().equals("onSetMessageAttributes")) {
						((EMMessage) methodArgs[0]).setAttribute("weichat", new JSONObject().put("visitor", "李雷"));
					}
					return null;
				}));
		// commitNow attaches the fragment at once, so its views exist for the findViewById calls
		// below.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, EaseChatFragment.TAG)
				.commitNow();
		((EditText) activity.findViewById(R.id.ease_input)).setText("在吗");
		activity.findViewById(R.id.ease_send).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.ease_message_list);
		// The send completes later, so the test polls until the list holds one item.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		EMMessage stored = (EMMessage) list.getAdapter().getItem(0);
		assertEquals("在吗", stored.getText());
		assertEquals("{\"visitor\":\"李雷\"}", stored.getStringAttribute("weichat", null));
		assertEquals("在吗", server.module(ChatApi.class).messages("zy2", "zy1").get(0).text);
	}

	private static String login(String hxId, String password) throws Exception {
		AtomicReference<String> result = new AtomicReference<String>();
		EMChatManager.getInstance().login(hxId, password, callBack(result));
		return waitFor(result);
	}

	/**
	 * Records only which callback fired; an error's code and message are dropped and progress is
	 * ignored.
	 */
	private static EMCallBack callBack(final AtomicReference<String> result) {
		return new EMCallBack() {
			@Override
			public void onSuccess() {
				result.set("onSuccess");
			}

			@Override
			public void onError(int code, String message) {
				result.set("onError");
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		};
	}

	private static String waitFor(final AtomicReference<String> result) throws Exception {
		waitUntil(() -> result.get() != null);
		return result.get();
	}

	private static void waitUntil(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times, 10 ms apart, which is about five seconds plus looper time, and
		// idles the main looper each round so posted callbacks run; the assert below fails the
		// test on timeout.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
