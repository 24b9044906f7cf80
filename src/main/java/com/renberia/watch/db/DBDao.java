/*
 * Persists class-chat messages (ClassChatBean) in one SQLite table and reads them back from the
 * end of the cursor in pages. A single lazily created instance owns the DBHelper, and its insert,
 * clearAll and both query methods are synchronized on it. Each of those calls opens the database,
 * does its work and closes it in finally, so no connection is held between calls. Failures are
 * printed and swallowed: insert and clearAll then change nothing, and query returns whatever rows
 * it had collected.
 */
package com.renberia.watch.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renberia.watch.App;
import com.renberia.watch.bean.ClassChatBean;

import java.util.ArrayList;
import java.util.List;

public class DBDao {

    /**
     * Not final, yet SQL_CREATE_TABLE is built from it once at class load; reassigning it later
     * would point insert, query and clearAll at a table the create statement never made.
     */
    public static String TABLE_NAME = "classChat";
    public static final String ID = "id";
    public static final String NAME = "user_name";
    public static final String MESSAGE = "chat_message";
    public static final String AGE = "user_age";
    public static final String GENDER = "user_gender";
    public static final String GRADE = "user_grade";
    public static final String TYPE = "user_type";
    public static final String MSG_TYPE = "msg_type";
    public static final String CARD_TITLE = "card_title";
    public static final String CARD_CONTENT = "card_content";
    public static final String CARD_ID = "card_id";
    public static final String CARD_IMAGE = "card_image";

    /**
     * SQLite fills the id column, and addData never reads it back. Databases created at version 1
     * get card_id through DBHelper.onUpgrade instead of this statement.
     */
    public static final String SQL_CREATE_TABLE =
            "create table " + TABLE_NAME + "("
                    + ID + " integer primary key autoincrement,"
                    + NAME + " text,"
                    + MESSAGE + " text,"
                    + AGE + " integer,"
                    + GENDER + " text,"
                    + GRADE + " text,"
                    + TYPE + " text,"
                    + MSG_TYPE + " text,"
                    + CARD_TITLE + " text,"
                    + CARD_CONTENT + " text,"
                    + CARD_ID + " text,"
                    + CARD_IMAGE + " text)";

    /**
     * Built with App.getInstance() when the singleton is first created, so the application object
     * must already exist before the first getInstance call.
     */
    public final DBHelper dbHelper = new DBHelper(App.getInstance());

    private DBDao() {
    }

    /**
     * Holder idiom: the JVM initializes InnerDB on the first getInstance call, which gives one
     * lazily created instance without explicit locking.
     */
    private static class InnerDB {
        private final static DBDao instance = new DBDao();
    }

    public static DBDao getInstance() {
        return InnerDB.instance;
    }

    /**
     * Only ClassChatBean is written. Any other type is ignored, though the database is still
     * opened and closed.
     */
    public synchronized <T> void insert(T bean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (bean instanceof ClassChatBean) {
                ClassChatBean chatMessage = (ClassChatBean) bean;
                ContentValues contentValues = new ContentValues();
                contentValues.put(NAME, chatMessage.getUserName());
                contentValues.put(MESSAGE, chatMessage.getChatMessage());
                contentValues.put(AGE, chatMessage.getUserAge());
                contentValues.put(GENDER, chatMessage.getUserGender());
                contentValues.put(GRADE, chatMessage.getUserGrade());
                contentValues.put(TYPE, chatMessage.getType());
                contentValues.put(MSG_TYPE, chatMessage.getMsgType());
                contentValues.put(CARD_TITLE, chatMessage.getCardTitle());
                contentValues.put(CARD_CONTENT, chatMessage.getCardContent());
                contentValues.put(CARD_IMAGE, chatMessage.getCardImage());
                contentValues.put(CARD_ID, chatMessage.getCardId());
                db.insert(TABLE_NAME, null, contentValues);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public synchronized void clearAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from " + TABLE_NAME;
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Trace with 4 rows: moveToPosition(4) fails and leaves the cursor after the last row, then
     * moveToPrevious visits rows 3, 2, 1 and 0, so every row comes back in reverse cursor order.
     */
    public synchronized <T> List<T> query() {
        return query(0, Integer.MAX_VALUE);
    }

    /**
     * T is cast unchecked from ClassChatBean, so callers must ask for ClassChatBean or they get a
     * ClassCastException when they use the elements.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> query(int start, int pager) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        List<T> ret = new ArrayList<>();

        //从末尾向前逆向查询
        String sql = "select * from " + TABLE_NAME;
        try {
            cursor = db.rawQuery(sql, null);

            int tmp = 0;
            // Trace with 10 rows, start 3 and pager 5: position 7 is read here, then rows 6, 5, 4
            // and 3 in the loop, giving 5 rows. A start above the row count moves to a negative
            // position and yields an empty list.
            if (cursor.moveToPosition(cursor.getCount() - start)) {
                // 游标移动成功

                T item = (T) new ClassChatBean();
                addData(cursor, (ClassChatBean) item);
                ret.add(item);
                tmp++;
            }
            while (cursor.moveToPrevious() && tmp < pager) {
                T item = (T) new ClassChatBean();
                addData(cursor, (ClassChatBean) item);
                ret.add(item);
                tmp++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return ret;
    }

    /**
     * Columns are looked up by name, so their order in the table does not matter.
     */
    private void addData(Cursor cursor, ClassChatBean item) {
        item.setUserName(cursor.getString(cursor.getColumnIndex(NAME)));
        item.setChatMessage(cursor.getString(cursor.getColumnIndex(MESSAGE)));
        item.setUserAge(cursor.getInt(cursor.getColumnIndex(AGE)));
        item.setUserGender(cursor.getString(cursor.getColumnIndex(GENDER)));
        item.setUserGrade(cursor.getString(cursor.getColumnIndex(GRADE)));
        item.setType(cursor.getString(cursor.getColumnIndex(TYPE)));
        item.setMsgType(cursor.getString(cursor.getColumnIndex(MSG_TYPE)));
        item.setCardTitle(cursor.getString(cursor.getColumnIndex(CARD_TITLE)));
        item.setCardContent(cursor.getString(cursor.getColumnIndex(CARD_CONTENT)));
        item.setCardImage(cursor.getString(cursor.getColumnIndex(CARD_IMAGE)));
        item.setCardId(cursor.getString(cursor.getColumnIndex(CARD_ID)));
    }

}
