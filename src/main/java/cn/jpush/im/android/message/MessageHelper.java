/*
 * Turns server message packets into local chat message objects and attaches them to conversations.
 * parseMessage and parseSentMessage each handle one packet. They set the direction by comparing
 * the sender uid with the current uid, read the UTF-8 JSON payload, call buildMessage, then call
 * initMessage to bind the result to its conversation. buildMessage parses and validates the JSON,
 * fills in default app keys and target type, and sets a status that depends on direction.
 * buildMessages builds a whole batch, counts unread received messages, sorts the batch and hands
 * it to one conversation for storage. Log tags and texts come from a string table built once when
 * the class loads.
 */
package cn.jpush.im.android.message;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.SdkConfig;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.common.ErrorReporter;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.protocol.packets.EventProtos.ServerMessage;
import cn.jpush.im.android.protocol.packets.MessageProtos.SendPacket;
import cn.jpush.im.android.protocol.packets.ReceiptProtos.ReceiptInfo;

import com.google.gson.jpush.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MessageHelper {
	/**
	 * Filled once by the static block and read by index in the log and error calls below. Every
	 * log call uses index 1 as its tag.
	 */
	private static final String[] STRINGS;

	// Decodes the obfuscated string table.
	static {
		String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", ""};
		// The output table has the same length as the input, and each entry is decoded on its own.
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		STRINGS = decoded;
	}

	/**
	 * XORs each char with the key for its position and returns the interned result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int position = 0;
		do {
			chars[position] = (char) (chars[position] ^ keyFor(position));
			position++;
		} while (position < chars.length);
		return new String(chars).intern();
	}

	/**
	 * The key repeats every five positions. For example, position 7 gives 7 % 5 = 2, so key 110,
	 * and position 9 gives 4, so the default key 54.
	 */
	private static int keyFor(int position) {
		switch (position % 5) {
			case 0:
				return 95;
			case 1:
				return 50;
			case 2:
				return 110;
			case 3:
				return 50;
			default:
				return 54;
		}
	}

	/**
	 * Returns null for null input or when no conversation is found for the message. Otherwise it
	 * lets the conversation prepare the message and sets that conversation's target info on the
	 * returned object.
	 */
	private static Message initMessage(cn.jpush.im.android.conversation.ChatMessage msg) {
		if (null == msg) {
			return null;
		}
		cn.jpush.im.android.conversation.Conversation2 conv = findConversation(msg);
		if (null == conv) {
			Logger.warn(STRINGS[1], STRINGS[0]);
			return null;
		}
		
		boolean hasReadAll = false;
		// The flag is true only for a received, non-custom message that is strictly newer than the
		// conversation's latest time. For example, created at 2000 against a latest time of 1500
		// gives true, while created at 1500 gives false.
		if (msg.getDirect() == MessageDirect.receive && msg.getContentType() != ContentType.custom && msg.getCreateTime() > conv.getLatestTime()) {
			hasReadAll = true;
		}
		
		// The object that prepareMessage returns, not the input, is the one that gets the target
		// info and is returned.
		cn.jpush.im.android.conversation.ChatMessage result = conv.prepareMessage(msg, hasReadAll);
		result.setTargetInfo(conv.getTargetInfo());
		return result;
	}
	/**
	 * Failures return null after reporting code 871315. A null from buildMessage or initMessage
	 * also returns null, but without a report.
	 */
	public static Message parseMessage(ServerMessage packet, int unreceiptCnt) {
		String errorDescription  = null;
		if (null != packet) {
			MessageDirect direct;
			if (packet.getFromUid() == SdkConfig.getUid()) {
				direct = MessageDirect.send;
			} else {
				direct = MessageDirect.receive;
			}
			String json = packet.getContent().toStringUtf8();
			if (!TextUtils.isEmpty(json)) {
				try {
					Logger.debug(STRINGS[1], STRINGS[2] + json);
					
					// The packet create time is passed both as the create time and as the
					// unreceipt mtime, so a sent message's mtime always equals its create time.
					Message tmp = buildMessage(json, direct, packet.getCreateTime(), packet.getMsgId(),unreceiptCnt, packet.getCreateTime(), null, true);
					
					// buildMessage already returns ChatMessage, so this cast cannot fail. A null
					// result flows through initMessage as null.
					Message msg = initMessage((cn.jpush.im.android.conversation.ChatMessage)tmp);
					
					Logger.debug(STRINGS[1], STRINGS[3] + msg);
					return msg;
				} catch (Exception e) {
					Logger.error(STRINGS[1], STRINGS[4] + e.getMessage(), e);
					ErrorReporter.prepare();
					errorDescription = STRINGS[5];
				}	
			} else {
				// An empty payload and a null packet log the same message.
				Logger.severe(STRINGS[1], STRINGS[6]);
				ErrorReporter.prepare();
				errorDescription = STRINGS[5];
			}
		} else {
			Logger.severe(STRINGS[1], STRINGS[6]);
			ErrorReporter.prepare();
			errorDescription = STRINGS[5];
		}
		
		// Reached only on the failure paths, and all of them report the same code and description.
		ErrorReporter.report(871315, errorDescription, null);
		
		return null;
	}
	/**
	 * Works like parseMessage, except the payload comes from the SendPacket content and sending
	 * options are built from the packet's notification fields.
	 */
	public static Message parseSentMessage(SendPacket packet, int unreceiptCnt) {
		String errorDescription  = null;
		if (null != packet) {
			MessageDirect direct;
			if (packet.getFromUid() == SdkConfig.getUid()) {
				direct = MessageDirect.send;
			} else {
				direct = MessageDirect.receive;
			}
			String json = packet.getContent().getPayload().toStringUtf8();
			if (!TextUtils.isEmpty(json)) {
				try {
					Logger.debug(STRINGS[1], STRINGS[2] + json);
					MessageSendingOptions options = new MessageSendingOptions();
					// The option stores the negation of the packet's noNotification flag.
					options.setShowNotification(!packet.getOptions().getNoNotification());
					options.setCustomNotificationEnabled(packet.getContent().getNotification().getCustomNotificationEnabled());
					options.setNotificationTitle(packet.getContent().getNotification().getTitle().toStringUtf8());
					options.setNotificationText(packet.getContent().getNotification().getText().toStringUtf8());
					options.setNotificationAtPrefix(packet.getContent().getNotification().getAtPrefix().toStringUtf8());
					Message tmp = buildMessage(json, direct, packet.getCreateTime(), packet.getMsgId(), unreceiptCnt, packet.getCreateTime(), options, true);
									
					Message msg = initMessage((cn.jpush.im.android.conversation.ChatMessage)tmp);
					
					Logger.debug(STRINGS[1], STRINGS[3] + msg);
					return msg;
				} catch (Exception e) {
					Logger.error(STRINGS[1], STRINGS[4] + e.getMessage(), e);
					ErrorReporter.prepare();
					errorDescription = STRINGS[5];
				}	
			} else {
				Logger.severe(STRINGS[1], STRINGS[6]);
				ErrorReporter.prepare();
				errorDescription = STRINGS[5];
			}
		} else {
			Logger.severe(STRINGS[1], STRINGS[6]);
			ErrorReporter.prepare();
			errorDescription = STRINGS[5];
		}
		
		ErrorReporter.report(871315, errorDescription, null);
		
		return null;
	}
	
	
	/**
	 * Checks run in order and each failure returns null: JSON that does not parse, missing
	 * required fields, a version other than 1, and a non-numeric id for group or chatroom targets.
	 * Errors go to ErrorReporter only when notifyError is true; logging always happens.
	 */
	public static cn.jpush.im.android.conversation.ChatMessage buildMessage(String json, MessageDirect direct, long createTime, long serverId,int unreceiptCnt, long unreceiptMtime, MessageSendingOptions options, boolean notifyError){
		String errorDescription = null;
		cn.jpush.im.android.conversation.ChatMessage msg =  JsonEncoder.fromJson(json, cn.jpush.im.android.conversation.ChatMessage.class);
		if (null == msg) {
			Logger.warn(STRINGS[1], STRINGS[21]);
			return null;
		} else {
			int version = msg.getVersion();
			String targetId = msg.getTargetID();
			String fromId = msg.getFromID();
			String contentType = msg.getContentTypeName();
			JsonElement content = msg.getContentJson();
			// A version of 0 or below, an empty target or sender id, or a missing content type or
			// content reports code 871314.
			if (version <=0 || Digester.isEmpty((CharSequence) targetId) || Digester.isEmpty((CharSequence) fromId) ||
					contentType == null || content == null) {
				errorDescription = STRINGS[12];
				Logger.severe(STRINGS[1], STRINGS[11] + errorDescription + STRINGS[17] + version + STRINGS[13] + targetId + STRINGS[14] + fromId + 
						STRINGS[22] + contentType + STRINGS[16] + content);
				if (notifyError) {
					ErrorReporter.prepare();
					ErrorReporter.report(871314, errorDescription, null);
				}
				return null;
			}
			
			// A version that passed the check above but is not 1, for example 2, reports code
			// 871313.
			if (1 !=msg.getVersion()) {
				errorDescription = STRINGS[10];
				Logger.severe(STRINGS[1], STRINGS[11] + errorDescription + STRINGS[17] + msg.getVersion());
				if (notifyError) {
					ErrorReporter.prepare();
					ErrorReporter.report(871313, errorDescription, null);	
				}
				
				return null;
			}
			
			// A group or chatroom target id must parse as a long, so "abc" reports code 871315. A
			// null target type fails both comparisons and skips this check.
			if (ConversationType.group == msg.getTargetType() || ConversationType.chatroom == msg.getTargetType()) {
				try {
					Long.parseLong(targetId);
				} catch (NumberFormatException e) {
					errorDescription = STRINGS[5];
					Logger.severe(STRINGS[1], STRINGS[18]);
					if (notifyError) {
						ErrorReporter.prepare();
						ErrorReporter.report(871315, errorDescription, null);
					}
					
					return null;
				}
			} 
			
			
			ConversationType targetType = msg.getTargetType();			
			String targetAppKey = msg.getTargetAppKey();
			String fromAppKey = msg.getFromAppKey();
			// The default to single is applied after the numeric id check, so messages without a
			// target type are never checked for a numeric id.
			if (null == targetType) {
				Logger.info(STRINGS[1], STRINGS[15]);				
				msg.setTargetType(ConversationType.single);
				targetType = ConversationType.single;
			}
			
			// Only single conversations get a default target app key. Group and chatroom keys stay
			// as parsed.
			if (ConversationType.single == targetType && Digester.isEmpty((CharSequence) targetAppKey)) {
				msg.setTargetAppKey(JCoreInterface.getAppKey());
			} 
			
			if (Digester.isEmpty((CharSequence) fromAppKey)) {
				Logger.info(STRINGS[1], STRINGS[19]);
				msg.setFromAppKey(JCoreInterface.getAppKey());
			}
			// The server create time and message id overwrite any values read from the JSON.
			msg.setCreateTime(createTime);
			msg.setServerMessageId(Long.valueOf(serverId));
			ContentType contentTypeEnum;
			// An unrecognised content type name becomes unknown and the raw JSON is kept on the
			// message. The original name is still stored just below.
			try {
				contentTypeEnum = ContentType.valueOf(contentType);
			} catch(IllegalArgumentException e) {
				Logger.warn(STRINGS[1], STRINGS[20]);
				contentTypeEnum = ContentType.unknown;
				msg.rawJson = json;
			}
			
			msg.setContentType(contentTypeEnum);
			
			msg.setContentTypeName(contentType);						
			// Content is parsed with the resolved enum, so unknown names are parsed as unknown
			// content.
			msg.setContent(MessageContent.fromJson(content, contentTypeEnum));
			msg.setDirect(direct);
			msg.setMessageSendingOptions(options);
			
			if (direct == MessageDirect.send) {
				msg.setStatus(MessageStatus.send_success);
				msg.setUnreceiptCnt(unreceiptCnt);
				// A zero mtime falls back to the create time. For example, mtime 0 with create
				// time 1700 gives 1700.
				long unreceiptMtime2=0;
				if(0!=unreceiptMtime){
					unreceiptMtime2=unreceiptMtime;
				}else{
					unreceiptMtime2=createTime;
				}
					
				msg.setUnreceiptMtime(unreceiptMtime2);
			} else {
				if (targetType == ConversationType.single) { //The "target" is the "from" in receiving
					// Runs after the sender app key has been defaulted, so the copied target app
					// key is never empty here.
					msg.setTargetAppKey(msg.getFromAppKey());
					msg.setTargetID(msg.getFromID());
					msg.setTargetName(msg.getFromName());					
				}
				// Received content that reports needAutoDownloadWhenRecv starts as receive_fail.
				// All other received messages start as receive_success.
				msg.setStatus(msg.getContent() != null && msg.getContent().needAutoDownloadWhenRecv() ? MessageStatus.receive_fail : MessageStatus.receive_success);
			}
			
			return msg;
		}
	}
	
	
	/**
	 * Returns null if no packet builds into a message or no conversation is found. Otherwise it
	 * returns whatever storeMessages returns.
	 */
	public static List<cn.jpush.im.android.conversation.ChatMessage> buildMessages(long receiptSeq, List<SendPacket> packets, Map<Long, ReceiptInfo> receipts,Collection<Long> msgIds, Collection<Long> deleteMsgIds) {
		List<cn.jpush.im.android.conversation.ChatMessage> allMsgs = new ArrayList<cn.jpush.im.android.conversation.ChatMessage>();
		cn.jpush.im.android.conversation.Conversation2 conv = null;
		int notReadMsgCnt = 0;
		long selfUid = SdkConfig.getUid();
		cn.jpush.im.android.conversation.ChatMessage latestMsg = null;
		for (SendPacket packet : packets) {
			MessageSendingOptions options = new MessageSendingOptions();
			options.setShowNotification(!packet.getOptions().getNoNotification());
			options.setCustomNotificationEnabled(packet.getContent().getNotification().getCustomNotificationEnabled());
			options.setNotificationTitle(packet.getContent().getNotification().getTitle().toStringUtf8());
			options.setNotificationText(packet.getContent().getNotification().getText().toStringUtf8());
			options.setNotificationAtPrefix(packet.getContent().getNotification().getAtPrefix().toStringUtf8());
			
			cn.jpush.im.android.conversation.ChatMessage msg = null;
			
			String json ;
			MessageDirect direct;
			long createTime, serverId;
			
			int receiptCnt = 0;
			long receiptMtime = 0;
			
			// Receipt counts and mtime are looked up by server message id, and only for messages
			// sent by the current uid. Others keep 0 and 0.
			if (packet.getFromUid() == selfUid) {
				ReceiptInfo receipt = receipts.get(packet.getMsgId());
				if (null != receipt) {
					receiptCnt = receipt.getUnreadCount();
					receiptMtime = receipt.getMtime();
					Logger.debug(STRINGS[1], STRINGS[8] + receiptCnt + STRINGS[7] + receiptMtime);
				}
				json = packet.getContent().getPayload().toStringUtf8();				
				direct = MessageDirect.send;
				createTime = packet.getCreateTime();
				serverId = packet.getMsgId();
			} else {
				json = packet.getContent().getPayload().toStringUtf8();
				direct = MessageDirect.receive;
				createTime = packet.getCreateTime();
				serverId = packet.getMsgId();
			}
			msg = buildMessage(json, direct, createTime, serverId, receiptCnt, receiptMtime, options, true);
			// A packet that fails to build is skipped, and its error has already been reported by
			// buildMessage.
			if (msg==null) {
				continue;
			} else {
				allMsgs.add(msg);
				// The conversation is taken from the first message that resolves to one. Later
				// messages are assumed to belong to it and are not looked up again.
				if (null == conv) {
					conv = findConversation(msg);
				}
				
				if (null != conv) {
					// A message is counted as unread only when it is received, not custom, newer
					// than the conversation's latest time, and listed in msgIds.
					if (msg.getDirect() == MessageDirect.receive && ContentType.custom != msg.getContentType() && msg.getCreateTime() > conv.getLatestTime() && msgIds.contains(msg.getServerMessageId())) {
						notReadMsgCnt ++;
					}
					
					msg.setTargetInfo(conv.getTargetInfo());
				}
				
				// The strict comparison keeps the earlier message when two messages share a create
				// time.
				if (null == latestMsg || msg.getCreateTime() > latestMsg.getCreateTime()) {
					latestMsg = msg;
				}
			}
		}
		if (allMsgs.isEmpty()) {
			Logger.warn(STRINGS[1], STRINGS[9]);
			return null;
		}
		if (null == conv) {
			Logger.warn(STRINGS[1], STRINGS[0]);
			return null;
		}
	
		// latestMsg and the unread count are computed before sorting, so the sort does not affect
		// them.
		Collections.sort(allMsgs, new Comparators.MessageComparator());
		return conv.storeMessages(receiptSeq, allMsgs, msgIds,deleteMsgIds, latestMsg, notReadMsgCnt);
	}
	
	
	/**
	 * Asks ConversationManager for the conversation that matches the message's target fields and
	 * create time, then sets its title on every call. Single chats take the sender's name as the
	 * title, and other types take the target name.
	 */
	private static cn.jpush.im.android.conversation.Conversation2 findConversation(cn.jpush.im.android.conversation.ChatMessage msg) {
		String targetId = msg.getTargetID();
		String targetName = msg.getTargetName();
		String targetAppKey = msg.getTargetAppKey();
		ConversationType targetType = msg.getTargetType();		
		cn.jpush.im.android.conversation.Conversation2 conv = ConversationManager.getInstance().getConversation(targetType,
						targetId, targetAppKey, targetName, msg.getCreateTime());
		if (null == conv) {
			return null;
		}
		if (targetType == ConversationType.single) {
			conv.setTitle(msg.getFromName());
		} else {
			conv.setTitle(targetName);
		}

		return conv;
	}
}
