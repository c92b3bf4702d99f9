/*
 * Maps UserArticleItemLog objects to the two-column USER_ARTICLE_ITEM_LOG table for greenDAO's
 * AbstractDao. The bindValues overloads write id and title into statement slots 1 and 2. readKey
 * and readEntity read them back from cursor positions offset and offset + 1, and createTable and
 * dropTable manage the schema. Because the key is the first column here, every key read uses
 * offset + 0, unlike the DAOs whose tables put DATE first.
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
 * DAO for table "USER_ARTICLE_ITEM_LOG", written the way the greenDAO generator writes it.
 */
public class UserArticleItemLogDao extends AbstractDao<UserArticleItemLog, Long> {

    public static final String TABLENAME = "USER_ARTICLE_ITEM_LOG";

    /**
     * Properties of entity UserArticleItemLog, for the QueryBuilder.
     */
    public static class Properties {
        /**
         * Position 0 and the true flag make id both the first column and the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    }

    public UserArticleItemLogDao(DaoConfig config) {
        super(config);
    }

    public UserArticleItemLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, creating the table again on a database that already has it
        // does nothing; when false, the second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY is SQLite's rowid, so each id can appear at most once. A
        // plain insert of an id already stored fails on the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ARTICLE_ITEM_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT);"); // 1: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ARTICLE_ITEM_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserArticleItemLog entity) {
        // Resets all slots, so a null title is stored as NULL and not as a title left bound from
        // an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slot 1 holds column 0. With a null id, SQLite picks the rowid and
            // updateKeyAfterInsert stores it on the entity.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserArticleItemLog entity) {
        // Same slots as the DatabaseStatement overload; keep the two overloads in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's range, so it is read at offset + 0. A NULL
        // cell gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserArticleItemLog readEntity(Cursor cursor, int offset) {
        UserArticleItemLog entity = new UserArticleItemLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // title
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserArticleItemLog entity, int offset) {
        // Uses the same offsets as the constructor form of readEntity, so changes to one must be
        // made to both.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserArticleItemLog entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity. For example, the first insert
        // with a null id into an empty table normally gets 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserArticleItemLog entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserArticleItemLog entity) {
        // Calls getId on the entity directly, so unlike getKey it needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
