// Stand-in for the maker's payment wrapper (apache.rio.kluas_third.wx.WXchatListener): the outcome of a WeChat request.
package apache.rio.kluas_third.wx;

public abstract class WXchatListener {
    public void onSuccess(String result) {
    }

    public abstract void onFailed(Exception e);
}
