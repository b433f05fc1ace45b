package smart.calculator.gallerylock;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
import android.content.Context;
import com.android.volley.RequestQueue;
public class RequestQueueProvider {
    public static RequestQueueProvider getInstance(Context context) { return null; }
    public RequestQueue getRequestQueue() { return null; }
}
