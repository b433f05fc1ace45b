package ui.adapter;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class ColorGridAdapter extends android.widget.BaseAdapter {
    public ColorGridAdapter(android.content.Context context, int[] colors, int selectedColor) {}
    @Override public int getCount() { return 0; }
    @Override public Object getItem(int position) { return null; }
    @Override public long getItemId(int position) { return position; }
    @Override public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return convertView; }
}
