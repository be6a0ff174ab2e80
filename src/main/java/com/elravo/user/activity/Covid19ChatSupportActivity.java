/*
 * Runs a chat screen for the support room given as CovidSupportData in the intent. Cached messages
 * from AppHelper.getCovidSupportMessages show at once. Then loadMessages fetches the room's
 * messages, reverses them so the newest is first, caches them and swaps in a new adapter. Outgoing
 * text is built into JSON and handed to MyApplication.sendCovidMessage. Incoming messages arrive
 * through the ChatCallback registered on the application and are inserted at index 0. The callback
 * is cleared on back and on destroy.
 */
package com.elravo.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppHelper;

import app.adapter.ChatAdapter;
import app.main.core.chat.ChatCallback;
import app.media.ApiCallback;
import app.media.ApiClient;
import app.ui.activity.BaseActivity;

import com.elravo.user.MyApplication;
import com.elravo.user.R;
import com.elravo.user.model.CovidSupportData;
import com.elravo.user.model.User;
import com.elravo.user.model.chat.ChatMessage;
import com.elravo.user.model.chat.ChatRoomMessageResponse;
import com.elravo.user.retrofit.ApiError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

public class Covid19ChatSupportActivity extends BaseActivity implements ChatCallback {

    public EditText messageInput;
    public CovidSupportData supportData;
    public User user;
    /**
     * Index 0 is the newest message, and the reversed layout manager draws it at the bottom.
     */
    public ArrayList<ChatMessage> messages;
    public RecyclerView chatList;
    public SwipeRefreshLayout refreshLayout;
    public ChatAdapter chatAdapter;

