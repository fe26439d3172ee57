/*
 * Keeps each group's members in a table of their own, named by getTableName from a fixed prefix
 * plus the group id, and reads and writes that table through SqlExecutor. Most public methods
 * first confirm the table with tableExists, and several also require the SDK to be initialized.
 * When the table is missing they log and return null, false or 0 rather than throw. saveMembers
 * creates the table on demand and inserts or updates each member inside one transaction. The
 * readers turn cursors into insertion-ordered collections and close the cursor whether reading
 * succeeds or throws. Column names and SQL fragments come by index from STRINGS, filled once when
 * the class loads.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.conversation.GroupMemberData;
import cn.jpush.im.android.db.schema.GroupMemberTable;
import cn.jpush.im.android.db.sql.Database;
import cn.jpush.im.android.message.CallbackDispatcher;
import cn.jpush.im.android.message.Digester;
import cn.jpush.im.android.message.Logger;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class GroupMemberDb {

    /**
     * Builds one row from a member: user id, type, silence flag, nick name and create time.
     * saveMembers uses the same values for both insert and update, so adding a column here affects
     * both paths.
     */
    public static ContentValues toContentValues(GroupMemberData data) {
        ContentValues values = new ContentValues();
        values.put(STRINGS[8], data.getUserId());
        values.put(STRINGS[15], data.getType());
        // The boolean goes in as a Boolean; readMembers reads it back as an int and treats only 1
        // as true.
        values.put(STRINGS[18], data.isKeepSilence());
        values.put(STRINGS[16], data.getNickName());
        values.put(STRINGS[17], data.getCreateTime());
        return values;
    }

    /**
     * Returns null, not an empty map, when the SDK is not initialized or the table is missing. An
     * existing table with no rows gives an empty map, so callers can tell these cases apart.
     */
    public static Map<Long, GroupMemberData> getMembers(long groupId) {
        if (!CallbackDispatcher.checkSdkInitialized(STRINGS[23])) {
            return null;
        }
        String table = getTableName(groupId);
        if (!tableExists(table)) {
            Logger.warn(STRINGS[1], STRINGS[22]);
            return null;
        }
        // With every argument null, the query selects all columns of all rows and asks for no
        // ordering, so the map follows the database's row order.
        return readMembers(SqlExecutor.query(table, null, null, null, null, null));
    }

    /**
     * Keys members by user id in cursor order. If two rows share an id, the later row's data wins
     * but keeps the first row's position. A null cursor yields an empty map without a close; any
     * exception closes the cursor and is rethrown.
     */
    private static Map<Long, GroupMemberData> readMembers(Cursor cursor) {
        Map<Long, GroupMemberData> result = new LinkedHashMap<Long, GroupMemberData>();
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) return result;
        } else {
            try {
                while (cursor.moveToNext()) {
                    GroupMemberData member;
                    if (cursor == null) {
                        member = null;
                    } else {
                        long userId = cursor.getLong(cursor.getColumnIndex(STRINGS[8]));
                        long createTime = cursor.getLong(cursor.getColumnIndex(STRINGS[17]));
                        member = new GroupMemberData(userId, createTime);
                        int type = cursor.getInt(cursor.getColumnIndex(STRINGS[15]));
                        // Any stored value other than 1, including 0 or a null read as 0, means
                        // not silenced.
                        boolean keepSilence = cursor.getInt(cursor.getColumnIndex(STRINGS[18])) == 1;
                        String nickName = cursor.getString(cursor.getColumnIndex(STRINGS[16]));
                        member.setType(type);
                        member.setKeepSilence(keepSilence);
                        member.setNickName(nickName);
                    }
                    result.put(member.getUserId(), member);
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        cursor.close();
        return result;
    }


    /**
     * Changes only the nick name column of the row whose user id matches. It returns false when
     * the table is missing, otherwise whatever SqlExecutor.update reports.
     */
    public static boolean updateNickName(long groupId, long userId, String nickName){
        String table = getTableName(groupId);
        if (!tableExists(table)) {
            Logger.warn(STRINGS[1], STRINGS[19]);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(STRINGS[16], nickName);
        return SqlExecutor.update(table, values, Digester.buildColumnSelection(new String[]{STRINGS[8]}), new String[]{String.valueOf(userId)});
    }

    /**
     * Fetches only the STRINGS[14] column for rows matching the user id. It returns true if at
     * least one row exists, and treats a null cursor as absent. The cursor is closed on both
     * branches.
     */
    private static boolean hasMember(final long userId, final String table) {
        boolean result = true;
        Cursor cursor = SqlExecutor.query(table, new String[]{STRINGS[14]}, Digester.buildColumnSelection(new String[]{STRINGS[8]}), new String[]{String.valueOf(userId)}, null, null);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (exists) {
            cursor.close();
        } else {
            if (cursor != null) cursor.close();
            result = false;
        }
        return result;
    }


    /**
     * Runs the whole save as one SqlExecutor transaction. A null collection makes the transaction
     * return null, which becomes false below. For an empty collection on a missing table, no table
     * is created and the result is true.
     */
    public static boolean saveMembers(final long groupId, final Collection<GroupMemberData> members) {
        Boolean saved = (Boolean) SqlExecutor.runInTransaction(new SqlExecutor.Transaction() {
            @Override
            public final Object execInTransaction(Database db) throws JMessageException {
                if (members == null) return null;
                String table = getTableName(groupId);
                // The table is created only when at least one member will be written, so saving an
                // empty list leaves no empty table behind.
                if (!tableExists(table) && !members.isEmpty()){
                    SqlExecutor.execSql(GroupMemberTable.createSql(table));
                }
                for (GroupMemberData member : members) {
                    ContentValues values = toContentValues(member);
                    // Acts as an upsert: absent ids are inserted, existing ones fully overwritten.
                    // An insert returning 0 or less, or an update returning false, throws and
                    // stops the loop at that member.
                    if (!hasMember(member.getUserId(), table)) {
                        if (SqlExecutor.insert(table, values) <= 0L)
                            throw new JMessageException(TRANSACTION_STRINGS[0]);
                    } else {
                        // The update's selection column comes from TRANSACTION_STRINGS[1], not
                        // STRINGS[8] as in the other methods.
                        if (!SqlExecutor.update(table, values, Digester.buildColumnSelection(new String[]{TRANSACTION_STRINGS[1]}), new String[]{String.valueOf(member.getUserId())}))
                            throw new JMessageException(TRANSACTION_STRINGS[0]);
                    }
                }
                return true;
            }
        });
        // Also guards against unboxing a null Boolean into the primitive return value.
        if (saved == null) {
            return false;
        }
        return saved;
    }


    /**
     * Applies the caller's ContentValues to every row whose user id is in userIds. A null or empty
     * id collection is rejected before any database access.
     */
    public static boolean updateMembers(long groupId, Collection<Long> userIds,
                                        ContentValues values) {
        if (userIds == null || userIds.isEmpty()) {
            Logger.error(STRINGS[1], STRINGS[5]);
            return false;
        }
        if (!CallbackDispatcher.checkSdkInitialized(STRINGS[6])) {
            return false;
        }
        String table = getTableName(groupId);
        if (!tableExists(table)) {
            Logger.warn(STRINGS[1], STRINGS[7]);
            return false;
        }
        // The ids are embedded in the IN selection, so no selection arguments are passed.
        return SqlExecutor.update(table, values, Digester.buildInSelection(STRINGS[8], userIds), null);
    }


     /**
      * Package-private so OwnerUpdateTransaction can reuse it. The table counts as present when
      * the raw query built from STRINGS[20] and the name returns at least one row. An empty name
      * or a null cursor gives false.
      */
     static boolean tableExists(String tableName) {
        if (TextUtils.isEmpty(tableName)) return false;
        boolean exists = false;
        Cursor cursor = SqlExecutor.rawQuery(new StringBuilder(STRINGS[20])
                .append(tableName).append("")
                .toString(), null);
        exists = cursor != null && cursor.getCount() > 0;
        if (!exists && cursor == null) return exists;
        cursor.close();
        return exists;
    }


    /**
     * Returns the same null, empty and filled results as getMembers, but holds ids only.
     */
    public static Set<Long> getUserIds(long groupId) {
        if (!CallbackDispatcher.checkSdkInitialized(STRINGS[25])) {
            return null;
        }
        String table = getTableName(groupId);
        if (!tableExists(table)) {
            Logger.warn(STRINGS[1], STRINGS[24]);
            return null;
        }
        return readUserIds(SqlExecutor.rawQuery(new StringBuilder(STRINGS[3])
                .append(table).toString(), null));
    }

    /**
     * The LinkedHashSet drops repeated ids and keeps each id at its first position in cursor
     * order.
     */
    private static Set<Long> readUserIds(Cursor cursor) {
        Set<Long> result = new LinkedHashSet<Long>();
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) return result;
        } else {
            try {
                while (cursor.moveToNext()) {
                    result.add(cursor.getLong(cursor.getColumnIndex(STRINGS[8])));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        cursor.close();
        return result;
    }


    /**
     * Unlike the readers, a missing table is logged at debug level and there is no SDK check. The
     * ids go into an IN selection in the same way as updateMembers.
     */
    public static boolean removeMembers(long groupId, Collection<Long> userIds) {
        String table = getTableName(groupId);
        if (!tableExists(table)) {
            Logger.debug(STRINGS[1], STRINGS[12]);
            return false;
        }
        return SqlExecutor.delete(table, Digester.buildInSelection(STRINGS[8], userIds), null);
    }

    /**
     * A result of 0 covers three cases: the SDK is not initialized, the table is missing, or no
     * row has the owner type. The group_owner type value is passed as the only selection argument.
     */
    public static long getOwnerId(long groupId) {
        if (!CallbackDispatcher.checkSdkInitialized(STRINGS[2])) {
            return 0L;
        }
        String table = getTableName(groupId);
        if (!tableExists(table)) {
            Logger.warn(STRINGS[1], STRINGS[0]);
            return 0;
        }
        return readOwnerId(SqlExecutor.rawQuery(new StringBuilder(STRINGS[3])
                .append(table)
                .append(STRINGS[4])
                .toString(), new String[]{String.valueOf(
                GroupMemberInfo.Type.group_owner.getValue())}));
    }

    /**
     * Reads only the first matching row; any further rows with the owner type are ignored.
     */
    private static long readOwnerId(Cursor cursor) {
        long result = 0L;
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) return result;
        } else {
            try {
                if (cursor.moveToNext()) {
                    result = cursor.getLong(cursor.getColumnIndex(STRINGS[8]));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        cursor.close();
        return result;
    }


    /**
     * Deletes every row but keeps the table, unlike dropTable. It returns false without touching
     * anything when the table is missing.
     */
    public static boolean clearMembers(long groupId) {
        String table = getTableName(groupId);
        if (!tableExists(table)) {
            Logger.debug(STRINGS[1], STRINGS[13]);
            return false;
        }
        return SqlExecutor.delete(table, null, null);
    }

    /**
     * Reads the STRINGS[11] column of the first row from the query built from STRINGS[9], and is
     * true only when that value is above 0. A missing table, a null cursor or no rows all give
     * false.
     */
    public static boolean hasFlag(long groupId) {
        boolean result = false;
        String table = getTableName(groupId);
        boolean exists = tableExists(table);
        if (exists) {
            Cursor cursor = SqlExecutor.rawQuery(new StringBuilder(STRINGS[9])
                    .append(table).toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    if (cursor.moveToNext()) {
                        result = cursor.getInt(cursor.getColumnIndex(STRINGS[11])) > 0;
                    }
                } catch (Throwable e) {
                    cursor.close();
                    throw e;
                }
                cursor.close();
            } else if (cursor == null) {
                return false;
            } else {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Runs the same query with the STRINGS[10] suffix and is true only when the value is exactly
     * 0. Because both this and hasFlag return false for a missing table or no rows, they are not
     * complements.
     */
    public static boolean hasNoFlag(long groupId) {
        boolean result = false;
        String table = getTableName(groupId);
        boolean exists = tableExists(table);
        if (exists) {
            Cursor cursor = SqlExecutor.rawQuery(new StringBuilder(STRINGS[9])
                    .append(table).append(STRINGS[10]).toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    if (cursor.moveToNext()) {
                        result = cursor.getInt(cursor.getColumnIndex(STRINGS[11])) == 0;
                    }
                } catch (Throwable e) {
                    cursor.close();
                    throw e;
                }
                cursor.close();
            } else if (cursor == null) {
                return false;
            } else {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * For example, group id 12345 gives the STRINGS[21] prefix followed by "12345". Every method
     * reaches its table through this name.
     */
    public static String getTableName(long groupId) {
        return new StringBuilder(STRINGS[21]).append(groupId).toString();
    }


    /**
     * Removes the table entirely and does nothing when it is absent. A later saveMembers with
     * members recreates it.
     */
    public static void dropTable(long groupId) {
        String table = getTableName(groupId);
        if (tableExists(table)) {
            SqlExecutor.execSql(new StringBuilder(STRINGS[26]).append(table).toString());
        }
    }

    /**
     * Reverses the XOR applied to the stored strings, cycling through five key values.
     */
    private static String[] decode(String[] encoded, int k0, int k1, int k2, int k3, int k4) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key cycles with the character position; for example, character 7 uses k2
                // because 7 % 5 is 2.
                switch (i % 5) {
                    case 0:
                        key = k0;
                        break;
                    case 1:
                        key = k1;
                        break;
                    case 2:
                        key = k2;
                        break;
                    case 3:
                        key = k3;
                        break;
                    default:
                        key = k4;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Every column name and SQL piece in this class is looked up here by a fixed index, so the
     * order of the encoded entries must match those indexes.
     */
    private static final String[] STRINGS;

    // Strings used by the member-saving transaction.
    private static final String[] TRANSACTION_STRINGS;

    static {
        // Runs once at class load, before any method can read STRINGS.
        STRINGS = decode(new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", ""
        }, 95, 74, 87, 71, 71);
        TRANSACTION_STRINGS = decode(new String[]{"", ""}, 17, 98, 47, 102, 70);
    }
}
