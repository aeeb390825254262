/*
 * Shows one web page under a colored title bar, configured by a WebExtra passed through start as a
 * Serializable intent extra. onCreate styles the bar from the extra's resource ids and wires the
 * back button to finish. It then loads the URL and copies the page's title into the bar once
 * loading ends.
 */
package com.zhupi.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import yep.trontek.MyApp;
import yep.trontek.R;

/**
 * A web page under a title bar (the page's title and a back button that closes it).
 */
public class WebAct extends AppCompatActivity {
    private static final String EXTRA = "web_extra";

    public static void start(Context context, WebExtra extra) {
        context.startActivity(new Intent(context, WebAct.class).putExtra(EXTRA, extra));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the layout is inflated in the saved language.
        MyApp.applyLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        WebExtra extra = (WebExtra) getIntent().getSerializableExtra(EXTRA);
        // The color ids must be set on the extra; an unset one is 0, which getColor cannot
        // resolve.
        findViewById(R.id.id_web_title_group).setBackgroundColor(ContextCompat.getColor(this, extra.backgroundColorRes));
        TextView title = findViewById(R.id.id_web_title);
        title.setTextColor(ContextCompat.getColor(this, extra.titleColorRes));
        ImageView back = findViewById(R.id.id_web_back);
        back.setImageResource(extra.backImgRes);
        back.setOnClickListener(v -> finish());
        if (extra.stateShowBlack) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        WebView webView = findViewById(R.id.id_web_view);
        // Setting any WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                title.setText(view.getTitle());
            }
        });
        webView.loadUrl(extra.url);
    }
}
