/*
 * Snapshot of what was under a long-press in a sun view, handed over as context menu info. The
 * constructor stores coordinates, selection bounds and URLs, and derives every is* flag from
 * mediaType and from whether linkUrl and selectionText are non-empty. Afterwards only the link URL
 * and text and the hit test result can change.
 */
package com.galdalix.eg.dec;

import android.view.ContextMenu;
import android.webkit.WebView;

import java.util.ArrayList;

public class SunViewContextMenuInfo implements ContextMenu.ContextMenuInfo {

    public final int x;
    public final int y;
    public final int selectionStartX;
    public final int selectionStartY;
    public final int selectionEndX;
    public final int selectionEndY;
    public final boolean isAnchor;
    public final boolean isImage;
    public final boolean isSelectedText;
    public final boolean isTextLink;
    public final boolean isEditable;
    public final boolean isVideo;
    public final boolean isAudio;
    public final boolean isPlugin;
    public final boolean isHomepage;
    /**
     * Null unless set elsewhere; isCustomMenu reports whether it is present, and both item
     * accessors need it non-null.
     */
    private ArrayList<CustomMenuItem> mCustomItems;
    public String linkText;
    public String linkUrl;
    public final String unfilteredLinkUrl;
    public final String srcUrl;
    public final String selectionText;
    public WebView.HitTestResult mHitTestResult;


    /**
     * Media type codes passed to the constructor; each nonzero code sets exactly one of the is*
     * media flags.
     */
    public static final int MEDIA_TYPE_NONE = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_AUDIO = 3;
    public static final int MEDIA_TYPE_PLUGIN = 4;
    public static final int MEDIA_TYPE_HOMEPAGE = 5;

    public SunViewContextMenuInfo(
            int x,
            int y,
            int mediaType,
            int selectionStartX,
            int selectionStartY,
            int selectionEndX,
            int selectionEndY,
            String linkUrl,
            String linkText,
            String unfilteredLinkUrl,
            String srcUrl,
            String selectionText,
            boolean isEditable
    ) {
        this.x = x;
        this.y = y;
        this.selectionStartX = selectionStartX;
        this.selectionStartY =selectionStartY;
        this.selectionEndX = selectionEndX;
        this.selectionEndY = selectionEndY;
        this.linkUrl = linkUrl;
        this.linkText = linkText;
        this.unfilteredLinkUrl = unfilteredLinkUrl;
        this.srcUrl = srcUrl;
        this.selectionText = selectionText;
        this.isEditable = isEditable;
        // A null or empty link URL counts as no anchor.
        this.isAnchor = linkUrl != null && (!linkUrl.isEmpty());
        this.isSelectedText = selectionText != null && (!selectionText.isEmpty());
        this.isImage = mediaType == MEDIA_TYPE_IMAGE;
        // A text link is an anchor with no media: a non-empty linkUrl with MEDIA_TYPE_NONE gives
        // isAnchor and isTextLink true, while the same URL with MEDIA_TYPE_IMAGE gives isAnchor
        // and isImage true but isTextLink false.
        this.isTextLink = this.isAnchor && mediaType == MEDIA_TYPE_NONE;
        this.isVideo = mediaType == MEDIA_TYPE_VIDEO;
        this.isAudio = mediaType == MEDIA_TYPE_AUDIO;
        this.isPlugin = mediaType == MEDIA_TYPE_PLUGIN;
        this.isHomepage = mediaType == MEDIA_TYPE_HOMEPAGE;
    }

    public boolean isCustomMenu(){
        return mCustomItems!=null;
    }

    /**
     * Fails when there are no custom items, so check isCustomMenu first.
     */
    public int getCustomItemSize(){
        return mCustomItems.size();
    }
    public CustomMenuItem getCustomItemAt(int index){
        return mCustomItems.get(index);
    }

    public void setHitTestResult(WebView.HitTestResult hitTestResult) {
        mHitTestResult= hitTestResult;
    }

    /**
     * Only these two fields change; isAnchor and isTextLink keep the values derived from the
     * constructor's linkUrl.
     */
    public void setUrlTitle(String linkUrl, String linkText) {
        this.linkUrl = linkUrl;
        this.linkText= linkText;
    }

    /**
     * Label and action code for one custom menu entry.
     */
    public static class CustomMenuItem{
        public final int mAction;
        public final String mLabel;
        public CustomMenuItem(String label, int action){
            this.mLabel= label;
            this.mAction = action;
        }
    }
}
