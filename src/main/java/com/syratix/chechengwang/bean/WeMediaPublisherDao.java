/*
 * Maps WeMediaPublisher entities to rows of the WE_MEDIA_PUBLISHER table for greenDAO. Every part
 * uses the same column order: id, name, pic, subId, date. That order sets the Properties indices,
 * the CREATE TABLE columns, the 1-based bind indices (column i binds at i+1) and the cursor
 * offsets. On write, bindValues clears old bindings and then binds each non-null field. On read,
 * readEntity builds a new entity, or fills a given one, from the cursor columns starting at
 * offset. After an insert, the returned row id becomes the entity's id.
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
 * DAO for table "WE_MEDIA_PUBLISHER", written the way the greenDAO generator writes it.
 */
public class WeMediaPublisherDao extends AbstractDao<WeMediaPublisher, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "WE_MEDIA_PUBLISHER";

    /**
     * Properties of entity WeMediaPublisher, for the QueryBuilder.
     */
    public static class Properties {
        /**
         * The ordinal 0 is the cursor column index used by readKey and readEntity, true marks the
         * primary key, and "_id" is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pic = new Property(2, String.class, "pic", false, "PIC");
        public final static Property SubId = new Property(3, String.class, "subId", false, "SUB_ID");
        /**
         * Stored in an INTEGER column as milliseconds since the epoch, not as text.
         */
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
    }

    public WeMediaPublisherDao(DaoConfig config) {
        super(config);
    }

    public WeMediaPublisherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, so a row inserted
        // with a null id gets a fresh one, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"WE_MEDIA_PUBLISHER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"PIC\" TEXT ," + // 2: pic
                "\"SUB_ID\" TEXT ," + // 3: subId
                "\"DATE\" INTEGER);"); // 4: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WE_MEDIA_PUBLISHER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WeMediaPublisher entity) {
        // Statements are reused, and null fields are skipped rather than bound. Without clearing,
        // a null field would keep the previous entity's value at that index; a cleared index is
        // written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(3, pic);
        }

        String subId = entity.getSubId();
        if (subId != null) {
            stmt.bindString(4, subId);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Date(0) is stored as 0, and a date one second later as 1000.
            stmt.bindLong(5, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WeMediaPublisher entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(3, pic);
        }

        String subId = entity.getSubId();
        if (subId != null) {
            stmt.bindString(4, subId);
        }

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(5, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset + 0; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WeMediaPublisher readEntity(Cursor cursor, int offset) {
        // Reading relative to offset lets the entity's columns start later in a joined cursor. For
        // example, with offset 3 the name is read from column 4.
        WeMediaPublisher entity = new WeMediaPublisher( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pic
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subId
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WeMediaPublisher entity, int offset) {
        // Overwrites every field of an existing entity in place, including nulls, instead of
        // creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
    }

    @Override
    protected final Long updateKeyAfterInsert(WeMediaPublisher entity, long rowId) {
        // Once the rowId from the insert is set, hasKey returns true for this entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WeMediaPublisher entity) {
        // A null entity gives a null key instead of throwing an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WeMediaPublisher entity) {
        // Unlike getKey, this method needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO update rows and refresh entities of this type.
        return true;
    }
}
