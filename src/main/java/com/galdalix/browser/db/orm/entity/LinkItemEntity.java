/*
 * Maintains an ORMLite table of visited links, keeping one row per top domain with a visit count.
 * The add methods build a new entity from the arguments and pass it to
 * addOrUpdate(LinkItemEntity). That method finds any stored row with the same topDomain, reuses
 * its id, title and url, increments its count, and writes the result with createOrUpdate. The
 * "Limt" variants then call deleteLimt, which keeps the table at ten rows by removing those with
 * the lowest ids. Instance methods never read the receiver's fields, so the shared instance from
 * getInstance serves only as an entry point. Icons are stored either as imgBase64 in the row or as
 * a bitmap in the BrowserContract image table.
 */
package com.galdalix.browser.db.orm.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.galdalix.browser.db.DataControllerUtils;
import com.galdalix.browser.db.access.BrowserContract;
import com.galdalix.browser.db.orm.MainDbHelper;
import com.galdalix.browser.view.hmpage.nav.NavUtil;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "tb_link")
public class LinkItemEntity {

    /**
     * A generated id of 0 marks an entity that has not been saved; createOrUpdate inserts such
     * entities and updates those with a stored id.
     */
    @DatabaseField(generatedId = true)
    public long id;//id
    @DatabaseField
    public String title;//标题
    @DatabaseField
    public String url;//网址
    @DatabaseField
    public String imgUrl;//图标网址
    @DatabaseField
    public String imgBase64;//图标base64数据
    /**
     * Visit count; getLinkItemList sorts on it in descending order, so the most visited links come
     * first.
     */
    @DatabaseField
    public long num;//次数
    /**
     * Unique at the database level, so the table can hold at most one row per top domain.
     */
    @DatabaseField(unique = true)
    public String topDomain;

    private static LinkItemEntity mInstance;

    /**
     * Lazily creates one shared, field-less instance that callers use to reach the instance
     * methods.
     */
    public static LinkItemEntity getInstance() {
        if (mInstance == null) {
            mInstance = new LinkItemEntity();
        }
        return mInstance;
    }

    /**
     * @param title     网址的title
     * @param url       网址的URL
     * @param img       网址的img
     * @param imgBase64 网址的base64的位图标对象
     */
    public long addOrUpdate(String title, String url, String img, String imgBase64) {
        LinkItemEntity linkItemEntity = new LinkItemEntity();
        linkItemEntity.title = title;
        linkItemEntity.url = url;
        linkItemEntity.imgUrl = img;
        linkItemEntity.imgBase64 = imgBase64;
        linkItemEntity.topDomain = NavUtil.getTopDomainName(url);
        // The row count returned by addOrUpdate is ignored; this method always reports 0.
        addOrUpdate(linkItemEntity);

        return 0;
    }

    public long addOrUpdateLimt(String title, String url, String img, String imgBase64) {
        LinkItemEntity linkItemEntity = new LinkItemEntity();
        linkItemEntity.title = title;
        linkItemEntity.url = url;
        linkItemEntity.topDomain = NavUtil.getTopDomainName(url);
        // The image fields are set only when the arguments are non-null; otherwise they stay null
        // on the new entity.
        if (img != null) linkItemEntity.imgUrl = img;
        if (imgBase64 != null) linkItemEntity.imgBase64 = imgBase64;

        addOrUpdate(linkItemEntity);

        deleteLimt();
        return 0;
    }

    public long addOrUpdateLimt(Context context, String title, String url, String img, Bitmap bitmap) {
        LinkItemEntity linkItemEntity = new LinkItemEntity();
        linkItemEntity.title = title;
        linkItemEntity.url = url;
        linkItemEntity.topDomain = NavUtil.getTopDomainName(url);

        if (img != null) linkItemEntity.imgUrl = img;
        // The bitmap goes to the shared image table keyed by domain instead of into imgBase64, and
        // this happens before the row is saved.
        if (bitmap != null) updateFaviconCacheDB(context, url, bitmap);

        addOrUpdate(linkItemEntity);

        deleteLimt();
        return 0;
    }


