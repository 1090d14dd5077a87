/*
 * Stores the user's collected URLs with LitePal and announces each change to the rest of the app.
 * Saving or deleting a bean shows a toast and posts a DataOperatMessage on the default EventBus
 * carrying the affected bean. The save path posts it with 2 as the first constructor argument and
 * the delete path with 1. Listeners can tell the two operations apart by that argument. Queries
 * list all beans by collectUrl in descending order or test whether a URL exists. isCheck and
 * isShowCheck hold selection state that the entity carries alongside its data.
 */
package com.galdalix.browser.db.orm.entity;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.ToastUtils;
import com.tang.project.bean.BaseLitePalSupport;
import com.tang.project.message.DataOperatMessage;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * 网址实体
 */
public class CollectionBean extends BaseLitePalSupport implements Serializable {

    private boolean isCheck;
    private String title;
    private String collectUrl;
    private boolean isShowCheck;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    //id 网址的 ID
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    /**
     * The only constructor takes the title and URL; id and the two check flags start at their
     * defaults.
     */
    public CollectionBean(String title, String collectUrl) {
        //设置网址title
        this.title = title;
        //设置网址URL
        this.collectUrl = collectUrl;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public void setCollectUrl(String collectUrl) {
        this.collectUrl = collectUrl;
    }

    // 增加网址到数据库
    public static void addOrUpdate(CollectionBean webCell) {
        try {
            // The toast and the event follow save, so if save throws, neither is shown nor posted.
            webCell.save();
            /*发送网址集合变化的通知事件*/
            DataOperatMessage dataOperationsMessage = new DataOperatMessage(2, 0, webCell);
            //给用户提示 收藏成功
            ToastUtils.showShort(R.string.voice_collected_success);
            //发送 网址集合变化的通知事件
            EventBus.getDefault().post(dataOperationsMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //删除网址对象
    public static void delete(String webCellUrl) {
        try {
            // The where clause already limits rows to this URL. The loop deletes only the first
            // match and then breaks, so when duplicates exist, each call removes one row.
            List<CollectionBean> query = LitePal.where("collectUrl = ?", webCellUrl).find(CollectionBean.class, false);
            DataOperatMessage dataOperationsMessage = null;
            for (CollectionBean oldCollectionBean : query) {
                //如果 网址对象 等于 网址的URL
                if (oldCollectionBean.collectUrl.equals(webCellUrl)) {
                    //删除网址对象
                    oldCollectionBean.delete();
                    //提示  取消收藏
                    ToastUtils.showShort(R.string.voice_collected_cancel);
                    //dataOperationsMessage发送 通知事件  更新 对应数据类型的网址
                    dataOperationsMessage = new DataOperatMessage(1, 0, oldCollectionBean);
                    break;
                }
            }
            //发送 网址集合变化的通知事件
            if (dataOperationsMessage != null) {
                EventBus.getDefault().post(dataOperationsMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询之前存在过的网址集合
    public static List<CollectionBean> getCollectBeans() {
        List<CollectionBean> users = null;
        try {
            //查询这个数据库下 根据collectUrl 降序 查询 网址集合
            users = LitePal.order("collectUrl desc").find(CollectionBean.class, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    public static Boolean existWithUrl(String webCellUrl) {
        try {
            List<CollectionBean> query = LitePal.where("collectUrl = ?", webCellUrl).find(CollectionBean.class, false);
            // An exception also yields false, so a failed lookup looks like an absent URL.
            return query.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



}
