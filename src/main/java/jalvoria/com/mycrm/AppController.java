package jalvoria.com.mycrm;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app. When the system property mycrm.server is set
 * (say http://127.0.0.1:8099), every request goes to that server instead: the URL keeps its path
 * and loses its own scheme and host.
 */
public class AppController {

    private static AppController mInstance;
    private final RequestQueue requestQueue;

    private AppController(Context context) {
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String server = System.getProperty("mycrm.server");
                if (server == null || server.isEmpty()) {
                    return originalUrl;
                }
                return originalUrl.replaceFirst("^[a-zA-Z]+://[^/]+", server);
            }
        }));
    }

    public static synchronized AppController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppController(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToReqQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
