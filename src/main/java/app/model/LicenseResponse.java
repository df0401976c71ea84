package app.model;

import app.shop.model.CoinProduct;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The GetBuyCoin reply: the coin packs on sale.
 */
public class LicenseResponse {

    @SerializedName("data")
    public List<CoinProduct> licenses;

    public List<CoinProduct> getLicenses() {
        return licenses;
    }
}
