/*
 * Maps UserSeriesFavour objects to the six-column USER_SERIES_FAVOUR table for greenDAO's
 * AbstractDao. createTable and dropTable handle the schema. The two bindValues overloads write an
 * entity into statement slots, and readKey and the two readEntity methods read cursor rows back.
 * The column order DATE, _id, TITLE, THUMB, PRICE, REMOTE_ID is shared by all of them, so the
 * Properties ordinals, slot numbers and offsets must stay aligned with it. After an insert,
 * updateKeyAfterInsert copies the new rowid into the entity.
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
 * DAO for table "USER_SERIES_FAVOUR", written the way the greenDAO generator writes it.
 */
public class UserSeriesFavourDao extends AbstractDao<UserSeriesFavour, Long> {

    public static final String TABLENAME = "USER_SERIES_FAVOUR";

    /**
     * Properties of entity UserSeriesFavour, for the QueryBuilder.
     */
    public static class Properties {
        /**
         * Each ordinal is the column position read by readEntity, and the final argument is the
         * column name used in query SQL.
         */
        public final static Property Date = new Property(0, java.util.Date.class, "date", false, "DATE");
        /**
         * The primary key is column 1, after DATE, so key reads use offset + 1.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Thumb = new Property(3, String.class, "thumb", false, "THUMB");
        public final static Property Price = new Property(4, String.class, "price", false, "PRICE");
        public final static Property RemoteId = new Property(5, String.class, "remoteId", false, "REMOTE_ID");
    }

    public UserSeriesFavourDao(DaoConfig config) {
        super(config);
    }

    public UserSeriesFavourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns a second create into a no-op; false makes it fail because the
        // table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id is constrained, as INTEGER PRIMARY KEY, which is the SQLite rowid. REMOTE_ID
        // has no unique rule.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SERIES_FAVOUR\" (" + //
                "\"DATE\" INTEGER ," + // 0: date
                "\"_id\" INTEGER PRIMARY KEY ," + // 1: id
                "\"TITLE\" TEXT ," + // 2: title
                "\"THUMB\" TEXT ," + // 3: thumb
                "\"PRICE\" TEXT ," + // 4: price
                "\"REMOTE_ID\" TEXT);"); // 5: remoteId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQLite error. In both cases every
        // saved series favourite is discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SERIES_FAVOUR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserSeriesFavour entity) {
        // Clears all slots, so a null field is written as NULL and not as a value left from a
        // previous entity.
        stmt.clearBindings();

        java.util.Date date = entity.getDate();
        if (date != null) {
            // The date is bound as epoch milliseconds in the INTEGER column.
            stmt.bindLong(1, date.getTime());
        }

        Long id = entity.getId();
        if (id != null) {
            // With a null id the slot stays NULL and SQLite assigns the rowid. A set id becomes
            // the key, and a plain insert of an existing id fails.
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

        String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            // remoteId is column 5 and slot 6, following the rule that slot equals column index
            // plus one.
            stmt.bindString(6, remoteId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserSeriesFavour entity) {
        // Identical slot layout to the DatabaseStatement overload, used with an Android
        // SQLiteStatement.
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

        String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindString(6, remoteId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the second column of this entity's range. A NULL cell is returned as null.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public UserSeriesFavour readEntity(Cursor cursor, int offset) {
        // Builds the entity from the cells in column order, mapping NULL to null and DATE
        // milliseconds to a Date.
        UserSeriesFavour entity = new UserSeriesFavour( //
            cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)), // date
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumb
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // remoteId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserSeriesFavour entity, int offset) {
        // Refills an existing entity using the same offsets as the constructor form, without
        // touching the transient selected flag.
        entity.setDate(cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemoteId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserSeriesFavour entity, long rowId) {
        // Puts the assigned rowid on the entity. For example, an insert with a null id after rows
        // 1 and 2 normally receives 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserSeriesFavour entity) {
        if (entity != null) {
            // Null results cover both a null entity and an entity that has not been saved.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserSeriesFavour entity) {
        // Calls getId on the entity directly, so a null entity is not accepted here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
