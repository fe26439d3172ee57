/*
 * Stores conversation records in a local database and turns rows back into conversation objects.
 * Every SQL piece, column key and log text is fetched by index from a string table built once when
 * the class loads. createConversation finds a conversation in the ConversationManager or builds a
 * new one, creates its per-conversation tables and writes its row. The update, delete and read
 * methods all match rows with the same pair of buildSelection and buildArgs, keyed by type and
 * target id, plus the app key for types other than group and chatroom. The static lock serializes
 * only the lookup and creation path.
 */
package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.ChatMessage;
import cn.jpush.im.android.conversation.ChatRoomConversation;
import cn.jpush.im.android.conversation.Conversation2;
import cn.jpush.im.android.conversation.GroupInfoData;
import cn.jpush.im.android.db.table.TableSchema;
import cn.jpush.im.android.message.CallbackDispatcher;
import cn.jpush.im.android.message.ConversationCleanup;
import cn.jpush.im.android.message.Digester;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.task.AsyncExecutor;
import cn.jpush.im.android.task.Continuation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConversationDb {

	/**
	 * Holds the 61 texts that every method reads by index. A slot's meaning is fixed only by where
	 * it is used: slot 4 is the first argument of each query, update, insert and delete, and slot
	 * 10 is the first argument of every Logger call.
	 */
	private static final String[] STRINGS;
	/**
	 * Serializes createConversation's look-up-then-create step, so two threads asking for the same
	 * conversation cannot both build it and write its row. It is created only after the last
	 * string slot is filled.
	 */
	private static final Object LOCK;

	// Builds the string table; every entry is XORed with a repeating five-value key.
	static {
		// Each of the 61 slots, 0 to 60, is filled exactly once and in order.
		String[] strings = new String[61];
		String encoded = "";
		// State starts at -1, so the default branch runs first and fills slot 0. After that, state
		// k fills slot k+1, until state 59 fills slot 60.
		int state = -1;
		int slot = 0;
		decode:
		while(true) {
			char[] chars = encoded.toCharArray();
			int length;
			int count = length = chars.length;
			int pos = 0;
			int pending;
			// A nonzero pending value makes the next pass transform the character at pos before
			// the end-of-string check runs.
			if(count <= 1) {
				pending = 1;
			} else {
				pending = 0;
			}
			while(true) {
				if(pending != 0) {
					int keyPos = pos;
					// Each pass transforms one character and advances the position by one. It
					// breaks right away whenever the length is nonzero, so the outer loop checks
					// for the end after every character.
					while(true) {
						char ch = chars[pos];
						// The position modulo 5 picks one of the five key values. For example,
						// position 7 gives index 2, the same key as position 2.
						int keyIndex = keyPos % 5;
						chars[pos] = (char)(ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 58 : 50 : 93 : 14 : 43));
						keyPos++;
						if(length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyPos;
					pending = 0;
					continue;
				}
				if(length <= pos) {
					// Interning makes equal decoded texts share one instance.
					String decoded = (new String(chars)).intern();
					switch(state) {
					case 0:
						strings[slot] = decoded;
						encoded = "";
						state = 1;
						slot = 2;
						continue decode;
					case 1:
						strings[slot] = decoded;
						encoded = "";
						state = 2;
						slot = 3;
						continue decode;
					case 2:
						strings[slot] = decoded;
						encoded = "";
						state = 3;
						slot = 4;
						continue decode;
					case 3:
						strings[slot] = decoded;
						encoded = "";
						state = 4;
						slot = 5;
						continue decode;
					case 4:
						strings[slot] = decoded;
						encoded = "";
						state = 5;
						slot = 6;
						continue decode;
					case 5:
						strings[slot] = decoded;
						encoded = "";
						state = 6;
						slot = 7;
						continue decode;
					case 6:
						strings[slot] = decoded;
						encoded = "";
						state = 7;
						slot = 8;
						continue decode;
					case 7:
						strings[slot] = decoded;
						encoded = "";
						state = 8;
						slot = 9;
						continue decode;
					case 8:
						strings[slot] = decoded;
						encoded = "";
						state = 9;
						slot = 10;
						continue decode;
					case 9:
						strings[slot] = decoded;
						encoded = "";
						state = 10;
						slot = 11;
						continue decode;
					case 10:
						strings[slot] = decoded;
						encoded = "";
						state = 11;
						slot = 12;
						continue decode;
					case 11:
						strings[slot] = decoded;
						encoded = "";
						state = 12;
						slot = 13;
						continue decode;
					case 12:
						strings[slot] = decoded;
						encoded = "";
						state = 13;
						slot = 14;
						continue decode;
					case 13:
						strings[slot] = decoded;
						encoded = "";
						state = 14;
						slot = 15;
						continue decode;
					case 14:
						strings[slot] = decoded;
						encoded = "";
						state = 15;
						slot = 16;
						continue decode;
					case 15:
						strings[slot] = decoded;
						encoded = "";
						state = 16;
						slot = 17;
						continue decode;
					case 16:
						strings[slot] = decoded;
						encoded = "";
						state = 17;
						slot = 18;
						continue decode;
					case 17:
						strings[slot] = decoded;
						encoded = "";
						state = 18;
						slot = 19;
						continue decode;
					case 18:
						strings[slot] = decoded;
						encoded = "";
						state = 19;
						slot = 20;
						continue decode;
					case 19:
						strings[slot] = decoded;
						encoded = "";
						state = 20;
						slot = 21;
						continue decode;
					case 20:
						strings[slot] = decoded;
						encoded = "";
						state = 21;
						slot = 22;
						continue decode;
					case 21:
						strings[slot] = decoded;
						encoded = "";
						state = 22;
						slot = 23;
						continue decode;
					case 22:
						strings[slot] = decoded;
						encoded = "";
						state = 23;
						slot = 24;
						continue decode;
					case 23:
						strings[slot] = decoded;
						encoded = "";
						state = 24;
						slot = 25;
						continue decode;
					case 24:
						strings[slot] = decoded;
						encoded = "";
						state = 25;
						slot = 26;
						continue decode;
					case 25:
						strings[slot] = decoded;
						encoded = "";
						state = 26;
						slot = 27;
						continue decode;
					case 26:
						strings[slot] = decoded;
						encoded = "";
						state = 27;
						slot = 28;
						continue decode;
					case 27:
						strings[slot] = decoded;
						encoded = "";
						state = 28;
						slot = 29;
						continue decode;
					case 28:
						strings[slot] = decoded;
						encoded = "";
						state = 29;
						slot = 30;
						continue decode;
					case 29:
						strings[slot] = decoded;
						encoded = "";
						state = 30;
						slot = 31;
						continue decode;
					case 30:
						strings[slot] = decoded;
						encoded = "";
						state = 31;
						slot = 32;
						continue decode;
					case 31:
						strings[slot] = decoded;
						encoded = "";
						state = 32;
						slot = 33;
						continue decode;
					case 32:
						strings[slot] = decoded;
						encoded = "";
						state = 33;
						slot = 34;
						continue decode;
					case 33:
						strings[slot] = decoded;
						encoded = "";
						state = 34;
						slot = 35;
						continue decode;
					case 34:
						strings[slot] = decoded;
						encoded = "";
						state = 35;
						slot = 36;
						continue decode;
					case 35:
						strings[slot] = decoded;
						encoded = "";
						state = 36;
						slot = 37;
						continue decode;
					case 36:
						strings[slot] = decoded;
						encoded = "";
						state = 37;
						slot = 38;
						continue decode;
					case 37:
						strings[slot] = decoded;
						encoded = "";
						state = 38;
						slot = 39;
						continue decode;
					case 38:
						strings[slot] = decoded;
						encoded = "";
						state = 39;
						slot = 40;
						continue decode;
					case 39:
						strings[slot] = decoded;
						encoded = "";
						state = 40;
						slot = 41;
						continue decode;
					case 40:
						strings[slot] = decoded;
						encoded = "";
						state = 41;
						slot = 42;
						continue decode;
					case 41:
						strings[slot] = decoded;
						encoded = "";
						state = 42;
						slot = 43;
						continue decode;
					case 42:
						strings[slot] = decoded;
						encoded = "";
						state = 43;
						slot = 44;
						continue decode;
					case 43:
						strings[slot] = decoded;
						encoded = "";
						state = 44;
						slot = 45;
						continue decode;
					case 44:
						strings[slot] = decoded;
						encoded = "";
						state = 45;
						slot = 46;
						continue decode;
					case 45:
						strings[slot] = decoded;
						encoded = "";
						state = 46;
						slot = 47;
						continue decode;
					case 46:
						strings[slot] = decoded;
						encoded = "";
						state = 47;
						slot = 48;
						continue decode;
					case 47:
						strings[slot] = decoded;
						encoded = "";
						state = 48;
						slot = 49;
						continue decode;
					case 48:
						strings[slot] = decoded;
						encoded = "";
						state = 49;
						slot = 50;
						continue decode;
					case 49:
						strings[slot] = decoded;
						encoded = "";
						state = 50;
						slot = 51;
						continue decode;
					case 50:
						strings[slot] = decoded;
						encoded = "";
						state = 51;
						slot = 52;
						continue decode;
					case 51:
						strings[slot] = decoded;
						encoded = "";
						state = 52;
						slot = 53;
						continue decode;
					case 52:
						strings[slot] = decoded;
						encoded = "";
						state = 53;
						slot = 54;
						continue decode;
					case 53:
						strings[slot] = decoded;
						encoded = "";
						state = 54;
						slot = 55;
						continue decode;
					case 54:
						strings[slot] = decoded;
						encoded = "";
						state = 55;
						slot = 56;
						continue decode;
					case 55:
						strings[slot] = decoded;
						encoded = "";
						state = 56;
						slot = 57;
						continue decode;
					case 56:
						strings[slot] = decoded;
						encoded = "";
						state = 57;
						slot = 58;
						continue decode;
					case 57:
						strings[slot] = decoded;
						encoded = "";
						state = 58;
						slot = 59;
						continue decode;
					case 58:
						strings[slot] = decoded;
						encoded = "";
						state = 59;
						slot = 60;
						continue decode;
					case 59:
						strings[slot] = decoded;
						// Both static finals are assigned only in this branch, after all 61 slots
						// hold their text.
						STRINGS = strings;
						LOCK = new Object();
						break decode;
					// Reached only once, on the first string, while state is still -1.
					default:
						strings[slot] = decoded;
						encoded = "";
						state = 0;
						slot = 1;
						continue decode;
					}
				}
				pending = 1;
			}
		}
	}

	/**
	 * Appends slot 2 and the selection to the base SQL from slot 1 only when the selection is
	 * non-empty. A null or empty selection runs the base query alone, but the args are still
	 * passed. Returns 0 when the cursor is null or has no rows.
	 */
	public static int countWhere(String selection, String[] args) {
		String[] strings = STRINGS;
		String sql = strings[1];
		return readIntResult(SqlExecutor.rawQuery(!TextUtils.isEmpty(selection) ? sql + strings[2] + selection : sql, args));
	}

	/**
	 * Maps a conversation's fields to column keys for insert or update. The avatar column is set
	 * only when the file exists. Otherwise it is left out, so an update leaves any stored path
	 * untouched.
	 */
	private static ContentValues toContentValues(Conversation2 conv) {
		ContentValues values = new ContentValues();
		String[] strings = STRINGS;
		values.put(strings[25], conv.getId());
		values.put(strings[5], conv.getType().toString());
		values.put(strings[7], conv.getTargetId());
		values.put(strings[3], Integer.valueOf(conv.getUnReadMsgCnt()));
		values.put(strings[29], conv.getTableName());
		values.put(strings[28], conv.getTitle());
		values.put(strings[6], conv.getTargetAppKey());
		values.put(strings[21], Long.valueOf(conv.getUpdateTime()));
		values.put(strings[23], conv.getExtra());
		File avatarFile = conv.getAvatarFile();
		if(avatarFile != null && avatarFile.exists()) {
			values.put(strings[0], avatarFile.getAbsolutePath());
		}

		// The latest message is cast to ChatMessage. Its text is stored only for text content, and
		// any other content type stores an empty string.
		ChatMessage latestMessage = (ChatMessage) conv.getLatestMessage();
		if(latestMessage != null) {
			values.put(strings[24], latestMessage.getContentType().toString());
			if(latestMessage.getContentType().compareTo(ContentType.text) == 0) {
				TextContent content = (TextContent) latestMessage.getContent();
				values.put(strings[22], content.getText());
			} else {
				values.put(strings[22], "");
			}

			values.put(strings[26], Long.valueOf(latestMessage.getCreateTime()));
		} else {
			values.put(strings[24], ContentType.text.toString());
			values.put(strings[22], "");
			values.put(strings[26], Long.valueOf(conv.getLastMsgDate()));
		}

		return values;
	}

	/**
	 * Shared by updateLastMessage, updateAvatar, clearUnreadCount and updateTitle. It returns an
	 * already-finished false task when the SDK check fails or the id is null. Otherwise it
	 * schedules an update of the rows that match type, id and, for non-group types, app key.
	 */
	protected static AsyncExecutor<Boolean> updateConversation(ConversationType type, String id, String targetAppKey, ContentValues values) {
		String[] strings = STRINGS;
		if(!CallbackDispatcher.checkSdkInitialized(strings[11])) {
			return AsyncExecutor.forResult(Boolean.valueOf(false));
		} else if(id == null) {
			Logger.warn(strings[10], new StringBuilder(strings[8]).append(type).append(strings[9]).append(id).toString());
			return AsyncExecutor.forResult(Boolean.valueOf(false));
		} else {
			return SqlExecutor.updateAsync(strings[4], values, buildSelection(type), buildArgs(type, id, targetAppKey));
		}
	}

	/**
	 * Text messages store their text and prompt messages store their prompt text. Any other
	 * content type stores an empty string along with its type and create time. A null message
	 * resets the row to text type with empty text but leaves the time column as it was.
	 */
	protected static AsyncExecutor<Boolean> updateLastMessage(ConversationType type, String id, String targetAppKey, Message msg) {
		ContentValues values = new ContentValues();
		String text = "";
		if(msg != null) {
			String[] strings = STRINGS;
			values.put(strings[24], msg.getContentType().toString());
			if(ContentType.text == msg.getContentType()) {
				text = ((TextContent) msg.getContent()).getText();
			} else if(ContentType.prompt == msg.getContentType()) {
				text = ((PromptContent) msg.getContent()).getPromptText();
			}

			values.put(strings[22], text);
			values.put(strings[26], Long.valueOf(msg.getCreateTime()));
		} else {
			String[] strings = STRINGS;
			values.put(strings[24], ContentType.text.toString());
			values.put(strings[22], "");
		}

		return updateConversation(type, id, targetAppKey, values);
	}

	/**
	 * Uses the server time as the creation time and passes true as the last flag, so the existence
	 * check and row write run through the asynchronous branch.
	 */
	protected static Conversation2 getOrCreateConversation(ConversationType type, String id, String targetAppKey) {
		return createConversation(type, id, targetAppKey, null, CallbackDispatcher.getServerTime(), true);
	}

	/**
	 * Returns null when the basic preconditions fail, the type is null or the id is empty, or a
	 * group or chatroom id is not a long. For example, "123" passes and "abc" fails. A
	 * conversation already held by the ConversationManager is returned unchanged, with no tables
	 * created and no row written.
	 */
	protected static Conversation2 createConversation(ConversationType type, String id, String targetAppKey, String title, long createTime, boolean sync) {
		String[] strings = STRINGS;
		if(!CallbackDispatcher.checkBasicPreconditions(strings[57], null)) {
			return null;
		} else if(type == null || TextUtils.isEmpty(id)) {
			Logger.error(strings[10], new StringBuilder(strings[53]).append(type).append(strings[15]).append(id).toString());
			return null;
		} else {
			if(type == ConversationType.group || type == ConversationType.chatroom) {
				try {
					Long.parseLong(id);
				} catch (NumberFormatException e) {
					Logger.exception(STRINGS[10], STRINGS[52], e);
					return null;
				}
			}

			// A single conversation with no app key falls back to the SDK's own app key. This
			// keeps the key used for hashing and matching consistent with readConversation's
			// fallback.
			if(ConversationType.single == type && TextUtils.isEmpty(targetAppKey)) {
				targetAppKey = JCoreInterface.getAppKey();
			}

			synchronized(LOCK) {
				Conversation2 conv = ConversationManager.getInstance().getConversation(type, id, targetAppKey);
				if(conv == null) {
					if(type != ConversationType.single && type != ConversationType.group) {
						if(type == ConversationType.chatroom) {
							conv = new ChatRoomConversation();
							conv.setType(type);
							conv.setTargetId(id);
							conv.setLastMsgDate(createTime);
						}
					} else {
						// Single and group conversations get their own tables, while chatrooms do
						// not. The table names are built from the hash of target id and app key.
						conv = new Conversation2();
						conv.setType(type);
						conv.setTargetId(id);
						conv.setLastMsgDate(createTime);
						conv.setTargetAppKey(targetAppKey);
						// Both suffixes come from the same hash, so the two tables differ only by
						// their prefixes, slots 47 and 19. readConversation rebuilds the auxiliary
						// name the same way.
						String tableSuffix = buildConversationId(conv.getTargetId(), conv.getTargetAppKey());
						String auxiliarySuffix = buildConversationId(conv.getTargetId(), conv.getTargetAppKey());
						conv.setTableName(new StringBuilder(strings[47]).append(tableSuffix).toString());
						conv.setAuxiliaryTableName(new StringBuilder(strings[19]).append(auxiliarySuffix).toString());
						Logger.debug(strings[10], new StringBuilder(strings[56]).append(conv.getAuxiliaryTableName()).toString());
						String tableName = conv.getTableName();
						// The table is created from slot 55, the table name and slot 50. The
						// auxiliary table's SQL comes from TableSchema.
						SqlExecutor.execSQL(new StringBuilder(strings[55]).append(tableName).append(strings[50]).toString());
						SqlExecutor.execSQL(TableSchema.createTableSql(conv.getAuxiliaryTableName()));
					}

					// The title must be resolved before toContentValues reads getTitle, so the
					// stored row carries the resolved title.
					resolveTitle(conv, title);
					// When the flag is true, the existence check and the write run on tasks and
					// may finish after this method returns. When it is false, both run before the
					// method returns.
					if(sync) {
						final ContentValues values = toContentValues(conv);
						final Conversation2 created = conv;
						ConversationType convType = conv.getType();
						String targetId = conv.getTargetId();
						String appKey = conv.getTargetAppKey();
						AsyncExecutor existsTask;
						if(!CallbackDispatcher.checkSdkInitialized(strings[49])) {
							existsTask = AsyncExecutor.forResult(Boolean.valueOf(false));
						} else if(convType != null && targetId != null) {
							String selection = buildSelection(convType);
							String[] args = buildArgs(convType, targetId, appKey);
							String countSql = strings[1];
							// Count matching rows, then turn the count into an "already stored" flag.
							existsTask = SqlExecutor.rawQueryAsync(!TextUtils.isEmpty(selection) ? countSql + strings[2] + selection : countSql, args).continueWith(new Continuation() {
								@Override
								public Object then(AsyncExecutor task) throws Exception {
									return readIntResult((Cursor) task.getResult());
								}
							}).continueWith(new Continuation() {
								@Override
								public Object then(AsyncExecutor task) throws Exception {
									// A count of 1 or more means a matching row exists, and 0
									// means none does.
									return (Integer) task.getResult() > 0;
								}
							});
						} else {
							Logger.warn(strings[10], new StringBuilder(strings[54]).append(convType).append(strings[15]).append(targetId).append(strings[14]).append(appKey).toString());
							existsTask = AsyncExecutor.forResult(Boolean.valueOf(false));
						}

						// The write is chained with onSuccess, so it follows the existence check.
						// It updates by conversation id when a row exists and inserts otherwise.
						// values and created are captured as finals for the callback.
						existsTask.onSuccess(new Continuation() {
							@Override
							public Object then(AsyncExecutor task) throws Exception {
								if((Boolean) task.getResult()) {
									// The update matches the single column from slot 51 against
									// the conversation id, not the type and target selection used
									// for the check.
									SqlExecutor.update(STRINGS[4], values, STRINGS[51], new String[]{created.getId()});
								} else {
									SqlExecutor.insert(STRINGS[4], values);
								}

								return null;
							}
						});
					} else {
						ContentValues values = toContentValues(conv);
						ConversationType convType = conv.getType();
						String targetId = conv.getTargetId();
						String appKey = conv.getTargetAppKey();
						boolean exists;
						// Same decision as the asynchronous branch, but made synchronously through
						// countWhere. A failed SDK check or a null type or target leads to an
						// insert.
						if(CallbackDispatcher.checkSdkInitialized(strings[48])) {
							if(convType != null && targetId != null) {
								if(countWhere(buildSelection(convType), buildArgs(convType, targetId, appKey)) > 0) {
									exists = true;
								} else {
									exists = false;
								}
							} else {
								Logger.warn(strings[10], new StringBuilder(strings[46]).append(convType).append(strings[15]).append(targetId).append(strings[14]).append(appKey).toString());
								exists = false;
							}
						} else {
							exists = false;
						}

						if(exists) {
							SqlExecutor.update(strings[4], values, strings[51], new String[]{conv.getId()});
						} else {
							SqlExecutor.insert(strings[4], values);
						}
					}
				}

				// Returns the cached or newly built conversation while still inside the
				// synchronized block, so the lock is released only after creation is complete.
				return conv;
			}
		}
	}

	/**
	 * Group and chatroom rows match on the columns from slots 5 and 7. Every other type also
	 * matches the slot 6 column. buildArgs must yield the values in the same order and count.
	 */
	private static String buildSelection(ConversationType type) {
		String selection;
		if(ConversationType.group != type && ConversationType.chatroom != type) {
			String[] strings = STRINGS;
			selection = Digester.toSelection(new String[]{strings[5], strings[7], strings[6]});
		} else {
			String[] strings = STRINGS;
			selection = Digester.toSelection(new String[]{strings[5], strings[7]});
		}

		return selection;
	}

	/**
	 * Returns the absolute hash code of the concatenated strings. For example, "a" and "b" give
	 * "ab".hashCode() = 97*31+98 = 3105, so the result is "3105". A null app key is concatenated
	 * as "null". The hash is computed twice, once for the log and once for the result, and gives
	 * the same value each time.
	 */
	public static String buildConversationId(String targetId, String targetAppKey) {
		String[] strings = STRINGS;
		Logger.debug(strings[10], new StringBuilder(strings[59]).append(targetId).append(strings[58]).append(targetAppKey).toString());
		Logger.debug(strings[10], new StringBuilder(strings[60]).append(String.valueOf(Math.abs((targetId + targetAppKey).hashCode()))).toString());
		return String.valueOf(Math.abs((targetId + targetAppKey).hashCode()));
	}

	/**
	 * Reads only the slot 29 column, the one toContentValues fills from getTableName. It returns
	 * that value for every row, and an empty list when there are none.
	 */
	public static List<String> getAllIds() {
		String[] strings = STRINGS;
		return readIds(SqlExecutor.query(strings[4], new String[]{strings[29]}, null, null, null, null));
	}

	/**
	 * Appends one converted row per cursor position to the given list and returns that same list.
	 * The cursor is closed on success and on failure, and an exception is rethrown after closing.
	 * A null cursor returns the list untouched.
	 */
	private static <T extends Conversation> List<T> fillConversations(Cursor cur, List<T> list) {
		if(cur != null && cur.getCount() > 0) {
			try {
				while(cur.moveToNext()) {
					list.add((T) readConversation(cur));
				}
			} catch (Throwable e) {
				cur.close();
				throw e;
			}
		} else if(cur == null) {
			return list;
		}

		cur.close();
		return list;
	}

	/**
	 * Queries every column of every row, ordered by slot 16, and appends the results to the
	 * caller's list.
	 */
	protected static <T extends Conversation> List<T> loadAllConversations(List<T> conversations) {
		String[] strings = STRINGS;
		return fillConversations(SqlExecutor.query(strings[4], null, null, null, strings[16], null), conversations);
	}

	/**
	 * Picks a display title and avatar. For single conversations with a cached user, the order is
	 * explicit title, then note name, then nickname, then target id. Without a cached user it is
	 * title, then target id. For groups it is title, then group name, then target id when no group
	 * info exists, otherwise the display name. For chatrooms it is title, then target id.
	 */
	private static void resolveTitle(Conversation2 conv, String title) {
		ConversationType type = conv.getType();
		String targetId = conv.getTargetId();
		String appKey = conv.getTargetAppKey();
		File avatarFile = null;
		if(ConversationType.single == type) {
			UserInfo info = UserInfoCache.getInstance().getUserInfo(targetId, appKey);
			if(info != null) {
				avatarFile = info.getAvatarFile();
				if(!TextUtils.isEmpty(title)) {
					String[] strings = STRINGS;
					Logger.debug(strings[10], new StringBuilder(strings[42]).append(title).toString());
					conv.setTitle(title);
				} else if(!TextUtils.isEmpty(info.getNotename())) {
					String[] strings = STRINGS;
					Logger.debug(strings[10], new StringBuilder(strings[40]).append(info.getNotename()).toString());
					conv.setTitle(info.getNotename());
				} else if(TextUtils.isEmpty(info.getNickname())) {
					String[] strings = STRINGS;
					Logger.debug(strings[10], strings[37]);
					conv.setTitle(targetId);
				} else {
					String[] strings = STRINGS;
					Logger.debug(strings[10], new StringBuilder(strings[43]).append(info.getNickname()).toString());
					conv.setTitle(info.getNickname());
				}
			} else if(!TextUtils.isEmpty(title)) {
				String[] strings = STRINGS;
				Logger.debug(strings[10], new StringBuilder(strings[42]).append(title).toString());
				conv.setTitle(title);
			} else {
				String[] strings = STRINGS;
				Logger.debug(strings[10], strings[35]);
				conv.setTitle(targetId);
			}
		} else if(ConversationType.group == type) {
			// Parses the target id as a long. createConversation checks this beforehand, but rows
			// read by readConversation reach this point unchecked.
			long groupId = Long.parseLong(conv.getTargetId());
			GroupInfoData groupInfo = GroupDataStore.getInstance().getGroupInfo(groupId);
			if(groupInfo != null) {
				avatarFile = groupInfo.getAvatarFile();
			}

			if(!TextUtils.isEmpty(title)) {
				String[] strings = STRINGS;
				Logger.debug(strings[10], new StringBuilder(strings[42]).append(title).toString());
				conv.setTitle(title);
			} else if(groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
				String[] strings = STRINGS;
				Logger.debug(strings[10], new StringBuilder(strings[36]).append(groupInfo.getGroupName()).toString());
				conv.setTitle(String.valueOf(groupInfo.getGroupName()));
			} else if(groupInfo == null) {
				String[] strings = STRINGS;
				Logger.debug(strings[10], strings[41]);
				conv.setTitle(targetId);
			} else {
				String[] strings = STRINGS;
				Logger.debug(strings[10], strings[39]);
				conv.setTitle(groupInfo.getDisplayName(title));
			}
		} else if(ConversationType.chatroom == type) {
			if(TextUtils.isEmpty(title)) {
				conv.setTitle(targetId);
			} else {
				String[] strings = STRINGS;
				Logger.debug(strings[10], new StringBuilder(strings[42]).append(title).toString());
				conv.setTitle(title);
			}
		}

		// The avatar path is set only when a found file exists on disk.
		if(avatarFile != null && avatarFile.exists()) {
			String[] strings = STRINGS;
			Logger.debug(strings[10], new StringBuilder(strings[38]).append(avatarFile.getAbsolutePath()).toString());
			conv.setAvatarPath(avatarFile.getAbsolutePath());
		}
	}

	/**
	 * Writes only the slot 23 column, synchronously, and returns updateValues' result.
	 */
	protected static boolean updateExtra(ConversationType type, String targetId, String appKey, String extra) {
		ContentValues values = new ContentValues();
		values.put(STRINGS[23], extra);
		return updateValues(type, targetId, appKey, values);
	}

	/**
	 * Reads the slot 3 column from the matching rows. It returns 0 when nothing matches.
	 */
	protected static int getUnreadCount(ConversationType type, String targetId, String appKey) {
		String[] strings = STRINGS;
		return readUnreadCount(SqlExecutor.query(strings[4], new String[]{strings[3]}, buildSelection(type), buildArgs(type, targetId, appKey), null, null));
	}

	/**
	 * Stores the path as given, with none of the file-existence check that toContentValues
	 * applies.
	 */
	protected static AsyncExecutor<Boolean> updateAvatar(ConversationType type, String targetId, String appKey, String avatarPath) {
		ContentValues values = new ContentValues();
		values.put(STRINGS[0], avatarPath);
		return updateConversation(type, targetId, appKey, values);
	}

	/**
	 * Builds a conversation from the current cursor row. The type comes from
	 * ConversationType.valueOf on the stored text, which throws for an unknown name. Only
	 * chatrooms take their title from the row. Single and group pass null, so resolveTitle
	 * recomputes their titles from the user and group caches.
	 */
	private static Conversation2 readConversation(Cursor cursor) {
		Conversation2 conv = null;
		if(cursor == null) {
			return null;
		}

		String[] strings = STRINGS;
		String targetId = cursor.getString(cursor.getColumnIndex(strings[7]));
		ConversationType type = ConversationType.valueOf(cursor.getString(cursor.getColumnIndex(strings[5])));
		String title;
		if(type != ConversationType.single && type != ConversationType.group) {
			if(type == ConversationType.chatroom) {
				conv = new ChatRoomConversation();
				title = cursor.getString(cursor.getColumnIndex(strings[28]));
			} else {
				title = null;
			}
		} else {
			conv = new Conversation2();
			title = null;
		}

		conv.setId(cursor.getString(cursor.getColumnIndex(strings[25])));
		conv.setTargetId(targetId);
		conv.setType(type);
		conv.setLatestType(ContentType.valueOf(cursor.getString(cursor.getColumnIndex(strings[24]))));
		conv.setLatestText(cursor.getString(cursor.getColumnIndex(strings[22])));
		conv.setLastMsgDate(cursor.getLong(cursor.getColumnIndex(strings[26])));
		conv.setUnReadMsgCnt(cursor.getInt(cursor.getColumnIndex(strings[3])));
		conv.setTableName(cursor.getString(cursor.getColumnIndex(strings[29])));
		conv.setExtra(cursor.getString(cursor.getColumnIndex(strings[23])));
		String appKey = cursor.getString(cursor.getColumnIndex(strings[6]));
		// A single row with no stored app key gets the SDK's own key in memory. An asynchronous
		// update then writes that key to every single row with this target id, matched on type and
		// target only. The returned tasks are not used.
		if(TextUtils.isEmpty(appKey) && type == ConversationType.single) {
			JCoreInterface.getAppKey();
			conv.setTargetAppKey(JCoreInterface.getAppKey());
			if(CallbackDispatcher.checkSdkInitialized(strings[17])) {
				if(targetId != null) {
					ContentValues values = new ContentValues();
					values.put(strings[6], JCoreInterface.getAppKey());
					SqlExecutor.updateAsync(strings[4], values, Digester.toSelection(new String[]{strings[5], strings[7]}),
							new String[]{ConversationType.single.toString(), targetId});
				} else {
					Logger.warn(strings[10], strings[27]);
					AsyncExecutor.forResult(Boolean.valueOf(false));
				}
			} else {
				AsyncExecutor.forResult(Boolean.valueOf(false));
			}
		} else {
			conv.setTargetAppKey(appKey);
		}

		resolveTitle(conv, title);
		// The auxiliary name is rebuilt from the hash rather than read from the row, so it must
		// use the same slot 19 prefix as createConversation.
		String conversationId = buildConversationId(conv.getTargetId(), conv.getTargetAppKey());
		conv.setAuxiliaryTableName(new StringBuilder(strings[19]).append(conversationId).toString());
		conv.setUpdateTime(cursor.getLong(cursor.getColumnIndex(strings[21])));
		Logger.debug(strings[10], new StringBuilder(strings[18]).append(conv.getAuxiliaryTableName()).toString());
		Logger.debug(strings[10], new StringBuilder(strings[20]).append(conv).toString());
		return conv;
	}

	/**
	 * Synchronous counterpart of updateConversation. It returns false when the SDK check fails or
	 * the target id is null. Otherwise it returns SqlExecutor.update's boolean.
	 */
	protected static boolean updateValues(ConversationType type, String targetId, String appKey, ContentValues values) {
		String[] strings = STRINGS;
		if(!CallbackDispatcher.checkSdkInitialized(strings[34])) {
			return false;
		} else if(targetId == null) {
			Logger.warn(strings[10], new StringBuilder(strings[32]).append(type).append(strings[9]).append(targetId).toString());
			return false;
		} else {
			Logger.debug(strings[10], new StringBuilder(strings[33]).append(values).toString());
			return SqlExecutor.update(strings[4], values, buildSelection(type), buildArgs(type, targetId, appKey));
		}
	}

	/**
	 * When several rows match, the last one read wins. The result is 0 for a null or empty cursor.
	 * The cursor is closed on every path that reaches it.
	 */
	private static int readUnreadCount(Cursor cursor) {
		int count = 0;
		if(cursor != null && cursor.getCount() > 0) {
			try {
				while(cursor.moveToNext()) {
					count = cursor.getInt(cursor.getColumnIndex(STRINGS[3]));
				}
			} catch (Throwable e) {
				cursor.close();
				throw e;
			}
		} else if(cursor == null) {
			return count;
		}

		cursor.close();
		return count;
	}

	/**
	 * Resets the unread column to 0 through the asynchronous update path.
	 */
	protected static AsyncExecutor<Boolean> clearUnreadCount(ConversationType type, String targetId, String appKey) {
		ContentValues values = new ContentValues();
		values.put(STRINGS[3], Integer.valueOf(0));
		return updateConversation(type, targetId, appKey, values);
	}

	/**
	 * Writes the slot 28 column. readConversation reads this column back only for chatrooms.
	 */
	protected static AsyncExecutor<Boolean> updateTitle(ConversationType type, String targetId, String appKey, String title) {
		ContentValues values = new ContentValues();
		values.put(STRINGS[28], title);
		return updateConversation(type, targetId, appKey, values);
	}

	/**
	 * Deletes the matching rows asynchronously. Messages are removed through MessageDao, and
	 * ConversationCleanup is notified, only when the delete reports true and extra is non-null.
	 * Once the continuation runs, it yields true even if nothing was deleted. A null type or
	 * target gives a finished false task with no delete.
	 */
	static AsyncExecutor<Boolean> deleteConversation(final ConversationType type, final String targetId, final String appKey, final String extra) {
		if(type != null && targetId != null) {
			return SqlExecutor.deleteAsync(STRINGS[4], buildSelection(type), buildArgs(type, targetId, appKey)).continueWith(new Continuation() {
				@Override
				public final Object then(AsyncExecutor task) throws Exception {
					if((Boolean) task.getResult()) {
						if(extra != null) {
							MessageDao.delete(extra);
							ConversationCleanup.onConversationDeleted(type, targetId, appKey);
						}
					}

					return true;
				}
			});
		} else {
			String[] strings = STRINGS;
			Logger.warn(strings[10], new StringBuilder(strings[44]).append(type).append(strings[9]).append(targetId).append(strings[45]).append(appKey).toString());
			return AsyncExecutor.forResult(Boolean.valueOf(false));
		}
	}

	/**
	 * Converts only the first row. It returns null for a null or empty cursor, and closes any
	 * non-null cursor.
	 */
	private static Conversation2 readFirstConversation(Cursor cursor) {
		Conversation2 conv = null;
		if(cursor != null && cursor.getCount() > 0) {
			try {
				if(cursor.moveToFirst()) {
					conv = readConversation(cursor);
				}
			} catch (Throwable e) {
				cursor.close();
				throw e;
			}
		} else if(cursor == null) {
			return conv;
		}

		cursor.close();
		return conv;
	}

	/**
	 * Reads straight from the database, not from the ConversationManager cache, using the same
	 * slot 16 ordering as loadAllConversations. It returns null when type or target is null or the
	 * SDK check fails.
	 */
	protected static Conversation2 getConversation(ConversationType type, String targetId, String appKey) {
		if(type != null && targetId != null) {
			String selection = buildSelection(type);
			String[] args = buildArgs(type, targetId, appKey);
			String[] strings = STRINGS;
			if(!CallbackDispatcher.checkSdkInitialized(strings[13])) {
				return null;
			} else {
				return readFirstConversation(SqlExecutor.query(strings[4], null, selection, args, strings[16], null));
			}
		} else {
			String[] strings = STRINGS;
			Logger.warn(strings[10], new StringBuilder(strings[12]).append(type).append(strings[15]).append(targetId).append(strings[14]).append(appKey).toString());
			return null;
		}
	}

	/**
	 * Collects the slot 29 column from every row into a new list. It returns an empty list for a
	 * null or empty cursor.
	 */
	private static List<String> readIds(Cursor cursor) {
		List<String> ids = new ArrayList<>();
		if(cursor != null && cursor.getCount() > 0) {
			try {
				while(cursor.moveToNext()) {
					ids.add(cursor.getString(cursor.getColumnIndex(STRINGS[29])));
				}
			} catch (Throwable e) {
				cursor.close();
				throw e;
			}
		} else if(cursor == null) {
			return ids;
		}

		cursor.close();
		return ids;
	}

	/**
	 * Builds three values for types other than group and chatroom, and two values for those two,
	 * matching buildSelection's placeholders in order. type.toString() requires a non-null type.
	 */
	private static String[] buildArgs(ConversationType type, String id, String targetAppKey) {
		return ConversationType.group != type && ConversationType.chatroom != type
				? new String[]{type.toString(), id, targetAppKey} : new String[]{type.toString(), id};
	}

	/**
	 * Reads the slot 30 column from the counting query, and the last row's value wins. The result
	 * is 0 for a null or empty cursor. Any non-null cursor is closed. countWhere and
	 * createConversation's asynchronous existence check both depend on this value.
	 */
	static int readIntResult(Cursor cursor) {
		int result = 0;
		if(cursor != null && cursor.getCount() > 0) {
			try {
				while(cursor.moveToNext()) {
					result = cursor.getInt(cursor.getColumnIndex(STRINGS[30]));
				}
			} catch (Throwable e) {
				cursor.close();
				throw e;
			}

			cursor.close();
		} else if(cursor != null) {
			cursor.close();
		}

		String[] strings = STRINGS;
		Logger.debug(strings[10], new StringBuilder(strings[31]).append(result).toString());
		return result;
	}

}
