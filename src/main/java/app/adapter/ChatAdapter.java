/*
 * Shows a list of chat messages in a RecyclerView, using one row layout that holds both a left
 * bubble and a right bubble and hiding whichever one does not apply. The current user's id is read
 * once when the adapter is built. A message whose user id matches it is drawn on the right with
 * its body and formatted time. Every other message goes on the left with the sender's name and an
 * avatar loaded through Glide. The messages list is kept by reference, so a caller that changes it
 * must notify the adapter itself.
 */
package app.adapter;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.RecyclerViewHelper;

import app.util.AppHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.ui.FormatUtils;

import com.elravo.user.R;
import com.elravo.user.model.chat.ChatMessage;
import com.elravo.user.model.chat.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    public ArrayList<ChatMessage> messages;
    /**
     * Read only in the constructor, so a later change of the signed-in user is not reflected until
     * a new adapter is created.
     */
    public String currentUserId;

    public ChatAdapter(ArrayList<ChatMessage> messages) {
        this.messages = messages;
        // Requires a current user to exist when the adapter is built, because getId() is called
        // directly on the returned object.
        this.currentUserId = AppHelper.getCurrentUser().getId();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows instead of failing.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        User user = message.getUser();
        // Calling equals on currentUserId means a message user with a null id simply does not
        // match, and a message with no user at all is drawn on the left side.
        if (user != null && currentUserId.equals(user.getId())) {
            //Load right view
            holder.getLeftLayout().setVisibility(View.GONE);
            holder.getRightLayout().setVisibility(View.VISIBLE);
            holder.rightMessage.setText(message.getBody());
            holder.rightTime.setText(FormatUtils.formatTimestamp(message.getTimeUser()));
        } else {
            // Both layouts are set on every bind because holders are recycled: a holder that last
            // showed the right bubble must have it hidden here, or both bubbles would show.
            holder.getRightLayout().setVisibility(View.GONE);
            holder.getLeftLayout().setVisibility(View.VISIBLE);
            //Load left view
            if (user != null) {
                holder.getLeftName().setText(user.getName());
                // The light grey placeholder fills the avatar while Glide loads the image, and the
                // image is center-cropped into the circular view.
                RequestOptions conOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(new ColorDrawable(ContextCompat.getColor(holder.leftAvatar.getContext(), R.color.lightGrey)));

                // TextUtils.isEmpty is true for both null and "", so a sender without an image URL
                // gets the static placeholder instead of a Glide request.
                if (!TextUtils.isEmpty(user.getImage())) {
                    RequestBuilder<Drawable> thumbnail = Glide.with(holder.leftAvatar.getContext())
                            .load(user.getImage());
                    thumbnail.apply(conOptions);
                    thumbnail.into(holder.leftAvatar);
                } else {
                    // The placeholder is set explicitly so that a recycled avatar view does not
                    // keep the previous sender's picture.
                    holder.leftAvatar.setImageResource(R.drawable.ic_user_placeholder);
                }
            } else {
                // With no user, the name is cleared so that the recycled row does not show an
                // earlier sender's name.
                holder.getLeftName().setText("");
                holder.leftAvatar.setImageResource(R.drawable.ic_user_placeholder);
            }
            holder.leftMessage.setText(message.getBody());
            holder.leftTime.setText(FormatUtils.formatTimestamp(message.getTimeUser()));
        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = RecyclerViewHelper.inflate(parent, R.layout.item_view_chat_message, parent, false);
        return new ChatViewHolder(view);
    }

    /**
     * Caches the views for both sides of the shared row layout, so a bind only has to switch
     * visibility and fill in text.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout leftLayout, rightLayout;
        public CircleImageView leftAvatar;
        public TextView leftName, leftMessage, leftTime, rightMessage, rightTime;

        public ChatViewHolder(View view) {
            super(view);

            leftLayout = view.findViewById(R.id.rlLeft);
            rightLayout = view.findViewById(R.id.rlRight);

            leftAvatar = view.findViewById(R.id.ivUserLeftImage);
            ImageView leftTriangle = view.findViewById(R.id.ivTriangleLeft);
            ImageView rightTriangle = view.findViewById(R.id.ivTriangleRight);

            leftName = view.findViewById(R.id.tvUserNameLeft);
            leftMessage = view.findViewById(R.id.tvMessageLeft);
            leftTime = view.findViewById(R.id.tvTimeLeft);

            TextView rightName = view.findViewById(R.id.tvUserNameRight);
            rightMessage = view.findViewById(R.id.tvMessageRight);
            rightTime = view.findViewById(R.id.tvTimeRight);
        }

        RelativeLayout getLeftLayout() {
            return leftLayout;
        }

        RelativeLayout getRightLayout() {
            return rightLayout;
        }

        TextView getLeftName() {
            return leftName;
        }

    }
}
