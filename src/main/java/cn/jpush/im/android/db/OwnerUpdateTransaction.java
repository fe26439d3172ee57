/*
 * Moves the owner role in one group's member table, as a SqlExecutor.Transaction built with a
 * group id, a new owner id and an old owner id. execInTransaction first sets the new owner's row
 * to the group_owner type. Only if that update succeeds and the old owner id is positive does it
 * set the old owner's row back to group_member. It returns Boolean false when the table is missing
 * or either update fails.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;

import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.db.sql.Database;
import cn.jpush.im.android.message.Logger;

final class OwnerUpdateTransaction implements SqlExecutor.Transaction{

    final long groupId;
    final long newOwnerId;
    /**
     * A value of 0 or below means there is no previous owner to demote.
     */
    final long oldOwnerId;

    OwnerUpdateTransaction(long groupId, long newOwnerId, long oldOwnerId) {
        this.groupId = groupId;
        this.newOwnerId = newOwnerId;
        this.oldOwnerId = oldOwnerId;
    }

    @Override
    public final Object execInTransaction(Database db) throws JMessageException {
        String table = GroupMemberDb.getTableName(groupId);
        boolean exists = GroupMemberDb.tableExists(table);
        boolean result = false;
        if (exists) {
            ContentValues values = new ContentValues();
            values.put(STRINGS[3], GroupMemberInfo.Type.group_owner.getValue());
            // Promoting first means a failed promotion never demotes the old owner.
            result = SqlExecutor.update(table, values, STRINGS[2], new String[]{String.valueOf(newOwnerId)});
            if (result && oldOwnerId > 0){
                values.clear();
                values.put(STRINGS[3], GroupMemberInfo.Type.group_member.getValue());
                // This result replaces the first one, so false here is returned even though the
                // new owner was already updated earlier in the same call.
                result = SqlExecutor.update(table, values, STRINGS[2], new String[]{String.valueOf(oldOwnerId)});
            }
        } else {
            // A missing table is only logged at debug level, and the result stays false.
            Logger.debug(STRINGS[0], STRINGS[1]);
        }
        return result;
    }

    private static final String[] STRINGS;

    // Strings are stored XOR-encoded and decoded once on class load.
    static {
        // Uses the same five-key cycle as GroupMemberDb.decode, with its own key values; position
        // i takes the key at i % 5.
        String[] encoded = new String[]{"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 56;
                        break;
                    case 3:
                        key = 121;
                        break;
                    default:
                        key = 27;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }
}
