/*
 * Maps UserModelFavour objects to the seven-column USER_MODEL_FAVOUR table for greenDAO's
 * AbstractDao. createTable and dropTable handle the schema. The bindValues overloads write fields
 * into statement slots on insert and update, while readKey and the readEntity methods rebuild
 * entities from cursor rows. Every method assumes the column order DATE, _id, NAME, BRAND, THUMB,
 * PRICE, REMOTE_ID, so each slot number and offset is tied to it. The primary key _id is separate
 * from REMOTE_ID, a plain TEXT column with no uniqueness rule, so two rows may share a remoteId.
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
 * DAO for table "USER_MODEL_FAVOUR", written the way the greenDAO generator writes it.
 */
public class UserModelFavourDao extends AbstractDao<UserModelFavour, Long> {

    public static final String TABLENAME = "USER_MODEL_FAVOUR";

    /**
     * Properties of entity UserModelFavour, for the QueryBuilder.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column position, which must match the
         * readEntity offsets. The last argument is the column name used in query SQL.
         */
        public final static Property Date = new Property(0, java.util.Date.class, "date", false, "DATE");
        /**
         * Marked as primary key and placed at position 1, after DATE, which is why key reads use
         * offset + 1.
         */
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Brand = new Property(3, String.class, "brand", false, "BRAND");
        public final static Property Thumb = new Property(4, String.class, "thumb", false, "THUMB");
        public final static Property Price = new Property(5, String.class, "price", false, "PRICE");
        public final static Property RemoteId = new Property(6, String.class, "remoteId", false, "REMOTE_ID");
    }

    public UserModelFavourDao(DaoConfig config) {
        super(config);
    }

    public UserModelFavourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "USER_MODEL_FAVOUR" (...) and is harmless on an existing table. With false it fails when
        // the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id has a constraint. All other columns accept NULL, which matches the null checks
        // in bindValues and the isNull checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MODEL_FAVOUR\" (" + //
                "\"DATE\" INTEGER ," + // 0: date
                "\"_id\" INTEGER PRIMARY KEY ," + // 1: id
                "\"NAME\" TEXT ," + // 2: name
                "\"BRAND\" TEXT ," + // 3: brand
                "\"THUMB\" TEXT ," + // 4: thumb
                "\"PRICE\" TEXT ," + // 5: price
                "\"REMOTE_ID\" TEXT);"); // 6: remoteId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error. Either
        // way every stored favourite is discarded.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MODEL_FAVOUR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserModelFavour entity) {
        // Clears earlier bindings, so any field that is null on this entity is written as NULL
        // rather than as an older entity's value.
        stmt.clearBindings();

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stores the date as epoch milliseconds. For example, a Date of 0 ms is stored as 0,
            // which is different from a NULL column.
            stmt.bindLong(1, date.getTime());
        }

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 2 NULL and lets SQLite choose the rowid. A non-null id is
            // stored as is, so reusing an existing id conflicts with the primary key.
            stmt.bindLong(2, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(4, brand);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(5, thumb);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(6, price);
        }

        String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            // remoteId is column 6 and therefore slot 7; slots are always the column index plus
            // one.
            stmt.bindString(7, remoteId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserModelFavour entity) {
        // Mirrors the DatabaseStatement overload on an Android SQLiteStatement. Both must bind the
        // same slots.
        stmt.clearBindings();

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(1, date.getTime());
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(4, brand);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(5, thumb);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(6, price);
        }

        String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindString(7, remoteId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column of this entity's range, offset + 1. A NULL cell yields
        // null, meaning a row with no key.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public UserModelFavour readEntity(Cursor cursor, int offset) {
        // Reads the cells in column order straight into the constructor. Each NULL cell becomes
        // null, and DATE becomes a Date built from its milliseconds.
        UserModelFavour entity = new UserModelFavour( //
            cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)), // date
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // brand
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumb
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // price
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // remoteId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserModelFavour entity, int offset) {
        // Overwrites every persisted field of an existing entity using the same offsets as the
        // constructor form. It does not touch selected, so a refreshed entity keeps its in-memory
        // selection.
        entity.setDate(cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBrand(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRemoteId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserModelFavour entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity. For example, with rows 1 to 3 present,
        // an insert with a null id normally receives 4.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserModelFavour entity) {
        // Null is returned both for a null entity and for an entity that has never been inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserModelFavour entity) {
        // Calls getId on the entity directly, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
