/*
 * Exercises messaging and friends against the in-process server's chat module, using the Easemob
 * SDK both for the app and to act as other accounts. Other devices are simulated by asChatUser,
 * which signs a chat account in, runs an action and signs out on the same EMChatManager instance.
 * Each such action therefore runs to completion before the app's own user logs in. Rows are built
 * straight from adapters and matched on the whole texts of their text views, not on layout ids.
 * Requests, contacts, blacklists and delivered messages are read back through chat().
 */
package com.rallarex.android.zhiyou.control.user.center.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.rallarex.android.zhiyou.AppTest;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.MainActivity;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.control.user.center.UserCenterActivity;
import com.rallarex.android.zhiyou.control.user.center.set.SetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import replacement.ChatApi;

/** Messages and friends: conversations, notifications, requests, contacts, profiles and chats. */
public class MessagesTest extends AppTest {
    /**
     * Chat id of the guild group. Passing it to send with group set to true makes a group message.
     */
    private static final String GROUP = "1493625417140001";

    /**
     * Three conversations are seeded before login: a direct message from zy2, a group message from
     * zy3, and one from the service account "jobgame", which the list names "客服". The list is
     * asserted in the order service, guild group, Han.
     */
    @Test
    public void conversationsShowThePeersNamesAndTheChatOpens() {
        send("zy2", "hx2pass02", "zy1", "在吗", false);
        send("zy3", "hx3pass03", GROUP, "今晚聚餐", true);
        send("jobgame", "kefu2017", "zy1", "您好，有什么可以帮您？", false);
        loginAs("13800000001", "zhiyou2017");
        ListView list = (ListView) messages().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertShows(row(list, 0), "客服", "您好，有什么可以帮您？");
        assertShows(row(list, 1), "星火工作室", "今晚聚餐");
        assertShows(row(list, 2), "韩梅梅", "在吗");

        Activity messages = (Activity) list.getContext();
        // Position 2 is Han's conversation, and the same value is passed as the row id.
        list.performItemClick(row(list, 2), 2, 2);
        ChatActivity chat = follow(messages, ChatActivity.class);
        ListView lines = (ListView) chat.findViewById(R.id.ease_message_list);
        // The chat is ready once it holds the one seeded message and its title shows the peer's
        // name.
        waitUntil(() -> lines.getAdapter().getCount() == 1 && "韩梅梅".equals(title(chat)));
        assertEquals("在吗", ((EMMessage) lines.getAdapter().getItem(0)).getText());
    }

    /**
     * A comment on Lei's task shows as a summary with its count and author. Opening the summary
     * lists the comment, and tapping the comment starts the task page for task 101.
     */
    @Test
    public void aCommentOnMyTaskIsNotifiedAndOpensTheTask() {
        loginAs("13800000001", "zhiyou2017");
        MessageActivity messages = messages();
        waitUntil(() -> messages.findViewById(R.id.message_layout).getVisibility() == View.VISIBLE);
        assertEquals("[1条]韩梅梅:", text(messages, R.id.message));
        assertEquals("请问截图需要保留多久？", text(messages, R.id.message_context));

        click(messages, R.id.message_layout);
        CommentListActivity comments = follow(messages, CommentListActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertShows(row(list, 0), "韩梅梅", "请问截图需要保留多久？");
        list.performItemClick(row(list, 0), 0, 0);
        Intent task = nextStarted(comments);
        assertEquals(GuildTaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("101", task.getStringExtra("taskId"));

        // After the comment list has been opened, a fresh message screen hides the summary row.
        MessageActivity again = launch(MessageActivity.class);
        settle();
        assertEquals(View.GONE, again.findViewById(R.id.message_layout).getVisibility());
    }

    /**
     * Han (zy2) finds Lei (zy1) by search and sends a request carrying a message. She then sends
     * one to Wang (zy3) from his home page.
     */
    @Test
    public void aUserIsFoundAndAskedToBeAFriend() {
        loginAs("13800000002", "hanmeimei88");
        MessageActivity messages = messages();
        click(messages, R.id.mail_btn);
        MailListActivity contacts = follow(messages, MailListActivity.class);
        click(contacts, R.id.mail_btn);
        AddFriendActivity add = follow(contacts, AddFriendActivity.class);
        type(add, R.id.message, "李雷");
        // The search is triggered by sending an ACTION_DOWN Enter key event to the search field.
        add.findViewById(R.id.message).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView list = (ListView) add.findViewById(R.id.listview);
        // Footer views are subtracted so that the count is the number of results.
        waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 1);
        View row = row(list, 0);
        assertShows(row, "李雷");
        row.findViewById(R.id.add_btn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.message)).setText("我是韩梅梅");
        assertEquals("已发送请求", toastAfter(() -> dialog.findViewById(R.id.submit).performClick()));
        // Requests are stored per target and keyed by sender, holding the text typed in the
        // dialog.
        assertEquals("我是韩梅梅", chat().requestsTo("zy1").get("zy2"));

        // from a home page: a second tap on the pending request keeps it
        FriendHomeActivity home = launch(FriendHomeActivity.class, new Intent().putExtra("USERID", "3"));
        waitUntil(() -> "王小五".equals(text(home, R.id.name)));
        settle();
        click(home, R.id.add);
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("已发送请求", toastAfter(() -> ask.findViewById(R.id.submit).performClick()));
        // A second tap on a pending request leaves the button at "已申请" and the request to zy3 in
        // place.
        click(home, R.id.add);
        settle();
        assertEquals("已申请", text(home, R.id.add));
        assertTrue(chat().requestsTo("zy3").containsKey("zy2"));
    }

