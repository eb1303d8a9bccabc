/*
 * Sends HTTP requests through one OkHttp client that the static initializer sets up once, with
 * 10-second connect and write timeouts, a 30-second read timeout and, when external storage is
 * mounted, a disk response cache. get, getSample and post set the request method on the InputBean
 * and pass the url, the bean and the shared client to a request task that reports to the listener.
 * download instead queues an asynchronous call and copies the response body straight into a file,
 * reporting either the File or the exception.
 */
package com.talvozo.b2c.android.model.internet;

import android.os.Environment;

import com.talvozo.b2c.android.model.internet.bean.InputBean;
import com.talvozo.b2c.android.model.internet.bean.StatusInfo;
import com.talvozo.b2c.android.model.internet.listener.FileHttpResponseListener;
import com.talvozo.b2c.android.model.internet.listener.HttpResponseListener;
import com.talvozo.b2c.android.model.internet.listener.HttpSampleResponseListener;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class HttpHelper {
    /**
     * Relative path, resolved under the external storage root, where the response cache is kept.
     */
    private static final String cacheDirName = "com.talvozo.b2c.android" + File.separator + "Internet" + File.separator + "Cache";

    /**
     * Shared by every request method, so all of them use the same timeouts and cache.
     */
    private static OkHttpClient client;

    static {
        client = new OkHttpClient();
        client.setConnectTimeout(10L, TimeUnit.SECONDS);
        client.setWriteTimeout(10L, TimeUnit.SECONDS);
        client.setReadTimeout(30L, TimeUnit.SECONDS);

        File sdcard = null;
        // If storage is not mounted, sdcard stays null and the client runs without a cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdcard = Environment.getExternalStorageDirectory();
        }
        if (sdcard != null && sdcard.exists()) {
            // The cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes.
            client.setCache(new Cache(new File(sdcard.getAbsolutePath(), cacheDirName), 10 * 1024 * 1024));
        }
    }

    /**
     * A null args becomes a fresh InputBean. A caller's bean is modified in place, and any method
     * already set on it is overwritten with GET. V must extend StatusInfo for JsonRequestTask.
     */
    public static <V extends StatusInfo> void get(String url, InputBean args, Class<V> cls, final HttpResponseListener<V> listener) {
        if (args == null) {
            args = new InputBean();
        }
        args.setRequestMethod(InputBean.RequestMethod.GET);
        JsonRequestTask<V> task = new JsonRequestTask<>(cls, listener);
        task.execute(url, args, client);
    }

    /**
     * Same as get, except V is unbounded and the result goes through SampleRequestTask to a
     * HttpSampleResponseListener.
     */
    public static <V> void getSample(String url, InputBean args, Class<V> cls, final HttpSampleResponseListener<V> listener) {
        if (args == null) {
            args = new InputBean();
        }
        args.setRequestMethod(InputBean.RequestMethod.GET);
        SampleRequestTask<V> task = new SampleRequestTask<>(cls, listener);
        task.execute(url, args, client);
    }

    /**
     * Same as get but forces POST on the bean.
     */
    public static <V extends StatusInfo> void post(String url, InputBean args, Class<V> cls, final HttpResponseListener<V> listener) {
        if (args == null) {
            args = new InputBean();
        }
        args.setRequestMethod(InputBean.RequestMethod.POST);
        JsonRequestTask<V> task = new JsonRequestTask<>(cls, listener);
        task.execute(url, args, client);
    }

    /**
     * Takes no InputBean; the request is a plain GET built from the url alone.
     */
    public static void download(String url, final String filePath, final FileHttpResponseListener listener) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns at once, and the callbacks below run on an OkHttp worker thread rather
        // than the caller's.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // Every path checks the listener for null, so a null listener makes the download
                // fire-and-forget.
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // The stream is taken before the status check so that finally still closes it.
                    // A status such as 404 becomes the IOException "Unexpected response code 404"
                    // and goes to onFailure.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    File file = new File(filePath);
                    // Creates or truncates the target file; its parent directory must already
                    // exist.
                    fos = new FileOutputStream(file);
                    while (true) {
                        // Each read returns up to 2048 bytes, and -1 marks the end of the body.
                        int read = is.read(buf);
                        if (read == -1) {
                            break;
                        }
                        fos.write(buf, 0, read);
                    }
                    fos.flush();
                    // onSuccess is only reached after the whole body is written and flushed.
                    if (listener != null) {
                        listener.onSuccess(file);
                    }
                } catch(IOException ioe) {
                   if (listener != null) {
                        listener.onFailure(ioe);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                } finally {
                    // Each stream is closed in its own try, so a failure closing one still lets
                    // the other close.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
