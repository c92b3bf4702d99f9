/*
 * Maps UserWordOfMouthFavour to the USER_WORD_OF_MOUTH_FAVOUR table for greenDAO's AbstractDao.
 * The column order is date, _id, title, inputTime, viewTimes, remoteId. Properties, createTable,
 * both bindValues overloads and both readEntity methods all follow it, so any change must reach
 * every one of them. Dates are stored as epoch milliseconds and the other non-key fields as TEXT.
 * Null fields become SQL NULL and are read back as null. After an insert, the new row id is copied
 * into the entity.
 */
package com.syratix.chechengwang.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_WORD_OF_MOUTH_FAVOUR", written the way the greenDAO generator writes it.
 */
public class UserWordOfMouthFavourDao extends AbstractDao<UserWordOfMouthFavour, Long> {

    public static final String TABLENAME = "USER_WORD_OF_MOUTH_FAVOUR";

    /**
     * Properties of entity UserWordOfMouthFavour, for the QueryBuilder.
     */
    public static class Properties {
        /**
         * The ordinal sets the column position. A property with ordinal n binds at index n + 1 and
         * is read from offset + n, so RemoteId, ordinal 5, binds at 6.
         */
        public final static Property Date = new Property(0, java.util.Date.class, "date", false, "DATE");
        /**
         * The primary key, stored in the "_id" column. Because it is INTEGER PRIMARY KEY, it is
         * the same as SQLite's row id.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property InputTime = new Property(3, String.class, "inputTime", false, "INPUT_TIME");
        public final static Property ViewTimes = new Property(4, String.class, "viewTimes", false, "VIEW_TIMES");
        /**
         * REMOTE_ID has no index or unique rule in createTable, so lookups by this property scan
         * the table.
         */
        public final static Property RemoteId = new Property(5, String.class, "remoteId", false, "REMOTE_ID");
    }

    public UserWordOfMouthFavourDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session in AbstractDao. The constructor above takes a config only.
     */
    public UserWordOfMouthFavourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With "IF NOT EXISTS", creating an existing table does nothing. Without it, SQLite raises
        // an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_WORD_OF_MOUTH_FAVOUR\" (" + //
                "\"DATE\" INTEGER ," + // 0: date
                "\"_id\" INTEGER PRIMARY KEY ," + // 1: id
                "\"TITLE\" TEXT ," + // 2: title
                "\"INPUT_TIME\" TEXT ," + // 3: inputTime
                "\"VIEW_TIMES\" TEXT ," + // 4: viewTimes
                "\"REMOTE_ID\" TEXT);"); // 5: remoteId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without "IF EXISTS", dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_WORD_OF_MOUTH_FAVOUR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserWordOfMouthFavour entity) {
        // Clearing first makes each null field below bind as SQL NULL, instead of keeping a value
        // left from an entity previously bound to this statement.
        stmt.clearBindings();

        java.util.Date date = entity.getDate();
        if (date != null) {
            // A Date becomes its millisecond count since the epoch and is stored as an INTEGER.
            stmt.bindLong(1, date.getTime());
        }

        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 2 stays NULL and SQLite assigns the row id during insert.
            stmt.bindLong(2, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String inputTime = entity.getInputTime();
        if (inputTime != null) {
            stmt.bindString(4, inputTime);
        }

        String viewTimes = entity.getViewTimes();
        if (viewTimes != null) {
            stmt.bindString(5, viewTimes);
        }

        String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            // Bind index 6 is the last column. It must match "REMOTE_ID" in createTable and offset
            // + 5 in readEntity.
            stmt.bindString(6, remoteId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserWordOfMouthFavour entity) {
        stmt.clearBindings();

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(1, date.getTime());
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String inputTime = entity.getInputTime();
        if (inputTime != null) {
            stmt.bindString(4, inputTime);
        }

        String viewTimes = entity.getViewTimes();
        if (viewTimes != null) {
            stmt.bindString(5, viewTimes);
        }

        String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindString(6, remoteId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id sits at position 1 after DATE. With offset 0 the key comes from column 1; with
        // offset 6 it comes from column 7.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public UserWordOfMouthFavour readEntity(Cursor cursor, int offset) {
        // Columns are read in table order, and SQL NULL becomes null. The millisecond value is
        // wrapped back into a Date.
        UserWordOfMouthFavour entity = new UserWordOfMouthFavour( //
            cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)), // date
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // inputTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // viewTimes
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // remoteId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserWordOfMouthFavour entity, int offset) {
        // Overwrites every saved field of an existing entity with the cursor's values, null
        // included. The transient selected flag is left as it was.
        entity.setDate(cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInputTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setViewTimes(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemoteId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserWordOfMouthFavour entity, long rowId) {
        // Stores SQLite's row id, which equals _id, in the entity. A favourite inserted with a
        // null id gets SQLite's chosen number, for example 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserWordOfMouthFavour entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserWordOfMouthFavour entity) {
        // Calls the entity directly, so a null entity is not allowed here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true so AbstractDao treats these entities as updatable.
        return true;
    }
}