    /**
     * Empty text is dropped. The message JSON carries the sender's id, full name and image, the
     * body, the send time in epoch milliseconds and the room id. Nothing is added to messages
     * here; the list changes only through insertMessage and loadMessages. Any failure while
     * building or sending is printed and then ignored.
     */
    public final void sendMessage(String message) {
        if (TextUtils.isEmpty(message)) return;

        try {
            JSONObject jsonUser = new JSONObject();
            jsonUser.put("id", user.getId());
            // A missing first or last name is written as "null" by string concatenation.
            jsonUser.put("name", user.getFirstname() + " " + user.getLastname());
            jsonUser.put("image", user.getProfileImage());

            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("user", jsonUser);
            jsonMessage.put("body", message);
            jsonMessage.put("time_user", System.currentTimeMillis());
            jsonMessage.put("room_id", supportData.getId());

            ((MyApplication) getApplication()).sendCovidMessage(jsonMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean usesVerticalTransition() {
        return false;
    }

    @Override
    public boolean shouldHideKeyboardOnTouch() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_19_chat_support);
        MyApplication.cancelNotifications();
        user = AppHelper.getCurrentUser();
        // supportData is used without a null check in loadMessages and sendMessage, so the
        // activity needs this extra; start and newIntent both put it.
        supportData = getIntent().getParcelableExtra("extra_chat_support_data");
        // Cached messages show at once, before the server load below replaces them.
        messages = AppHelper.getCovidSupportMessages();

        findViewById(R.id.ivBack).setOnClickListener(view -> onBackPressed());
        ((AppCompatTextView) findViewById(R.id.tvTitle)).setText(R.string.text_covid_19_support);
        ((MyApplication)getApplication()).attachChatCallback(this);

        chatList = (RecyclerView) findViewById(R.id.rvChatList);
        messageInput = (EditText) findViewById(R.id.etMessage);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // reverseLayout set to true puts item 0 at the bottom, which matches the newest-first
        // list.
        chatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        chatList.setItemAnimator(new DefaultItemAnimator());
        chatAdapter = new ChatAdapter(messages);
        chatList.setAdapter(chatAdapter);

        // The input is cleared even when sendMessage drops an empty text.
        findViewById(R.id.ivSend).setOnClickListener(view -> {
            sendMessage(messageInput.getText().toString().trim());
            messageInput.setText("");
        });

        // Only the send action is consumed. Other editor actions return false and keep their
        // default handling.
        messageInput.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage(messageInput.getText().toString().trim());
                messageInput.setText("");
                return true;
            }

            return false;
        });

        refreshLayout.setOnRefreshListener(this::loadMessages);
        loadMessages();
    }

    public final void loadMessages() {
        // Both onSuccess and onError turn the spinner off again.
        refreshLayout.setRefreshing(true);
        ApiClient.getService().getChatMessages(AppHelper.getAuthToken(), supportData.getId())
                .enqueue(new ApiCallback<ChatRoomMessageResponse>(Covid19ChatSupportActivity.this, false) {
            @Override
            public void onSuccess(ChatRoomMessageResponse response) {
                refreshLayout.setRefreshing(false);
                ArrayList<ChatMessage> chatMessages = response.getData();

                // The list is shown newest-first in a reversed layout
                if (chatMessages == null) {
                    // A null body from the server empties the chat instead of keeping the cached
                    // list.
                    messages = new ArrayList<>();
                } else {
                    // For example, [a, b, c] becomes [c, b, a], so c is at index 0 and sits at the
                    // bottom of the screen.
                    Collections.reverse(chatMessages);
                    messages = chatMessages;
                }

                // The new list overwrites the cache read in onCreate, even when it is empty.
                AppHelper.getBook().write("paper_covid_19_chat_support_message", messages);
                // A new adapter is needed because messages now points to a new list while the old
                // adapter still holds the previous one, and insertMessage must change the list the
                // adapter shows.
                chatAdapter = new ChatAdapter(messages);
                chatList.setAdapter(chatAdapter);
            }

            @Override
            public void onError(ApiError error, Throwable t) {
                refreshLayout.setRefreshing(false);
                Covid19ChatSupportActivity.this.handleError(error, t);
            }
        });
    }

    public static void start(Context context, CovidSupportData supportData) {
        context.startActivity(newIntent(context, supportData));
    }

    public static Intent newIntent(Context context, CovidSupportData supportData) {
        Intent intent = new Intent(context, Covid19ChatSupportActivity.class);
        intent.putExtra("extra_chat_support_data", supportData);
        return intent;
    }

    @Override
    public void onMessage(ChatMessage chatMessage) {
        insertMessage(chatMessage);
    }

    @Override
    public void insertMessage(ChatMessage chatMessage) {
        // runOnUiThread keeps the list and adapter changes on the main thread, whatever thread
        // delivers the message.
        runOnUiThread(() -> {
            if (messages == null) messages = new ArrayList<>();
            // Inserting at 0 and then scrolling to 0 shows the new message at the bottom of the
            // reversed list.
            messages.add(0, chatMessage);
            chatAdapter.notifyItemInserted(0);
            chatList.scrollToPosition(0);
        });
    }

    @Override
    public void sendRoomTitle() {
        // The room title goes out as an ordinary message and is then set to "", so any later call
        // is dropped by sendMessage's empty check.
        sendMessage(supportData.getRoomTitle());
        supportData.setRoomTitle("");
    }

    /**
     * Reattaching after a connect or a reconnect keeps this screen registered as the application's
     * chat callback.
     */
    @Override
    public void onConnect() {
        ((MyApplication)getApplication()).attachChatCallback(this);
    }

    @Override
    public void onReconnect() {
        ((MyApplication)getApplication()).attachChatCallback(this);
    }

    /**
     * The application's chat callback is cleared before the screen closes.
     */
    @Override
    public void onBackPressed() {
        ((MyApplication)getApplication()).clearChatCallback();
        super.onBackPressed();
    }

    /**
     * Any other way out clears it too.
     */
    @Override
    public void onDestroy() {
        ((MyApplication)getApplication()).clearChatCallback();
        super.onDestroy();
    }
}
