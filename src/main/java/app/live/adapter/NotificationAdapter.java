/*
 * Shows notification items as a plain RecyclerView list of rows, each with a title and a message,
 * all using one layout.
 */
package app.live.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.ixdetix.video.live.R;

import app.ads.helper.SubscriptionManager;
import app.model.NotificationListResponse;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    public Activity activity;
    public List<NotificationListResponse.NotificationItem> items;

    public NotificationAdapter(Activity activity, List<NotificationListResponse.NotificationItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    @NonNull
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {

        // Applies the font helper to the row's whole view tree on every bind, including recycled
        // rows.
        SubscriptionManager.applyFontRecursively(holder.root);

        // The item at this position supplies both texts, which are set as they are with no
        // formatting.
        NotificationListResponse.NotificationItem item = items.get(position);

        holder.titleText.setText(item.getTitle());
        holder.messageText.setText(item.getMessage());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This holder is an inner, non-static class, so each holder keeps a reference to the adapter
     * that created it.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout root;
        public TextView titleText;
        public TextView messageText;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            titleText = itemView.findViewById(R.id.tvTitle);
            messageText = itemView.findViewById(R.id.tvMessage);

        }
    }
}
