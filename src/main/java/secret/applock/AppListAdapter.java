package secret.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.photo.vault.hide.app.hide.video.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows: 0 the package installer, 1 Wi-Fi, 2 Bluetooth, then the launchable apps by label.
 * They are loaded in the background.
 */
public class AppListAdapter extends BaseAdapter {
    public interface AppListListener {
        void onAppsLoaded();
    }

    public AppListListener listener;
    final Context context;
    List<AppInfo> apps = new ArrayList<>();

    public AppListAdapter(Context context) {
        this.context = context;
        new LoadTask().execute();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.applist_item, parent, false);
        AppInfo app = apps.get(position);
        ((ImageView) convertView.findViewById(R.id.applist_item_icon)).setImageDrawable(app.icon);
        ((TextView) convertView.findViewById(R.id.applist_item_label)).setText(app.label);
        convertView.findViewById(R.id.applist_item_image).setBackgroundResource(app.locked ? R.drawable.app_lock : R.drawable.app_unlock);
        return convertView;
    }

    final class LoadTask extends AsyncTask<Void, Void, List<AppInfo>> {
        @Override
        protected List<AppInfo> doInBackground(Void... params) {
            PackageManager pm = context.getPackageManager();
            Set<String> locked = new AppLockDb(context).getLockedPackages();
            String installer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "com.google.android.packageinstaller" : "com.android.packageinstaller";
            List<AppInfo> list = new ArrayList<>();
            list.add(new AppInfo(installer, "Package Installer", pm.getDefaultActivityIcon(), locked.contains(installer)));
            list.add(new AppInfo("wifi", "Wi-Fi", pm.getDefaultActivityIcon(), locked.contains("wifi")));
            list.add(new AppInfo("bluetooth", "Bluetooth", pm.getDefaultActivityIcon(), locked.contains("bluetooth")));

            List<AppInfo> launchable = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            seen.add(context.getPackageName());
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
                String pkg = info.activityInfo.packageName;
                if (seen.add(pkg))
                    launchable.add(new AppInfo(pkg, info.loadLabel(pm).toString(), info.loadIcon(pm), locked.contains(pkg)));
            }
            Collections.sort(launchable, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a, AppInfo b) {
                    return a.label.compareToIgnoreCase(b.label);
                }
            });
            list.addAll(launchable);
            return list;
        }

        @Override
        protected void onPostExecute(List<AppInfo> result) {
            apps = result;
            notifyDataSetChanged();
            if (listener != null)
                listener.onAppsLoaded();
        }
    }
}
