package smart.calculator.gallerylock;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
import android.content.Context;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
public class AppShowPojoRequest extends Request<Object> {
    public AppShowPojoRequest(Context context, String url, Response.Listener listener, Response.ErrorListener errorListener) { super(Method.GET, url, errorListener); }
    @Override protected Response<Object> parseNetworkResponse(NetworkResponse response) { return null; }
    @Override protected void deliverResponse(Object response) {}
}
