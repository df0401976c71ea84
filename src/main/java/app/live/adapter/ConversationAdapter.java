/*
 * Shows the user's conversation list. Each row has the partner's avatar, name, an online border,
 * an unread badge and a preview of the last message. Tapping a row seeds the per-user auto-reply
 * flag in PreferenceStore, which ChatMessageAdapter later reads. It then opens ChatLCScreen,
 * passing the conversation's ids, statuses and full message list as intent extras.
 */
package app.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;
import app.model.CallInfo;

import com.ixdetix.video.live.R;
import com.ixdetix.video.live.comman.CircleImageView;
import com.ixdetix.video.live.screen.ChatLCScreen;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder>
{
    public List<CallInfo> conversations;
    public Activity activity;

    public ConversationAdapter(Activity activity, List<CallInfo> conversations)
    {
        this.activity = activity;
        this.conversations = conversations;
    }

    /**
     * View holder class for the conversation list items
     */
    public class ConversationViewHolder extends RecyclerView.ViewHolder
    {
        public String pendingText;
        public LinearLayout rootLayout;
        public FrameLayout liveBorder;
        public CircleImageView avatarImage;
        public TextView titleText;
        public TextView subMessageText;
        public TextView notifyCountText;

        public ConversationViewHolder(@NonNull View itemView) {

            super(itemView);
            rootLayout      = itemView.findViewById(R.id.root);
            liveBorder      = itemView.findViewById(R.id.liveBorder);
            avatarImage     = (CircleImageView) itemView.findViewById(R.id.image);
            titleText       = (TextView) itemView.findViewById(R.id.title);
            subMessageText  = (TextView) itemView.findViewById(R.id.sub_message);
            notifyCountText = (TextView) itemView.findViewById(R.id.tv_notifiy_msg);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder conversationViewHolder, final int position)
    {
        SubscriptionManager.applyFontRecursively(conversationViewHolder.rootLayout);

        final CallInfo conversationItem = conversations.get(position);

        Glide.with(activity).load(PreferenceStore.getUrl()+conversationItem.getProfileImage())
                .into(conversationViewHolder.avatarImage);
        // Set the Title
        conversationViewHolder.titleText.setText(conversationItem.getName());

        // Only the online value "1" gets the highlighted border. Any other value clears it to
        // transparent, which also resets a recycled row.
        if (conversationItem.getOnline().equals("1"))
        {
            conversationViewHolder.liveBorder.setBackgroundResource(R.drawable.rounded_chat_border_live);
        }
        else
        {
            conversationViewHolder.liveBorder.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        }
        final String unreadCount = conversationItem.getCount();
        // The count must be a numeric string, because Integer.parseInt throws
        // NumberFormatException otherwise. For example, "3" shows a badge with 3, and "0" hides
        // the badge.
        if (Integer.parseInt(unreadCount) > 0)
        {
            conversationViewHolder.notifyCountText.setVisibility(View.VISIBLE);
            conversationViewHolder.notifyCountText.setText(unreadCount);
        }
        else
        {
            conversationViewHolder.notifyCountText.setVisibility(View.GONE);
        }


        final List<CallInfo.ChatMessage> messages = conversationItem.getMessages();
        // With no messages the preview stays empty rather than failing on index -1.
        String lastMessage = "";
        if (messages.size()>0)
        {
            lastMessage= messages.get(messages.size() - 1).getMessage();
        }
        // Image messages carry a server path in the message field. A preview starting with
        // "girls/" is therefore shown as "[ Image ]" instead of as the raw path.
        if (lastMessage.startsWith("girls/")) {
            conversationViewHolder.subMessageText.setText("[ Image ]");
        } else {
            conversationViewHolder.subMessageText.setText(lastMessage + "");
        }


        // Register as a click hander for the list item
        conversationViewHolder.rootLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a user with no entry is set to false. An existing true is kept, so the auto
                // reply is not sent again for a partner who already got one.
                HashMap<String, Boolean> hashMap = PreferenceStore.getHashMap();
                if (hashMap!=null) {
                    if (hashMap.get(conversationItem.getUserId())==null)
                    {
                        hashMap.put(conversationItem.getUserId(), false);
                        PreferenceStore.setHashMap(hashMap);
                    }
                }
                Intent chatIntent = new Intent(activity, ChatLCScreen.class);
                chatIntent.putExtra("from_u_id", conversationItem.getUserId());
                chatIntent.putExtra("Profile_img_url", conversationItem.getProfileImage());
                chatIntent.putExtra("NAME", conversationItem.getName());
                // The cast succeeds only if the runtime list type implements Serializable, for
                // example ArrayList. Otherwise it throws ClassCastException when the row is
                // tapped.
                chatIntent.putExtra("MSGLIST",(Serializable)messages);
                chatIntent.putExtra("Online", conversationItem.getOnline());
                // This is the index captured when the row was bound, not one read at tap time.
                chatIntent.putExtra("Position",position);
                chatIntent.putExtra("call_status", conversationItem.getCallStatus());
                chatIntent.putExtra("g_status", conversationItem.getGroupStatus());
                chatIntent.putExtra("unreadCount",unreadCount);
                chatIntent.putExtra("c_id", conversationItem.getCallId());
                chatIntent.putExtra("screen_isfrom", "Chatlist");
                activity.startActivity(chatIntent);
            }
        });

    }

    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        // Create a new view for each list item
        View newView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_conversation, viewGroup, false);
        return new ConversationViewHolder(newView);
    }

    @Override
    public int getItemCount()
    {
        return conversations.size();
    }

}
