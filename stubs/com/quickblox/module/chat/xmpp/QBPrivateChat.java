// Stand-in for the private chat of the QuickBlox chat SDK: one-to-one messages through Smack's
// ChatManager.
package com.quickblox.module.chat.xmpp;

import com.quickblox.module.chat.utils.QBChatUtils;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPException;

public class QBPrivateChat {

    private final ChatManager chatManager;

    QBPrivateChat(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    /** Sends a chat message to a user; the listener, which may be null, hears that chat's replies. */
    public void sendMessage(int userId, String text, MessageListener listener) throws XMPPException {
        chatManager.createChat(QBChatUtils.getChatLoginFull(userId), listener).sendMessage(text);
    }
}
