/*
 * Routes packets that arrive from the server to the code that handles each packet type.
 * dispatchResponse parses the raw bytes through parseResponse, retries the parse once when
 * ResponseChecker asks for it, and drops null responses and any with a nonzero code. It then
 * switches on the packet type. Notifications, commands, group events and message lists go to their
 * handlers or to the EventBus; other types are matched by request id against RequestTracker's
 * pending requests. The STRINGS table, built once at class load, supplies log tags, messages and
 * app-key arguments, and handledMessageIds keeps message ids across calls so none is reported
 * twice. handleNotificationClick works separately, on AsyncExecutor, after a notification tap.
 */
package cn.jpush.im.android.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.CommandNotificationEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.jmrtc.JMRtcNotificationEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.common.ErrorReporter;
import cn.jpush.im.android.conversation.Conversation2;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.helpers.handlers.Cmd40Handler;
import cn.jpush.im.android.helpers.handlers.Cmd60Handler;
import cn.jpush.im.android.helpers.handlers.Cmd63Handler;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.message.CallbackDispatcher;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.UserProfileLoader;
import cn.jpush.im.android.protocol.checks.ResponseChecker;
import cn.jpush.im.android.protocol.packets.ServerProtos;
import cn.jpush.im.android.protocol.packets.base.packet.DataPacket;
import cn.jpush.im.android.protocol.packets.base.packet.PendingRequest;
import cn.jpush.im.android.protocol.packets.base.response.ServerResponse;
import cn.jpush.im.android.protocol.packets.im.CommandPacket;
import cn.jpush.im.android.protocol.packets.im.SendPacket;
import cn.jpush.im.android.protocol.packets.im.SendPacketList;
import cn.jpush.im.android.protocol.packets.im.ServerNotificationPacket;
import cn.jpush.im.android.protocol.packets.message.ServerMessage;
import cn.jpush.im.android.protocol.packets.meta.ServerMeta;
import cn.jpush.im.android.tasks.AsyncExecutor;

import com.google.protobuf.jpush.ByteString;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 总调度器，负责分拨不同 CMD 的 packet。
 */
public final class MessageDispatcher {
	/**
	 * Filled once by the static initializer below and never reassigned; every log call and app-key
	 * check in this class reads its text from fixed slots here.
	 */
	private static final String[] STRINGS;
	/**
	 * Ids already passed to ErrorReporter by handleMessageList; nothing in this class removes
	 * entries, so the list lives as long as the class.
	 */
	static List<Long> handledMessageIds = new ArrayList<Long>();