    /**
     * Two requests arrive for Lei, and the summary shows the count with Wang's request text.
     * Accepting row 0 adds zy2 to Lei's contacts. Deleting row 0 through its swipe menu then
     * leaves no pending requests and no contact for zy3.
     */
    @Test
    public void friendRequestsAreAcceptedOrRefused() {
        chat().invite("zy2", "zy1", "我是韩梅梅");
        chat().invite("zy3", "zy1", "我是王小五");
        loginAs("13800000001", "zhiyou2017");
        MessageActivity messages = messages();
        waitUntil(() -> messages.findViewById(R.id.friend_layout).getVisibility() == View.VISIBLE);
        settle();
        assertEquals("[2条]王小五:", text(messages, R.id.friend));
        assertEquals("我是王小五", text(messages, R.id.friend_context));
        click(messages, R.id.friend_layout);
        NewFriendActivity requests = follow(messages, NewFriendActivity.class);
        ListView list = (ListView) requests.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());

        assertEquals("好友添加成功", toastAfter(() -> row(list, 0).findViewById(R.id.add_btn).performClick()));
        assertEquals("[zy2]", chat().contacts("zy1").toString());
        assertEquals("删除成功", toastAfter(() -> menuButton(row(list, 0)).performClick()));
        assertTrue(chat().requestsTo("zy1").isEmpty());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(chat().contacts("zy3").isEmpty());
    }

    /**
     * Group 0 of the contact list holds friends and group 2 the blacklist. Deleting Wang leaves
     * only Han. Blacklisting Han from her home page blocks chat there and on a freshly opened
     * page, and removing her from group 2 empties the blacklist.
     */
    @Test
    public void contactsAreDeletedBlacklistedAndTakenOff() {
        // befriend makes zy1 invite and zy2 accept, so both start as Lei's friends.
        befriend("zy1", "zy2");
        befriend("zy1", "zy3");
        loginAs("13800000001", "zhiyou2017");
        MessageActivity messages = messages();
        click(messages, R.id.mail_btn);
        MailListActivity contacts = follow(messages, MailListActivity.class);
        ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.listview);
        waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
        // Child 1 of group 0 is Wang's row at this point.
        View third = child(list, 0, 1);
        assertShows(third, "王小五");
        menuButton(third).performClick();
        waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals("[zy2]", chat().contacts("zy1").toString());

        clickChild(list, 0, 0);
        FriendHomeActivity home = follow(contacts, FriendHomeActivity.class);
        waitUntil(() -> "删除好友".equals(text(home, R.id.add)));
        // The relieve button puts the contact on the blacklist and answers "添加成功".
        assertEquals("添加成功", toastAfter(() -> click(home, R.id.relieve)));
        assertEquals("[zy2]", chat().blacklist("zy1").toString());
        assertEquals("您已将对方加入黑名单，如需进行会话请先解除黑名单", toastAfter(() -> click(home, R.id.chat)));
        // opened from elsewhere (no Black extra), the page knows her from my blacklist
        FriendHomeActivity search = launch(FriendHomeActivity.class, new Intent().putExtra("USERID", "2"));
        waitUntil(() -> "解除黑名单".equals(text(search, R.id.relieve)));
        assertEquals("您已将对方加入黑名单，如需进行会话请先解除黑名单", toastAfter(() -> click(search, R.id.chat)));

        MailListActivity again = launch(MailListActivity.class);
        ExpandableListView list2 = (ExpandableListView) again.findViewById(R.id.listview);
        // Group 2 of a freshly launched contact list holds the blacklisted contact.
        waitUntil(() -> list2.getExpandableListAdapter().getChildrenCount(2) == 1);
        menuButton(child(list2, 2, 0)).performClick();
        assertTrue(chat().blacklist("zy1").isEmpty());
        assertEquals(0, list2.getExpandableListAdapter().getChildrenCount(2));
    }

    /**
     * Han, a friend of Lei's, opens his home page by user id 1. An empty remark is refused, and
     * "雷哥" is saved and closes the screen. A fresh page then shows the remark as the name, and the
     * details show the nickname, the remark and the phone.
     */
    @Test
    public void aHomePageShowsTheProfileAndTakesARemark() {
        befriend("zy1", "zy2");
        loginAs("13800000002", "hanmeimei88");
        FriendHomeActivity home = launch(FriendHomeActivity.class, new Intent().putExtra("USERID", "1"));
        waitUntil(() -> "删除好友".equals(text(home, R.id.add)));
        assertEquals("李雷", text(home, R.id.name));
        assertEquals("星火工作室", text(home, R.id.company_name));
        assertEquals(5f, ((RatingBar) home.findViewById(R.id.evaluateScore)).getRating(), 0);
        ListView comments = (ListView) home.findViewById(R.id.listview);
        // The comment count excludes the list's footer views.
        waitUntil(() -> comments.getCount() - comments.getFooterViewsCount() == 2);
        assertShows(row(comments, 0), "韩梅梅", "任务完成得又快又好");

        click(home, R.id.remarks);
        RemarksActivity remarks = follow(home, RemarksActivity.class);
        assertEquals("请填写备注", toastAfter(() -> click(remarks, R.id.submit)));
        type(remarks, R.id.remarks, "雷哥");
        assertEquals("备注成功", toastAfter(() -> click(remarks, R.id.submit)));
        assertTrue(remarks.isFinishing());

        FriendHomeActivity again = launch(FriendHomeActivity.class, new Intent().putExtra("USERID", "1"));
        waitUntil(() -> "雷哥".equals(text(again, R.id.name)));
        click(again, R.id.details);
        MoreDataActivity more = follow(again, MoreDataActivity.class);
        waitUntil(() -> "李雷".equals(text(more, R.id.nickname)));
        assertEquals("雷哥", text(more, R.id.remarks));
        assertEquals("13800000001", text(more, R.id.phone));

        MoreDataActivity stranger = launch(MoreDataActivity.class, new Intent().putExtra("USERID", "3"));
        waitUntil(() -> "王小五".equals(text(stranger, R.id.nickname)));
        // For a non-friend the phone is masked and the real name is hidden in front of the guild
        // tag.
        assertEquals("***********", text(stranger, R.id.phone));
        assertEquals("***(公会认证)", text(stranger, R.id.name));
    }

    @Test
    public void noChatWithSomeoneWhoBlacklistedMe() {
        // Wang blacklists Lei from another device before Lei logs in, so the refusal comes from
        // the other side's blacklist, not Lei's.
        asChatUser("zy3", "hx3pass03", () -> {
            EMContactManager.getInstance().addUserToBlackList("zy1", true);
            return null;
        });
        loginAs("13800000001", "zhiyou2017");
        FriendHomeActivity home = launch(FriendHomeActivity.class, new Intent().putExtra("USERID", "3"));
        waitUntil(() -> "王小五".equals(text(home, R.id.name)));
        settle();
        assertEquals("对方已把您加入黑名单，无法进行会话。", toastAfter(() -> click(home, R.id.chat)));
    }

    /**
     * Han sends a message from the chat opened on Lei's home page. After she signs out of the chat
     * SDK and Lei logs in, his conversation list shows the message.
     */
    @Test
    public void aMessageSentInTheChatIsReadByTheFriendAfterLogin() {
        befriend("zy1", "zy2");
        loginAs("13800000002", "hanmeimei88");
        FriendHomeActivity home = launch(FriendHomeActivity.class, new Intent().putExtra("USERID", "1"));
        waitUntil(() -> "删除好友".equals(text(home, R.id.add)));
        click(home, R.id.chat);
        ChatActivity chat = follow(home, ChatActivity.class);
        waitUntil(() -> "李雷".equals(title(chat)));
        type(chat, R.id.ease_input, "明天见");
        click(chat, R.id.ease_send);
        // In every use here, messages takes the receiving account first and the conversation peer
        // or group second.
        waitUntil(() -> chat().messages("zy1", "zy2").size() == 1);

        // Han's chat session is ended before Lei logs in on the same device.
        EMChatManager.getInstance().logout();
        loginAs("13800000001", "zhiyou2017");
        ListView list = (ListView) messages().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertShows(row(list, 0), "韩梅梅", "明天见");
    }

    /**
     * The wait on UserCache makes sure the guild membership has loaded before the group chat
     * button is used.
     */
    @Test
    public void theGuildChatsInItsGroupAndListsItsMembers() {
        loginAs("13800000001", "zhiyou2017");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.guild_tab);
        waitUntil(() -> UserCache.isGuild() && UserCache.getUser().getMemberInfo() != null);
        click(main, R.id.group_chat);
        ChatActivity chat = follow(main, ChatActivity.class);
        waitUntil(() -> "星火工作室".equals(title(chat)));
        type(chat, R.id.ease_input, "周五团建");
        click(chat, R.id.ease_send);
        // The message sent by Lei reaches the other group members, and both zy4 and zy3 receive
        // it.
        waitUntil(() -> chat().messages("zy4", GROUP).size() == 1);
        assertEquals("周五团建", chat().messages("zy3", GROUP).get(0).text);

        click(chat, R.id.mail_btn);
        GroupMemberActivity members = follow(chat, GroupMemberActivity.class);
        ExpandableListView list = (ExpandableListView) members.findViewById(R.id.listview);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        // Group 2 of the member list is the "技术部" department, which holds two members.
        assertShows(list.getExpandableListAdapter().getGroupView(2, true, null, list), "技术部");
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(2));
        assertShows(child(list, 0, 2), "赵敏", "组长");
        // A child has a flat list position only while its group is expanded, so group 0 is
        // expanded before the click.
        list.expandGroup(0);
        clickChild(list, 0, 2);
        // Clicking that member starts a screen with USERID "4".
        assertEquals("4", nextStarted(members).getStringExtra("USERID"));
    }

    /**
     * Lei opens the service chat from settings and sends a question. The server's reply then shows
     * as a conversation that reopens into a chat with both lines.
     */
    @Test
    public void theCustomerServiceAnswersInTheServiceChat() {
        loginAs("13800000001", "zhiyou2017");
        SetActivity set = launch(SetActivity.class);
        click(set, R.id.to_chat);
        ChatActivity chat = follow(set, ChatActivity.class);
        waitUntil(() -> "客服".equals(title(chat)));
        type(chat, R.id.ease_input, "订单什么时候发货？");
        click(chat, R.id.ease_send);
        waitUntil(() -> chat().messages("jobgame", "zy1").size() == 1);
        assertEquals("订单什么时候发货？", chat().messages("jobgame", "zy1").get(0).text);
        // Messages sent to the service carry a non-empty "weichat" attribute.
        assertFalse(chat().messages("jobgame", "zy1").get(0).attributes.get("weichat").isEmpty());

        send("jobgame", "kefu2017", "zy1", "明天发货", false);
        // Logging in again reloads the conversations, so the reply from "jobgame" appears.
        loginAs("13800000001", "zhiyou2017");
        ListView list = (ListView) messages().findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertShows(row(list, 0), "客服", "明天发货");
        list.performItemClick(row(list, 0), 0, 0);
        ChatActivity again = follow((Activity) list.getContext(), ChatActivity.class);
        ListView lines = (ListView) again.findViewById(R.id.ease_message_list);
        // The reopened chat holds both the question and the reply.
        waitUntil(() -> lines.getAdapter().getCount() == 2 && "客服".equals(title(again)));
    }

    // ---- helpers ----

    private ChatApi chat() {
        // The server's chat module, where requests, contacts, blacklists and delivered messages
        // are kept.
        return server.module(ChatApi.class);
    }

    /**
     * Makes a and b friends on the server: a invites with an empty message, then b accepts a,
     * after the invite is stored.
     */
    private void befriend(String a, String b) {
        chat().invite(a, b, "");
        chat().accept(b, a);
    }

    /** The message screen, opened from the user centre. */
    private static MessageActivity messages() {
        // Launches the centre, clicks its message row, and returns the screen that the click
        // started.
        UserCenterActivity centre = launch(UserCenterActivity.class);
        click(centre, R.id.message_layout);
        return follow(centre, MessageActivity.class);
    }

    /** A text message sent through the chat service by one chat account. */
    private static void send(String hxId, String password, String to, String text, boolean group) {
        // Runs as that chat account. The message goes to a user id, or to a group id once it is
        // marked GroupChat, and the call blocks until the SDK reports success.
        asChatUser(hxId, password, () -> {
            AtomicBoolean sent = new AtomicBoolean();
            EMMessage message = EMMessage.createTxtSendMessage(text, to);
            if (group) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            EMChatManager.getInstance().sendMessage(message, callBack(sent));
            waitUntil(sent::get);
            return null;
        });
    }

    /** What another device does: a chat account signs in, acts, and signs out. */
    private static void asChatUser(String hxId, String password, Callable<?> action) {
        // The flag is set by the login callback, so the action runs only after the SDK reports the
        // sign-in. Checked exceptions from the action fail the test as an AssertionError.
        AtomicBoolean in = new AtomicBoolean();
        EMChatManager.getInstance().login(hxId, password, callBack(in));
        waitUntil(in::get);
        try {
            action.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Signing out leaves the SDK free for the app's own login that follows.
        EMChatManager.getInstance().logout();
    }

    /**
     * Turns an SDK callback into a flag that waitUntil can poll: success sets it, an error throws
     * an AssertionError carrying the SDK's message, and progress is ignored.
     */
    private static EMCallBack callBack(AtomicBoolean done) {
        return new EMCallBack() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        };
    }

    /** The row shows each of the texts (in text views of its own). */
    private static void assertShows(View row, String... expected) {
        // Texts are split back on "|", so each expected value must equal one whole text view's
        // text, and the failure message lists what the row showed.
        List<String> shown = Arrays.asList(texts(row).split("\\|"));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(expected)));
    }

    private static String title(ChatActivity chat) {
        return text(chat, R.id.ease_title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Row i of a list as its adapter makes it. */
    private static View row(AdapterView<?> list, int i) {
        // The row is built fresh by the adapter with no recycled view, so it reflects the
        // adapter's current data rather than what is on screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static View child(ExpandableListView list, int group, int child) {
        // Builds a child row fresh from the adapter in the same way, with no recycled view.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        // performItemClick needs the flat position, which is found by packing the group and child
        // indices and asking the list. The child index is passed as the id.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(child(list, group, child), flat, child);
    }

    /** The "删除" button of a row's swipe menu. */
    private static View menuButton(View row) {
        // The swipe-menu button is found by its "删除" text.
        return find(row, "删除");
    }

    /**
     * Searches depth-first for the first TextView whose whole text equals the given one, and
     * returns null when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the text views in a view, in order, joined by "|". */
    private static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        // Empty text views are skipped, so a row holding "韩梅梅", an empty view and "在吗" gives
        // "韩梅梅|在吗", with the separator only between texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(b.length() > 0 ? "|" : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }
}
