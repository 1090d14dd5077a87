// Stand-in for the maker's share wrapper (apache.rio.kluas_third.qq.bean.ShareBean): the share content a server reply carries (only used as a reply type).
package apache.rio.kluas_third.qq.bean;

public class ShareBean {
}
