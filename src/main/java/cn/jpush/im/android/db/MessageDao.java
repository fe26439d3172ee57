/*
 * Reads and writes chat messages in per-conversation SQLite tables, with each table named by the
 * String argument of the public methods. Nearly every operation first checks that the table exists
 * with a raw query judged by hasRows. When the table is missing, the operation logs a warning and
 * returns a neutral value: null, false, 0, or the caller's list unchanged. Rows become ChatMessage
 * objects through readFirstMessage, readSingleMessage or readMessages, which all go to
 * readMessageWithTarget and then readMessage. readMessage can start unawaited asynchronous writes
 * back to the same row. Writes build their columns with toContentValues. Receipt data uses two
 * guards: updateReceipts accepts only lower unreceipt counts, and updateUnreceipt accepts only
 * newer times.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.SdkConfig;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.conversation.ChatMessage;
import cn.jpush.im.android.db.transaction.Transaction;
import cn.jpush.im.android.message.CallbackDispatcher;
import cn.jpush.im.android.message.Digester;
import cn.jpush.im.android.message.JsonEncoder;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.MessageHelper;
import cn.jpush.im.android.protocol.commands.receipt.ReceiptInfo;
import cn.jpush.im.android.tasks.AsyncExecutor;
import cn.jpush.im.android.tasks.Continuation;

import com.google.gson.jpush.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageDao {
    private static final String[] STRINGS;

    /**
     * Returns the local id in the STRINGS[10] column for the first row whose STRINGS[28] column
     * equals serverMessageId, or 0 when no row matches. It does not check that the table exists,
     * so callers do that first.
     */
    public static int queryIdByServerMessageId(long serverMessageId, String str) {
        Cursor cursor = SqlExecutor.query(str, new String[]{STRINGS[10]}, Digester.buildEqualsSelection(new String[]{STRINGS[28]}), new String[]{String.valueOf(serverMessageId)}, null, null);
        int id = 0;
        // A null cursor returns 0 straight away with nothing to close. An empty cursor falls
        // through to the close below and also yields 0.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor == null) {
                return id;
            }
        } else {
            // Only the first matching row is read, so when several rows share a server message id,
            // the first one in cursor order wins.
            cursor.moveToNext();
            id = cursor.getInt(cursor.getColumnIndex(STRINGS[10]));
        }
        cursor.close();
        return id;
    }

    /**
     * Bulk version of insertMessage run in one transaction. Nothing is written unless uid equals
     * the uid in SdkConfig; a mismatch only logs an error. Each message gets its local id set: the
     * existing row's id when its server message id is already stored, or the new row id after an
     * insert. An existing row is reused as it is and not overwritten.
     */
    public static AsyncExecutor<Void> insertMessages(final long uid, final Collection<ChatMessage> collection, final String str) {
        return SqlExecutor.runInTransaction(new SqlExecutor.Work() {
            // Inside this anonymous class this table shadows MessageDao.STRINGS, so STRINGS[n]
            // here reads this class's own entries, not the outer ones.
            private static final String[] STRINGS;

            static {
                // Decodes the obfuscated string table.
                String[] encoded = new String[]{"", "", ""};
                String[] decoded = new String[encoded.length];
                for (int index = 0; index < encoded.length; index++) {
                    char[] chars = encoded[index].toCharArray();
                    int position = 0;
                    do {
                        int keyIndex = position % 5;
                        chars[position] = (char) (chars[position] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 75 : 49 : 118 : 127 : 98));
                        position++;
                    } while (position < chars.length);
                    decoded[index] = new String(chars).intern();
                }
                STRINGS = decoded;
            }

            @Override
            public final Object execInTransaction(Transaction transaction) throws JMessageException {
                if (MessageDao.tableExists(str).booleanValue()) {
                    long myUid = SdkConfig.getUid();
                    if (myUid != uid) {
                        Logger.error(STRINGS[0], STRINGS[2]);
                    } else {
                        for (ChatMessage chatMessage : collection) {
                            ContentValues values = MessageDao.toContentValues(chatMessage);
                            // Unboxes getServerMessageId, so each message in the collection must
                            // carry a non-null server message id.
                            int id = MessageDao.queryIdByServerMessageId(chatMessage.getServerMessageId().longValue(), str);
                            long rowId;
                            if (id == 0) {
                                rowId = SqlExecutor.insert(str, values);
                            } else {
                                rowId = (long) id;
                            }
                            // The row id is narrowed to int for the message's local id.
                            chatMessage.setId((int) rowId);
                        }
                    }
                } else {
                    Logger.warn(STRINGS[0], STRINGS[1]);
                }
                return null;
            }
        });
    }

    /**
     * Asynchronous update by local id. Once tableExistsAsync reports true, the anonymous
     * continuation starts SqlExecutor.updateAsync on the row whose id column matches. A missing or
     * empty table name gives a completed false result.
     */
    private static AsyncExecutor<Boolean> updateAsync(final String str, final int id, final ContentValues contentValues) {
        return tableExistsAsync(str).continueWithTask(new Continuation() {
            // This table shadows MessageDao.STRINGS, so STRINGS[0] in the selection below is this
            // class's entry and not the outer log tag.
            private static final String[] STRINGS;

            static {
                // Decodes the obfuscated string table.
                String[] encoded = new String[]{"", "", ""};
                String[] decoded = new String[encoded.length];
                for (int index = 0; index < encoded.length; index++) {
                    char[] chars = encoded[index].toCharArray();
                    int position = 0;
                    do {
                        int keyIndex = position % 5;
                        chars[position] = (char) (chars[position] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 6 : 58 : 49 : 35 : 100));
                        position++;
                    } while (position < chars.length);
                    decoded[index] = new String(chars).intern();
                }
                STRINGS = decoded;
            }

            @Override
            public final Object then(AsyncExecutor asyncExecutor) throws Exception {
                if (((Boolean) asyncExecutor.getResult()).booleanValue()) {
                    return SqlExecutor.updateAsync(str, contentValues, Digester.buildEqualsSelection(new String[]{STRINGS[0]}), new String[]{String.valueOf(id)});
                }
                Logger.warn(STRINGS[2], STRINGS[1]);
                return AsyncExecutor.forResult(Boolean.valueOf(false));
            }
        });
    }

    /**
     * Rewrites only the content JSON column. The content type column stays as it was, unlike the
     * synchronous updateContent.
     */
    public static AsyncExecutor<Boolean> updateContentAsync(String str, int id, MessageContent messageContent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[24], messageContent.toJson());
        return updateAsync(str, id, contentValues);
    }

    /**
     * Stores the status by its enum name, which readMessage later parses back with
     * MessageStatus.valueOf.
     */
    public static AsyncExecutor<Boolean> updateStatusAsync(String str, int id, MessageStatus messageStatus) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[8], messageStatus.toString());
        return updateAsync(str, id, contentValues);
    }

    /**
     * Applies a batch of read receipts in one transaction and returns one MessageReceiptMeta for
     * each receipt that changed a row. An empty collection yields an empty list.
     */
    public static AsyncExecutor<List<MessageReceiptStatusChangeEvent.MessageReceiptMeta>> updateReceipts(final String str, final Collection<ReceiptInfo> collection) {
        return SqlExecutor.runInTransaction(new SqlExecutor.Work() {
            // A separate table from MessageDao.STRINGS, so the indices below refer to this class's
            // entries only.
            private static final String[] STRINGS;

            static {
                // Decodes the obfuscated string table.
                String[] encoded = new String[]{"", "", "", "", "", "", ""};
                String[] decoded = new String[encoded.length];
                for (int index = 0; index < encoded.length; index++) {
                    char[] chars = encoded[index].toCharArray();
                    int position = 0;
                    do {
                        int keyIndex = position % 5;
                        chars[position] = (char) (chars[position] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 59 : 117 : 84 : 123 : 108));
                        position++;
                    } while (position < chars.length);
                    decoded[index] = new String(chars).intern();
                }
                STRINGS = decoded;
            }

            @Override
            public final Object execInTransaction(Transaction transaction) throws JMessageException {
                // Every server message id starts at 0. The key is then overwritten by
                // loadUnreceiptCounts only if a stored row has that id.
                Map hashMap = new HashMap();
                for (ReceiptInfo receiptInfo : collection) {
                    hashMap.put(Long.valueOf(receiptInfo.getServerMsgId()), Integer.valueOf(0));
                }
                MessageDao.loadUnreceiptCounts(hashMap, str);
                List arrayList = new ArrayList();
                // One ContentValues is reused for every update. That is safe to repeat because
                // both keys are overwritten before each write.
                ContentValues contentValues = new ContentValues();
                for (ReceiptInfo receiptInfo : collection) {
                    Logger.debug(STRINGS[5], new StringBuilder(STRINGS[0]).append(receiptInfo.getServerMsgId()).append(STRINGS[6]).append(receiptInfo.getUnreceiptMtime()).append(STRINGS[4]).append(receiptInfo.getUnreceiptCount()).append(STRINGS[3]).append(hashMap.get(Long.valueOf(receiptInfo.getServerMsgId()))).toString());
                    // A receipt is applied only when its count is lower than the stored one. For
                    // example, stored 5 with receipt 3 gives an update and an event, while receipt
                    // 5 or 6 is skipped. Ids with no stored row keep the seed 0, so a non-negative
                    // count is never applied to them. The map is not refreshed after a write, so
                    // duplicate receipts for one id are each compared with the originally stored
                    // count.
                    if (receiptInfo.getUnreceiptCount() < ((Integer) hashMap.get(Long.valueOf(receiptInfo.getServerMsgId()))).intValue()) {
                        contentValues.put(STRINGS[1], Integer.valueOf(receiptInfo.getUnreceiptCount()));
                        contentValues.put(STRINGS[2], Long.valueOf(receiptInfo.getUnreceiptMtime()));
                        // Updates every row with this server message id, and returns no result to
                        // the loop.
                        MessageDao.updateByServerMessageId(str, receiptInfo.getServerMsgId(), contentValues);
                        arrayList.add(new MessageReceiptStatusChangeEvent.MessageReceiptMeta(receiptInfo.getServerMsgId(), receiptInfo.getUnreceiptCount(), receiptInfo.getUnreceiptMtime()));
                    }
                }
                return arrayList;
            }
        });
    }

    /**
     * Loads the message whose local id column equals id and gives it the target info and
     * conversation type. Returns null when the table is missing, the cursor is null, or nothing
     * matches.
     */
    public static ChatMessage queryById(int id, Object obj, ConversationType conversationType, String str) {
        if (tableExists(str).booleanValue()) {
            return readFirstMessage(SqlExecutor.query(str, null, Digester.buildEqualsSelection(new String[]{STRINGS[10]}), new String[]{String.valueOf(id)}, STRINGS[35], null), str, obj, conversationType);
        }
        Logger.warn(STRINGS[0], STRINGS[34]);
        return null;
    }

    /**
     * Same lookup as queryById, but keyed on the server message id column.
     */
    public static ChatMessage queryByServerMessageId(long serverMessageId, Object obj, ConversationType conversationType, String str) {
        if (tableExists(str).booleanValue()) {
            return readFirstMessage(SqlExecutor.query(str, null, Digester.buildEqualsSelection(new String[]{STRINGS[28]}), new String[]{String.valueOf(serverMessageId)}, STRINGS[35], null), str, obj, conversationType);
        }
        Logger.warn(STRINGS[0], STRINGS[34]);
        return null;
    }

    /**
     * Returns the first row as a message, or null for a null or empty cursor. A non-null cursor is
     * closed on every path, including when reading the row throws.
     */
    private static ChatMessage readFirstMessage(Cursor cursor, String str, Object obj, ConversationType conversationType) {
        ChatMessage chatMessage = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    chatMessage = readMessageWithTarget(str, cursor, obj, conversationType);
                }
            } catch (Throwable th) {
                cursor.close();
                throw th;
            }
        } else if (cursor == null) {
            return null;
        }
        cursor.close();
        return chatMessage;
    }

    /**
     * Passes no selection and STRINGS[41] and an empty string as the trailing query arguments,
     * then takes only the first returned row.
     */
    public static ChatMessage queryFirstMessage(Object obj, ConversationType conversationType, String str) {
        if (tableExists(str).booleanValue()) {
            return readSingleMessage(SqlExecutor.query(str, null, null, null, STRINGS[41], ""), str, obj, conversationType);
        }
        Logger.warn(STRINGS[0], STRINGS[40]);
        return null;
    }

    /**
     * Builds a ChatMessage from the cursor's current row and does not move the cursor. A content
     * type name that is not a ContentType constant is treated as unknown. An unknown type is
     * rebuilt from the stored raw JSON column, which toContentValues fills from originalJson,
     * through MessageHelper.buildMessage. A known type parses the content JSON directly.
     */
    private static ChatMessage readMessage(String str, Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        ContentType contentType;
        ChatMessage chatMessage;
        ChatMessage chatMessage2;
        String string = cursor.getString(cursor.getColumnIndex(STRINGS[25]));
        long createTime = cursor.getLong(cursor.getColumnIndex(STRINGS[5]));
        long serverMessageId = cursor.getLong(cursor.getColumnIndex(STRINGS[28]));
        int id = cursor.getInt(cursor.getColumnIndex(STRINGS[10]));
        try {
            contentType = ContentType.valueOf(string);
        } catch (IllegalArgumentException e) {
            // Unparsable type names are tolerated only here. Direction and status below use
            // valueOf without a catch, so an unrecognised stored name there throws
            // IllegalArgumentException.
            contentType = ContentType.unknown;
        }
        if (contentType == ContentType.unknown) {
            Logger.info(STRINGS[0], STRINGS[38]);
            chatMessage2 = MessageHelper.buildMessage(cursor.getString(cursor.getColumnIndex(STRINGS[17])), MessageDirect.valueOf(cursor.getString(cursor.getColumnIndex(STRINGS[21]))), createTime, serverMessageId, 0, 0L, null, false);
            chatMessage = chatMessage2;
        } else {
            chatMessage = new ChatMessage();
            chatMessage.setContent(MessageContent.fromJson(cursor.getString(cursor.getColumnIndex(STRINGS[24])), contentType));
            chatMessage.setContentType(contentType);
            chatMessage.setContentTypeName(string);
            chatMessage.setCreateTime(createTime);
            chatMessage.setServerMessageId(Long.valueOf(serverMessageId));
        }
        // buildMessage may return null. In that case no fields are set and null is returned, and
        // readMessages adds that null to the caller's list.
        if (chatMessage != null) {
            // init runs before the stored fields are applied, so it cannot overwrite them.
            chatMessage.init();
            chatMessage.setId(id);
            chatMessage.setFromName(cursor.getString(cursor.getColumnIndex(STRINGS[18])));
            chatMessage.setFromID(cursor.getString(cursor.getColumnIndex(STRINGS[20])));
            chatMessage.setDirect(MessageDirect.valueOf(cursor.getString(cursor.getColumnIndex(STRINGS[21]))));
            chatMessage.setStatus(MessageStatus.valueOf(cursor.getString(cursor.getColumnIndex(STRINGS[8]))));
            chatMessage.setVersion(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(STRINGS[19]))));
            // The read flag is stored as 1 or 0 by toContentValues and handed back here as the raw
            // int.
            chatMessage.setHaveRead(cursor.getInt(cursor.getColumnIndex(STRINGS[26])));
            chatMessage.setUnreceiptCnt(cursor.getInt(cursor.getColumnIndex(STRINGS[27])));
            chatMessage.setUnreceiptMtime(cursor.getLong(cursor.getColumnIndex(STRINGS[23])));
            chatMessage.setAtList(JsonEncoder.fromJson(cursor.getString(cursor.getColumnIndex(STRINGS[16])), new TypeToken<List<Long>>() {
            }));
            String string2 = cursor.getString(cursor.getColumnIndex(STRINGS[22]));
            // A row with no app key gets the current JCore app key in memory at once. The row
            // itself is updated only when the dispatcher check passes, through an unawaited write
            // done by AppKeyUpdater. The message can therefore be returned before the row is
            // written.
            if (TextUtils.isEmpty(string2)) {
                chatMessage.setFromAppKey(JCoreInterface.getAppKey());
                id = chatMessage.getId();
                if (CallbackDispatcher.checkReady(STRINGS[39])) {
                    // Stores the current app key for rows that have none yet.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(STRINGS[22], JCoreInterface.getAppKey());
                    tableExistsAsync(str).continueWithTask(new AppKeyUpdater(str, contentValues, id));
                } else {
                    AsyncExecutor.forResult(Boolean.valueOf(false));
                }
            } else {
                chatMessage.setFromAppKey(string2);
            }
            // Repairs rows whose stored type was unknown but whose raw JSON buildMessage now maps
            // to a known type. It writes the type name and the content JSON as two separate,
            // unawaited asynchronous updates, so either one can land without the other.
            if (contentType == ContentType.unknown && chatMessage.getContentType() != ContentType.unknown) {
                id = chatMessage.getId();
                ContentType contentType2 = chatMessage.getContentType();
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put(STRINGS[25], contentType2.toString());
                updateAsync(str, id, contentValues2);
                updateContentAsync(str, chatMessage.getId(), chatMessage.getContent());
            }
        }
        return chatMessage;
    }

    /**
     * Returns null unchanged when readMessage gives null. Otherwise it attaches the conversation
     * target and its type to the message.
     */
    private static ChatMessage readMessageWithTarget(String str, Cursor cursor, Object obj, ConversationType conversationType) {
        ChatMessage message = readMessage(str, cursor);
        if (message == null) {
            return null;
        }
        message.setTargetInfo(obj);
        message.setTargetType(conversationType);
        return message;
    }

    /**
     * Removes every row but keeps the table, so later tableExists calls still see it.
     */
    public static Boolean deleteAll(String str) {
        if (tableExists(str).booleanValue()) {
            return SqlExecutor.delete(str, null, null);
        }
        Logger.warn(STRINGS[0], STRINGS[36]);
        return Boolean.valueOf(false);
    }

    /**
     * Synchronous single insert with no uid check and no transaction. A server message id of 0
     * means not yet known, so the lookup is skipped and a new row is always inserted. For example,
     * server id 123 already stored under local id 7 returns 7 and writes nothing. A missing table
     * returns 0 and leaves the message's id untouched.
     */
    public static Long insertMessage(ChatMessage chatMessage, String str) {
        // The values are built before the table check, so a missing table still evaluates every
        // getter.
        ContentValues values = toContentValues(chatMessage);
        Long rowId = Long.valueOf(0);
        if (tableExists(str).booleanValue()) {
            // Any other server message id is first looked up, so a message already stored is not
            // inserted twice.
            int id = chatMessage.getServerMessageId().longValue() == 0 ? 0 : queryIdByServerMessageId(chatMessage.getServerMessageId().longValue(), str);
            if (id == 0) {
                rowId = Long.valueOf(SqlExecutor.insert(str, values));
            } else {
                rowId = Long.valueOf((long) id);
            }
            chatMessage.setId(rowId.intValue());
        } else {
            Logger.warn(STRINGS[0], STRINGS[1]);
        }
        return rowId;
    }

    /**
     * Maps a message onto the same columns readMessage reads back, except the local id, which the
     * insert assigns. Enums are stored by name, the at-list as JSON, the read flag as 1 or 0, and
     * the raw server JSON in its own column.
     */
    private static ContentValues toContentValues(ChatMessage chatMessage) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[18], chatMessage.getFromName());
        contentValues.put(STRINGS[20], chatMessage.getFromID());
        contentValues.put(STRINGS[21], chatMessage.getDirect().toString());
        contentValues.put(STRINGS[16], JsonEncoder.toJson(chatMessage.getAtList()));
        // The custom type is cast to CustomContent before serialising, so a message of that type
        // must actually hold a CustomContent, or a ClassCastException is thrown.
        contentValues.put(STRINGS[24], ContentType.custom == chatMessage.getContentType() ? ((CustomContent) chatMessage.getContent()).toJson() : chatMessage.getContent().toJson());
        contentValues.put(STRINGS[25], chatMessage.getContentType().toString());
        contentValues.put(STRINGS[8], chatMessage.getStatus().toString());
        contentValues.put(STRINGS[5], Long.valueOf(chatMessage.getCreateTime()));
        contentValues.put(STRINGS[22], chatMessage.getFromAppKey());
        // Stored as a Long object; ContentValues keeps a null here as SQL NULL.
        contentValues.put(STRINGS[28], chatMessage.getServerMessageId());
        contentValues.put(STRINGS[17], chatMessage.originalJson);
        contentValues.put(STRINGS[19], Integer.valueOf(chatMessage.getVersion().intValue()));
        contentValues.put(STRINGS[26], Integer.valueOf(chatMessage.haveRead() ? 1 : 0));
        contentValues.put(STRINGS[27], Integer.valueOf(chatMessage.getUnreceiptCnt()));
        contentValues.put(STRINGS[23], Long.valueOf(chatMessage.getUnreceiptMtime()));
        return contentValues;
    }

    private static ChatMessage readSingleMessage(Cursor cursor, String str, Object obj, ConversationType conversationType) {
        ChatMessage chatMessage = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    chatMessage = readMessageWithTarget(str, cursor, obj, conversationType);
                }
            } catch (Throwable th) {
                cursor.close();
                throw th;
            }
        } else if (cursor == null) {
            return null;
        }
        cursor.close();
        return chatMessage;
    }

    /**
     * Deletes by the same local id column that queryById and updateById match on.
     */
    public static Boolean deleteById(int id, String str) {
        if (tableExists(str).booleanValue()) {
            return SqlExecutor.delete(str, Digester.buildEqualsSelection(new String[]{STRINGS[10]}), new String[]{String.valueOf(id)});
        }
        Logger.warn(STRINGS[0], STRINGS[9]);
        return Boolean.valueOf(false);
    }

    /**
     * Runs, without binding arguments, the statement made by appending the table name to
     * STRINGS[43], and only when the table exists.
     */
    public static void executeOnTable(String str) {
        if (tableExists(str).booleanValue()) {
            SqlExecutor.execSQL(new StringBuilder(STRINGS[43]).append(str).toString());
        } else {
            Logger.warn(STRINGS[0], STRINGS[42]);
        }
    }

    // Closes the cursor and reports whether it held any row.
    private static boolean hasRows(Cursor cursor) {
        // A null cursor counts as no rows and has nothing to close. tableExists and
        // tableExistsAsync treat at least one row from their query as meaning the table exists.
        boolean result = false;
        if (cursor != null && cursor.getCount() > 0) {
            result = true;
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Synchronous update that writes both the content JSON and its type name. It returns false
     * when the table is missing or when SqlExecutor.update reports false.
     */
    public static boolean updateContent(String str, int id, MessageContent messageContent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[24], messageContent.toJson());
        contentValues.put(STRINGS[25], String.valueOf(messageContent.getContentType()));
        return updateById(str, id, contentValues).booleanValue();
    }

    public static boolean updateStatus(String str, int id, MessageStatus messageStatus) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[8], messageStatus.toString());
        return updateById(str, id, contentValues).booleanValue();
    }

    /**
     * Shared synchronous update keyed on the local id column. A missing table logs a warning and
     * returns false without touching the database.
     */
    private static Boolean updateById(String str, int id, ContentValues contentValues) {
        if (tableExists(str).booleanValue()) {
            return SqlExecutor.update(str, contentValues, Digester.buildEqualsSelection(new String[]{STRINGS[10]}), new String[]{String.valueOf(id)});
        }
        Logger.warn(STRINGS[0], STRINGS[29]);
        return Boolean.valueOf(false);
    }

    /**
     * Returns the create-time column of the rows chosen by a raw query built from STRINGS[6], the
     * table name, STRINGS[4] and limit, in cursor order. A missing table or an empty result gives
     * an empty list. The result is logged either way.
     */
    public static List<Long> queryCreateTimes(int limit, String str) {
        List<Long> arrayList = new ArrayList();
        if (tableExists(str).booleanValue()) {
            Cursor cursor = SqlExecutor.rawQuery(new StringBuilder(STRINGS[6]).append(str).append(STRINGS[4]).append(limit).toString(), (String[]) null);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                try {
                    while (cursor.moveToNext()) {
                        arrayList.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex(STRINGS[5]))));
                    }
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
            }
        }
        Logger.debug(STRINGS[0], new StringBuilder(STRINGS[7]).append(limit).append(STRINGS[2]).append(str).append(STRINGS[3]).append(arrayList).toString());
        return arrayList;
    }

    /**
     * Appends every row to the caller's list and returns that same list. A null cursor leaves the
     * list unchanged, and a non-null cursor is closed even when reading throws.
     */
    private static <T extends Message> List<T> readMessages(Cursor cursor, List<T> list, String str, Object obj, ConversationType conversationType) {
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    ((List) list).add(readMessageWithTarget(str, cursor, obj, conversationType));
                }
            } catch (Throwable th) {
                cursor.close();
                throw th;
            }
        } else if (cursor == null) {
            return list;
        }
        cursor.close();
        return list;
    }

    /**
     * Appends all rows of the table to the given list. A missing table returns the list as it was
     * passed in.
     */
    public static <T extends Message> List<T> queryAllMessages(ArrayList<T> list, Object obj, ConversationType conversationType, String str) {
        if (tableExists(str).booleanValue()) {
            return readMessages(SqlExecutor.query(str, null, null, null, STRINGS[35], null), list, str, obj, conversationType);
        }
        Logger.warn(STRINGS[0], STRINGS[37]);
        return list;
    }

    /**
     * Builds raw SQL from the table name, the condition, limit and offset, in that order. The
     * condition is inserted verbatim, so it must be a valid SQL fragment for the query to run. The
     * rows are appended to the given list.
     */
    public static <T extends Message> List<T> queryMessages(ArrayList<T> list, String condition, int offset, int limit, Object obj, ConversationType conversationType, String str) {
        if (tableExists(str).booleanValue()) {
            return readMessages(SqlExecutor.rawQuery(new StringBuilder(STRINGS[15]).append(str).append(STRINGS[11]).append(condition).append(STRINGS[14]).append(limit).append(STRINGS[12]).append(offset).toString(), (String[]) null), list, str, obj, conversationType);
        }
        Logger.warn(STRINGS[0], STRINGS[13]);
        return list;
    }

    // Fills the map of server message ids with the stored unreceipt counts.
    private static void loadUnreceiptCounts(Map map, String str) {
        Logger.debug(STRINGS[0], new StringBuilder(STRINGS[32]).append(str).append(STRINGS[31]).append(map).toString());
        // An empty map returns before any query, so no IN selection is built from an empty key
        // set.
        if (map.isEmpty()) {
            return;
        }
        if (tableExists(str).booleanValue()) {
            // The IN selection is built from the map's keys and passed with no selection
            // arguments. Only the server id and unreceipt count columns are fetched.
            Cursor cursor = SqlExecutor.query(str, new String[]{STRINGS[28], STRINGS[27]}, Digester.buildInSelection(STRINGS[28], map.keySet()), null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                try {
                    while (cursor.moveToNext()) {
                        // Overwrites each found id's seed value with its stored count. Ids with no
                        // row keep the value the caller put in.
                        map.put(Long.valueOf(cursor.getLong(cursor.getColumnIndex(STRINGS[28]))), Integer.valueOf(cursor.getInt(cursor.getColumnIndex(STRINGS[27]))));
                    }
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
            }
        }
        Logger.debug(STRINGS[0], new StringBuilder(STRINGS[30]).append(map).toString());
    }

    /**
     * Sets the create-time column, the same one that queryCreateTimes reads.
     */
    public static boolean updateCreateTime(String str, int id, long createTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[5], Long.valueOf(createTime));
        return updateById(str, id, contentValues).booleanValue();
    }

    /**
     * Changes the server id of a row found by local id, which makes it reachable through
     * queryByServerMessageId and the receipt updates.
     */
    public static boolean updateServerMessageId(String str, int id, Long serverMessageId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[28], serverMessageId);
        return updateById(str, id, contentValues).booleanValue();
    }

    /**
     * Applies receipt data only when it is newer than what is stored. For example, stored time
     * 1000 with incoming 1000 returns false, while 1001 updates the count and time. A missing row
     * or table reads as 0, so any positive time goes on to the update.
     */
    public static boolean updateUnreceipt(String str, long serverMessageId, int unreceiptCnt, long unreceiptMtime) {
        if (unreceiptMtime <= queryUnreceiptMtime(serverMessageId, str)) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(STRINGS[27], Integer.valueOf(unreceiptCnt));
        contentValues.put(STRINGS[23], Long.valueOf(unreceiptMtime));
        return updateByServerMessageId(str, serverMessageId, contentValues).booleanValue();
    }

    /**
     * Returns the stored unreceipt time for the first row with this server id, or 0 when the
     * table, the row or the cursor is missing.
     */
    private static long queryUnreceiptMtime(long serverMessageId, String str) {
        long unreceiptMtime = 0;
        if (tableExists(str).booleanValue()) {
            Cursor cursor = SqlExecutor.query(str, new String[]{STRINGS[23]}, Digester.buildEqualsSelection(new String[]{STRINGS[28]}), new String[]{String.valueOf(serverMessageId)}, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                try {
                    if (cursor.moveToNext()) {
                        unreceiptMtime = cursor.getLong(cursor.getColumnIndex(STRINGS[23]));
                    }
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
                cursor.close();
            }
        }
        Logger.debug(STRINGS[0], new StringBuilder(STRINGS[45]).append(serverMessageId).append(STRINGS[44]).append(unreceiptMtime).toString());
        return unreceiptMtime;
    }

    /**
     * Updates every row carrying this server id. A missing table logs the same warning as
     * updateById and returns false.
     */
    private static Boolean updateByServerMessageId(String str, long serverMessageId, ContentValues contentValues) {
        if (tableExists(str).booleanValue()) {
            return SqlExecutor.update(str, contentValues, Digester.buildEqualsSelection(new String[]{STRINGS[28]}), new String[]{String.valueOf(serverMessageId)});
        }
        Logger.warn(STRINGS[0], STRINGS[29]);
        return Boolean.valueOf(false);
    }

    /**
     * A null or empty name is false without any query, since TextUtils.isEmpty covers both.
     * Otherwise a fresh synchronous query runs on each call, so every guarded operation costs one
     * extra query.
     */
    public static Boolean tableExists(String str) {
        return Boolean.valueOf(!TextUtils.isEmpty(str) && hasRows(SqlExecutor.rawQuery(new StringBuilder(STRINGS[33]).append(str).append("").toString(), (String[]) null)));
    }

    /**
     * Asynchronous form of tableExists. An empty name gives a completed false result. Otherwise
     * the continuation maps the cursor to a Boolean through hasRows, which also closes it.
     */
    private static AsyncExecutor<Boolean> tableExistsAsync(String str) {
        if (!TextUtils.isEmpty(str)) {
            return SqlExecutor.rawQueryAsync(new StringBuilder(STRINGS[33]).append(str).append("").toString(), (String[]) null).continueWith(new Continuation() {
                @Override
                public final Object then(AsyncExecutor asyncExecutor) throws Exception {
                    return Boolean.valueOf(MessageDao.hasRows((Cursor) asyncExecutor.getResult()));
                }
            });
        }
        return AsyncExecutor.forResult(Boolean.valueOf(false));
    }

    static {
        // Decodes the obfuscated string table.
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int keyIndex = position % 5;
                chars[position] = (char) (chars[position] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 43 : 20 : 47 : 18 : 109));
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        // Every STRINGS index in this class reads from this table, so adding or reordering entries
        // shifts the column names, log tags and SQL fragments used above.
        STRINGS = decoded;
    }
}
