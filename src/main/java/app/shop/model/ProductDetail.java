package app.shop.model;

/**
 * A store product's price, keyed by its sku (held as subtitle).
 */
public class ProductDetail {

    public String subtitle;
    public String price;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