    // 按顶级域名添加或更新数据, 已存在时次数加1
    public long addOrUpdate(LinkItemEntity linkItemEntity) {
        MainDbHelper helper = MainDbHelper.getInstance();
        int num = 0;
        try {
            Dao<LinkItemEntity, Long> dao = helper.getLinkItemInfoDao();
            // Rows of the same top domain; the loop still compares topDomain in Java.
            List<LinkItemEntity> linkItemByUrl = getLinkItemByTopDomain(linkItemEntity.topDomain);
            if (linkItemByUrl != null && linkItemByUrl.size() > 0) {
                for (LinkItemEntity linkItemEntity1 : linkItemByUrl) {
                    if (TextUtils.isEmpty(linkItemEntity1.topDomain)) {
                        // Rows stored without a topDomain get one computed from their url, so the
                        // comparison below does not see a null.
                        linkItemEntity1.topDomain = NavUtil.getTopDomainName(linkItemEntity1.url);
                    }
                    if (linkItemEntity1.topDomain.equals(linkItemEntity.topDomain)) {
                        // On a match, the stored id, title and url win over the new values, and
                        // only the image fields and the count change. For example, a stored row
                        // with num 3 is written back with num 4, while a new domain starts at num
                        // 0.
                        linkItemEntity.id = linkItemEntity1.id;
                        linkItemEntity.title = linkItemEntity1.title;
                        linkItemEntity.url = linkItemEntity1.url;
                        linkItemEntity.num = linkItemEntity1.num + 1;//+1
                        break;
                    }
                }
            }
            // With an id copied from the match, this updates that row; with id still 0, it inserts
            // a new row.
            Dao.CreateOrUpdateStatus createOrUpdate = dao.createOrUpdate(linkItemEntity);
            num = createOrUpdate.getNumLinesChanged();// 插入或更新的数量, 0或1
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // 返回更新的数量大小,0-该次操作执行失败
        return num;
    }


    public long updateImgBase64(String imgBase64, String url) {
        MainDbHelper helper = MainDbHelper.getInstance();

        try {
            UpdateBuilder<LinkItemEntity, Long> updateBuilder = helper.getLinkItemInfoDao()
                    .updateBuilder();

            // 修改imgBase64
            updateBuilder.updateColumnValue("imgBase64", imgBase64).where().eq("url", url);
            // 执行更新
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * 根据记录id删除数据
     * <p>
     * Where.like(java.lang.String columnName, java.lang.Object value)
     * 类似于SQL的LIKE
     */
    public static int delete(long id) {
        MainDbHelper helper = MainDbHelper.getInstance();
        try {
            DeleteBuilder<LinkItemEntity, Long> deleteBuilder = helper.getLinkItemInfoDao().deleteBuilder();
            deleteBuilder.where().like("id", id); // 类似于SQL的LIKE
            // Returns the deleted row count, or 0 if the delete throws.
            return deleteBuilder.delete(); // 执行删除, 返回删除的记录数
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 只保留10条, 删除多出的最早的数据
     */
    public int deleteLimt() {
        int n = 0;
        MainDbHelper helper = MainDbHelper.getInstance();
        try {
            Dao<LinkItemEntity, Long> dao = helper.getLinkItemInfoDao();
            List<LinkItemEntity> delListData = null;
            QueryBuilder<LinkItemEntity, Long> queryBuilder = dao.queryBuilder();
            // With 13 rows, dellen is 3; with 10 or fewer, dellen is zero or negative, and nothing
            // is deleted.
            long dellen = queryBuilder.countOf() - 10;
            if (dellen > 0) {
                // Ascending id with a limit of dellen selects the earliest inserted rows. Because
                // an update keeps a row's id, a revisited domain stays old and can still be
                // trimmed.
                queryBuilder.orderBy("id", true);
                queryBuilder.limit(dellen);
                PreparedQuery<LinkItemEntity> pq = queryBuilder.prepare();
                delListData = dao.query(pq);
                n = dao.delete(delListData);// 返回删除的记录数
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return n;

    }


    public List<LinkItemEntity> getLinkItemList() {
        MainDbHelper helper = MainDbHelper.getInstance();
        List<LinkItemEntity> query = null;
        try {
            QueryBuilder<LinkItemEntity, Long> queryBuilder = helper.getLinkItemInfoDao().queryBuilder();
            // Returns null if the query throws; the local variable is never assigned otherwise.
            return queryBuilder.orderBy("num", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    public List<LinkItemEntity> getLinkItemByUrl(String key) {
        MainDbHelper helper = MainDbHelper.getInstance();
        List<LinkItemEntity> query = null;
        try {
            Dao<LinkItemEntity, Long> userDao = helper.getLinkItemInfoDao();
            QueryBuilder<LinkItemEntity, Long> builder = userDao.queryBuilder();
            builder.where().eq("url", key);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    public List<LinkItemEntity> getLinkItemByTopDomain(String topDomain) {
        MainDbHelper helper = MainDbHelper.getInstance();
        List<LinkItemEntity> query = null;
        try {
            Dao<LinkItemEntity, Long> userDao = helper.getLinkItemInfoDao();
            QueryBuilder<LinkItemEntity, Long> builder = userDao.queryBuilder();
            // Exact match on topDomain; addOrUpdate relies on this query to find the row it merges
            // into.
            builder.where().eq("topDomain", topDomain);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    public Boolean existWithUrl(String key) {
        MainDbHelper helper = MainDbHelper.getInstance();
        try {
            QueryBuilder<LinkItemEntity, Long> queryBuilder = helper.getLinkItemInfoDao().queryBuilder();
            // LIKE is used here, so any % or _ in the key acts as a SQL wildcard instead of
            // matching literally.
            queryBuilder.where().like("url", key);
            return queryBuilder.queryForFirst() != null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    public Boolean existWithTitle(String key) {
        MainDbHelper helper = MainDbHelper.getInstance();
        try {
            QueryBuilder<LinkItemEntity, Long> queryBuilder = helper.getLinkItemInfoDao().queryBuilder();
            queryBuilder.where().like("title", key);
            return queryBuilder.queryForFirst() != null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    // update url_key to home/xxx.com
    public void updateFaviconCacheDB(Context context, String url_key, Bitmap favicon) {
        ContentResolver resolver = context.getContentResolver();
        if (favicon != null) {
            // Builds the same "home/" plus top-domain key as CellItemEntity, so both classes read
            // and write the same icon entries.
            String key = "home/" +
                    NavUtil.getTopDomainName(url_key);
            //根据 url_key地址的写法  查询数据库中是否 已经存在过 网址
            Cursor cursor = resolver.query(BrowserContract.Images.CONTENT_URI, null, "url_key=?", new String[]{key}, null);
            // The finally block closes the cursor on both the early-return path and the
            // fall-through to insert.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        //如果已经存在过 网址 则跳出
                        return;
                    }
                } finally {
                    cursor.close();
                }
            }
            //定义一组键值对
            ContentValues cv = new ContentValues();
            //存储这个 key
            cv.put("url_key", key);
            //存储 网址的图标
            cv.put("favicon", DataControllerUtils.bitmapToBytes(favicon));
            //将 一组键值对存储到数据库中
            resolver.insert(BrowserContract.Images.CONTENT_URI, cv);
        }
    }
}
