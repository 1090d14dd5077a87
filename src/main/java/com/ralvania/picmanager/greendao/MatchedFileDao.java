/*
 * Maps MatchedFile objects to rows of one SQLite table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes an entity into a statement, and readEntity and readKey
 * rebuild it from a cursor. Column order is fixed by the Properties ordinals, and the create
 * statement, both bindValues overloads and both readEntity methods must keep that order. Ids come
 * from SQLite autoincrement and are copied back by updateKeyAfterInsert.
 */
package com.ralvania.picmanager.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvania.picmanager.bean.MatchedFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MATCHED_FILE", in greenDAO's generated form. M_FILE_PATH is unique, so
 * insertOrReplace of a rescanned file replaces its row.
 */
public class MatchedFileDao extends AbstractDao<MatchedFile, Long> {

    public static final String TABLENAME = "MATCHED_FILE";

    /**
     * Properties of entity MatchedFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MFilePath = new Property(1, String.class, "mFilePath", false, "M_FILE_PATH");
        public final static Property MFileSize = new Property(2, long.class, "mFileSize", false, "M_FILE_SIZE");
        public final static Property MFileName = new Property(3, String.class, "mFileName", false, "M_FILE_NAME");
        public final static Property MType = new Property(4, String.class, "mType", false, "M_TYPE");
        public final static Property MIsChecked = new Property(5, boolean.class, "mIsChecked", false, "M_IS_CHECKED");
    }

    public MatchedFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // M_FILE_PATH is UNIQUE but nullable, and SQLite lets several rows hold NULL there.
        // M_FILE_SIZE and M_IS_CHECKED are NOT NULL and are bound in every case.
        db.execSQL("CREATE TABLE " + constraint + "\"MATCHED_FILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"M_FILE_PATH\" TEXT UNIQUE ," + // 1: mFilePath
                "\"M_FILE_SIZE\" INTEGER NOT NULL ," + // 2: mFileSize
                "\"M_FILE_NAME\" TEXT," + // 3: mFileName
                "\"M_TYPE\" TEXT," + // 4: mType
                "\"M_IS_CHECKED\" INTEGER NOT NULL );"); // 5: mIsChecked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATCHED_FILE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MatchedFile entity) {
        // A null field is simply not bound, so clearing first makes it read as NULL rather than as
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves column 1 unbound, so SQLite assigns the next autoincrement value.
            stmt.bindLong(1, id);
        }

        String mFilePath = entity.getMFilePath();
        if (mFilePath != null) {
            stmt.bindString(2, mFilePath);
        }
        stmt.bindLong(3, entity.getMFileSize());

        String mFileName = entity.getMFileName();
        if (mFileName != null) {
            stmt.bindString(4, mFileName);
        }

        String mType = entity.getMType();
        if (mType != null) {
            stmt.bindString(5, mType);
        }
        // The boolean is stored as 1 or 0, and any nonzero value reads back as true.
        stmt.bindLong(6, entity.getMIsChecked() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MatchedFile entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mFilePath = entity.getMFilePath();
        if (mFilePath != null) {
            stmt.bindString(2, mFilePath);
        }
        stmt.bindLong(3, entity.getMFileSize());

        String mFileName = entity.getMFileName();
        if (mFileName != null) {
            stmt.bindString(4, mFileName);
        }

        String mType = entity.getMType();
        if (mType != null) {
            stmt.bindString(5, mType);
        }
        stmt.bindLong(6, entity.getMIsChecked() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of the entity's first column in the cursor row, so the id sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MatchedFile readEntity(Cursor cursor, int offset) {
        // Constructor argument order is id, path, size, name, type, checked, matching the
        // Properties ordinals.
        MatchedFile entity = new MatchedFile( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mFilePath
                cursor.getLong(offset + 2), // mFileSize
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mFileName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mType
                cursor.getShort(offset + 5) != 0 // mIsChecked
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MatchedFile entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMFilePath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMFileSize(cursor.getLong(offset + 2));
        entity.setMFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMIsChecked(cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(MatchedFile entity, long rowId) {
        // Copies SQLite's row id into the entity so that later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MatchedFile entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MatchedFile entity) {
        // Expects a non-null entity; one without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows of this entity.
        return true;
    }

}
