/*
 * Binds user summaries to home cards in a RecyclerView, each showing a name, profile picture, like
 * state, country flag and a country picker panel. onBindViewHolder reads saved preferences
 * (one-time status, liked IDs, image base URL) on every bind, so changes to them show only after
 * rows are rebound. Taps on the card image, like, chat, video, boost image and country options all
 * go to the HomeItemListener with the position and the tapped view. The VIP and one-time images
 * are handled here instead.
 */
package app.live.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.ixdetix.video.live.R;
import com.ixdetix.video.live.comman.CircleImageView;
import com.ixdetix.video.live.screen.VipPurchase;

import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;
import app.model.UserListResponse;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    /**
     * Static, so code outside the adapter can reach the one-time image that was last tapped before
     * the one-time dialog opened.
     */
    public static ImageView lastTappedImage;

    /**
     * When true, each row is shrunk to three quarters of the screen height; otherwise rows fill
     * the parent.
     */
    public Boolean isCompact = false;
    public HomeItemListener listener;

    public Activity activity;
    public List<UserListResponse.UserSummary> items;

    public HomeAdapter(Activity activity, List<UserListResponse.UserSummary> items, Boolean isCompact, HomeItemListener listener) {
        this.activity = activity;
        this.items = items;
        this.isCompact = isCompact;
        this.listener = listener;
    }

    /**
     * Rebinds every row so the new height mode reaches cards already on screen.
     */
    public void setCompact(Boolean isCompact) {
        this.isCompact = isCompact;
        notifyDataSetChanged();
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.list_item_home, parent, false);
        viewHolder = new HomeViewHolder(view);
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, int position) {

        // Runs the font helper over the row's whole view tree on every bind, so recycled rows are
        // covered as well.
        SubscriptionManager.applyFontRecursively(holder.rowLayout);

        if (isCompact) {
            int rowHeight = SubscriptionManager.getScreenHeight(activity);
            // Example: a screen height of 2000 px gives x = 500, so the row is 1500 px tall.
            // Integer division truncates, so 1999 gives x = 499 and also 1500.
            int x = rowHeight * 25 / 100;
            rowHeight = rowHeight - x;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rowHeight);
            holder.rowLayout.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            holder.rowLayout.setLayoutParams(lp);
        }

        // The one-time image is hidden only once the saved flag reads exactly "success". Any other
        // value, including an empty one, shows it.
        if(PreferenceStore.getOnlyOnceSuccess().equals("success")) {
            holder.oneTimeImage.setVisibility(View.GONE);
        }else {
            holder.oneTimeImage.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(items.get(position).getName());


        // Both the large card image and the round avatar load the same URL, formed by appending
        // the profile image path to the saved base URL.
        Glide.with(activity)
                .load(PreferenceStore.getUrl()+ items.get(position).getProfileImage())
                .into(holder.homeImage);

        Glide.with(activity)
                .load(PreferenceStore.getUrl()+ items.get(position).getProfileImage())
                .into(holder.profileImage);

        holder.vipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, VipPurchase.class);
                activity.startActivity(i);

            }
        });

        holder.oneTimeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which card's image opened the dialog, before showing it.
                lastTappedImage = holder.oneTimeImage;
                SubscriptionManager.showOneTimeDialog(activity);
            }
        });

        // The zoom animation restarts on the chat button each time the row is bound.
        Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.zoomin);
        holder.chatButton.startAnimation(myAnim);

        // Liked user IDs are stored as one comma-separated string. The row shows the selected
        // heart when its user ID equals any entry. For example, "7,12" marks users "7" and "12" as
        // liked.
        String[] likedIds = PreferenceStore.getSelectLike().split(",");
        Boolean isLike = false;
        for (int i=0; i<likedIds.length; i++) {
            if (items.get(position).getUserId().equals(likedIds[i])) {
                isLike=true;
                holder.likeButton.setImageResource(R.drawable.like_home_selected);
                break;
            } else {
                holder.likeButton.setImageResource(R.drawable.like_home);
            }
        }
        // Ensures the unselected icon when no entry matched, including when the split produced no
        // entries (for example from a lone ",") and the loop never ran.
        if (!isLike) {
            holder.likeButton.setImageResource(R.drawable.like_home);
        }

        if (items.get(position).getCountry().equals("1")) { // for india
            holder.selectCountryImage.setImageResource(R.drawable.india);
            holder.indGlobalImage.setImageResource(R.drawable.india);
            holder.indGlobalText.setText("India");
        } else { // for global
            holder.selectCountryImage.setImageResource(R.drawable.global);
            holder.indGlobalImage.setImageResource(R.drawable.global);
            holder.indGlobalText.setText("Global");
        }

        // The listener receives the tapped view as well as the position, so it can tell the card
        // image, like, video and chat taps apart.
        holder.halfHomeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, view);
            }
        });

        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, view);
            }
        });

        holder.videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, view);
            }
        });

        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, view);
            }
        });

        // Choosing a country option closes the picker panel and its button, then forwards the tap.
        holder.globalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.flagLayout.setVisibility(View.GONE);
                holder.flagButton.setVisibility(View.GONE);

                listener.onItemClick(position, view);
            }
        });

        // Both flag buttons only close the picker and do not notify the listener.
        holder.flagButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.flagLayout.setVisibility(View.GONE);
                holder.flagButton.setVisibility(View.GONE);
            }
        });

        holder.flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.flagLayout.setVisibility(View.GONE);
                holder.flagButton.setVisibility(View.GONE);
            }
        });

        holder.indiaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.flagLayout.setVisibility(View.GONE);
                holder.flagButton.setVisibility(View.GONE);

                listener.onItemClick(position, view);
            }
        });

        // Opens or closes the picker panel and its flag button together, based on whether the
        // panel is currently visible.
        holder.countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.flagLayout.getVisibility() == View.VISIBLE) {
                    holder.flagLayout.setVisibility(View.GONE);
                    holder.flagButton.setVisibility(View.GONE);
                } else {
                    holder.flagLayout.setVisibility(View.VISIBLE);
                    holder.flagButton.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.bootMeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onItemClick(position, view);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * IDs equal positions, so they identify slots rather than users.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder at the position
     * it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rowLayout;
        public LinearLayout countryLayout;
        public LinearLayout indiaLayout;
        public LinearLayout globalLayout;
        public RelativeLayout flagLayout;
        public CircleImageView profileImage;
        public TextView nameText;
        public TextView indGlobalText;
        public ImageView bootMeImage;
        public ImageButton videoButton;
        public ImageButton flagButton;
        public ImageButton flagButton1;
        public ImageButton chatButton;
        public ImageButton likeButton;
        public ImageView homeImage;
        public ImageView indGlobalImage;
        public ImageView vipImage;
        public ImageView halfHomeImage;
        public ImageView selectCountryImage;
        public ImageView oneTimeImage;

        /**
         * Every ID must exist in list_item_home, because onBindViewHolder uses each of these
         * fields without null checks.
         */
        public HomeViewHolder(View view) {
            super(view);

            rowLayout = view.findViewById(R.id.llytRowHome);
            countryLayout = view.findViewById(R.id.llytSelectCountry);
            indiaLayout = view.findViewById(R.id.llytIndia);
            globalLayout = view.findViewById(R.id.llytGlobal);
            flagLayout = view.findViewById(R.id.llytFlagSelect);
            profileImage = view.findViewById(R.id.ivProfile);
            nameText = view.findViewById(R.id.tvName);
            indGlobalText = view.findViewById(R.id.tvIndGlobal);
            bootMeImage = view.findViewById(R.id.ivBootMe);
            videoButton = view.findViewById(R.id.ibtnVideoHome);
            flagButton = view.findViewById(R.id.ibtnFlag);
            flagButton1 = view.findViewById(R.id.ibtnFlag1);
            chatButton = view.findViewById(R.id.ibtnChatHome);
            likeButton = view.findViewById(R.id.ibtnLikeHome);
            homeImage = view.findViewById(R.id.ivHome);
            indGlobalImage = view.findViewById(R.id.ivIndGlobal);
            vipImage = view.findViewById(R.id.ivVipHome);
            halfHomeImage = view.findViewById(R.id.ivHalfHome);
            selectCountryImage = view.findViewById(R.id.ivSelectCountry);
            oneTimeImage = view.findViewById(R.id.ivOneTime);
        }
    }

    /**
     * One callback for all forwarded taps; implementers choose the action from the view they
     * receive.
     */
    public interface HomeItemListener {
        public void onItemClick(int position, View view);
    }
}
