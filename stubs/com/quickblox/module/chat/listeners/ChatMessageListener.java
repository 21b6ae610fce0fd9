// Stand-in for a listener of the QuickBlox chat SDK.
package com.quickblox.module.chat.listeners;

public interface ChatMessageListener {
}
