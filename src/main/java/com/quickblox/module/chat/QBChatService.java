/*
 * Gives the app one entry point to chat: a lazily created singleton that wraps one XMPPWrapper
 * connection and the room helper obtained after login. loginWithUser must succeed before most
 * calls, because checkSession throws IllegalStateException when the wrapper is not authenticated,
 * and checkRoomSession also requires the room helper set in the login callback. Presence, roster
 * and private-chat calls forward straight to the wrapper. Room calls go through the room helper
 * and turn XMPPException into listener errors or null/false results. Room lists are fetched on a
 * background thread and delivered on the main thread, and logout discards both the connection and
 * the singleton.
 */
package com.quickblox.module.chat;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.QBSettings;
import com.quickblox.module.chat.listeners.ChatMessageListener;
import com.quickblox.module.chat.listeners.RoomListener;
import com.quickblox.module.chat.listeners.RoomReceivingListener;
import com.quickblox.module.chat.listeners.SessionListener;
import com.quickblox.module.chat.model.QBChatRoster;
import com.quickblox.module.chat.utils.QBChatUtils;
import com.quickblox.module.chat.xmpp.QBPrivateChat;
import com.quickblox.module.chat.xmpp.XMPPWrapper;
import com.quickblox.module.users.model.QBUser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.MessageEventNotificationListener;

public class QBChatService {

    private static final String TAG = QBChatService.class.getSimpleName();

    private XMPPWrapper xmppWrapper;
    /**
     * Set only in the login success callback, so room methods fail in checkRoomSession until a
     * login has succeeded.
     */
    private XmppRoom xmppRoom;

    private BlockingQueue<ChatMessageListener> chatMessageListeners = new ArrayBlockingQueue<ChatMessageListener>(5);

    private static QBChatService instance;
    /**
     * Bound to the main looper, so results posted from the room-listing thread reach the listener
     * on the UI thread.
     */
    private Handler handler;

    private QBChatService() {
        xmppWrapper = new XMPPWrapper();
        // Uses the main looper explicitly, so the singleton can first be built from any thread,
        // even one without a looper.
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Synchronized so two threads calling first at once share one instance; after logout clears
     * the field, the next call builds a new instance with a fresh, unconnected wrapper.
     */
    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }

