/*
 * Maps beans.SingleChatHistory to the SINGLE_CHAT_HISTORY table for greenDAO. DaoMaster calls
 * createTable and dropTable, bindValues fills insert and update statements, and readKey and the
 * two readEntity methods turn cursor rows back into entities. The key is a nullable Long in an
 * AUTOINCREMENT column. An entity with a null id is inserted without one, SQLite picks the id, and
 * updateKeyAfterInsert stores that id in the entity.
 */
package com.jaldabex.xuetianxia.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.jaldabex.xuetianxia.beans.SingleChatHistory;

/**
 * DAO for table "SINGLE_CHAT_HISTORY", in the form greenDAO 3.2.2's generator gives for the
 * entity beans.SingleChatHistory (written by hand here: the build runs no generator).
 */
public class SingleChatHistoryDao extends AbstractDao<SingleChatHistory, Long> {

    public static final String TABLENAME = "SINGLE_CHAT_HISTORY";

    /**
     * Properties of entity SingleChatHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals fix every position. Message has ordinal 9, so it is bound at slot 10 and read
         * at offset + 9. Changing one ordinal means changing CREATE TABLE, both bindValues and
         * both readEntity. Id is a boxed Long, so it can be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgPosition = new Property(1, int.class, "msgPosition", false, "MSG_POSITION");
        public final static Property SendType = new Property(2, int.class, "sendType", false, "SEND_TYPE");
        public final static Property MsgType = new Property(3, int.class, "msgType", false, "MSG_TYPE");
        public final static Property SendTime = new Property(4, String.class, "sendTime", false, "SEND_TIME");
        public final static Property SendName = new Property(5, String.class, "sendName", false, "SEND_NAME");
        public final static Property SendId = new Property(6, int.class, "sendId", false, "SEND_ID");
        public final static Property TargetId = new Property(7, String.class, "targetId", false, "TARGET_ID");
        public final static Property SendGravatar = new Property(8, String.class, "sendGravatar", false, "SEND_GRAVATAR");
        public final static Property Message = new Property(9, String.class, "message", false, "MESSAGE");
        public final static Property ExtraInfo = new Property(10, String.class, "extraInfo", false, "EXTRA_INFO");
    }


    public SingleChatHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any it has used before, so ids of
        // deleted rows are not reused. The int columns are NOT NULL, while the text columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SINGLE_CHAT_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_POSITION\" INTEGER NOT NULL ," + // 1: msgPosition
                "\"SEND_TYPE\" INTEGER NOT NULL ," + // 2: sendType
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 3: msgType
                "\"SEND_TIME\" TEXT," + // 4: sendTime
                "\"SEND_NAME\" TEXT," + // 5: sendName
                "\"SEND_ID\" INTEGER NOT NULL ," + // 6: sendId
                "\"TARGET_ID\" TEXT," + // 7: targetId
                "\"SEND_GRAVATAR\" TEXT," + // 8: sendGravatar
                "\"MESSAGE\" TEXT," + // 9: message
                "\"EXTRA_INFO\" TEXT);"); // 10: extraInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SINGLE_CHAT_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SingleChatHistory entity) {
        // clearBindings sets every slot back to NULL. Slot 1 stays NULL for an entity with no id,
        // which lets SQLite assign one, and null strings also stay NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each int field is a primitive and is always bound, matching its NOT NULL column.
        stmt.bindLong(2, entity.getMsgPosition());
        stmt.bindLong(3, entity.getSendType());
        stmt.bindLong(4, entity.getMsgType());

        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(5, sendTime);
        }

        String sendName = entity.getSendName();
        if (sendName != null) {
            stmt.bindString(6, sendName);
        }
        stmt.bindLong(7, entity.getSendId());

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(8, targetId);
        }

        String sendGravatar = entity.getSendGravatar();
        if (sendGravatar != null) {
            stmt.bindString(9, sendGravatar);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(10, message);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(11, extraInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SingleChatHistory entity) {
        // Mirrors the DatabaseStatement version above for a raw SQLiteStatement; keep both
        // identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgPosition());
        stmt.bindLong(3, entity.getSendType());
        stmt.bindLong(4, entity.getMsgType());

        String sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindString(5, sendTime);
        }

        String sendName = entity.getSendName();
        if (sendName != null) {
            stmt.bindString(6, sendName);
        }
        stmt.bindLong(7, entity.getSendId());

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(8, targetId);
        }

        String sendGravatar = entity.getSendGravatar();
        if (sendGravatar != null) {
            stmt.bindString(9, sendGravatar);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(10, message);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(11, extraInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SingleChatHistory readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-fields constructor, whose arguments must stay in this
        // column order. The getInt calls read NOT NULL columns, so they never meet NULL.
        SingleChatHistory entity = new SingleChatHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // msgPosition
            cursor.getInt(offset + 2), // sendType
            cursor.getInt(offset + 3), // msgType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sendTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sendName
            cursor.getInt(offset + 6), // sendId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // targetId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sendGravatar
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // message
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // extraInfo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SingleChatHistory entity, int offset) {
        // Refills an existing entity in place, using the same conversions as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgPosition(cursor.getInt(offset + 1));
        entity.setSendType(cursor.getInt(offset + 2));
        entity.setMsgType(cursor.getInt(offset + 3));
        entity.setSendTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSendName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendId(cursor.getInt(offset + 6));
        entity.setTargetId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSendGravatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMessage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtraInfo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(SingleChatHistory entity, long rowId) {
        // Writes SQLite's new id into the entity, so a later update or delete of the same object
        // finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SingleChatHistory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SingleChatHistory entity) {
        // A null id means the entity has not been inserted yet, so greenDAO's save inserts it;
        // otherwise save updates the row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
