/*
 * Clickable span on the registration screen that opens WebViewActivity with the terms title and a
 * help page chosen by the device language: Chinese gets one page and every other language gets the
 * other.
 */
package com.alnerio.ispace;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import java.util.Locale;

final class TermsClickableSpan extends ClickableSpan {
    final RegisterActivity activity;
    private URLSpan useTermsSpan;
    private Spannable textSpanned;
    private SpannableStringBuilder spanBuilder;

    TermsClickableSpan(RegisterActivity activity, URLSpan span, Spannable text, SpannableStringBuilder builder) {
        this.activity = activity;
        this.useTermsSpan = span;
        this.textSpanned = text;
        this.spanBuilder = builder;
    }

    @Override
    public final void onClick(View v) {
        Intent webViewIntent = new Intent(this.activity, WebViewActivity.class);
        webViewIntent.putExtra("title_id", R.string.view_use_terms_activity_title);
        // getLanguage gives only the language code, so zh_CN and zh_TW both match.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            webViewIntent.putExtra("web_url", "http://www.vendor.example/help/html/termsAndPrivacy.html");
        } else {
            webViewIntent.putExtra("web_url", "http://www.vendor.example/help/en/termsAndPrivacy.html");
        }
        this.activity.startActivity(webViewIntent);
    }
}