        return instance;
    }

    public void loginWithUser(final QBUser user, final SessionListener loginListener) {
        try {
            // Throws NullPointerException when the user has no id; that is caught below and
            // reported as a login error.
            String login = QBChatUtils.getChatLoginShort(user.getId().intValue());
            xmppWrapper.connect(login, user.getPassword(), new SessionListener() {
                @Override
                public void onLoginSuccess() {
                    // The room helper is stored before the caller hears of success, so the
                    // caller's onLoginSuccess may already use room methods.
                    xmppRoom = xmppWrapper.registerRoom(user);
                    if (loginListener != null) {
                        loginListener.onLoginSuccess();
                    }
                }

                @Override
                public void onLoginError() {
                    if (loginListener != null) {
                        loginListener.onLoginError();
                    }
                }

                @Override
                public void onDisconnect() {
                    if (loginListener != null) {
                        loginListener.onDisconnect();
                    }
                }

                @Override
                public void onDisconnectOnError(Exception e) {
                    if (loginListener != null) {
                        loginListener.onDisconnectOnError(e);
                    }
                }
            });
        } catch (NullPointerException ex) {
            // No wrapper after logout, or a user with no id: the caller hears of the failure.
            if (loginListener != null) {
                loginListener.onLoginError();
            }
        }
    }

    /**
     * @return session state.
     *         if no user has logged in, return false.
     */
    public boolean isLoggedIn() {
        // The wrapper is null only after logout; before any login it exists but is not
        // authenticated, which also gives false.
        return xmppWrapper == null ? false : xmppWrapper.isAuthenticated();
    }

    public boolean logout() {
        boolean successLogout = false;

        if (xmppWrapper != null) {
            // disconnect
            xmppWrapper.disconnect();
            // Dropping the wrapper makes isLoggedIn false for this object from now on, so every
            // checked call on it throws.
            xmppWrapper = null;
            successLogout =  true;

            // Clearing the singleton means callers must fetch getInstance again to log back in; a
            // second logout on the old object returns false.
            instance = null;
        }
        
       return successLogout;
    }
    
    /**
     * Create a chat (private) and return him.
     * @return QBPrivateChat
     */
    private QBPrivateChat createXmppChat() {
        QBPrivateChat qbPrivateChat = xmppWrapper.registerChat();
        return qbPrivateChat;
    }
    
    /**
     * Checks the session and creates a chat (private).
     * @return QBPrivateChat
     */
    public QBPrivateChat createChat() {
        // Throws IllegalStateException when not logged in, rather than returning null.
        checkSession();
        return createXmppChat();
    }
    
    /**
    * if the receiver wishes to be notified of message event requests and responses, should register a message event listener with this method.
    */
    public void registerMessageEventListener(MessageEventNotificationListener pMessageEventNotificationListener) {
        // After logout the wrapper is null and the listener is dropped without notice.
        if (xmppWrapper != null) {
            xmppWrapper.addMessageEventsListener(pMessageEventNotificationListener);
        }
    }
    
    /**
    * removes a message event listener registered with registerMessageEventListener.
    */
    public void unRegisterMessageEventListener(MessageEventNotificationListener pMessageEventNotificationListener) {
        if (xmppWrapper != null) {
            xmppWrapper.removeMessageEventsListener(pMessageEventNotificationListener);
        }
    }


    /**
     * if the receiver wishes to be notified of non type message stanzas listener with this method.
     */
    public void addNotMessageListener(PacketListener packetListener) {
        if (xmppWrapper != null) {
            xmppWrapper.addNotMessageListener(packetListener);
        }
    }

    
    // //////////////////////////////////////////
    // Roster
    // //////////////////////////////////////////
    

    /**
     * register roster listener and get roster
     * @param pRosterListener
     * @return QBChatRoster
     */
    public QBChatRoster registerRoster(QBChatRoster.QBRosterListener pRosterListener) {
        checkSession();

        QBChatRoster chatRoster = xmppWrapper.registerRoster(pRosterListener);
        
        return chatRoster;
    }

    // //////////////////////////////////////////
    // Presence
    // //////////////////////////////////////////
    
 
    /**
     * send default presence
     * @return success the method or not
     */
    public boolean sendPresence() {
        checkSession();

        xmppWrapper.sendPresence();
        // TODO - add availability check
        
        return true;
    }

    /**
     * send presence with status
     * @return success the method or not
     */
    public boolean sendPresence(final String status) {
        checkSession();

        xmppWrapper.sendPresence(status);

        // TODO - add availability check

        return true;
    }
    
    /**
     * Send presence to room with additional parameters
     * @param extendedParameters - parameters that should be added into presence packet.
     */
    public void sendPresenceToRoomWithParameters(Presence.Type type, String roomName,  String userId, Map<String, String> extendedParameters) {
        checkSession();
        
        xmppWrapper.sendPresenceToRoom(type, roomName, userId, extendedParameters);
    }
    
    public void sendPresenceToUser(Presence presence, int userId) {
        checkSession();
        
        xmppWrapper.sendPresenceToUser(presence, userId);
    }
    
    public void sendCustomPresence(final org.jivesoftware.smack.packet.Presence presence) {
        checkSession();

        xmppWrapper.sendCustomPresence(presence);
    }

    public void startAutoSendPresence(final int intervalInSeconds) {
        checkSession();

        xmppWrapper.allowAutoSendPresence(intervalInSeconds);
    }

    public void stopAutoSendPresence() {
        checkSession();

        xmppWrapper.stopAutoSendPresence();
    }

    
    // //////////////////////////////////////////
    // Multi User Chat
    // //////////////////////////////////////////

    public QBChatRoom createRoom(String name, boolean membersOnly, boolean isPersistent, RoomListener roomListener){

        // Requires both authentication and the room helper from a successful loginWithUser.
        checkRoomSession();

        QBChatRoom qbChatRoom = null;
        try{
            qbChatRoom = xmppRoom.createRoom(name, membersOnly, isPersistent, roomListener);
            // The room object is built first and then created on the server; if either step throws
            // XMPPException, the listener gets the message and the caller gets null.
            qbChatRoom.create();
        }catch (XMPPException exc){
            exc.printStackTrace();
            if(roomListener != null){
                roomListener.onError(exc.getLocalizedMessage());
            }
            qbChatRoom = null;
        }
        return qbChatRoom;
    }

    public QBChatRoom joinRoom(String roomName, RoomListener roomListener){
        checkRoomSession();

        QBChatRoom qbChatRoom = null;
        try{
            // If joining throws, qbChatRoom keeps its initial null, so the caller gets null after
            // the listener's onError.
            qbChatRoom = xmppRoom.joinRoom(roomName, roomListener);
        }catch (XMPPException exc){
            exc.printStackTrace();
            if(roomListener != null){
                roomListener.onError(exc.getLocalizedMessage());
            }
        }
        return qbChatRoom;
    }

    public QBChatRoom joinRoom(QBChatRoom qbChatRoom, RoomListener roomListener){
        checkRoomSession();

        try{
            // The passed room is replaced by the joined one; on failure null is returned, not the
            // original argument.
            qbChatRoom = xmppRoom.joinRoom(qbChatRoom, roomListener);
        }catch (XMPPException exc){
            exc.printStackTrace();
            if(roomListener != null){
                roomListener.onError(exc.getLocalizedMessage());
            }
            qbChatRoom = null;
        }
        return qbChatRoom;
    }

    public void leaveRoom(QBChatRoom chatRoom) throws XMPPException{
        checkRoomSession();

        // Unlike the other room calls, an XMPPException here reaches the caller.
        xmppRoom.leaveRoom(chatRoom);
    }

    public boolean destroyRoom(QBChatRoom qbChatRoom){
        checkRoomSession();

        boolean success = false;
        // The result is false only when the helper throws XMPPException; the exception is printed,
        // not passed on.
        try{
            xmppRoom.destroyRoom(qbChatRoom);
            success = true;
        }catch (XMPPException exc){
            exc.printStackTrace();
        }
        return success;
    }

    /**
     * Does not check the session. For a user with id 42 and application id "abc" this yields
     * "42-abc"; a null user yields null.
     */
    public String getChatLoginShort(final QBUser user) {
        String chatLogin = null;

        if (user != null) {
            String appId = QBSettings.getInstance().getApplicationId();
            chatLogin = String.format("%s-%s", user.getId(), appId);
        }

        return chatLogin;
    }
    
    public void getRooms(final RoomReceivingListener roomReceivingListener){
        boolean session = checkSession();
        if(!session){
            // notify that session has not started
            notifyRoomReceivingListenerOnUIThread(null, roomReceivingListener);
        }else{
            // Each call starts a new thread, so the listing request stays off the caller's thread;
            // on XMPPException the listener receives null instead of a list.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<QBChatRoom> qbChatRooms = null;
                    try {
                        qbChatRooms = xmppRoom.getRooms();
                    } catch (XMPPException e) {
                        e.printStackTrace();
                    }

                    notifyRoomReceivingListenerOnUIThread(qbChatRooms, roomReceivingListener);
                }
            }).start();
        }
    }
    
    /**
     * Throws instead of returning false, so its boolean result is true whenever it returns.
     */
    private boolean checkSession(){
        boolean result = isLoggedIn();
        if (!result) {
            throw new IllegalStateException("You have not logged in Chat!");
        }
        return result;
    }

    private boolean checkRoomSession(){
        boolean result = isLoggedIn();
        // Kept apart from checkSession because the room helper exists only after the login
        // callback has run.
        if ((!result) || (xmppRoom == null)) {
            throw new IllegalStateException("You have not logged in Chat!");
        }
        return result;
    }
    
    private void notifyRoomReceivingListenerOnUIThread(final List<QBChatRoom> qbChatRooms, final RoomReceivingListener roomReceivingListener){
      
         // The listener must be non-null; it is invoked later on the main thread, not before this
         // method returns.
         handler.post(new Runnable() {
             @Override
             public void run() {
                 roomReceivingListener.onReceiveRooms(qbChatRooms);
             }
         });
    }
}
