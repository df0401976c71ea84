/*
 * Lists the coin packs for sale, showing each pack's coin amount and its store price. The price is
 * found by matching the pack's sku against the subtitle of the fetched product details. A tap on a
 * row is passed, with that row's adapter position, to the listener registered through
 * setOnItemClickListener.
 */
package app.live.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import app.shop.model.CoinProduct;
import app.shop.model.ProductDetail;

import com.ixdetix.video.live.R;

import java.util.ArrayList;

public class CoinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public LayoutInflater inflater;
    public ArrayList<CoinProduct> coins;
    public Activity activity;
    public ArrayList<String> skus;
    public ArrayList<ProductDetail> prices;
    /**
     * Null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    public OnItemClickListener itemClickListener;

    public CoinAdapter(Activity activity, ArrayList<CoinProduct> coins, ArrayList<ProductDetail> prices, ArrayList<String> skus) {
        this.inflater = LayoutInflater.from(activity);
        this.coins = coins;
        this.activity = activity;
        this.prices = prices;
        this.skus = skus;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.cell_buy_coin, viewGroup, false);
        return new CoinViewHolder(view);
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public class CoinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView coinText;
        public TextView priceText;

        public CoinViewHolder(View view)
        {
            super(view);
            coinText    = view.findViewById(R.id.txtCoin);
            priceText   = view.findViewById(R.id.txtPrice);
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View v)
        {
            if (itemClickListener != null)
            {
                // getAdapterPosition() can return RecyclerView.NO_POSITION (-1) if the row is
                // tapped while the adapter is still updating.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        getItemViewType(position);
        CoinViewHolder coinViewHolder = (CoinViewHolder) viewHolder;
        coinViewHolder.coinText.setText(coins.get(position).getCoin());

        // This is a linear search, and the first product whose subtitle equals the pack's sku
        // supplies the price. If nothing matches, this bind does not set the price text.
        for (int s = 0; s < prices.size(); s++)
        {
            if (coins.get(position).getSku().equals(prices.get(s).getSubtitle()))
            {
                coinViewHolder.priceText.setText(""+prices.get(s).getPrice());
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }
}
