/*
 * Wraps a Smack roster so callers address contacts by numeric user id instead of by full chat
 * login. The constructor registers a roster listener that converts each batch of changed logins
 * with QBChatUtils.parseQBUser before handing it to the optional QBRosterListener. Presence
 * changes pass through unchanged. Lookups, entry creation and removal turn an id into its full
 * login with QBChatUtils.getChatLoginFull.
 */
package com.quickblox.module.chat.model;

import com.quickblox.module.chat.utils.QBChatUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class QBChatRoster {

    private Roster roster;

    public QBChatRoster(Roster mRoster, final QBRosterListener qbRosterListener) {
        this.roster = mRoster;
        roster.addRosterListener(new RosterListener() {
            @Override
            public void entriesAdded(Collection<String> strings) {
                // A null listener is allowed, in which case roster events are simply dropped.
                if (qbRosterListener != null) {
                    qbRosterListener.entriesAdded(getUsersId(strings));
                }
            }

            @Override
            public void entriesUpdated(Collection<String> strings) {
                if (qbRosterListener != null) {
                    qbRosterListener.entriesUpdated(getUsersId(strings));
                }
            }

            @Override
            public void entriesDeleted(Collection<String> strings) {
                if (qbRosterListener != null) {
                    qbRosterListener.entriesDeleted(getUsersId(strings));
                }
            }

            @Override
            public void presenceChanged(Presence presence) {
                if (qbRosterListener != null) {
                    qbRosterListener.presenceChanged(presence);
                }
            }


            // Builds a new list in the collection's iteration order, so an empty batch yields an
            // empty list.
            private List<String> getUsersId(Collection<String> pUsers) {
                List<String> usersId = new ArrayList<String>();
                for (String entry : pUsers) {
                    usersId.add(QBChatUtils.parseQBUser(entry));
                }
                return usersId;
            }
        });
    }

    public boolean contains(int userID) {
        return roster.contains(QBChatUtils.getChatLoginFull(userID));
    }

    public void createEntry(int userID, String name, String[] groups) throws XMPPException {
        roster.createEntry(QBChatUtils.getChatLoginFull(userID), name, groups);
    }

    public RosterEntry getEntry(int userID) {
        return roster.getEntry(QBChatUtils.getChatLoginFull(userID));
    }

    public List<Integer> getUsersId() {
        List<Integer> usersId = new ArrayList<Integer>();
        Collection<RosterEntry> entries = roster.getEntries();
        for (RosterEntry entry : entries) {
            // Room entries contribute -1, so the returned list can hold several -1 values.
            usersId.add(getUser(entry));
        }
        return usersId;
    }

    public void removeUserFromRoster(int pUserId) {
        // The entry is removed only if the roster contains the login. An XMPPException is printed
        // rather than rethrown, so the caller gets no signal that removal failed.
        RosterEntry removeUser = getEntry(pUserId);
        try {
            if (roster.contains(QBChatUtils.getChatLoginFull(pUserId))) {
                roster.removeEntry(removeUser);
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    // Returns the numeric user id before the first '-', or -1 for room (muc) entries.
    public int getUser(RosterEntry rosterEntry) {
        String user = rosterEntry.getUser();
        if (user.contains("@muc")) {
            return -1;
        }

        // For a user of 42-7@x, split gives [42, 7@x] and 42 is returned. With no '-' the whole
        // string is parsed, which throws NumberFormatException unless it is all digits.
        String[] userInfo = user.split("-");
        return Integer.parseInt(userInfo[0]);
    }

    /**
     * Callbacks receive the strings produced by QBChatUtils.parseQBUser, not the raw roster
     * logins.
     */
    public static interface QBRosterListener {

        public void entriesAdded(Collection<String> users);

        public void entriesUpdated(Collection<String> users);

        public void entriesDeleted(Collection<String> users);

        public void presenceChanged(Presence presence);

    }
}
