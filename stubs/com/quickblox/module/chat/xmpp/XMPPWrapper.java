// Stand-in for the XMPP connection of the QuickBlox chat SDK: one Smack XMPPConnection to the
// chat server set in QBChatUtils (a local prosody, see stubs/prosody).
package com.quickblox.module.chat.xmpp;

import com.quickblox.module.chat.XmppRoom;
import com.quickblox.module.chat.listeners.SessionListener;
import com.quickblox.module.chat.model.QBChatRoster;
import com.quickblox.module.chat.utils.QBChatUtils;
import com.quickblox.module.users.model.QBUser;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.MessageEventManager;
import org.jivesoftware.smackx.MessageEventNotificationListener;

public class XMPPWrapper {

    /** Element and namespace of the extension that carries sendPresenceToRoom's parameters. */
    public static final String PARAMETERS_ELEMENT = "x";
    public static final String PARAMETERS_NAMESPACE = "urn:x-quickblox:presence-parameters";

    private volatile XMPPConnection connection;
    private MessageEventManager messageEventManager;
    private Timer presenceTimer;

    /** Connects and logs in on a thread of its own; the listener hears the outcome there. */
    public void connect(final String login, final String password, final SessionListener listener) {
        ConnectionConfiguration config = new ConnectionConfiguration(QBChatUtils.host, QBChatUtils.port, QBChatUtils.domain);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setReconnectionAllowed(false);
        final XMPPConnection xmpp = new XMPPConnection(config);
        connection = xmpp;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    xmpp.connect();
                    xmpp.login(login, password);
                } catch (Exception e) {
                    xmpp.disconnect();
                    listener.onLoginError();
                    return;
                }
                xmpp.addConnectionListener(new ConnectionListener() {
                    public void connectionClosed() {
                        listener.onDisconnect();
                    }

                    public void connectionClosedOnError(Exception e) {
                        listener.onDisconnectOnError(e);
                    }

                    public void reconnectingIn(int seconds) {
                    }

                    public void reconnectionSuccessful() {
                    }

                    public void reconnectionFailed(Exception e) {
                    }
                });
                listener.onLoginSuccess();
            }
        }, "XMPPWrapper-login").start();
    }

    public boolean isAuthenticated() {
        XMPPConnection xmpp = connection;
        return xmpp != null && xmpp.isAuthenticated();
    }

    public void disconnect() {
        stopAutoSendPresence();
        if (connection != null) {
            connection.disconnect();
        }
    }

    public XmppRoom registerRoom(QBUser user) {
        return new XmppRoom(connection, user);
    }

    public QBPrivateChat registerChat() {
        return new QBPrivateChat(connection.getChatManager());
    }

    public synchronized void addMessageEventsListener(MessageEventNotificationListener listener) {
        if (messageEventManager == null) {
            messageEventManager = new MessageEventManager(connection);
        }
        messageEventManager.addMessageEventNotificationListener(listener);
    }

    public synchronized void removeMessageEventsListener(MessageEventNotificationListener listener) {
        if (messageEventManager != null) {
            messageEventManager.removeMessageEventNotificationListener(listener);
        }
    }

    /** The listener hears every packet that is not a message (presences, iqs). */
    public void addNotMessageListener(PacketListener listener) {
        connection.addPacketListener(listener, new NotFilter(new PacketTypeFilter(Message.class)));
    }

    public QBChatRoster registerRoster(QBChatRoster.QBRosterListener listener) {
        return new QBChatRoster(connection.getRoster(), listener);
    }

    public void sendPresence() {
        sendCustomPresence(new Presence(Presence.Type.available));
    }

    public void sendPresence(String status) {
        Presence presence = new Presence(Presence.Type.available);
        presence.setStatus(status);
        sendCustomPresence(presence);
    }

    /** Sends a presence to the user's nickname in a room, its parameters in an extension. */
    public void sendPresenceToRoom(Presence.Type type, String roomName, String userId, Map<String, String> parameters) {
        Presence presence = new Presence(type);
        String room = roomName.contains("@") ? roomName : roomName + "@" + QBChatUtils.mucDomain;
        presence.setTo(room + "/" + userId);
        if (parameters != null && !parameters.isEmpty()) {
            DefaultPacketExtension extension = new DefaultPacketExtension(PARAMETERS_ELEMENT, PARAMETERS_NAMESPACE);
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                extension.setValue(parameter.getKey(), parameter.getValue());
            }
            presence.addExtension(extension);
        }
        sendCustomPresence(presence);
    }

    public void sendPresenceToUser(Presence presence, int userId) {
        presence.setTo(QBChatUtils.getChatLoginFull(userId));
        sendCustomPresence(presence);
    }

    public void sendCustomPresence(Presence presence) {
        connection.sendPacket(presence);
    }

    /** Sends the default presence again every intervalInSeconds until stopped or disconnected. */
    public synchronized void allowAutoSendPresence(int intervalInSeconds) {
        stopAutoSendPresence();
        presenceTimer = new Timer("XMPPWrapper-presence", true);
        long period = intervalInSeconds * 1000L;
        presenceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAuthenticated()) {
                    sendPresence();
                }
            }
        }, period, period);
    }

    public synchronized void stopAutoSendPresence() {
        if (presenceTimer != null) {
            presenceTimer.cancel();
            presenceTimer = null;
        }
    }
}
