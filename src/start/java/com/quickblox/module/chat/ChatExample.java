/*
 * Runs the chat SDK through one session in order: log in as user 1, add user 2 to a roster, send a
 * presence status, then create, list and destroy a room, and log out. Each step prints its result
 * instead of asserting, so the output shows how far the session got and what each call returned.
 */
package com.quickblox.module.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quickblox.core.QBSettings;
import com.quickblox.module.chat.listeners.SessionListener;
import com.quickblox.module.chat.model.QBChatRoster;
import com.quickblox.module.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A short example of the chat SDK as a caller uses it, against the local chat server that
 * stubs/prosody/start.sh starts. Runs under Robolectric, since room lists come back on the main
 * Looper. Not a test; the README's "Chat SDK example" command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {

    @Test
    public void run() throws Exception {
        QBSettings.getInstance().setApplicationId("1");
        final QBChatService chat = QBChatService.getInstance();
        // The latch is counted down on both success and error, so the wait ends as soon as login
        // settles either way, or after ten seconds. The wait's result is not checked, so the run
        // continues even when login has not finished.
        final CountDownLatch loggedIn = new CountDownLatch(1);
        chat.loginWithUser(new QBUser(1, "password1"), new SessionListener() {
            public void onLoginSuccess() { System.out.println("Login of user 1: success"); loggedIn.countDown(); }
            public void onLoginError() { System.out.println("Login of user 1: error"); loggedIn.countDown(); }
            public void onDisconnect() { }
            public void onDisconnectOnError(Exception e) { }
        });
        loggedIn.await(10, TimeUnit.SECONDS);

        QBChatRoster roster = chat.registerRoster(new QBChatRoster.QBRosterListener() {
            public void entriesAdded(Collection<String> users) { System.out.println("Roster: added " + users); }
            public void entriesUpdated(Collection<String> users) { System.out.println("Roster: updated " + users); }
            public void entriesDeleted(Collection<String> users) { }
            public void presenceChanged(Presence presence) { }
        });
        roster.createEntry(2, "user 2", null);
        // A fixed one-second pause before the roster is read back for user 2.
        Thread.sleep(1000);
        System.out.println("Roster: user 2 in it: " + roster.contains(2) + ", users " + roster.getUsersId());
        System.out.println("Presence with status sent: " + chat.sendPresence("Stuck in a jam"));

        // The time suffix gives each run its own room name, so a room left by an earlier run does
        // not share this name.
        String name = "example" + System.currentTimeMillis();
        QBChatRoom room = chat.createRoom(name, false, true, error -> System.out.println("Room error: " + error));
        System.out.println("Room made: " + (room == null ? null : room.getName()));
        final List<String> names = new ArrayList<String>();
        chat.getRooms(rooms -> {
            for (QBChatRoom listed : rooms) names.add(listed.getName());
            System.out.println("Rooms listed: " + names);
        });
        // Room lists come back on the main Looper, so the loop idles that Looper until a name
        // arrives. It runs at most 250 passes of 20 ms, about five seconds, and if no room is
        // listed by then it just ends with the list empty.
        for (int i = 0; i < 250 && names.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Room destroyed: " + chat.destroyRoom(room));
        System.out.println("Logout: " + chat.logout());
    }
}
