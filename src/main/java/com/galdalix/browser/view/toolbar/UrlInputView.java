/*
 * Address bar that is set up by setToolbar and then onMainUiReady. When idle it shows the current
 * tab's title; while focused it shows a popup of search-history matches, refreshed on every typed
 * change. Entering text or picking a suggestion records it in history, clears focus and loads it
 * in the current tab, either as an address or as a search. ToolbarViewCtl drives the load-state
 * methods, which set the progress bar, the stop/reload label and the favicon. One list of rows is
 * shared with the adapter, so it is refilled in place and followed by notifySuggestionsChanged.
 */
package com.galdalix.browser.view.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.core.Tab;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.UrlInputSuggestion;
import com.galdalix.browser.utils.AndroidTools;
import com.galdalix.browser.utils.URLtool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The address bar: favicon, the address or title, stop/reload and the load progress. Typing shows
 * the search history that matches; going opens the address, or searches the words.
 */
public class UrlInputView extends LinearLayout implements UrlInputAdapter.UrlInputSuggestionSelectionHandler {
    private static final int MAX_SUGGESTIONS = 8;

    EditText mUrlEditText;
    private ImageView mFavicon;
    private TextView mStopReload;
    private ProgressBar mProgress;
    private ToolbarViewCtl mToolbar;
    /**
     * When true, text changes skip the lookup. setText sets the flag around its own update and
     * always leaves it false afterwards.
     */
    private boolean mIgnoreModification = true;
    /**
     * The adapter receives this very list in onMainUiReady.
     */
    private final List<UrlInputAdapter.UrlInputPopupItem> mSuggestions = new ArrayList<>();
    private UrlInputAdapter mAdapter;
    private ListPopupWindow mPopup;

