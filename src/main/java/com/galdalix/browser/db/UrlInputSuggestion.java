package com.galdalix.browser.db;

/**
 * One entry of the address bar's suggestion list: a past search or address typed by the user.
 */
public class UrlInputSuggestion {
    private final String mText;

    public UrlInputSuggestion(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UrlInputSuggestion && mText.equals(((UrlInputSuggestion) obj).mText);
    }

    @Override
    public int hashCode() {
        return mText.hashCode();
    }
}
