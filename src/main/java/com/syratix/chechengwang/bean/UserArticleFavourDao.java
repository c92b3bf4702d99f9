/*
 * Maps UserArticleFavour objects to rows of the USER_ARTICLE_FAVOUR table for greenDAO's
 * AbstractDao, keyed by the Long id. Column positions are fixed: Properties numbers them 0 to 10,
 * createTable declares them in that order, bindValues binds them as parameters 1 to 11, and
 * readEntity reads them at offset plus 0 to 10. Changing a column means changing all four in step,
 * or values land in the wrong column. Date is stored as milliseconds, the two int fields are NOT
 * NULL, and every other column may be null.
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
 * DAO for table "USER_ARTICLE_FAVOUR", written the way the greenDAO generator writes it.
 */
public class UserArticleFavourDao extends AbstractDao<UserArticleFavour, Long> {

    public static final String TABLENAME = "USER_ARTICLE_FAVOUR";

    /**
     * Properties of entity UserArticleFavour, for the QueryBuilder.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the column name; only Id is the key, and it maps to column _id.
         */
        public final static Property Date = new Property(0, java.util.Date.class, "date", false, "DATE");
        public final static Property Id = new Property(1, Long.class, "id", true, "_id");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Thumb = new Property(3, String.class, "thumb", false, "THUMB");
        public final static Property InputTime = new Property(4, String.class, "inputTime", false, "INPUT_TIME");
        public final static Property ViewTimes = new Property(5, String.class, "viewTimes", false, "VIEW_TIMES");
        public final static Property ShowType = new Property(6, int.class, "showType", false, "SHOW_TYPE");
        public final static Property ArtType = new Property(7, int.class, "artType", false, "ART_TYPE");
        public final static Property Source = new Property(8, String.class, "source", false, "SOURCE");
        public final static Property AuthorName = new Property(9, String.class, "authorName", false, "AUTHOR_NAME");
        public final static Property RemoteId = new Property(10, String.class, "remoteId", false, "REMOTE_ID");
    }

    public UserArticleFavourDao(DaoConfig config) {
        super(config);
    }

    public UserArticleFavourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this adds IF NOT EXISTS, so calling it on an existing table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ARTICLE_FAVOUR\" (" + //
                "\"DATE\" INTEGER ," + // 0: date
                "\"_id\" INTEGER PRIMARY KEY ," + // 1: id
                "\"TITLE\" TEXT ," + // 2: title
                "\"THUMB\" TEXT ," + // 3: thumb
                "\"INPUT_TIME\" TEXT ," + // 4: inputTime
                "\"VIEW_TIMES\" TEXT ," + // 5: viewTimes
                "\"SHOW_TYPE\" INTEGER NOT NULL ," + // 6: showType
                "\"ART_TYPE\" INTEGER NOT NULL ," + // 7: artType
                "\"SOURCE\" TEXT ," + // 8: source
                "\"AUTHOR_NAME\" TEXT ," + // 9: authorName
                "\"REMOTE_ID\" TEXT);"); // 10: remoteId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ARTICLE_FAVOUR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserArticleFavour entity) {
        // Clears earlier bindings first, because a null field is skipped rather than bound and the
        // statement may be reused; without this, a null title could keep the previous entity's
        // title.
        stmt.clearBindings();

        java.util.Date date = entity.getDate();
        if (date != null) {
            // Date.getTime gives milliseconds since the epoch; readEntity turns the long back into
            // a Date.
            stmt.bindLong(1, date.getTime());
        }

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 2 unbound, so SQLite assigns the row id for the INTEGER
            // PRIMARY KEY column.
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

        String inputTime = entity.getInputTime();
        if (inputTime != null) {
            stmt.bindString(5, inputTime);
        }

        String viewTimes = entity.getViewTimes();
        if (viewTimes != null) {
            stmt.bindString(6, viewTimes);
        }
        // The int fields are always bound, which matches their NOT NULL columns; an unset one is
        // saved as 0.
        stmt.bindLong(7, entity.getShowType());
        stmt.bindLong(8, entity.getArtType());

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(9, source);
        }

        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(10, authorName);
        }

        String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindString(11, remoteId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserArticleFavour entity) {
        // Binds the same values as the DatabaseStatement overload above, for a raw
        // SQLiteStatement; the two must stay identical.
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

        String inputTime = entity.getInputTime();
        if (inputTime != null) {
            stmt.bindString(5, inputTime);
        }

        String viewTimes = entity.getViewTimes();
        if (viewTimes != null) {
            stmt.bindString(6, viewTimes);
        }
        stmt.bindLong(7, entity.getShowType());
        stmt.bindLong(8, entity.getArtType());

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(9, source);
        }

        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(10, authorName);
        }

        String remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindString(11, remoteId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column of this table's block, and offset lets that block start
        // anywhere in a wider cursor.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public UserArticleFavour readEntity(Cursor cursor, int offset) {
        // Reads the columns in table order and passes them to the full constructor, which takes
        // its arguments in the same order. A SQL NULL becomes a Java null, while the int columns
        // are read directly because they cannot be NULL.
        UserArticleFavour entity = new UserArticleFavour( //
            cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)), // date
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // thumb
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // inputTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // viewTimes
            cursor.getInt(offset + 6), // showType
            cursor.getInt(offset + 7), // artType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // authorName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // remoteId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserArticleFavour entity, int offset) {
        // Refills an existing entity in place through its setters, in the same column order;
        // selected is left as it was.
        entity.setDate(cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumb(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInputTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setViewTimes(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShowType(cursor.getInt(offset + 6));
        entity.setArtType(cursor.getInt(offset + 7));
        entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAuthorName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRemoteId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserArticleFavour entity, long rowId) {
        // After an insert, the new SQLite row id becomes the entity's id, so a later update or
        // delete finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserArticleFavour entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserArticleFavour entity) {
        // entity must not be null here; an entity whose id is null is reported as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity by key.
        return true;
    }
}
