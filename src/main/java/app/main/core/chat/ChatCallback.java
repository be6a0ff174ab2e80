/*
 * Receives the support chat socket's events: incoming messages, a request to send the room title
 * into an empty room, and connect and reconnect notices.
 */
package app.main.core.chat;

import com.elravo.user.model.chat.ChatMessage;

/**
 * The chat screen as MyApplication's socket sees it. Every method may be called off the main
 * thread.
 */
public interface ChatCallback {

    /**
     * A message arrived in the joined room, the user's own included.
     */
    void onMessage(ChatMessage chatMessage);

    void insertMessage(ChatMessage chatMessage);

    /**
     * The joined room holds no message yet, so the room title goes out as the first one.
     */
    void sendRoomTitle();

    void onConnect();

    void onReconnect();
}
