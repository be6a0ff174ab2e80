/*
 * Sets up process-wide services at start and owns one socket for the support chat. onCreate
 * records the instance and initialises Paper, which every AppHelper store read needs. Socket
 * events reach whichever ChatCallback is attached. detachSocketListeners tears the socket down.
 */
package com.elravo.user;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import app.util.AppHelper;

import app.main.core.chat.ChatCallback;

import com.elravo.user.model.CovidSupportData;
import com.elravo.user.model.ServiceTag;
import com.elravo.user.model.chat.ChatMessage;
import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPump;
import io.paperdb.Paper;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;

/**
 * Starts the local store and ViewPump, caches the service tags and owns the support chat's
 * socket. The socket is made and connected only when a chat screen attaches.
 */
public class MyApplication extends Application {

    /**
     * Filled on the first successful service-tag request and kept for the whole process.
     */
    public static ArrayList<ServiceTag> serviceTags;

    /**
     * Set in onCreate; cancelNotifications reads it, so it works only after the application has
     * started.
     */
    public static MyApplication instance;

    /**
     * Null until the first attach, and null again after detachSocketListeners.
     */
    public Socket socket;
    /**
     * Read from the socket's event threads; while it is null, incoming events are dropped.
     */
    public ChatCallback chatCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Paper.init(this);
        ViewPump.init(ViewPump.builder().build());
    }

    public static void setServiceTags(ArrayList<ServiceTag> tags) {
        serviceTags = tags;
    }

    public static void cancelNotifications() {
        NotificationManager manager = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Routes the socket's events to callback. Connects first when needed (the connect event makes
     * the screen attach again); once connected, joins the stored chat room.
     */
    public void attachChatCallback(ChatCallback callback) {
        chatCallback = callback;
        if (socket == null) {
            // The host behind the API's "api/" path serves the socket.
            String url = System.getProperty("backend.url", "https://backend.example/api/").replaceFirst("api/$", "");
            socket = IO.socket(URI.create(url));
            // Listeners are added only when the socket is created, so repeated attaches never
            // register them twice.
            socket.on(Socket.EVENT_CONNECT, args -> {
                if (chatCallback != null) chatCallback.onConnect();
            });
            socket.io().on(Manager.EVENT_RECONNECT, args -> {
                if (chatCallback != null) chatCallback.onReconnect();
            });
            // An empty room gets the title as its first message.
            socket.on("joined", args -> {
                // optInt also returns 0 when "count" is missing, so such a join sends the title
                // too.
                if (chatCallback != null && ((JSONObject) args[0]).optInt("count") == 0) {
                    chatCallback.sendRoomTitle();
                }
            });
            socket.on("message", args -> {
                if (chatCallback != null) {
                    chatCallback.onMessage(new Gson().fromJson(args[0].toString(), ChatMessage.class));
                }
            });
        }
        // Returning here leaves the join to a later attach made while connected.
        if (!socket.connected()) {
            socket.connect();
            return;
        }
        CovidSupportData room = AppHelper.getCovidSupportData();
        if (room != null) {
            try {
                socket.emit("join", new JSONObject().put("room_id", room.getId()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearChatCallback() {
        chatCallback = null;
    }

    /**
     * Sends {user:{id,name,image}, body, time_user, room_id}; the server echoes it to the room.
     */
    public void sendCovidMessage(JSONObject message) {
        // socket is null before the first attach and after detach, so calling this then throws
        // NullPointerException.
        socket.emit("message", message);
    }

    /**
     * Drops the listeners and closes the socket, e.g. on logout; the next attach starts afresh.
     */
    public void detachSocketListeners() {
        if (socket != null) {
            // off() clears every listener on the socket and its manager, so the old callbacks
            // cannot fire after logout. Nulling the field makes the next attach build and register
            // afresh.
            socket.off();
            socket.io().off();
            socket.disconnect();
            socket = null;
        }
    }
}
