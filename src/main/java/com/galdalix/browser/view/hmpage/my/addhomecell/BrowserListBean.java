/*
 * A LitePal-backed record of one browser entry: name, home, search and similar-search links,
 * package, default flag, status, sort value and creation time. Static helpers work over the whole
 * table and catch and log every database exception. On failure, deleteAll still returns 0, while
 * the name lookup and the list query return null. A static field also holds a lazily created
 * shared instance, which callers can replace.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import com.tang.project.bean.BaseLitePalSupport;

import java.util.List;

import org.litepal.LitePal;

public class BrowserListBean extends BaseLitePalSupport {
    public String getBrowserName() {
        return browserName;
    }

    public void setBrowserName(String browserName) {
        this.browserName = browserName;
    }

    public String getBrowserLinkIndex() {
        return browserLinkIndex;
    }

    public void setBrowserLinkIndex(String browserLinkIndex) {
        this.browserLinkIndex = browserLinkIndex;
    }

    public String getBrowserLinkSearch() {
        return browserLinkSearch;
    }

    public void setBrowserLinkSearch(String browserLinkSearch) {
        this.browserLinkSearch = browserLinkSearch;
    }

    public String getBrowserLinkSimilar() {
        return browserLinkSimilar;
    }

    public void setBrowserLinkSimilar(String browserLinkSimilar) {
        this.browserLinkSimilar = browserLinkSimilar;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    public void setSortValue(Integer sortValue) {
        this.sortValue = sortValue;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    //浏览器名称
    private String browserName;
    //浏览器首页链接
    private String browserLinkIndex;
    //搜索链接
    private String browserLinkSearch;
    //同类搜索链接
    private String browserLinkSimilar;
    //浏览器包名
    private String packageName;
    //true or false  是否是默认首页
    private Boolean isDefault;
    //浏览器启用状态
    private String status;
    //排序字段
    private Integer sortValue;
    private String crtTime;
    /*记录行Id */
    private Integer id;

    /**
     * Created on the first getInstance call; setmInstance can swap or clear it, and after
     * clearing, the next getInstance creates a fresh one.
     */
    private static BrowserListBean mInstance = null;

    public static BrowserListBean getmInstance() {
        return mInstance;
    }

    public static void setmInstance(BrowserListBean mInstance) {
        BrowserListBean.mInstance = mInstance;
    }

    public static BrowserListBean getInstance() {
        if (mInstance == null) {
            mInstance = new BrowserListBean();
        }
        return mInstance;
    }

    /**
     * 清除所有数据
     */
    public static int deleteAll() {
        try {
            // Any exception is swallowed, and the method returns 0 whether or not rows were
            // deleted.
            LitePal.deleteAll(BrowserListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 根据浏览器名称获取浏览器对象
     */
    public static BrowserListBean queryBrowserByName(String name) {
        try {
            // Returns the first row whose browserName matches exactly; the false flag means
            // associated models are not loaded eagerly.
            return LitePal.where("browserName = ?", name).findFirst(BrowserListBean.class, false);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * 获取浏览器列表
     *
     * @return 浏览器列表
     */
    public static List<BrowserListBean> getBrowserItemList() {
        try {
            // Ordering by isDefault descending puts default browsers first.
            return LitePal.order("isDefault desc").find(BrowserListBean.class, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get browser name list
     *
     * @return Charsequence
     */
    public static CharSequence[] getBrowserNameList() {
        try {
            List<BrowserListBean> browserItemList = getBrowserItemList();
            // A failed query arrives as null and becomes an empty array here, while an exception
            // inside this method still returns null. For example, two rows with the default one
            // first give a two-element array with the default's name at index 0.
            if (browserItemList == null) {
                return new CharSequence[0];
            }
            CharSequence[] cs = new CharSequence[browserItemList.size()];
            for (int i = 0; i < browserItemList.size(); i++) {
                cs[i] = browserItemList.get(i).browserName;
            }
            return cs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

}
