/*
 * Connects the legacy billing service to the one-time price display. On connect, the binder is
 * wrapped and stored in the shared SubscriptionManager.billingService field, and a background
 * SkuDetailsFetcher then reads this object's SKU, activity and views. On disconnect the field is
 * cleared.
 */
package app.ads.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

public final class BillingServiceConnection implements ServiceConnection {
   public final String skuId;

   public final Activity activity;

   /**
    * In showOneTimeDialog, priceView receives the discount-amount view and discountView the
    * struck-through total-price view; PriceUpdater writes to both.
    */
   public final TextView priceView;

   public final TextView discountView;

   public BillingServiceConnection(String skuId, Activity activity, TextView priceView, TextView discountView) {
      this.skuId = skuId;
      this.activity = activity;
      this.priceView = priceView;
      this.discountView = discountView;
   }

   public void onServiceConnected(ComponentName name, IBinder service) {
      // A null interface skips the fetch, so the views keep their layout text.
      SubscriptionManager.billingService = IInAppBillingService.Stub.asInterface(service);
      if (SubscriptionManager.billingService != null) {
         Thread fetcherThread = new Thread(new SkuDetailsFetcher(this));
         fetcherThread.start();
      }

   }

   public void onServiceDisconnected(ComponentName name) {
      SubscriptionManager.billingService = null;
   }
}
