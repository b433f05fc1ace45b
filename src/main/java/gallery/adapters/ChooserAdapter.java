package gallery.adapters;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.photo.vault.hide.app.hide.video.R;

import java.util.ArrayList;

/**
 * Restore targets: each row shows a label and, under it, the folder at the same index.
 */
public class ChooserAdapter extends BaseAdapter {
    final ArrayList<String> labels, dirs;
    final Context context;

    public ChooserAdapter(ArrayList<String> labels, ArrayList<String> dirs, Context context) {
        this.labels = labels;
        this.dirs = dirs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return dirs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.chooser_row, parent, false);
        String dir = dirs.get(position);
        // A null folder stands for the default that RestoreTargetListener substitutes.
        if (dir == null)
            dir = Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name);
        ((TextView) v.findViewById(R.id.tvLabel)).setText(labels.get(position));
        ((TextView) v.findViewById(R.id.tvDir)).setText(dir);
        return v;
    }
}
