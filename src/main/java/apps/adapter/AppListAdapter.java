package apps.adapter;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
import java.util.List;
public class AppListAdapter extends android.widget.BaseAdapter {
    public AppListAdapter(android.content.Context context, List<android.content.pm.ApplicationInfo> apps, android.content.pm.PackageManager pm) {}
    @Override public int getCount() { return 0; }
    @Override public Object getItem(int position) { return null; }
    @Override public long getItemId(int position) { return position; }
    @Override public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return convertView; }
}
