/*
 * Makes clickable spans for the agreement sentence. The three public factories differ only in the
 * AgreementType URL handed to create, and each span opens that URL in ArticleActivity when tapped.
 */
package com.cw.super_.common;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cw.super_.core.support.AgreementType;
import com.torsarix.nui.yhsuper.ui.activity.ArticleActivity;

/** Links of the agreement sentence: each opens its page in ArticleActivity. */
public class AgreementSpans {

    public static ClickableSpan createProtocolSpan(Context context, boolean underline, int color) {
        return create(context, AgreementType.SERVICE_PROTOCOL_URL, underline, color);
    }

    public static ClickableSpan createPrivacySpan(Context context, boolean underline, int color) {
        return create(context, AgreementType.PRIVACY_POLICY_URL, underline, color);
    }

    public static ClickableSpan createSummarySpan(Context context, boolean underline, int color) {
        return create(context, AgreementType.PRIVACY_SUMMARY_URL, underline, color);
    }

    private static ClickableSpan create(Context context, String url, boolean underline, int color) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The captured context is the one the page starts from, and it stays referenced as
                // long as the text holding the span.
                ArticleActivity.start(context, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look: the colour and underline come from the
                // arguments, not the theme's link colour.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        };
    }
}
