/*
 * Runs on the UI thread to write the fetched store price, and a higher "before discount" price
 * built from the one-time discount percentage in PreferenceStore, into the connection's two text
 * views.
 */
package app.ads.helper;

import android.util.Log;
import android.widget.TextView;

public class PriceUpdater implements Runnable {
   public final SkuDetailsFetcher fetcher;
   public final String[] priceArray;
   public final String currencySymbol;

   public PriceUpdater(SkuDetailsFetcher fetcher, String[] priceArray, String currencySymbol) {
      this.fetcher = fetcher;
      this.priceArray = priceArray;
      this.currencySymbol = currencySymbol;
   }

   public void run() {
      // An empty price, as when no details came back, falls back to "100" so the parsing below
      // still succeeds.
      if (this.priceArray[0] == null || this.priceArray[0].isEmpty()) {
         this.priceArray[0] = "100";
      }

      // Commas are removed and the fraction is truncated; for example "1,299.50" becomes 1299.
      int basePrice = (int)Float.parseFloat(this.priceArray[0].replace(",", ""));
      // Integer arithmetic: base 199 with discount "50" gives 199*50/100 = 99, plus 199, plus 1,
      // so 299. A non-integer discount string throws NumberFormatException.
      int discountedPrice = basePrice * Integer.parseInt(PreferenceStore.getOneTimeDis()) / 100 + basePrice + 1;
      Log.d("CheckAllSKU", "Set Value");
      if (this.fetcher.connection.priceView != null) {
         this.fetcher.connection.priceView.setText(this.currencySymbol + basePrice);
         this.fetcher.connection.discountView.setText(this.currencySymbol + discountedPrice);
      } else {
         this.fetcher.connection.discountView.setText(this.currencySymbol + basePrice);
      }

   }
}
