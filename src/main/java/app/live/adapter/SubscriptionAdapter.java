/*
 * Lists billing SKUs as subscription plan cards. Positions 0, 1 and 2 match saved purchases of 1,
 * 3 and 6 months, and plan numbers 1 to 3 for the saved month and discount labels. Each bind
 * styles a row as purchased if the saved month matches it, and otherwise as selected or unselected
 * by selectedIndex. A tap on an unpurchased row moves the selection, rebinds all rows and reports
 * the SKU to the PurchaseListener. That listener must be set through setOnPurchaseSelectedListener
 * before any row is tapped.
 */
package app.live.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.ixdetix.video.live.R;

import app.ads.helper.PreferenceStore;
import app.ads.helper.SubscriptionManager;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionViewHolder> {

    public Activity activity;
    public List<SkuDetails> skus;

    /**
     * Position of the highlighted plan. The constructor replaces it with monthIndex; a value of -1
     * matches no row, so no card is highlighted.
     */
    public int selectedIndex = -1;

    public PurchaseListener listener;

    public SubscriptionAdapter(Activity activity, List<SkuDetails> skus, int monthIndex) {
        this.activity = activity;
        this.skus = skus;
        selectedIndex = monthIndex;
    }

    @Override
    public SubscriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubscriptionViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.list_item_subscription, parent, false);
        viewHolder = new SubscriptionViewHolder(view);
        parent.setId(viewType);
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SubscriptionViewHolder holder, int position) {

        SubscriptionManager.applyFontRecursively(holder.layout);

        // A purchased row keeps the purchased style whatever selectedIndex holds. Only positions 0
        // to 2 are checked, so rows at position 3 or later always use the selection style.
        if (position == 0 && PreferenceStore.getSubscriptionMonth().equals("1")) {
            applyPurchasedStyle(holder);
        } else if (position == 1 && PreferenceStore.getSubscriptionMonth().equals("3")){
            applyPurchasedStyle(holder);
        } else if (position == 2 && PreferenceStore.getSubscriptionMonth().equals("6")){
            applyPurchasedStyle(holder);
        } else {
            if (selectedIndex == position) {
                holder.layout.setBackground(activity.getResources().getDrawable(R.drawable.selected_purchase));
                holder.discountLayout.setBackground(activity.getResources().getDrawable(R.drawable.discount_bg));
                holder.priceText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            } else {
                holder.layout.setBackground(activity.getResources().getDrawable(R.drawable.unselected_purchase));
                holder.discountLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                holder.priceText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            }
        }

        // The plan number is position + 1, so the row at position 0 reads the month1 and discount1
        // preferences. skus must hold an entry for every position.
        bindPriceLabels(position + 1, holder.titleText, holder.monthYearText, holder.priceText, holder.discountOffText, skus.get(position));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // already purchased plans cannot be selected again
                if ((position == 0 && PreferenceStore.getSubscriptionMonth().equals("1")) || (position == 1 && PreferenceStore.getSubscriptionMonth().equals("3")) || (position == 2 && PreferenceStore.getSubscriptionMonth().equals("6"))) {

                } else {
                    // Rebinding all rows is what removes the highlight from the card that was
                    // selected before.
                    selectedIndex = position;
                    notifyDataSetChanged();

                    listener.onPurchaseSelected(position, skus.get(position));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return skus.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position has its own view type, so holders are never shared between plans.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Gives the card, its discount strip and its price the purchased look; used for the row that
     * matches the saved month.
     */
    private void applyPurchasedStyle(SubscriptionViewHolder holder) {
        holder.layout.setBackground(activity.getResources().getDrawable(R.drawable.already_purchased));
        holder.discountLayout.setBackground(activity.getResources().getDrawable(R.drawable.already_discount_purchased_bg));
        holder.priceText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
    }

    /**
     * A plan number outside 1 to 3 leaves months and discount empty, which gives an empty title
     * labelled "Months".
     */
    private void bindPriceLabels(int planNumber, TextView title, TextView monthYear, TextView price, TextView discountOff, SkuDetails item) {

        String months = "";
        String discount = "";

        if(planNumber == 1){
            months = PreferenceStore.getMonth1();
            discount = PreferenceStore.getDiscount1();
        }
        if(planNumber == 2){
            months = PreferenceStore.getMonth2();
            discount = PreferenceStore.getDiscount2();
        }
        if(planNumber == 3){
            months = PreferenceStore.getMonth3();
            discount = PreferenceStore.getDiscount3();
        }

        String month_year = "Months";
        // Twelve months are shown as one year: "12" becomes title "1" with the label "Year", while
        // "6" stays "6" with "Months".
        if (months.equals("12")){
            month_year = "Year";
            months = "1";
        }

        title.setText(months);
        monthYear.setText(month_year);

        price.setText(""+item.getPrice());

        // With no discount, the label stays visible but with blank text and a transparent
        // background.
        if(discount.isEmpty()){
            discountOff.setVisibility(View.VISIBLE);
            discountOff.setText("");
            discountOff.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        }else if(planNumber == 1 && PreferenceStore.getSubscriptionMonth().equals("1") && !discount.isEmpty()){
            discountOff.setTextColor(activity.getResources().getColor(R.color.colorGreen));
        }else if(planNumber == 2 && PreferenceStore.getSubscriptionMonth().equals("3")){
            discountOff.setTextColor(activity.getResources().getColor(R.color.colorGreen));
        }else if(planNumber == 3 && PreferenceStore.getSubscriptionMonth().equals("6")){
            discountOff.setTextColor(activity.getResources().getColor(R.color.colorGreen));
        }else{
            // Otherwise the label shows the percentage; for example, discount "20" gives "20% OFF"
            // in the accent colour.
            discountOff.setVisibility(View.VISIBLE);
            discountOff.setText(discount+"% OFF");
            discountOff.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }


    }

    public void setOnPurchaseSelectedListener(PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen position and its SKU after the selection has moved and the rows have
     * been rebound.
     */
    public interface PurchaseListener {
        public void onPurchaseSelected(int pos, SkuDetails item);
    }

    public static class SubscriptionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public LinearLayout discountLayout;
        public TextView titleText;
        public TextView monthYearText;
        public TextView priceText;
        public TextView discountOffText;

        public SubscriptionViewHolder(View view) {
            super(view);

            layout = view.findViewById(R.id.layout);
            discountLayout = view.findViewById(R.id.llytDisPrice);
            titleText = view.findViewById(R.id.tvTitle);
            monthYearText = view.findViewById(R.id.tvMonthYear);
            priceText = view.findViewById(R.id.tvPrice);
            discountOffText = view.findViewById(R.id.tvDiscountOff);
        }
    }

}
