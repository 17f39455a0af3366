/*
 * Maps beans.PriMsgBean to the PRI_MSG_BEAN SQLite table for greenDAO. DaoMaster calls createTable
 * and dropTable. bindValues writes an entity into an insert or update statement, and readEntity
 * and readKey rebuild it from a cursor row. The key is a primitive long in the _id column, so
 * whatever id the entity holds is written as the row id. Column order, bind slots and cursor
 * offsets all follow the ordinals in Properties.
 */
package com.jaldabex.xuetianxia.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jaldabex.xuetianxia.beans.PriMsgBean;

/**
 * DAO for table "PRI_MSG_BEAN", in the form greenDAO 3.2.2's generator gives for the entity
 * beans.PriMsgBean (written by hand here: the build runs no generator).
 */
public class PriMsgBeanDao extends AbstractDao<PriMsgBean, Long> {

    public static final String TABLENAME = "PRI_MSG_BEAN";

    /**
     * Properties of entity PriMsgBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position. The bind slot is ordinal + 1 and the cursor
         * column is offset + ordinal, so Id (ordinal 3) is bound at slot 4 and read at offset + 3.
         * Reordering these without also changing CREATE TABLE, both bindValues and readEntity
         * breaks all of them.
         */
        public final static Property Content = new Property(0, String.class, "content", false, "CONTENT");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Gravater = new Property(2, String.class, "gravater", false, "GRAVATER");
        /**
         * The key is a primitive long, so it can never be null and is always written, even when it
         * is 0.
         */
        public final static Property Id = new Property(3, long.class, "id", true, "_id");
        public final static Property MsgTime = new Property(4, long.class, "msgTime", false, "MSG_TIME");
        public final static Property EaseId = new Property(5, String.class, "easeId", false, "EASE_ID");
        public final static Property OtherId = new Property(6, String.class, "OtherId", false, "OTHER_ID");
        public final static Property UnRead = new Property(7, boolean.class, "unRead", false, "UN_READ");
    }


    public PriMsgBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creation is skipped for a table that already exists instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRI_MSG_BEAN\" (" + //
                "\"CONTENT\" TEXT," + // 0: content
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"GRAVATER\" TEXT," + // 2: gravater
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 3: id
                "\"MSG_TIME\" INTEGER NOT NULL ," + // 4: msgTime
                "\"EASE_ID\" TEXT," + // 5: easeId
                "\"OTHER_ID\" TEXT," + // 6: OtherId
                "\"UN_READ\" INTEGER NOT NULL );"); // 7: unRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRI_MSG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PriMsgBean entity) {
        // clearBindings resets every slot to NULL, so a null string that is left unbound is stored
        // as NULL rather than as a value left over from the previous row.
        stmt.clearBindings();

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(1, content);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String gravater = entity.getGravater();
        if (gravater != null) {
            stmt.bindString(3, gravater);
        }
        // id and msgTime are primitives and are always bound. An id already present in the table
        // makes a plain insert fail on the primary key.
        stmt.bindLong(4, entity.getId());
        stmt.bindLong(5, entity.getMsgTime());

        String easeId = entity.getEaseId();
        if (easeId != null) {
            stmt.bindString(6, easeId);
        }

        String OtherId = entity.getOtherId();
        if (OtherId != null) {
            stmt.bindString(7, OtherId);
        }
        // SQLite has no boolean type, so unRead is stored as 1 or 0.
        stmt.bindLong(8, entity.getUnRead() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PriMsgBean entity) {
        // Makes the same bindings as the DatabaseStatement version above, for the raw
        // SQLiteStatement path; the two must stay in step.
        stmt.clearBindings();

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(1, content);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }

        String gravater = entity.getGravater();
        if (gravater != null) {
            stmt.bindString(3, gravater);
        }
        stmt.bindLong(4, entity.getId());
        stmt.bindLong(5, entity.getMsgTime());

        String easeId = entity.getEaseId();
        if (easeId != null) {
            stmt.bindString(6, easeId);
        }

        String OtherId = entity.getOtherId();
        if (OtherId != null) {
            stmt.bindString(7, OtherId);
        }
        stmt.bindLong(8, entity.getUnRead() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the fourth column, counted from offset.
        return cursor.getLong(offset + 3);
    }

    @Override
    public PriMsgBean readEntity(Cursor cursor, int offset) {
        PriMsgBean entity = new PriMsgBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PriMsgBean entity, int offset) {
        // Nullable text columns come back as null when the cell is NULL. UN_READ becomes true for
        // any nonzero value.
        entity.setContent(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGravater(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setId(cursor.getLong(offset + 3));
        entity.setMsgTime(cursor.getLong(offset + 4));
        entity.setEaseId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOtherId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnRead(cursor.getShort(offset + 7) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(PriMsgBean entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, it is SQLite's row id, so the rowId returned by the
        // insert equals the stored _id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PriMsgBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PriMsgBean entity) {
        // Throws because the primitive key always has a value. Any greenDAO call that asks hasKey,
        // such as save, fails for this DAO.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
