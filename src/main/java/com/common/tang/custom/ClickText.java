/*
 * Span for a piece of text, drawn in the given colour without an underline, that opens a web page
 * with the given title when tapped.
 */
package com.common.tang.custom;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;

/**
 * A coloured link in a text that opens a web page under the given title.
 */
public class ClickText extends ClickableSpan {
    private final Context context;
    private final String url;
    private final String title;
    private final int color;

    public ClickText(Context context, String url, String title, int color) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // Opens the page through the advert library's web activity, using the context passed to
        // the constructor.
        Fhad_WebPageActivity.openActivity(context, url, title);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // The link shows only by its colour, since the underline is turned off.
        ds.setUnderlineText(false);
    }
}
