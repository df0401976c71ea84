/*
 * Shows one conversation as a list of chat rows. Each row is a sent or received bubble, picked by
 * the message status, with an avatar and either text or an image. Binding a sent row can also
 * start a server-side auto reply, once per chat partner. A per-user flag map in PreferenceStore
 * records that the reply has gone out, and ConversationAdapter seeds that map before a chat opens.
 * The static profileImageUrl and fromUserId on ChatLCScreen supply the current partner, so that
 * screen must set them before rows bind.
 */
package app.live.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;
import app.live.api.ApiFactory;
import app.live.api.ApiResponse;
import app.model.CallInfo;

import com.ixdetix.video.live.R;
import com.ixdetix.video.live.comman.CircleImageView;
import com.ixdetix.video.live.screen.ChatLCScreen;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder>
{

    /**
     * getItemViewType(int) returns TYPE_RECEIVED only for status "1"; any other status counts as sent.
     */
    public static final int TYPE_RECEIVED  = 0;
    public static final int TYPE_SENT      = 1;
    /**
     * The caller's list is kept by reference, not copied, and addMessage appends to that same
     * list.
     */
    public ArrayList<CallInfo.ChatMessage> messages;
    public Activity activity;

    public ChatMessageAdapter(Activity activity, ArrayList<CallInfo.ChatMessage> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    /**
     * View holder class for the chat message items
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder
    {
        public CircleImageView avatarImage;
        public RelativeLayout rootLayout;
        public TextView messageText;
        public ImageView messageImage;
        public AnimationDrawable animationDrawable = new AnimationDrawable();

        public MessageViewHolder(@NonNull View itemView)
        {
            super(itemView);
            rootLayout  = itemView.findViewById(R.id.rlytRowMain);
            messageText = itemView.findViewById(R.id.text_message_body);
            messageImage= itemView.findViewById(R.id.chatMessage_photo_image);
            avatarImage = itemView.findViewById(R.id.profille_image);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder messageViewHolder, int position)
    {
        // Fonts are reapplied on every bind, including to recycled holders.
        SubscriptionManager.applyFontRecursively(messageViewHolder.rootLayout);

        CallInfo.ChatMessage message = messages.get(position);
        // The auto reply fires only while the partner's flag is false. ConversationAdapter stores
        // false when the chat is first opened, and the flag is set to true here right away. Later
        // binds of any sent row, and later sessions, skip the request.
        if (messageViewHolder.getItemViewType() == TYPE_SENT)
        {
            HashMap<String, Boolean> hashMap = PreferenceStore.getHashMap();
            if (hashMap!=null) {
                if (!hashMap.get(ChatLCScreen.fromUserId)) {
                    // The chat id of the message being bound is used, so the first sent row bound
                    // after the chat opens decides which chat id is posted.
                    sendAutoReply(message.getChatId());
                    hashMap.put(ChatLCScreen.fromUserId, true);
                    PreferenceStore.setHashMap(hashMap);
                }
            }
        }
        // Sent rows show the user's own stored profile image, and received rows show the partner's
        // image. Both paths are relative and prefixed with the stored base URL.
        if (messageViewHolder.getItemViewType() == TYPE_SENT)
        {
            Glide.with(activity)
                    .load(PreferenceStore.getUrl()+ PreferenceStore.getProfileImage())
                    .placeholder(activity.getResources().getDrawable(R.drawable.male))
                    .into(messageViewHolder.avatarImage);
        }else {
            Glide.with(activity)
                    .load(PreferenceStore.getUrl()+ChatLCScreen.profileImageUrl)
                    .placeholder(activity.getResources().getDrawable(R.drawable.male))
                    .into(messageViewHolder.avatarImage);
        }


        // For image messages (image flag "1"), the message field holds a relative image path
        // rather than text. Both views have their visibility set on each branch, so a recycled
        // holder never shows stale content from the other kind.
        if (message.getImage().equals("1"))
        {
            messageViewHolder.messageImage.setVisibility(View.VISIBLE);
            messageViewHolder.messageText.setVisibility(View.GONE);
            Glide.with(activity)
                    .load(PreferenceStore.getUrl()+message.getMessage())
                    .placeholder(activity.getResources().getDrawable(R.drawable.placeholder))
                    .into(messageViewHolder.messageImage);
        }else {
            messageViewHolder.messageText.setVisibility(View.VISIBLE);
            messageViewHolder.messageImage.setVisibility(View.GONE);
            messageViewHolder.messageText.setText(message.getMessage());
        }


    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        // The view type chooses the layout. Both layouts share one holder class, so they must
        // contain the same view ids.
        switch (viewType)
        {
            case TYPE_RECEIVED:
                View receiverView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_message_received, viewGroup, false);

                return new MessageViewHolder(receiverView);
            case TYPE_SENT:
                View senderView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_message_sent, viewGroup, false);

                return new MessageViewHolder(senderView);
            default:
                // Only reached for view types other than 0 and 1, which getItemViewType(int) never returns.
                return null;
        }
    }

    @Override
    public int getItemCount()
    {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        CallInfo.ChatMessage message = messages.get(position);

        // Example: status "1" gives TYPE_RECEIVED (0). Status "0", or any other string, gives
        // TYPE_SENT (1).
        return !message.getStatus().equals("1")?TYPE_SENT:TYPE_RECEIVED;
    }

    /**
     * Posting the work lets callers on background threads, such as network callbacks, add a
     * message. Because the whole list is refreshed, every visible row rebinds, and that re-runs
     * the auto-reply check in onBindViewHolder.
     */
    public void addMessage(CallInfo.ChatMessage message, final RecyclerView recyclerView)
    {
        // The list update, the refresh and the scroll to the last index all run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                ChatMessageAdapter.this.notifyDataSetChanged();
                recyclerView.scrollToPosition(messages.size()-1);
            }
        });

    }

    /**
     * The request is fire-and-forget: success and failure are only logged, and the flag in
     * onBindViewHolder is already set whatever the outcome. Any exception thrown while building
     * the call is caught and logged, so it never reaches the bind.
     */
    public void sendAutoReply(String callId)
    {
        try {
            // ApiFactory goes through RetrofitClient, which builds a new Retrofit instance for
            // each call. The relative path is resolved against the stored base URL.
            Call<ApiResponse> autoReplyCall = ApiFactory.createService(PreferenceStore.getUrl()).startAutoReply("Chat/StartAutoReplay",callId,activity.getPackageName());
            autoReplyCall.enqueue(new Callback<ApiResponse>()
            {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    Log.e("StartAutoReplay","sucsees");
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    Log.e("StartAutoReplay","fail");
                }
            });
        }catch (Exception e){
            Log.d("EEEE",""+e);
        }
    }



}
