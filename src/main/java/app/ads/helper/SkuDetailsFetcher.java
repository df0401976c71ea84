/*
 * Background job that asks the legacy billing service for the details of the connection's single
 * in-app SKU. It extracts the price and currency symbol from the returned JSON and stores the raw
 * price in SubscriptionManager.skuPrice. It then posts a PriceUpdater to the UI thread. Remote and
 * JSON failures are printed and nothing is posted, so the views keep their previous text.
 */
package app.ads.helper;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetailsFetcher implements Runnable {
   public final BillingServiceConnection connection;

   public SkuDetailsFetcher(BillingServiceConnection connection) {
      this.connection = connection;
   }

   public void run() {
      ArrayList skuList = new ArrayList();
      skuList.add(this.connection.skuId);
      Bundle querySkus = new Bundle();
      querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

      try {
         // Blocking IPC using billing API version 3 and type "inapp"; this is why the job runs off
         // the main thread.
         Bundle skuDetails = SubscriptionManager.billingService.getSkuDetails(3, this.connection.activity.getPackageName(), "inapp", querySkus);
         int response = skuDetails.getInt("RESPONSE_CODE");
         // Zero is the service's OK code; any other code leaves the views untouched.
         if (response == 0) {
            ArrayList responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            String m_Price = "";
            String currencySymbol = "";

            String thisResponse;
            JSONObject object;
            String skuSelect;
            // The update clause logs after every entry. With several entries, the last entry's
            // price and symbol win.
            for(Iterator iterator = responseList.iterator(); iterator.hasNext(); Log.d("CheckAllSKU", m_Price + " sku " + skuSelect + " symbol " + currencySymbol)) {
               thisResponse = (String)iterator.next();
               object = new JSONObject(thisResponse);
               skuSelect = object.getString("productId");
               currencySymbol = SubscriptionManager.getCurrencySymbol(object.getString("price_currency_code"));
               SubscriptionManager.skuPrice = object.getString("price");
               // Strips the symbol, so "$4.99" with symbol "$" leaves "4.99" for PriceUpdater to
               // parse.
               m_Price = object.getString("price").replace(currencySymbol, "");
            }

            String[] priceArray = new String[]{m_Price};
            this.connection.activity.runOnUiThread(new PriceUpdater(this, priceArray, currencySymbol));
         }
      } catch (RemoteException e) {
         e.printStackTrace();
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
}
