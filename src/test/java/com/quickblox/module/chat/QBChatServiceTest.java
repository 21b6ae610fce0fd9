/*
 * Runs QBChatService against a live chat server. It covers password checks at login, calls that
 * need a session, roster entries, and a room's life across two users. The service is a singleton,
 * so tearDown logs out after every test to keep sessions from carrying over. Asynchronous answers
 * are awaited with a latch, blocking queues, or by idling the main looper, each with a limit of
 * about ten seconds.
 */
package com.quickblox.module.chat;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quickblox.core.QBSettings;
import com.quickblox.module.chat.listeners.RoomListener;
import com.quickblox.module.chat.listeners.SessionListener;
import com.quickblox.module.chat.model.QBChatRoster;
import com.quickblox.module.users.model.QBUser;

import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

import org.jivesoftware.smack.packet.Presence;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs against the local chat server that stubs/prosody/start.sh starts. */
@RunWith(RobolectricTestRunner.class)
public class QBChatServiceTest {

    private static final QBUser USER1 = new QBUser(1, "password1");
    private static final QBUser USER2 = new QBUser(2, "password2");
    /**
     * Fails the test on any room error reported to a listener.
     */
    private static final RoomListener NO_ERROR = error -> fail(error);

    @Before
    public void setUp() {
        QBSettings.getInstance().setApplicationId("1");
    }

    @After
    public void tearDown() {
        // Logging out after every test, even a failed one, lets the next test's login start
        // without a session.
        QBChatService.getInstance().logout();
    }

    @Test
    public void loginChecksThePasswordAndLogoutEndsTheSession() throws Exception {
        assertFalse(login(new QBUser(1, "wrong")));
        assertFalse(QBChatService.getInstance().isLoggedIn());
        assertTrue(login(USER1));
        QBChatService chat = QBChatService.getInstance();
        assertTrue(chat.isLoggedIn());
        assertTrue(chat.logout());
        assertFalse(chat.isLoggedIn());
        // A user with a null id must be refused, just as a wrong password is.
        assertFalse(login(new QBUser(null, "password1")));
    }

    @Test
    public void sessionCallsThrowBeforeLogin() {
        QBChatService chat = QBChatService.getInstance();
        // fail() throws AssertionError, which the catch does not take, so any call that returns
        // normally fails the test.
        for (Runnable call : Arrays.<Runnable>asList(chat::createChat, () -> chat.registerRoster(null), chat::sendPresence)) {
            try {
                call.run();
                fail();
            } catch (IllegalStateException expected) {
            }
        }
    }

    @Test
    public void rosterEntryIsAddedAndRemoved() throws Exception {
        assertTrue(login(USER1));
        BlockingQueue<String> added = new LinkedBlockingQueue<>();
        BlockingQueue<String> deleted = new LinkedBlockingQueue<>();
        QBChatRoster roster = QBChatService.getInstance().registerRoster(new QBChatRoster.QBRosterListener() {
            public void entriesAdded(Collection<String> users) { added.addAll(users); }
            public void entriesUpdated(Collection<String> users) { }
            public void entriesDeleted(Collection<String> users) { deleted.addAll(users); }
            public void presenceChanged(Presence presence) { }
        });
        // Clearing any old entry first means the createEntry below raises entriesAdded.
        roster.removeUserFromRoster(2); // left by a broken run
        roster.createEntry(2, "two", null);
        // Listeners get ids as strings. poll gives null after 10 seconds, which fails the
        // equality.
        assertEquals("2", added.poll(10, SECONDS));
        assertTrue(roster.contains(2));
        assertTrue(roster.getUsersId().contains(2));
        // Deletions from the cleanup at the start may still be queued, so they are dropped before
        // reading the one that matters.
        deleted.clear();
        roster.removeUserFromRoster(2);
        assertEquals("2", deleted.poll(10, SECONDS));
        assertFalse(roster.contains(2));
    }

    @Test
    public void roomIsCreatedListedJoinedLeftAndDestroyed() throws Exception {
        // A name stamped with the time keeps repeated runs from meeting an existing room.
        String name = "room" + System.currentTimeMillis();
        assertTrue(login(USER1));
        assertNotNull(QBChatService.getInstance().createRoom(name, false, true, NO_ERROR));
        assertTrue(roomNames().contains(name));
        // User 1 must log out before user 2 can log in on the same singleton.
        QBChatService.getInstance().logout();

        assertTrue(login(USER2));
        QBChatService chat = QBChatService.getInstance();
        QBChatRoom joined = chat.joinRoom(name, NO_ERROR);
        assertNotNull(joined);
        chat.leaveRoom(joined);
        assertFalse(chat.destroyRoom(joined)); // only its owner may
        chat.logout();

        assertTrue(login(USER1));
        chat = QBChatService.getInstance();
        // The owner joins again to get a room object to hand to destroyRoom.
        assertTrue(chat.destroyRoom(chat.joinRoom(name, NO_ERROR)));
        assertFalse(roomNames().contains(name));
    }

    private static boolean login(QBUser user) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The callback may run on another thread. countDown before await makes the flag written
        // there visible here.
        boolean[] success = new boolean[1];
        QBChatService.getInstance().loginWithUser(user, new SessionListener() {
            public void onLoginSuccess() { success[0] = true; done.countDown(); }
            public void onLoginError() { done.countDown(); }
            public void onDisconnect() { }
            public void onDisconnectOnError(Exception e) { }
        });
        // The latch is released by success or error. The assert fails the test when neither
        // arrives within 10 seconds.
        assertTrue(done.await(10, SECONDS));
        return success[0];
    }

    /** The names getRooms gives on the main thread. */
    private static List<String> roomNames() throws InterruptedException {
        List<List<QBChatRoom>> result = new ArrayList<>();
        QBChatService.getInstance().getRooms(rooms -> {
            // getRooms must deliver its result on the main thread.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            result.add(rooms);
        });
        // Posted results run only when the main looper is idled. Up to 500 rounds of 20 ms give
        // about ten seconds, after which get(0) throws on the empty list.
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get(0).stream().map(QBChatRoom::getName).collect(Collectors.toList());
    }
}
