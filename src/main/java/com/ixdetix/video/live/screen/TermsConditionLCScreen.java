/*
 * Shows the terms page in a WebView, with a back button that finishes the activity. The window is
 * marked secure when the shared secureScreen switch is on.
 */
package com.ixdetix.video.live.screen;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import app.ads.helper.SubscriptionManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.video.live.R;

public class TermsConditionLCScreen extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition_screen);

        Window window = getWindow();
        if (SubscriptionManager.secureScreen) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        ((ImageButton) findViewById(R.id.ibtnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermsConditionLCScreen.this.finish();
            }
        });
        webView = findViewById(R.id.webviewTermsCondition);
        // The address is fixed in code rather than read from the remote configuration that
        // PreferenceStore holds.
        webView.loadUrl("https://terms.example/home");
    }
}
