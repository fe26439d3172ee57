/*
 * Static helpers over PackageManager and ConnectivityManager: confirming that the host app
 * declares the SDK's IMProvider and IMReceiver, reading application meta-data, testing whether a
 * named receiver or service is declared, judging whether the active network is fast, and
 * re-sending a broadcast explicitly to each matching receiver. Several methods catch Throwable or
 * Exception and turn failures into false, null or an empty list instead of propagating.
 * isFastNetwork reads the shared ImSdkContext.context, so that must be set before it is called;
 * the other methods use the Context passed in.
 */
package cn.jpush.im.android.message;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.im.android.ImSdkContext;
import cn.jpush.im.android.helpers.IMReceiver;
import cn.jpush.im.android.helpers.ipc.IMProvider;

import java.util.ArrayList;
import java.util.List;

public final class ComponentUtil {
    /**
     * Log tags and messages, the system-service name, and the intent extra key and value used
     * below, unmasked once during class initialization.
     */
    private static final String[] STRINGS = unmask(new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
    }, 21, 102, 63, 118, 79);

    /** Reverses the XOR masking of the string table, cycling through the key per character. */
    private static String[] unmask(String[] masked, int... key) {
        // Each character is XORed with key[k % key.length]; with this 5-entry key, character 6
        // uses key[1]. XOR is its own inverse, so the same key restores the text.
        String[] result = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] ^= key[k % key.length];
            }
            // Interning makes equal decoded strings share one instance.
            result[n] = new String(chars).intern();
        }
        return result;
    }

    /**
     * Checks the provider before the receiver and stops at the first missing one, logging its
     * canonical name; a null context counts as unregistered.
     */
    public static boolean checkComponentsRegistered(final Context context) {
        Logger.info(STRINGS[6], STRINGS[11]);
        if (context == null) {
            return false;
        }

        if (!isComponentRegistered(context, IMProvider.class)) {
            Logger.fatal(STRINGS[6], STRINGS[10] + IMProvider.class.getCanonicalName());
            return false;
        }
        if (!isComponentRegistered(context, IMReceiver.class)) {
            Logger.fatal(STRINGS[6], STRINGS[12] + IMReceiver.class.getCanonicalName());
            return false;
        }
        return true;
    }

    private static boolean isComponentRegistered(final Context context, final Class<?> cls) {
        try {
            // The query flag follows the class type: receivers ask for GET_RECEIVERS, providers
            // for GET_PROVIDERS.
            final int mask = (BroadcastReceiver.class.isAssignableFrom(cls) ? PackageManager.GET_RECEIVERS
                    : 0)
                    | (ContentProvider.class.isAssignableFrom(cls) ? PackageManager.GET_PROVIDERS
                            : 0);
            // A class that is neither a receiver nor a provider cannot be looked up, so it reports
            // false.
            if (mask == 0) {
                return false;
            }
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    mask);
            // A provider mask reads the providers array; any other nonzero mask reads receivers.
            final ComponentInfo[] components = mask == PackageManager.GET_PROVIDERS
                    ? packageInfo.providers : packageInfo.receivers;
            // The array is null when the package declares no component of that kind.
            if (components == null) {
                return false;
            }
            for (final ComponentInfo component : components) {
                // Matches on Class.getName, so a nested class must be declared with its binary
                // name including '$'.
                if (component.name.equals(cls.getName())) {
                    return true;
                }
            }
            return false;
        } catch (final Throwable ex) {
            Logger.warn(STRINGS[6], STRINGS[9] + ex);
            return false;
        }
    }

    /** Get the meta data defined in manifest 'application' tag */
    public static Object getMetaData(Context context, String key) {
        // Null context or empty key returns null without touching PackageManager.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Object result = null;
        try {
            ApplicationInfo ai =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != ai && null != ai.metaData) {
                // Bundle.get returns whatever type the manifest value parsed to, or null when the
                // key is absent.
                result = ai.metaData.get(key);
                return result;
            }
        } catch (Throwable e) {
            Logger.error(STRINGS[6], STRINGS[8] + e);
        }
        return result;
    }

    public static boolean isReceiverRegistered(final Context context, final String componentName) {
        try {
            // getReceiverInfo throws when the component is not declared in this package, so
            // reaching the next line proves it exists; componentName must be the full class name.
            context.getPackageManager().getReceiverInfo(
                    new ComponentName(context.getPackageName(), componentName),
                    PackageManager.GET_META_DATA);
            return true;
        } catch (final Throwable ex) {
            return false;
        }
    }

    public static boolean isServiceRegistered(final Context context, final String componentName) {
        try {
            // Same rule as isReceiverRegistered, applied to services via getServiceInfo.
            context.getPackageManager().getServiceInfo(
                    new ComponentName(context.getPackageName(), componentName),
                    PackageManager.GET_META_DATA);
            return true;
        } catch (final Throwable ex) {
            return false;
        }
    }

    /** Check if network is fast. */
    public static boolean isFastNetwork() {
        boolean isFastNetwork = false;
        // A missing or disconnected active network returns false.
        NetworkInfo info = ((ConnectivityManager) ImSdkContext.context
                .getSystemService(STRINGS[14])).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            int type = info.getType();
            int subType = info.getSubtype();
            String subTypeName = info.getSubtypeName();
            Logger.debug(STRINGS[6], STRINGS[20] + type + STRINGS[19] + subType
                    + STRINGS[17] + subTypeName);
            // Wi-Fi always counts as fast; network types other than Wi-Fi and mobile stay false.
            if (type == ConnectivityManager.TYPE_WIFI) {
                isFastNetwork = true;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes GPRS, EDGE, CDMA, 1xRTT and IDEN are slow; UMTS, HSDPA, HSUPA,
                // HSPA, EVDO 0/A/B, EHRPD, LTE and HSPAP are fast.
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        isFastNetwork = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        isFastNetwork = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        isFastNetwork = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        isFastNetwork = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        isFastNetwork = false;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        isFastNetwork = true;
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        isFastNetwork = false;
                        break;
                    default:
                        Logger.debug(STRINGS[6], STRINGS[18]);
                        // Unlisted subtypes are fast only when the subtype name matches one of
                        // three table entries, ignoring case.
                        if (subTypeName.equalsIgnoreCase(STRINGS[16])
                                || subTypeName.equalsIgnoreCase(STRINGS[13])
                                || subTypeName.equalsIgnoreCase(STRINGS[15])) {
                            isFastNetwork = true;
                        } else {
                            isFastNetwork = false;
                        }
                        break;
                }
            }
        }
        return isFastNetwork;
    }

    public static void dispatchBroadcast(Context context, Intent intent) {
        // Only an intent whose extra under STRINGS[4] equals STRINGS[1] is forwarded; any other
        // value does nothing.
        String action = intent.getStringExtra(STRINGS[4]);
        if (STRINGS[1].equals(action)) {
            List<String> names = queryReceiverNames(context, intent);
            if (!names.isEmpty()) {
                for (String name : names) {
                    try {
                        // Each target gets its own clone, so clearing the action and setting the
                        // component leaves the original intent and the other targets unchanged.
                        final Intent i = (Intent) intent.clone();
                        i.setAction(null);
                        // The explicit component names the class within the app's own package, so
                        // the broadcast goes only to that receiver.
                        i.setComponent(new ComponentName(context.getPackageName(), name));
                        Logger.info(STRINGS[6], STRINGS[5] + name + STRINGS[7] + intent);
                        String permission = null;
                        if (TextUtils.isEmpty(permission)) {
                            context.sendBroadcast(i);
                        } else {
                            context.sendBroadcast(i, permission);
                        }
                    } catch (Exception e) {
                        // A failure for one receiver is logged and the loop goes on with the rest.
                        Logger.error(STRINGS[6], STRINGS[2] + e.getMessage()
                                + STRINGS[3] + action);
                    }
                }
            } else {
                // No matching receiver is logged along with the action.
                Logger.error(STRINGS[6], STRINGS[0] + action);
            }
        }
    }

    /**
     * 查询指定Broadcast Intent关联的组件名称<br>
     * 
     * 参阅方法: {@link PackageManager#queryBroadcastReceivers(Intent, int)}
     */
    private static List<String> queryReceiverNames(Context context, Intent intent) {
        List<String> names = new ArrayList<String>();
        try {
            // Flags of 0 request plain resolution; entries without activityInfo or with an empty
            // name are skipped.
            List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            PackageManager pm = context.getPackageManager();
            for (ResolveInfo info : infos) {
                if (info.activityInfo != null) {
                    String cn = info.activityInfo.name;
                    if (!TextUtils.isEmpty(cn)) {
                        boolean hasPermission = TextUtils.isEmpty(null) || // 权限为空, 实际上没有使用.
                                PackageManager.PERMISSION_GRANTED == pm.checkPermission(null,
                                        info.activityInfo.packageName);
                        if (hasPermission) {
                            names.add(cn);
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Any exception during the query returns whatever names were collected so far, so the
        // result is never null.
        return names;
    }

}
