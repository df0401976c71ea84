package app.shop.model;

import com.google.gson.annotations.SerializedName;

/**
 * A coin pack: the store sku and the coins it buys.
 */
public class CoinProduct {

    @SerializedName("sku")
    public String sku;

    @SerializedName("coin")
    public String coin;

    public String getSku() {
        return sku;
    }

    public String getCoin() {
        return coin;
    }
}
