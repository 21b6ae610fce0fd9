// Stand-in for the chat room of the QuickBlox chat SDK: a Smack MultiUserChat on one connection.
package com.quickblox.module.chat;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class QBChatRoom {

    final Connection connection;
    final String jid;
    final MultiUserChat muc;
    private final String nickname;
    private final boolean membersOnly;
    private final boolean persistent;

    QBChatRoom(Connection connection, String jid, String nickname, boolean membersOnly, boolean persistent) {
        this.connection = connection;
        this.jid = jid;
        this.nickname = nickname;
        this.membersOnly = membersOnly;
        this.persistent = persistent;
        this.muc = new MultiUserChat(connection, jid);
    }

    /** The room's name: its address without the chat service's domain. */
    public String getName() {
        return jid.substring(0, jid.indexOf('@'));
    }

    /**
     * Makes the room on the server with this room's settings. Joining a missing room makes it
     * locked with this user as owner; sending the configuration form unlocks it.
     */
    public void create() throws XMPPException {
        join();
        Form answer = muc.getConfigurationForm().createAnswerForm();
        setAnswer(answer, "muc#roomconfig_membersonly", membersOnly);
        setAnswer(answer, "muc#roomconfig_persistentroom", persistent);
        setAnswer(answer, "muc#roomconfig_publicroom", true);
        muc.sendConfigurationForm(answer);
    }

    void join() throws XMPPException {
        muc.join(nickname);
    }

    private static void setAnswer(Form form, String field, boolean value) {
        if (form.getField(field) != null) {
            form.setAnswer(field, value);
        }
    }
}
