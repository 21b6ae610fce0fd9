// Stand-in for the room manager of the QuickBlox chat SDK: the rooms of one user on one connection,
// through Smack's MultiUserChat. Errors are thrown; QBChatService passes them to the RoomListener.
package com.quickblox.module.chat;

import com.quickblox.module.chat.listeners.RoomListener;
import com.quickblox.module.chat.utils.QBChatUtils;
import com.quickblox.module.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppRoom {

    private final Connection connection;
    private final String nickname;

    /** The user's id is the nickname in rooms. */
    public XmppRoom(Connection connection, QBUser user) {
        this.connection = connection;
        this.nickname = String.valueOf(user.getId());
    }

    public QBChatRoom createRoom(String name, boolean membersOnly, boolean persistent, RoomListener listener) {
        return new QBChatRoom(connection, roomJid(name), nickname, membersOnly, persistent);
    }

    public QBChatRoom joinRoom(String name, RoomListener listener) throws XMPPException {
        QBChatRoom room = new QBChatRoom(connection, roomJid(name), nickname, false, false);
        room.join();
        return room;
    }

    /** Joins on this connection, so a room found by another session works too. */
    public QBChatRoom joinRoom(QBChatRoom room, RoomListener listener) throws XMPPException {
        return joinRoom(room.jid, listener);
    }

    public void leaveRoom(QBChatRoom room) throws XMPPException {
        own(room).muc.leave();
    }

    public void destroyRoom(QBChatRoom room) throws XMPPException {
        own(room).muc.destroy(null, null);
    }

    /** The rooms the chat service lists (public rooms). */
    public List<QBChatRoom> getRooms() throws XMPPException {
        List<QBChatRoom> rooms = new ArrayList<QBChatRoom>();
        for (HostedRoom hosted : MultiUserChat.getHostedRooms(connection, QBChatUtils.mucDomain)) {
            rooms.add(new QBChatRoom(connection, hosted.getJid(), nickname, false, false));
        }
        return rooms;
    }

    private QBChatRoom own(QBChatRoom room) {
        return room.connection == connection ? room : new QBChatRoom(connection, room.jid, nickname, false, false);
    }

    private static String roomJid(String name) {
        return name.contains("@") ? name : name + "@" + QBChatUtils.mucDomain;
    }
}
