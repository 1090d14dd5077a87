/*
 * ListView adapter for the URL bar's suggestion dropdown, backed by the list passed in. getView
 * reuses or builds a SuggestionView per row and binds it to its item, the selection handler and a
 * last-row flag. It then applies the current skin. Each item pairs a suggestion with the query it
 * matched, and equality uses both. The handler interface receives the row actions.
 */
package com.galdalix.browser.view.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdalix.browser.db.UrlInputSuggestion;
import com.zhy.changeskin.SkinManager;

import java.util.List;

class UrlInputAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held as given, not copied; after the caller changes it, notifySuggestionsChanged must be
     * called for rows to update.
     */
    private final List<UrlInputPopupItem> mSuggestionItems;
    /**
     * Null until setSuggestionSelectionHandler runs; rows bound earlier receive null.
     */
    private UrlInputSuggestionSelectionHandler mSelectionHandler;
    private final UrlInputView mLocationBar;

    public UrlInputAdapter(Context context, UrlInputView locationBar, List<UrlInputPopupItem> suggestions) {
        mContext = context;
        mLocationBar = locationBar;
        mSuggestionItems = suggestions;
    }

    @Override
    public int getCount() {
        return mSuggestionItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mSuggestionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever the list is reordered.
        return position;
    }

    /**
     * 生成下拉建议列表的单个条目View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionView v = (SuggestionView) convertView;

        if (convertView == null || !(convertView instanceof SuggestionView)) {
            // A new row is built only when there is no recycled one to reuse.
            v = new SuggestionView(mContext, mLocationBar);
        }

        // The flag is true only for the final row: with 5 items, only position 4.
        v.init(mSuggestionItems.get(position), mSelectionHandler, position == (getCount() - 1));

        // Skin is injected on every bind, so reused rows pick up a skin change too.
        SkinManager.getInstance().injectSkin(v);
        return v;
    }


    /**
     * Notifies the adapter of the data set being changed.
     */
    public void notifySuggestionsChanged() {
        notifyDataSetChanged();
    }

    public void setSuggestionSelectionHandler(UrlInputSuggestionSelectionHandler handler) {
        mSelectionHandler = handler;
    }

    public static class UrlInputPopupItem {
        private String mMatchedQuery;
        private UrlInputSuggestion mSuggestion;

        /**
         * Create a suggestion item that matches a certain query string.
         *
         * @param suggestion   The suggestion object.
         * @param matchedQuery The query string that the suggestion should match.
         */
        public UrlInputPopupItem(UrlInputSuggestion suggestion, String matchedQuery) {
            mSuggestion = suggestion;
            mMatchedQuery = matchedQuery;
        }


        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof UrlInputPopupItem)) return false;
            UrlInputPopupItem objItem = (UrlInputPopupItem) obj;

            // Both fields must be non-null here, because equals is called on them directly.
            return mMatchedQuery.equals(objItem.mMatchedQuery)
                    && mSuggestion.equals(objItem.mSuggestion);
        }

        /**
         * @return The query that this suggestion item matches to.
         */
        String getMatchedQuery() {
            return mMatchedQuery;
        }

        /**
         * The query takes part in equals and hashCode, so it must not change while the item sits
         * in a hashed collection.
         */
        public void setMatchedQuery(String matchedQuery) {
            mMatchedQuery = matchedQuery;
        }

        /**
         * @return The user suggestion.
         */
        UrlInputSuggestion getSuggestion() {
            return mSuggestion;
        }

        @Override
        public int hashCode() {
            // Multiplication binds first: (query hash * 53) XOR suggestion hash. This matches
            // equals, since both fields are used.
            return mMatchedQuery.hashCode() * 53 ^ mSuggestion.hashCode();
        }
    }

    public interface UrlInputSuggestionSelectionHandler {

        /**
         * 更改网络地址
         */
        void onSetUrlToSuggestion(UrlInputSuggestion suggestion);

        /**
         * 用户选择一个条目的回调
         */
        void onSelection(UrlInputSuggestion suggestion);

        /**
         * 设置当前搜索词为用户选择框
         */
        void onRefineSuggestion(UrlInputSuggestion suggestion);
    }
}
