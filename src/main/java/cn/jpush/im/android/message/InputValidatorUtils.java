/*
 * Static checks on user input before it reaches the SDK: byte limits on passwords, names, extras
 * and message content, regex rules for names, prefix and depth rules for file paths, and whether a
 * name belongs to the logged-in user by comparing digests. Byte sizes come from getBytes with the
 * platform default charset, so a multi-byte character counts more than once. Each check returns a
 * boolean, and some log a notice tagged with the class's simple name. The regex checks store their
 * compiled pattern and matcher in static fields that every call overwrites.
 */
package cn.jpush.im.android.message;

import android.text.TextUtils;

import cn.jpush.im.android.SdkConfig;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidatorUtils {
    private static final String[] strings;
    private static final String tag;
    private static Pattern pattern;
    private static Matcher matcher;

    // Builds the string table by XOR-decoding each entry.
    static {
        String[] table = new String[9];
        String encoded = "";
        int state = -1;
        int index = 0;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean decodeNext = length <= 1;
            while (true) {
                if (decodeNext) {
                    int keyPos = pos;
                    while (true) {
                        int k = keyPos % 5;
                        chars[pos] = (char) (chars[pos] ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 79 : 121 : 93 : 3 : 21));
                        keyPos++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyPos;
                    decodeNext = false;
                    continue;
                }
                if (length <= pos) {
                    table[index] = new String(chars).intern();
                    if (state == 7) {
                        strings = table;
                        tag = InputValidatorUtils.class.getSimpleName();
                        pattern = null;
                        matcher = null;
                        break decoding;
                    }
                    encoded = "";
                    state++;
                    index++;
                    continue decoding;
                }
                decodeNext = true;
            }
        }
    }

    public static boolean isValidPassword(String str) {
        // Accepts 4 to 128 bytes inclusive: "abc" is 3 bytes and fails, while a 64-byte password
        // passes.
        return (TextUtils.isEmpty(str) || str.getBytes().length < 4 || str.getBytes().length > 128) ? false : true;
    }

    public static boolean isValidTargetName(String str) {
        // Rejects null here, although isValidUserName on its own accepts null.
        return str != null && isValidUserName(str);
    }

    public static boolean isValidFilePath(String str) {
        // Needs one of three prefixes and at least three pieces when split on File.separator. A
        // leading separator yields an empty first piece, so "/a/b" splits into three.
        if (!TextUtils.isEmpty(str) && ((str.startsWith(strings[6]) || str.startsWith(strings[5]) || str.startsWith(strings[7])) && str.split(File.separator).length >= 3)) {
            return true;
        }
        return false;
    }

    public static boolean isValidMediaPath(String str) {
        // The path's digest must equal one fixed table entry, and the path must split into at
        // least three pieces as in isValidFilePath.
        return !TextUtils.isEmpty(str) && String.valueOf(strings[3]).equals(Digester.pathDigest(str)) && str.split(File.separator).length >= 3;
    }

    public static boolean isExtrasValid(Map<String, String> map) {
        // Null or extras whose JSON is over 512 bytes are rejected and logged; exactly 512 bytes
        // passes.
        if (map == null || EntityParser.toJson(map).getBytes().length > 512) {
            Logger.notice(tag, strings[4] + map);
            return false;
        }
        return true;
    }

    public static boolean isValidName(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // find succeeds if the pattern matches anywhere in the trimmed text, unless the pattern
        // itself is anchored.
        pattern = Pattern.compile(strings[8]);
        matcher = pattern.matcher(str.trim());
        return matcher.find();
    }

    public static boolean isValidDisplayName(String str) {
        // Null fails; otherwise at most 250 bytes passes.
        return str != null && isWithinByteLimit(str);
    }

    public static boolean isCurrentUser(String str) {
        // Trims before digesting, so surrounding spaces do not affect the match. Returns false
        // when no current user digest is stored.
        String digest = Digester.digest(str.trim());
        String current = SdkConfig.getCurrentUserDigest();
        return current != null && current.equals(digest);
    }

    /**
     * Null passes. Otherwise the name must be at most 64 bytes and the pattern must not be found
     * anywhere in it, so a 65-byte name fails whatever it contains.
     */
    public static boolean isValidUserName(String str) {
        if (str == null) {
            return true;
        }
        int i = 1;
        if (str.getBytes().length <= 64) {
            i = 0;
        }
        pattern = Pattern.compile(strings[0]);
        matcher = pattern.matcher(str);
        boolean find = matcher.find();
        if (i == 0 && !find) {
            return true;
        }
        return false;
    }

    public static boolean isContentSizeValid(Message message) {
        if (message == null) {
            return false;
        }
        String json = message.getContent().toJson();
        Logger.debug(tag, strings[1] + json);
        // The limit applies to the serialized JSON content, 4096 bytes inclusive, not to the raw
        // text.
        return json.getBytes().length <= 4096;
    }

    public static boolean isWithinByteLimit(String str) {
        // Null counts as within the limit; over 250 bytes is logged and rejected.
        if (str == null || str.getBytes().length <= 250) {
            return true;
        }
        Logger.notice(tag, strings[2]);
        return false;
    }
}
