/*
 * Wraps one Alibaba Cloud OSS client for a single bucket to check objects, build signed or public
 * URLs, load images through DiskCache and upload files. The client is built once, and every
 * request it makes is signed by asking the app's server for a signature. Each image loader builds
 * a cache name from the key and optional process, reads DiskCache, and goes to OSS only on a miss,
 * writing fetched bytes back to the cache. The Activity variant of bindCacheImage works
 * asynchronously and posts results to the UI thread, while the other loaders and most uploads
 * block the calling thread.
 */
package com.garvodor.myhome.utils.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.interfaces.callback.AliMultiFileCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.SyncHttpClientUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSImageUtil {


    /**
     * Read once when the class is initialised, so every request made by this class targets the
     * same bucket.
     */
    private static final String BUCKET_NAME = ResourceManagerUtil.getString(R.string.oss_bucket_name);

    //缓存的key前缀
    private static final String CACHE_KEY_PREFIX = "image-";
    //图片过期时间，默认30分钟
    private static final Integer EXPIRE_INTERVAL = 30 * 60;
    //表示图片的acl为公开读权限
    public static final String PUBLIC_READ_ACL = "public-read";

    //单例对象
    private static final OSSImageUtil instance;

    //用于上传多文件时的线程池
    private static final ExecutorService uploadExecutorService;
    //用于解码缓存图片的线程池
    private static final ExecutorService executorService;
    static {
        //初始化单例对象
        instance = new OSSImageUtil();
        //初始化线程池
        uploadExecutorService = Executors.newFixedThreadPool(6);
        // The cached pool grows as needed, so many cache hits can decode in parallel. The upload
        // pool runs at most six multi-file batches at once, and each batch uploads its files one
        // after another.
        executorService = Executors.newCachedThreadPool();
    }

    /**
     * The one client shared by every method; it is assigned only in the constructor and never
     * replaced.
     */
    private OSS oss;

    public static OSSImageUtil getInstance() {
        //获取单例对象
        return instance;
    }

    /**
     * Runs inside the static initializer, so the OSS client is created the first time this class
     * is touched.
     */
    private OSSImageUtil() {
        //授权工具类
        OSSCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            // Called by the SDK for a request that needs signing. It performs a blocking HTTP GET
            // to base_url + "/oss/sign" and returns the result's data only when the status is 200;
            // a null result or any other status yields an empty signature.
            @Override
            public String signContent(String content) {
                //请求服务端生成签名
                String url = ResourceManagerUtil.getString(R.string.base_url) + "/oss/sign";
                Map<String, String> map = new HashMap<>();
                try {
                    // UTF-8 is always supported by Java, so the catch below is not reached in
                    // practice; if it were, the map would go out without a "content" entry.
                    map.put("content", URLEncoder.encode(content, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String responseStr = SyncHttpClientUtils.get(url, map, true);
                JsonResult result = JsonResult.format(responseStr);
                if (result == null) {
                    return "";
                } else if (result.getStatus() == 200) {
                    return (String) result.getData();
                } else {
                    return "";
                }
            }
        };
        // The endpoint comes from a string resource, and the client is bound to the context
        // returned by SampleApplicationLike.
        oss = new OSSClient(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.oss_endpoint), credentialProvider);
    }

    /**
     * 判断文件是否存在
     *
     * @param key
     * @return
     */
    public boolean isExist(final String key) {
        // A blank key returns false without any network call.
        if (StringUtils.isBlank(key)) {
            return false;
        }

        try {
            // This is a blocking call. Client and service errors also collapse to false, so false
            // means either absent or that the check could not be made.
            return oss.doesObjectExist(BUCKET_NAME, key);
        } catch (ClientException e) {
            return false;
        } catch (ServiceException e) {
            return false;
        }
    }

    /**
     * 生成一个签名的图片url
     *
     * @param key
     * @return
     */
    public String generatePrivateObjectUrl(final String key) {
        if (StringUtils.isBlank(key)) {
            return "";
        }

        try {
            // The signed URL stays valid for EXPIRE_INTERVAL seconds, that is 30 * 60 = 1800, or
            // 30 minutes. A ClientException yields an empty string, just as a blank key does.
            return oss.presignConstrainedObjectURL(BUCKET_NAME, key, EXPIRE_INTERVAL);
        } catch (ClientException e) {
            return "";
        }
    }

    /**
     * 根据key生成一个公共的url
     *
     * @param key
     * @return
     */
    public String generatePublicObjectUrl(final String key) {
        if (StringUtils.isBlank(key)) {
            return "";
        }

        // The URL carries no signature, so it only works for objects whose ACL allows public
        // reading, such as those uploaded with PUBLIC_READ_ACL through the three-argument
        // uploadImage.
        return oss.presignPublicObjectURL(BUCKET_NAME, key);
    }

    /**
     * 图片显示，带缓存，key为bucket中的key值，不是url
     *
     * @param activity  上下文，用于在ui线程设置图片
     * @param key
     * @param imageView
     */
    public void bindCacheImage(final Activity activity, final String process, final String key, final ImageView imageView) {
        // A null activity or a blank key shows the white placeholder at once. This touches
        // imageView directly, so imageView must be non-null and the call must be made on the UI
        // thread.
        if (activity == null || StringUtils.isBlank(key)) {
            imageView.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.white)));
            return;
        }

        String cacheName;
        // Cache names keep each process variant apart. For key "a.jpg" and process
        // "image/resize,w_100" the name is "image-a.jpg,image/resize,w_100"; with a null or empty
        // process it is "image-a.jpg". The same naming is repeated in the three methods below, and
        // it must stay identical so they share entries.
        if (!StringUtils.isEmpty(process)) {
            //缓存图片的图片名为：CACHE_KEY_PREFIX + key + "," + process
            cacheName = CACHE_KEY_PREFIX + key + "," + process;
        } else {
            //缓存图片的图片名为：CACHE_KEY_PREFIX + key
            cacheName = CACHE_KEY_PREFIX + key;
        }
        //从缓存中获取图片
        byte[] data = (byte[]) DiskCache.getInstance().get(cacheName);
        if (data != null) {
            // Decoding runs on the cached pool rather than the caller's thread. The result reaches
            // the view only through setImageOnUi, which posts it via the activity.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        setImageOnUi(activity, imageView);
                    }else {
                        setImageOnUi(activity, imageView, bitmap);
                    }
                }
            });
        } else {
            //从阿里云异步获取图片
            GetObjectRequest get = new GetObjectRequest(BUCKET_NAME, key);
            if (!StringUtils.isEmpty(process)) {
                get.setxOssProcess(process);
            }
            // cacheName is assigned in two branches, so it is not effectively final; this copy is
            // what lets the anonymous callback capture it.
            final String finalCacheName = cacheName;
            // The SDK calls these callbacks off the UI thread, so every view update goes through
            // setImageOnUi.
            oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    InputStream inputStream = result.getObjectContent();
                    byte[] data = readStream(inputStream);
                    if (data != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap == null) {
                            //数据无法解码为图片，显示默认背景
                            setImageOnUi(activity, imageView);
                        } else {
                            //已加载出图片，将数据存入缓存中
                            setImageOnUi(activity, imageView, bitmap);
                            // Bytes are cached only after they decode, so this path never stores
                            // undecodable data. The view update is posted before the cache write
                            // happens.
                            DiskCache.getInstance().put(finalCacheName, data);
                        }
                    } else {
                        //读取数据失败，显示默认背景
                        setImageOnUi(activity, imageView);
                    }
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    //获取失败，显示默认背景
                    setImageOnUi(activity, imageView);
                }
            });
        }
    }

    /**
     * 将图片存入到缓存中
     *
     * @param key
     * @param process
     */
    public void putCacheImage(final String process, final String key) {
        // Prefetches into the cache and does nothing if an entry already exists. Bytes are stored
        // without checking that they decode, so later bind calls may meet bad data; both bind
        // variants then fall back to the placeholder.
        if (StringUtils.isBlank(key)) {
            return;
        }

        String cacheName;
        if (!StringUtils.isEmpty(process)) {
            //缓存图片的图片名为：CACHE_KEY_PREFIX + key + "," + process
            cacheName = CACHE_KEY_PREFIX + key + "," + process;
        } else {
            //缓存图片的图片名为：CACHE_KEY_PREFIX + key
            cacheName = CACHE_KEY_PREFIX + key;
        }
        byte[] data = (byte[]) DiskCache.getInstance().get(cacheName);
        if (data == null) {
            //缓存不存在，从阿里云上获取图片存入缓存中
            GetObjectRequest get = new GetObjectRequest(BUCKET_NAME, key);
            if (!StringUtils.isEmpty(process)) {
                get.setxOssProcess(process);
            }
            final String finalCacheName = cacheName;
            oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    InputStream inputStream = result.getObjectContent();
                    byte[] data = readStream(inputStream);
                    if (data != null) {
                        DiskCache.getInstance().put(finalCacheName, data);
                    }
                }

                // Failures are dropped silently. The entry stays missing, so a later bind or get
                // call will fetch again.
                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                }
            });
        }
    }

    /**
     * 图片显示，带缓存，全局使用
     *
     * @param key
     * @param imageView
     */
    public void bindCacheImage(final String process, final String key, final ImageView imageView) {
        // Unlike the Activity variant, a blank key returns here and leaves the view unchanged
        // rather than setting the placeholder.
        if (StringUtils.isBlank(key)) {
            return;
        }

        String cacheName;
        if (!StringUtils.isEmpty(process)) {
            //缓存图片的图片名为：CACHE_KEY_PREFIX + key + "," + process
            cacheName = CACHE_KEY_PREFIX + key + "," + process;
        } else {
            //缓存图片的图片名为：CACHE_KEY_PREFIX + key
            cacheName = CACHE_KEY_PREFIX + key;
        }
        //从缓存中获取图片
        byte[] data = (byte[]) DiskCache.getInstance().get(cacheName);
        // Everything here runs on the calling thread, including the synchronous getObject below.
        // The callers build share pictures on a worker thread from views that are not on screen,
        // and render them right after this returns.
        if (data != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                //缓存数据无法解码为图片，显示默认背景
                imageView.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.white)));
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            //从阿里云同步获取图片
            GetObjectRequest get = new GetObjectRequest(BUCKET_NAME, key);
            if (!StringUtils.isEmpty(process)) {
                get.setxOssProcess(process);
            }
            try {
                // This blocks until the object arrives. Client and service errors both end in the
                // white placeholder and leave nothing in the cache.
                GetObjectResult result = oss.getObject(get);
                InputStream inputStream = result.getObjectContent();
                data = readStream(inputStream);
                if (data != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        //数据无法解码为图片，显示默认背景
                        imageView.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.white)));
                    } else {
                        //已加载出图片，将数据存入缓存中
                        imageView.setImageBitmap(bitmap);
                        // As in the async path, only bytes that decode are cached.
                        DiskCache.getInstance().put(cacheName, data);
                    }
                } else {
                    //读取数据失败，显示默认背景
                    imageView.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.white)));
                }
            } catch (ClientException e) {
                //获取失败，显示默认背景
                imageView.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.white)));
            } catch (ServiceException e) {
                //获取失败，显示默认背景
                imageView.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.white)));
            }
        }
    }

    /**
     * 从缓存中获取图片
     *
     * @param process
     * @param key
     */
    public byte[] getCacheImage(final String process, final String key) {
        // Returns raw bytes, or null for a blank key, a read failure or an OSS error, so callers
        // must handle null.
        if (StringUtils.isBlank(key)) {
            return null;
        }

        String cacheName;
        if (!StringUtils.isEmpty(process)) {
            //缓存图片的图片名为：CACHE_KEY_PREFIX + key + "," + process
            cacheName = CACHE_KEY_PREFIX + key + "," + process;
        } else {
            //缓存图片的图片名为：CACHE_KEY_PREFIX + key
            cacheName = CACHE_KEY_PREFIX + key;
        }
        //从缓存中获取图片
        byte[] data = (byte[]) DiskCache.getInstance().get(cacheName);
        if (data != null) {
            return data;
        } else {
            //从阿里云同步获取图片
            GetObjectRequest get = new GetObjectRequest(BUCKET_NAME, key);
            if (!StringUtils.isEmpty(process)) {
                get.setxOssProcess(process);
            }
            try {
                GetObjectResult result = oss.getObject(get);
                InputStream inputStream = result.getObjectContent();
                data = readStream(inputStream);
                // Unlike bindCacheImage, this caches whatever was read without decoding it. An
                // empty object gives a zero-length array, which is cached and returned.
                if (data != null) {
                    //将数据存入缓存中
                    DiskCache.getInstance().put(cacheName, data);
                    return data;
                } else {
                    //读取数据失败
                    return null;
                }
            } catch (ClientException e) {
                //获取失败
                return null;
            } catch (ServiceException e) {
                //获取失败
                return null;
            }
        }
    }

    /**
     * 上传图片到oss中
     *
     * @param key
     * @param path
     */
    public void uploadImage(final String key, final String path, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // This method does no blank-key check and does no catching; outcomes reach the caller only
        // through callback.
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, key, path);
        oss.asyncPutObject(put, callback);
    }

    /**
     * 上传图片到oss中
     *
     * @param key
     * @param path
     */
    public void uploadImage(final String key, final String path) {
        // This blocks. Errors are swallowed, so the caller cannot tell a failed upload from a
        // successful one.
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, key, path);
        try {
            oss.putObject(put);
        } catch (ClientException e) {
        } catch (ServiceException e) {
        }
    }

    /**
     * 上传图片到oss中
     *
     * @param key
     * @param path
     */
    public void uploadImage(final String key, final String path, final String acl) {
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, key, path);
        ObjectMetadata metadata = new ObjectMetadata();
        // The header sets the stored object's ACL. Passing PUBLIC_READ_ACL makes
        // generatePublicObjectUrl usable for this key.
        metadata.setHeader("x-oss-object-acl", acl);
        put.setMetadata(metadata);
        try {
            oss.putObject(put);
        } catch (ClientException e) {
        } catch (ServiceException e) {
        }
    }

    /**
     * 在后台线程中依次上传多文件到oss中
     *
     * @param keys
     * @param paths
     */
    public void uploadMultiImage(final List<String> keys, final List<String> paths, final AliMultiFileCallBack callBack) {
        // A size mismatch throws on the caller's thread before anything is queued.
        if (keys.size() != paths.size()) {
            throw new RuntimeException("key size not equals paths size when upload multi file");
        }

        uploadExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = true;
                // Files upload in list order. The first failure reports once, with a
                // ClientException in the second argument or a ServiceException in the third, and
                // then stops; files uploaded before it stay in the bucket.
                for (int i = 0, size = keys.size(); i < size; i++) {
                    PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, keys.get(i), paths.get(i));
                    try {
                        oss.putObject(put);
                    } catch (ClientException e) {
                        result = false;
                        callBack.multiFileCompleteCallBack(false, e, null);
                        break;
                    } catch (ServiceException e) {
                        result = false;
                        callBack.multiFileCompleteCallBack(false, null, e);
                        break;
                    }
                }

                // Success is reported once, after every file has uploaded; empty lists report
                // success immediately. All callbacks run on an upload pool thread, not the UI
                // thread.
                if (result) {
                    callBack.multiFileCompleteCallBack(true, null, null);
                }
            }
        });
    }

    /**
     * 设置imageView在ui线程上的图片
     *
     * @param activity
     * @param imageView
     * @param bitmap
     */
    private void setImageOnUi(final Activity activity, final ImageView imageView, final Bitmap bitmap) {
        // Both overloads need a non-null activity. Its runOnUiThread runs the update at once when
        // already on the UI thread; otherwise it queues it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * 设置imageView在ui线程下的错误图片
     *
     * @param activity
     * @param imageView
     */
    private void setImageOnUi(final Activity activity, final ImageView imageView) {
        // Shows the same white placeholder used by the synchronous paths.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.white)));
            }
        });
    }

    /**
     * 读取inputStream中的数据
     *
     * @param stream
     * @return
     */
    private byte[] readStream(InputStream stream) {
        // Reads in 1024-byte chunks until read returns -1. An empty stream yields a zero-length
        // array, not null. The stream is closed on both paths, and any IOException returns null,
        // which callers treat as a read failure.
        try {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            outSteam.close();
            stream.close();
            return outSteam.toByteArray();
        } catch (IOException e) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }
}