	// 解码字符串表
	static {
		// Slots are filled strictly in order: state starts at -1, so the default branch fills slot
		// 0, states 0 to 20 fill slots 1 to 21, and state 21 fills slot 22 and publishes the
		// array.
		String[] decoded = new String[23];
		String encoded = "";
		int state = -1;
		int index = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length;
			int charCount = length = chars.length;
			int position = 0;
			int decodeStep;
			// Inputs of zero or one char go straight to the XOR step; longer ones first reach the
			// length check, which sends them back into the XOR step.
			if (charCount <= 1) {
				decodeStep = 1;
			} else {
				decodeStep = 0;
			}
			while (true) {
				if (decodeStep != 0) {
					int counter = position;
					while (true) {
						char ch = chars[position];
						// The key byte cycles with period 5 over the char position, choosing one
						// of five constants.
						int keyIndex = counter % 5;
						chars[position] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 3 : 61 : 40 : 8 : 115));
						counter++;
						if (length != 0) {
							break;
						}
						position = length;
					}
					position = counter;
					decodeStep = 0;
					continue;
				}
				if (length <= position) {
					// Reached once position has passed the last char; the state then decides which
					// slot gets the result and what comes next.
					String value = new String(chars).intern();
					switch (state) {
						case 0:
							decoded[index] = value;
							encoded = "";
							state = 1;
							index = 2;
							continue outer;
						case 1:
							decoded[index] = value;
							encoded = "";
							state = 2;
							index = 3;
							continue outer;
						case 2:
							decoded[index] = value;
							encoded = "";
							state = 3;
							index = 4;
							continue outer;
						case 3:
							decoded[index] = value;
							encoded = "";
							state = 4;
							index = 5;
							continue outer;
						case 4:
							decoded[index] = value;
							encoded = "";
							state = 5;
							index = 6;
							continue outer;
						case 5:
							decoded[index] = value;
							encoded = "";
							state = 6;
							index = 7;
							continue outer;
						case 6:
							decoded[index] = value;
							encoded = "";
							state = 7;
							index = 8;
							continue outer;
						case 7:
							decoded[index] = value;
							encoded = "";
							state = 8;
							index = 9;
							continue outer;
						case 8:
							decoded[index] = value;
							encoded = "";
							state = 9;
							index = 10;
							continue outer;
						case 9:
							decoded[index] = value;
							encoded = "";
							state = 10;
							index = 11;
							continue outer;
						case 10:
							decoded[index] = value;
							encoded = "";
							state = 11;
							index = 12;
							continue outer;
						case 11:
							decoded[index] = value;
							encoded = "";
							state = 12;
							index = 13;
							continue outer;
						case 12:
							decoded[index] = value;
							encoded = "";
							state = 13;
							index = 14;
							continue outer;
						case 13:
							decoded[index] = value;
							encoded = "";
							state = 14;
							index = 15;
							continue outer;
						case 14:
							decoded[index] = value;
							encoded = "";
							state = 15;
							index = 16;
							continue outer;
						case 15:
							decoded[index] = value;
							encoded = "";
							state = 16;
							index = 17;
							continue outer;
						case 16:
							decoded[index] = value;
							encoded = "";
							state = 17;
							index = 18;
							continue outer;
						case 17:
							decoded[index] = value;
							encoded = "";
							state = 18;
							index = 19;
							continue outer;
						case 18:
							decoded[index] = value;
							encoded = "";
							state = 19;
							index = 20;
							continue outer;
						case 19:
							decoded[index] = value;
							encoded = "";
							state = 20;
							index = 21;
							continue outer;
						case 20:
							decoded[index] = value;
							index = 22;
							encoded = "";
							state = 21;
							continue outer;
						case 21:
							decoded[index] = value;
							// The only assignment of STRINGS, made after the last slot is written.
							STRINGS = decoded;
							break outer;
						default:
							decoded[index] = value;
							encoded = "";
							state = 0;
							index = 1;
							continue outer;
					}
				}
				decodeStep = 1;
			}
		}
	}

	/**
	 * Only cmd 100 gives a response (see parseResponse); any other cmd ends at the null check
	 * below after one log line.
	 */
	public static void dispatchResponse(int cmd, byte[] bytes, byte[] content) {
		ServerResponse response = parseResponse(cmd, bytes, content);
		// A response flagged for retry is parsed a second time and the second result is used as
		// is, even if it would be flagged again.
		if (ResponseChecker.shouldRetry(response)) {
			//异常数据重试一次
			response = parseResponse(cmd, bytes, content);
		}
		// String concatenation turns a null response into the text null, so this log line cannot
		// throw.
		if (response == null || response.code != 0) {
			Logger.info(STRINGS[1], STRINGS[10] + response);
			return;
		}

		long rid = response.getRid();
		DataPacket packet = response.getPacket();
		if (packet == null) {
			Logger.error(STRINGS[1], STRINGS[7]);
			return;
		}
		Logger.info(STRINGS[1], STRINGS[15] + packet.toString());
		// The packet's own type, not the outer cmd, selects the branch below.
		int packet_cmd = packet.getType();
		Logger.debug(STRINGS[1], STRINGS[12] + packet_cmd);
		//非 1 类型的 cmd 需要先通过校验
		if (packet_cmd != 1 && !CallbackDispatcher.checkAppKey(STRINGS[11])) {
			return;
		}
		switch (packet_cmd) {
			case 13:
				//服务端通知
				ServerNotificationPacket snp = (ServerNotificationPacket) packet.getPayload();
				int notificationType = snp.getType();
				// For type 1 the ack is recorded with the packet from a fresh parse of the same
				// bytes; if that parse gives null, no ack is recorded, but the notification is
				// still handled.
				if (1 == notificationType) {
					ServerResponse response1 = parseResponse(cmd, bytes, content);
					if (response1 != null) {
						ResponseChecker.recordAck(rid, response1.getPacket());
					}
				}
				NotificationHandler.getInstance().handleNotification(snp);
				return;
			// Type 39 is only logged.
			case 39:
				Logger.info(STRINGS[1], STRINGS[14]);
				return;
			case 48:
				// Message packets pass a second app-key check with a different key; on failure the
				// message is not reported.
				if (!CallbackDispatcher.checkAppKey(STRINGS[6])) {
					Logger.error(STRINGS[1], STRINGS[5]);
					return;
				}

				final ServerMessage sm = (ServerMessage) packet.getPayload();
				Logger.verbose(STRINGS[1], STRINGS[4] + sm.getMessageId());
				ErrorReporter.getInstance().report(sm);
				return;

			case 58:
				// The command content is decoded as UTF-8 and the numeric type is mapped through
				// Type.get before the event is posted on the default EventBus.
				final CommandPacket cp = (CommandPacket) packet.getPayload();
				long fromId = cp.getFromId();
				long targetId = cp.getTargetId();
				int commandType = cp.getCommandType();
				String commandStr = cp.getContent().toStringUtf8();
				CommandNotificationEvent event = new CommandNotificationEvent(fromId, targetId, CommandNotificationEvent.Type.get(commandType), commandStr);
				EventBus.getDefault().post(event);
				return;
			case 1000: {
				Logger.info(STRINGS[1], STRINGS[13] + rid + STRINGS[8] + packet);
				// A 1000 packet whose rid matches a pending request completes that request;
				// otherwise its payload is treated as unsolicited and posted as an RTC event.
				PendingRequest pendingRequest = RequestTracker.pendingRequests.get(rid);
				if (pendingRequest == null) {
					EventBus.getDefault().post(new JMRtcNotificationEvent((ByteString)packet.getPayload()));
					return;
				}
				pendingRequest.handle(packet);
				return;
			}
			// A default label matches only types no case lists, wherever it stands, so types 60,
			// 14, 68, 40 and 63 below still reach their own cases.
			default:
				PendingRequest pendingRequest = RequestTracker.pendingRequests.get(rid);
				if (pendingRequest == null) {
					Logger.info(STRINGS[1], STRINGS[9]);
					return;
				}
				pendingRequest.handle(packet);
				return;
			case 60:
				Cmd60Handler.getInstance().handle(packet);
				return;
			case 14:
				handleMessageList(packet);
				return;
			case 68:
				final ServerProtos.GroupEvent groupEvent = (ServerProtos.GroupEvent) packet.getPayload();
				final long groupId = groupEvent.getGroupId();
				int eventType = groupEvent.getEventType();
				// Event type 3 loads the group profile asynchronously and hands the event to the
				// callback; type 4 applies the payload only to a conversation that already exists;
				// other types do nothing.
				if (3 == eventType) {
					UserProfileLoader.loadProfile(groupId, new GroupProfileCallback(groupId, groupEvent));
				} else if (4 == eventType) {
					Conversation2 conversation = ConversationManager.getInstance().getConversation(groupId);
					if (conversation != null) {
						conversation.applyEventPayload(groupEvent.getPayload());
					}
				}
				return;
			case 40:
				Cmd40Handler.getInstance().handle(packet);
				return;
			case 63:
				Cmd63Handler.getInstance().handle(packet);
				return;

		}
	}

	/**
	 * Cancels the request waiting on rid; an unknown rid is only logged.
	 */
	public static void finishPendingRequest(long rid) {
		PendingRequest pendingRequest = RequestTracker.pendingRequests.get(rid);
		if (pendingRequest == null) {
			Logger.info(STRINGS[1], STRINGS[0]);
			return;
		}
		pendingRequest.cancel();
	}

	/**
	 * Runs on AsyncExecutor, so the conversation lookup and the activity start happen off the
	 * calling thread; the intent extras are read under keys from LOCAL_STRINGS.
	 */
	static void handleNotificationClick(final Context context, final Intent intent) {
		AsyncExecutor.execute(new Callable<Void>() {
			// Eight slots built like STRINGS but with its own five-constant key.
			private static final String[] LOCAL_STRINGS;

			// 解码字符串表
			static {
				// State -1 fills slot 0, states 0 to 5 fill slots 1 to 6, and state 6 fills slot 7
				// and publishes the array.
				String[] decoded = new String[8];
				String encoded = "";
				int state = -1;
				int index = 0;
				outer: while (true) {
					char[] chars = encoded.toCharArray();
					int length;
					int charCount = length = chars.length;
					int position = 0;
					int decodeStep;
					if (charCount <= 1) {
						decodeStep = 1;
					} else {
						decodeStep = 0;
					}
					while (true) {
						if (decodeStep != 0) {
							int counter = position;
							while (true) {
								char ch = chars[position];
								int keyIndex = counter % 5;
								chars[position] = (char) ((keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 107 : 97 : 123 : 57 : 81) ^ ch);
								counter++;
								if (length != 0) {
									break;
								}
								position = length;
							}
							position = counter;
							decodeStep = 0;
							continue;
						}
						if (length <= position) {
							String value = new String(chars).intern();
							switch (state) {
								case 0:
									decoded[index] = value;
									encoded = "";
									state = 1;
									index = 2;
									break;
								case 1:
									decoded[index] = value;
									encoded = "";
									state = 2;
									index = 3;
									break;
								case 2:
									decoded[index] = value;
									encoded = "";
									state = 3;
									index = 4;
									break;
								case 3:
									decoded[index] = value;
									encoded = "";
									state = 4;
									index = 5;
									break;
								case 4:
									decoded[index] = value;
									encoded = "";
									state = 5;
									index = 6;
									break;
								case 5:
									decoded[index] = value;
									index = 7;
									encoded = "";
									state = 6;
									break;
								case 6:
									decoded[index] = value;
									LOCAL_STRINGS = decoded;
									break outer;
								default:
									decoded[index] = value;
									encoded = "";
									state = 0;
									index = 1;
									break;
							}
							// Leaves the inner loop so the outer loop starts again with the next
							// encoded input.
							break;
						}
						decodeStep = 1;
					}
				}
			}

			@Override
			public Void call() throws Exception {
				String[] strings = LOCAL_STRINGS;
				String targetId = intent.getStringExtra(strings[6]);
				String from = intent.getStringExtra(strings[0]);
				final String conversationType = intent.getStringExtra(strings[2]);
				// A missing message id extra yields -1.
				final long targetMsgId = intent.getLongExtra(strings[3], -1L);
				// ConversationType.valueOf throws on a null or unknown name, and the exception
				// leaves call() before any unread count is touched.
				Conversation2 conversation = ConversationManager.getInstance().getConversation(ConversationType.valueOf(conversationType), targetId, from);
				if (conversation != null) {
					// The unread count is cleared before either branch, whether the app handles
					// the tap itself or the launcher activity is started.
					conversation.resetUnreadCount();
					// When the app subscribes to NotificationClickEvent, the event replaces the
					// default behaviour of starting the launcher activity.
					if (EventBus.getDefault().hasSubscriberForEvent(NotificationClickEvent.class)) {
						Message msg = conversation.getMessage(targetMsgId);

						// When no message matches the id, for example the -1 default, the latest
						// message in the conversation goes into the event instead.
						if (msg == null) {
							msg = conversation.getLatestMessage();
						}

						NotificationClickEvent event = new NotificationClickEvent(0, strings[7], msg);
						EventBus.getDefault().post(event);
					} else {
						Logger.debug(strings[4], strings[5]);
						String packageName = context.getPackageName();
						PackageManager packageManager = context.getPackageManager();
						Intent mainIntent = packageManager.getLaunchIntentForPackage(packageName);
						try {
							if (mainIntent != null) {
								// NEW_TASK is required to start an activity from a non-Activity
								// context; CLEAR_TOP reuses an existing instance and clears the
								// activities above it.
								mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(mainIntent);
							} else {
								// These two lines log with the outer STRINGS table, not
								// LOCAL_STRINGS.
								Logger.fatal(STRINGS[1], STRINGS[22]);
							}
						} catch (ActivityNotFoundException e) {
							Logger.fatal(STRINGS[1], STRINGS[21]);
						}
					}
				} else {
					Logger.warn(strings[4], strings[1]);
				}
				return null;
			}
		});
	}

	/**
	 * Reports each message of a batch once, tagged with the batch total; a failed app-key check
	 * drops the whole batch.
	 */
	private static void handleMessageList(DataPacket packet) {
		if (!CallbackDispatcher.checkAppKey(STRINGS[6])) {
			Logger.error(STRINGS[1], STRINGS[5]);
			return;
		}
		final SendPacketList snp = (SendPacketList) packet.getPayload();
		ServerMeta meta = packet.getMeta();
		Logger.info(STRINGS[1], STRINGS[3] + meta.getPageInfo().getCount());

		int total = 0;
		// The total is read only when the page holds items, so a page with count 0 reports total 0
		// whatever the server total is.
		if (meta.getPageInfo().getCount() > 0) {
			total = meta.getPageInfo().getTotal();
		}
		for (SendPacket sp : snp.getPackets()) {
			Logger.verbose(STRINGS[1], STRINGS[4] + sp.getId());
			// contains scans the list linearly; because each id is added before the next packet is
			// checked, a repeat inside one batch is skipped as well as one from an earlier batch.
			if (handledMessageIds.contains(sp.getId())) {
				Logger.info(STRINGS[1], STRINGS[2] + sp.getId());
				continue;
			} else {
				handledMessageIds.add(sp.getId());
				ErrorReporter.getInstance().report(sp, total);
			}

		}
	}

	/**
	 * Returns null when either array is null or cmd is not 100; ByteBuffer.wrap shares the content
	 * array and does not copy it.
	 */
	private static ServerResponse parseResponse(int cmd, byte[] bytes, byte[] content) {
		ServerResponse response = null;
		if (bytes == null || content == null) {
			Logger.error(STRINGS[1], STRINGS[19]);
			return null;
		}
		// 目前仅解析 cmd 100，其他的一律忽略
		switch (cmd) {
			case 100:
				response = new ServerResponse(bytes, ByteBuffer.wrap(content));
				break;
			default:
				Logger.debug(STRINGS[17], STRINGS[18]);
		}

		if (response != null) {
			Logger.info(STRINGS[1], STRINGS[20] + response.toString());
		} else {
			Logger.error(STRINGS[1], STRINGS[16]);
		}
		return response;
	}
}
