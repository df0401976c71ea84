package app.model;

import app.shop.model.CoinProduct;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The GetBuyCoin reply: the coin packs on sale.
 */
public class CoinProductsResponse {

    @SerializedName("data")
    public List<CoinProduct> products;

    public List<CoinProduct> getProducts() {
        return products;
    }
}
