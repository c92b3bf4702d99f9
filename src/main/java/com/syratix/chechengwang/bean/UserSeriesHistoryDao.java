/*
 * Maps UserSeriesHistory to the USER_SERIES_HISTORY SQLite table for greenDAO's AbstractDao.
 * Properties, createTable, the two bindValues overloads and the two readEntity methods all rely on
 * one column order: date, _id, title, thumb, price. A field added or moved in one of them must be
 * changed in all of them. Writes turn a Date into epoch milliseconds in an INTEGER column, and
 * reads turn the number back into a Date. After an insert, the row id SQLite assigned is written
 * back into the entity's id.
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
 * DAO for table "USER_SERIES_HISTORY", written the way the greenDAO generator writes it.
 */
public class UserSeriesHistoryDao extends AbstractDao<UserSeriesHistory, Long> {

    public static final String TABLENAME = "USER_SERIES_HISTORY";

    /**
     * Properties of entity UserSeriesHistory, for the QueryBuilder.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position. bindValues uses it plus one as the
         * bind index, and readEntity uses it plus the cursor offset.
         */
        public final static Property Date = new Property(0, java.util.Date.class, "date", false, "DATE");
        /**
         * The only property flagged as primary key. It maps to "_id", which createTable declares
         * INTEGER PRIMARY KEY, so SQLite treats it as the row id and two rows cannot share an id.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Thumb = new Property(3, String.class, "thumb", false, "THUMB");
        public final static Property Price = new Property(4, String.class, "price", false, "PRICE");
    }

    public UserSeriesHistoryDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session through to AbstractDao. The single-argument constructor leaves it out.
     */
    public UserSeriesHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing. With false,
        // SQLite raises an error for an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SERIES_HISTORY\" (" + //
                "\"DATE\" INTEGER ," + // 0: date
                "\"_id\" INTEGER PRIMARY KEY ," + // 1: id
                "\"TITLE\" TEXT ," + // 2: title
                "\"THUMB\" TEXT ," + // 3: thumb
                "\"PRICE\" TEXT);"); // 4: price
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SERIES_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserSeriesHistory entity) {
        // Clearing first makes every field skipped below as null bind as SQL NULL, instead of
        // keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch. A Date 1500 ms after the epoch is stored as
            // 1500.
            stmt.bindLong(1, date.getTime());
        }

        // A null id leaves parameter 2 NULL, so SQLite picks the row id on insert.
        // updateKeyAfterInsert then copies that id back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(4, thumb);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserSeriesHistory entity) {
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

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(4, thumb);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 1 because date takes column 0. With offset 0 it reads column 1; with
        // offset 3 it reads column 4.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public UserSeriesHistory readEntity(Cursor cursor, int offset) {
        // Each column that is SQL NULL becomes a Java null. A stored number is turned back into a
        // Date.
        UserSeriesHistory entity = new UserSeriesHistory( //
            cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)), // date
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumb
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // price
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserSeriesHistory entity, int offset) {
        // Fills an existing entity from the cursor instead of creating a new one. It uses the same
        // columns and null handling as the method above.
        entity.setDate(cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserSeriesHistory entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, rowId equals the stored _id. An entity inserted with
        // a null id gets SQLite's chosen value here, for example 7, and getId() then returns 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserSeriesHistory entity) {
        // Returns null for a null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserSeriesHistory entity) {
        // Unlike getKey, this reads the entity directly, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated.
        return true;
    }
}
