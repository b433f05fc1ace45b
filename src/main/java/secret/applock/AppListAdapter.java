package secret.applock;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class AppListAdapter extends android.widget.BaseAdapter {
    public interface AppListListener { void onAppsLoaded(); }
    public AppListListener listener;
    public AppListAdapter(android.content.Context context) {}
    @Override public int getCount() { return 0; }
    @Override public Object getItem(int position) { return null; }
    @Override public long getItemId(int position) { return position; }
    @Override public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return convertView; }
}
