/*
 * Writes a prepared set of column values to one message row, but only after an earlier
 * asynchronous step has reported that the message table exists. MessageDao.readMessage creates it
 * with the table name, the values and the local message id, then chains it after tableExistsAsync.
 * The constructor's first argument is stored as the table name.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;

import cn.jpush.im.android.message.Digester;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.tasks.AsyncExecutor;
import cn.jpush.im.android.tasks.Continuation;

final class AppKeyUpdater implements Continuation {
    private static final String[] STRINGS;
    final ContentValues values;
    final int messageId;
    final String tableName;

    static {
        // Decodes the obfuscated string table.
        String[] encoded = new String[]{"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int keyIndex = position % 5;
                chars[position] = (char) (chars[position] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 3 ? 30 : 108 : 61 : 87));
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    AppKeyUpdater(String str, ContentValues contentValues, int id) {
        this.tableName = str;
        this.values = contentValues;
        this.messageId = id;
    }

    @Override
    public final Object then(AsyncExecutor asyncExecutor) throws Exception {
        // A true result from the preceding step starts an asynchronous update of the row whose
        // STRINGS[2] column equals messageId. Otherwise a warning is logged and the chain gets a
        // completed false result.
        if (((Boolean) asyncExecutor.getResult()).booleanValue()) {
            return SqlExecutor.updateAsync(this.tableName, this.values, Digester.buildEqualsSelection(new String[]{STRINGS[2]}), new String[]{String.valueOf(this.messageId)});
        }
        Logger.warn(STRINGS[1], STRINGS[0]);
        return AsyncExecutor.forResult(Boolean.valueOf(false));
    }
}
