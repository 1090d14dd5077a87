/*
 * A suggestion row is built once per view and then bound by init. init bolds the leading
 * characters, attaches click, long-click and arrow listeners that call back into the adapter's
 * selection handler, and shows the clear button only on the last row. Clearing goes straight to
 * the owning UrlInputView rather than through the handler.
 */
package com.galdalix.browser.view.toolbar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.db.UrlInputSuggestion;

/**
 * One row of the address bar's suggestions: the entry with the typed part in bold, an arrow that
 * puts it into the bar, and on the last row the button that clears the history.
 */
public class SuggestionView extends LinearLayout {
    private final UrlInputView mLocationBar;
    private final TextView mText;
    private final View mRefine;
    private final View mClear;

    public SuggestionView(Context context, UrlInputView locationBar) {
        super(context);
        mLocationBar = locationBar;
        setOrientation(VERTICAL);
        // Passing this with true makes the inflated layout children of the row, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.url_suggestion_item, this, true);
        mText = findViewById(R.id.suggestion_text);
        mRefine = findViewById(R.id.suggestion_refine);
        mClear = findViewById(R.id.suggestion_clear);
    }

    void init(UrlInputAdapter.UrlInputPopupItem item,
              final UrlInputAdapter.UrlInputSuggestionSelectionHandler handler, boolean isLast) {
        final UrlInputSuggestion suggestion = item.getSuggestion();
        SpannableString text = new SpannableString(suggestion.getText());
        // The bold span covers the first query-length characters, clamped to the text. Query "goo"
        // on "google" bolds "goo"; query "google maps" on "google" clamps 11 to 6, so setSpan
        // stays in range.
        int matched = Math.min(item.getMatchedQuery().length(), text.length());
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, matched, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText.setText(text);
        // Every init replaces all listeners, so a row reused for another item acts on its new
        // suggestion.
        mText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onSelection(suggestion);
            }
        });
        // A long press only copies the text into the bar, without a lookup. The arrow below copies
        // it and refreshes the suggestions, and a plain tap goes straight to it.
        mText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handler.onSetUrlToSuggestion(suggestion);
                return true;
            }
        });
        mRefine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.onRefineSuggestion(suggestion);
            }
        });
        mClear.setVisibility(isLast ? VISIBLE : GONE);
        mClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationBar.clearSearchHistory();
            }
        });
    }
}
