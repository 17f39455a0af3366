/*
 * Keeps one row per chat user id in a users table and reads it back: saveContact and getContact
 * both reach the file through getDatabase, which builds the helper when none is held. The instance
 * methods, getDatabase included, synchronize on the one instance, so closeDB cannot drop the
 * helper in the middle of a read or write.
 */
package com.jaldabex.xuetianxia.ChatUI.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.chat.EMClient;
import com.jaldabex.xuetianxia.ChatUI.domain.EaseUser;
import com.jaldabex.xuetianxia.MainApplication;

/**
 * The chat users seen so far (nickname and avatar), kept in a database of the signed-in chat user.
 * The database is opened on first use; closeDB closes it, so that after a new login the next use
 * opens the new user's database.
 */
public class DemoDBManager {

	private static final String TABLE_USER = "users";
	private static final String COLUMN_NAME = "username";
	private static final String COLUMN_NICK = "nick";
	private static final String COLUMN_AVATAR = "avatar";

	/**
	 * Made when the class loads; building the manager opens nothing, so no database is touched
	 * before the first save or lookup.
	 */
	private static DemoDBManager dbMgr = new DemoDBManager();

	private SQLiteOpenHelper dbHelper;

	private DemoDBManager() {
	}

	public static synchronized DemoDBManager getInstance() {
		return dbMgr;
	}

	private synchronized SQLiteDatabase getDatabase() {
		if (dbHelper == null) {
			String user = EMClient.getInstance().getCurrentUser();
			// The file is named after the chat user signed in at that moment: user "abc" gives
			// "abc_demo.db", and no signed-in user gives "demo.db".
			String name = (user == null ? "" : user + "_") + "demo.db";
			dbHelper = new SQLiteOpenHelper(MainApplication.getInstance(), name, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// onCreate runs only when the file is new; with username as primary key, a
					// later save of the same id overwrites its row instead of adding one.
					db.execSQL("CREATE TABLE " + TABLE_USER + " (" + COLUMN_NAME + " TEXT PRIMARY KEY, "
							+ COLUMN_NICK + " TEXT, " + COLUMN_AVATAR + " TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return dbHelper.getWritableDatabase();
	}

	/**
	 * 保存（或更新）一个用户
	 */
	public synchronized void saveContact(EaseUser user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, user.getUsername());
		values.put(COLUMN_NICK, user.getNick());
		values.put(COLUMN_AVATAR, user.getAvatar());
		// replace inserts, or on a clashing username replaces the old row, so saving "abc" twice
		// leaves one row holding the newer nickname and avatar.
		getDatabase().replace(TABLE_USER, null, values);
	}

	/**
	 * 取一个用户，没有保存过时返回null
	 */
	public synchronized EaseUser getContact(String username) {
		Cursor cursor = getDatabase().query(TABLE_USER, null, COLUMN_NAME + " = ?", new String[]{username}, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			EaseUser user = new EaseUser(username);
			user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NICK)));
			user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_AVATAR)));
			return user;
		} finally {
			// The finally closes the cursor on both paths, the early null return when no row
			// matched and the return of the found user.
			cursor.close();
		}
	}

	synchronized public void closeDB() {
		if (dbHelper != null) {
			dbHelper.close();
			// Dropping the helper is what makes the next getDatabase build a new one for whoever
			// is signed in then.
			dbHelper = null;
		}
	}
}