    public UrlInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUrlEditText = findViewById(R.id.url_edit);
        mFavicon = findViewById(R.id.url_favicon);
        mStopReload = findViewById(R.id.url_stop_reload);
        mProgress = findViewById(R.id.url_progress);
    }

    void setToolbar(ToolbarViewCtl toolbar) {
        mToolbar = toolbar;
    }

    /**
     * Must run after setToolbar, because every listener below calls into mToolbar. It must also
     * run before any typing, since mAdapter and mPopup are only created here.
     */
    void onMainUiReady() {
        mAdapter = new UrlInputAdapter(getContext(), this, mSuggestions);
        mAdapter.setSuggestionSelectionHandler(this);
        mPopup = new ListPopupWindow(getContext());
        mPopup.setAnchorView(this);
        mPopup.setAdapter(mAdapter);
        // INPUT_METHOD_NEEDED lets the popup sit alongside the soft keyboard instead of hiding it.
        mPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        mUrlEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mToolbar.onUrlFocusChange(hasFocus);
                if (hasFocus) {
                    // Selecting everything lets the first keystroke replace the shown title or
                    // address.
                    mUrlEditText.selectAll();
                    updateSuggestions();
                } else {
                    mPopup.dismiss();
                    showDeskTitle();
                }
            }
        });
        mUrlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mIgnoreModification && mUrlEditText.isFocused()) {
                    updateSuggestions();
                }
            }
        });
        mUrlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's Go action or a hardware Enter key-down counts. The
                // matching key-up is not consumed, so one press loads once.
                if (actionId == EditorInfo.IME_ACTION_GO || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    go(mUrlEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        mStopReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolbar.stopOrReloadCurrentDesk();
            }
        });
    }

    /**
     * While set, text changes don't look up suggestions.
     */
    public void setIgnoreURLBarModification(boolean ignore) {
        mIgnoreModification = ignore;
    }

    /**
     * Takes the focus and the keyboard, as a tap on the bar does.
     */
    public void startEditing() {
        mUrlEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mUrlEditText, 0);
        }
    }

    /**
     * An address opens as it is; anything else becomes a web search.
     */
    public static String toUrlOrSearch(Context context, String input) {
        String text = input.trim();
        if (text.contains("://") || !text.contains(" ") && text.contains(".")) {
            return URLtool.fixUrl(text);
        }
        try {
            // The words are URL-encoded into the search_url string, so "hello world" goes in as
            // "hello+world". If UTF-8 were unavailable, the raw text is used instead.
            return context.getString(R.string.search_url, URLEncoder.encode(text, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return context.getString(R.string.search_url, text);
        }
    }

    private void go(String input) {
        if (TextUtils.isEmpty(input.trim())) {
            return;
        }
        // History stores the trimmed text; toUrlOrSearch trims again on its own.
        mToolbar.updateSearchHistory(input.trim());
        Tab desk = mToolbar.getCurrentDesk();
        mPopup.dismiss();
        // Clearing focus fires the focus listener, which dismisses the popup and redraws the title
        // before the new page starts loading.
        mUrlEditText.clearFocus();
        AndroidTools.hideKeyboard(mUrlEditText);
        // Without a current tab, the text is still recorded in history but nothing loads.
        if (desk != null) {
            desk.loadUrl(toUrlOrSearch(getContext(), input));
        }
    }

    private void updateSuggestions() {
        String query = mUrlEditText.getText().toString().trim();
        mSuggestions.clear();
        // The query is trimmed, so "  goo " looks up "goo"; MAX_SUGGESTIONS is passed as the
        // limit.
        for (UrlInputSuggestion s : DataController.getInstance().getSearchHistory(getContext(), query, MAX_SUGGESTIONS)) {
            mSuggestions.add(new UrlInputAdapter.UrlInputPopupItem(s, query));
        }
        mAdapter.notifySuggestionsChanged();
        if (mSuggestions.isEmpty()) {
            mPopup.dismiss();
        } else if (!mPopup.isShowing() && getWindowToken() != null) {
            mPopup.show();
        }
    }

    void clearSearchHistory() {
        mToolbar.clearSearchHistory();
        mSuggestions.clear();
        mAdapter.notifySuggestionsChanged();
        mPopup.dismiss();
    }

    private void setText(String text, boolean lookUp) {
        // setText triggers afterTextChanged synchronously, so the flag must be set first; with
        // lookUp true, the new text refreshes the suggestions.
        mIgnoreModification = !lookUp;
        mUrlEditText.setText(text);
        // The cursor goes to the end, so further typing appends.
        mUrlEditText.setSelection(mUrlEditText.length());
        mIgnoreModification = false;
    }

    @Override
    public void onSetUrlToSuggestion(UrlInputSuggestion suggestion) {
        setText(suggestion.getText(), false);
    }

    @Override
    public void onSelection(UrlInputSuggestion suggestion) {
        go(suggestion.getText());
    }

    @Override
    public void onRefineSuggestion(UrlInputSuggestion suggestion) {
        setText(suggestion.getText(), true);
    }

    /**
     * Shows the current tab's title (its address when untitled) unless the user is typing.
     */
    private void showDeskTitle() {
        Tab desk = mToolbar.getCurrentDesk();
        if (desk == null || mUrlEditText.isFocused()) {
            return;
        }
        // The home page shows an empty bar: its title becomes null, and the null is passed on
        // because the URL fallback skips the home page. An untitled page other than home shows its
        // URL.
        String title = desk.isHomePage() ? null : desk.getTitle();
        setText(TextUtils.isEmpty(title) && !desk.isHomePage() ? desk.getUrl() : title, false);
    }

    // ---- load state, driven by ToolbarViewCtl

    int getLoadProgress() {
        return mProgress.getProgress();
    }

    void updateLoadProgress(int progress) {
        mProgress.setProgress(progress);
        // Only values strictly between 0 and 100 count as loading. At 50 the bar shows and the
        // label reads stop; at 0 or 100 the bar hides and the label reads reload.
        boolean loading = progress > 0 && progress < 100;
        mProgress.setVisibility(loading ? VISIBLE : INVISIBLE);
        mStopReload.setText(loading ? R.string.url_stop : R.string.url_reload);
    }

    /**
     * Resets the bar, then redraws progress, title and favicon for the tab now shown.
     */
    void deskChange(int progress, int target, boolean contentArrived) {
        clearLoadProgressIndicator();
        updateLoadProgress(progress);
        showDeskTitle();
        Tab desk = mToolbar.getCurrentDesk();
        if (desk != null) {
            updateFavicon(desk.getId());
        }
    }

    void setContentArrive() {
        showDeskTitle();
    }

    void clearLoadProgressIndicator() {
        mProgress.setProgress(0);
        mProgress.setVisibility(INVISIBLE);
    }

    void setFaviconImageDefault() {
        mFavicon.setImageBitmap(Tab.sDefaultFavicon);
    }

    void updateFavicon(int deskId) {
        Tab desk = mToolbar.getCurrentDesk();
        // A favicon is used only if deskId belongs to the current tab. One arriving for tab 3
        // while tab 5 is shown leaves the default icon.
        Bitmap favicon = desk != null && desk.getId() == deskId ? desk.getFavicon() : null;
        mFavicon.setImageBitmap(favicon != null ? favicon : Tab.sDefaultFavicon);
    }
}
