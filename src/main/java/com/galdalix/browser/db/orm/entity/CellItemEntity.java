/*
 * Persists home-page web cells through LitePal and caches their icons in a separate image store.
 * The static helpers save a cell, update it by id, delete every cell with a given URL, list all
 * cells by title in descending order, and check whether a URL or title is already stored. The icon
 * bitmap is not kept on the entity; it goes into the BrowserContract image table under the key
 * "home/" plus the URL's top domain. Failures are caught and printed, so callers get null or false
 * rather than an exception.
 */
package com.galdalix.browser.db.orm.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.galdalix.browser.db.DataControllerUtils;
import com.galdalix.browser.db.access.BrowserContract;
import com.galdalix.browser.view.hmpage.nav.NavUtil;
import com.tang.project.bean.BaseLitePalSupport;

import java.util.Iterator;
import java.util.List;

import org.litepal.LitePal;

/**
 * Row model for one web cell; groupSign tags the group the cell belongs to.
 */
public class CellItemEntity extends BaseLitePalSupport {
    //title    网址的标题
    private String title;
    //    imgUrl  网址的图片URL
    private String imgUrl;
    //ID  网址的ID
    private Integer id;
    //idStr   网址的ID字符串
    private String idStr;
    //url 网址的URL
    private String url;
    //组 的标识
    private String groupSign;

    public String getGroupSign() {
        return groupSign;
    }

    public void setGroupSign(String groupSign) {
        this.groupSign = groupSign;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // 增加   网址的图标及标题
    public static void addOrUpdate(CellItemEntity webCell) {
        // An exception from save is only printed, so the caller cannot tell whether the row was
        // written.
        try {
            webCell.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新网址的 图标及标题
     *
     * @param newT  需要更新的网址对象, 按其 id 更新
     * @param idStr 设置给该网址的 idStr
     * @return 总是返回 0
     */
    public static long update(CellItemEntity newT, String idStr) {
        // idStr is set on the object before the update, so it is written in the same update as the
        // other fields.
        newT.setIdStr(idStr);
        try {
            newT.update(newT.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    // 删除   所有 URL 相同的网址对象
    public static void delete(String webCellUrl) {
        try {
            // Loads the whole table and filters in Java, deleting every row whose url matches, so
            // duplicate URLs are all removed in one call.
            List<CellItemEntity> oldEntities = getCellItemList();
            // A null list means the query threw; nothing is deleted in that case.
            if (oldEntities == null) return;
            Iterator<CellItemEntity> iterator = oldEntities.iterator();
            while (iterator.hasNext()) {
                CellItemEntity oldCollectionBean = iterator.next();
                if (oldCollectionBean.url.equals(webCellUrl)) {
                    iterator.remove();
                    oldCollectionBean.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //查询 网址集合
    public static List<CellItemEntity> getCellItemList() {
        List<CellItemEntity> users = null;
        try {
            //查询这个数据库下 根据 title 降序 查询 网址集合
            users = LitePal.order("title desc").find(CellItemEntity.class, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    //根据 网址 查询 网址的集合对象
    public static Boolean existWithUrl(String webCellUrl) {
        try {
            List<CellItemEntity> query = LitePal.where("url = ?", webCellUrl).find(CellItemEntity.class, false);
            // On failure the method falls through to false, so an error reads the same as "not
            // stored".
            return query.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //根据 网址标题 查询 网址的集合对象
    public static Boolean existWithTitle(String webCellTitle) {
        try {
            List<CellItemEntity> query = LitePal.where("title = ?", webCellTitle).find(CellItemEntity.class, false);
            return query.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    //  更新  网址的图标
    public static void updateFaviconCacheDB(Context context, String url_key, Bitmap favicon) {
        ContentResolver resolver = context.getContentResolver();
        if (favicon != null) {
            // For a URL whose top domain is example.com, the key becomes "home/example.com", so
            // all pages of one domain share one icon entry.
            String key = "home/" +
                    NavUtil.getTopDomainName(url_key);
            Cursor cursor = resolver.query(BrowserContract.Images.CONTENT_URI, null, "url_key=?", new String[]{key}, null);
            // If a row with this key already exists, the method returns without writing, so the
            // first icon stored for a domain is kept. The cursor is closed on both paths.
            if (cursor != null && cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            if (cursor != null) cursor.close();
            ContentValues cv = new ContentValues();
            cv.put("url_key", key);
            cv.put("favicon", DataControllerUtils.bitmapToBytes(favicon));
            resolver.insert(BrowserContract.Images.CONTENT_URI, cv);
        }
    }
}
