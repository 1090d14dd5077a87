/*
 * Maps TasksModel objects to rows of the TASKS_MODEL table and back for greenDAO. Every column has
 * a fixed position, and the Properties ordinals, the CREATE TABLE order, the bind indexes (ordinal
 * plus one) and the cursor offsets all follow the same 0 to 12 sequence, so changing one place
 * means changing all of them. Ids are SQLite row ids assigned on insert, and dates are stored as
 * epoch milliseconds. Nullable wrapper fields map to NULL, while the int fields sit in NOT NULL
 * columns.
 */
package com.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sellevio.core.TasksModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TASKS_MODEL", in greenDAO's generated form.
 */
public class TasksModelDao extends AbstractDao<TasksModel, Long> {

    /**
     * createTable and dropTable write this same name out in quotes.
     */
    public static final String TABLENAME = "TASKS_MODEL";

    /**
     * Properties of entity TasksModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is stored in column _id. It is a Long so a new entity can hold null
         * until insert assigns the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, int.class, "taskId", false, "TASK_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property MimeType = new Property(5, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property TotalSize = new Property(7, Long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property SoFarSize = new Property(8, Long.class, "soFarSize", false, "SO_FAR_SIZE");
        /**
         * Date properties live in INTEGER columns as milliseconds from Date.getTime.
         */
        public final static Property StartTime = new Property(9, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(10, java.util.Date.class, "endTime", false, "END_TIME");
        public final static Property Progress = new Property(11, int.class, "progress", false, "PROGRESS");
        public final static Property Error = new Property(12, String.class, "error", false, "ERROR");
    }

    public TasksModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, which leaves an
        // existing table untouched instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, so a row
        // inserted without an id gets the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"TASKS_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TASK_ID\" INTEGER NOT NULL ," + // 1: taskId
                "\"NAME\" TEXT," + // 2: name
                "\"URL\" TEXT," + // 3: url
                "\"PATH\" TEXT," + // 4: path
                "\"MIME_TYPE\" TEXT," + // 5: mimeType
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"TOTAL_SIZE\" INTEGER," + // 7: totalSize
                "\"SO_FAR_SIZE\" INTEGER," + // 8: soFarSize
                "\"START_TIME\" INTEGER," + // 9: startTime
                "\"END_TIME\" INTEGER," + // 10: endTime
                "\"PROGRESS\" INTEGER NOT NULL ," + // 11: progress
                "\"ERROR\" TEXT);"); // 12: error
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the drop does not fail when the table is absent; DevOpenHelper's
        // upgrade passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASKS_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TasksModel entity) {
        // Statements are reused between entities. Clearing first makes every field skipped below
        // bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes start at 1, so each index is the ordinal plus one. A null id stays
            // unbound, which lets SQLite assign the row id.
            stmt.bindLong(1, id);
        }
        // taskId, status and progress are primitives, so they are always bound, matching their NOT
        // NULL columns.
        stmt.bindLong(2, entity.getTaskId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(6, mimeType);
        }
        stmt.bindLong(7, entity.getStatus());

        Long totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(8, totalSize);
        }

        Long soFarSize = entity.getSoFarSize();
        if (soFarSize != null) {
            stmt.bindLong(9, soFarSize);
        }

        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // Example: a Date 1000 ms after the epoch binds as 1000, and readEntity turns it back
            // with new Date(1000).
            stmt.bindLong(10, startTime.getTime());
        }

        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(11, endTime.getTime());
        }
        stmt.bindLong(12, entity.getProgress());

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(13, error);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for the platform SQLiteStatement
     * path; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TasksModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTaskId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(6, mimeType);
        }
        stmt.bindLong(7, entity.getStatus());

        Long totalSize = entity.getTotalSize();
        if (totalSize != null) {
            stmt.bindLong(8, totalSize);
        }

        Long soFarSize = entity.getSoFarSize();
        if (soFarSize != null) {
            stmt.bindLong(9, soFarSize);
        }

        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(10, startTime.getTime());
        }

        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(11, endTime.getTime());
        }
        stmt.bindLong(12, entity.getProgress());

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(13, error);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. offset is where that block starts in
        // the cursor, which is 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TasksModel readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order.
        // Nullable columns are tested with isNull so that they give null rather than 0.
        TasksModel entity = new TasksModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // taskId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mimeType
                cursor.getInt(offset + 6), // status
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // totalSize
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // soFarSize
                cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // startTime
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // endTime
                cursor.getInt(offset + 11), // progress
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // error
        );
        return entity;
    }

    /**
     * Refills an existing object in place from the same column layout instead of creating a new
     * one.
     */
    @Override
    public void readEntity(Cursor cursor, TasksModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // taskId, status and progress are read without a null test because their columns are NOT
        // NULL.
        entity.setTaskId(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMimeType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setTotalSize(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setSoFarSize(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setStartTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setEndTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setProgress(cursor.getInt(offset + 11));
        entity.setError(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(TasksModel entity, long rowId) {
        // Called after insert with SQLite's row id, which becomes the entity's id so that later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TasksModel entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TasksModel entity) {
        // Expects a non-null entity; returns true once an id is set, for example after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh TasksModel objects in place.
        return true;
    }

}
