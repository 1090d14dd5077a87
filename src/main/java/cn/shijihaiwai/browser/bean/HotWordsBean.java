package cn.shijihaiwai.browser.bean;

/**
 * One entry of the hot search words list.
 */
public class HotWordsBean {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
