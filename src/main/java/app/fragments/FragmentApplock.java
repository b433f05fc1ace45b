/*
 * Shows a list of apps from AppListAdapter in which tapping a row flips its locked flag, animates
 * the row's lock icon and saves the new state to AppLockDb as 1 or 0. Rows at positions 1 and 2
 * also copy their state into the default SharedPreferences under "wifiLock" and "btLock". onCreate
 * must run before onCreateView, because it sets the context that the view setup uses. On API 21
 * and later, when the page becomes visible without the usage-stats app op, a UsageAccessChecker is
 * posted to run one second later and may show a permission dialog.
 */
package app.fragments;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.photo.vault.hide.app.hide.video.R;

import secret.applock.AppInfo;
import secret.applock.AppListAdapter;
import secret.applock.AppLockDb;
import secret.applock.PermissionDialogs;

import smart.calculator.gallerylock.MainActivity;

public class FragmentApplock extends Fragment implements OnItemClickListener, AppListAdapter.AppListListener
{	
	/**
	 * Set in onCreate to the most recently created instance, so other code can reach the adapter.
	 */
	public static FragmentApplock instance;
	AppLockDb lockManager;
	public AppListAdapter adapter;

	Context context;
	View rootView;
	TextView statusText;
	
	SharedPreferences prefs;
	Editor prefsEditor;
	/**
	 * Holds the latest value from setUserVisibleHint. UsageAccessChecker reads it when it runs a
	 * second later, so the dialog is skipped if the page was left in the meantime.
	 */
	boolean userVisible;
	
	public FragmentApplock()
	{		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is kept across onCreateView calls, so the adapter, the listeners and the
		// database are built only once per fragment.
		if(rootView==null)
		{
			rootView = inflater.inflate(R.layout.frag_apps,null);
			
			statusText = (TextView) rootView.findViewById(R.id.textView2);
			
			// The context comes from onCreate, which runs before this method.
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefsEditor = prefs.edit();
			
			ListView listView = (ListView) rootView.findViewById(R.id.listView1);
			adapter = new AppListAdapter(context);
			// The adapter calls onAppsLoaded through this listener, which hides the status text.
			adapter.listener = this;
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(this);

			lockManager = new AppLockDb(context);

			// Register the system package installer with lock state 0
			lockManager.insert(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "com.google.android.packageinstaller" : "com.android.packageinstaller", 0);	
		}
		
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		context = getActivity().getApplicationContext();
		instance = this;
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		userVisible = isVisibleToUser;
		// The usage stats app op exists from Lollipop (API 21) on.
		if(isVisibleToUser && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{
			// This context comes from MainActivity rather than from onCreate, so the check does
			// not depend on that method having run.
			Context appContext = MainActivity.appContext;
			// Usage stats access is missing when the app op is not allowed
			boolean usageAccessGranted = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
					&& ((AppOpsManager) appContext.getSystemService(Context.APP_OPS_SERVICE))
							.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), appContext.getPackageName()) != AppOpsManager.MODE_ALLOWED);
			// The runnable goes through a main-thread Handler, and the checker checks visibility
			// again before showing anything.
			if(!usageAccessGranted)
				new Handler().postDelayed(new UsageAccessChecker(), 1000);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onAppsLoaded()
	{
		statusText.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View container, int position,
			long id)
	{
		final ImageView itemImage = (ImageView) container.findViewById(R.id.applist_item_image);
		
		// The flag is flipped before the animation starts, so onAnimationEnd reads the new state.
		final AppInfo appInfo = (AppInfo) adapter.getItem(position);
		// A tap flips the locked field.
			appInfo.locked = !appInfo.locked;

			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_lock_unlock);
			anim.setAnimationListener(new AnimationListener()
			{

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The drawable is swapped only when the animation ends, so the rotation plays
					// over the old icon.
					itemImage.setBackgroundResource(appInfo.locked ? R.drawable.app_lock : R.drawable.app_unlock);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			});

			itemImage.startAnimation(anim);

			switch (position)
			{
			case 1:// wifiLock
				prefsEditor.putBoolean("wifiLock", appInfo.locked);
				break;
			case 2:// btLock
				prefsEditor.putBoolean("btLock", appInfo.locked);
				break;
			}
			// commit writes at once and is called only when one of the two keys above was put.
			if(position==1||position==2)
			{
				prefsEditor.commit();
			}

			// Locked is stored as 1 and unlocked as 0, the same encoding as the installer entry
			// inserted in onCreateView.
			lockManager.update(appInfo.packageName, appInfo.locked ? 1 : 0);
	}
	
	final class UsageAccessChecker implements Runnable
	{
		@Override
		public void run()
		{
			Intent i = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
	        // MATCH_DEFAULT_ONLY limits the query to activities that a plain startActivity of this
	        // intent could reach, and a size above zero means at least one exists.
	        boolean isCallable = context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	        // Some devices have no usage access settings screen, so the dialog is shown only if an
	        // activity can handle that intent, and only while the page is still attached.
	        if(isCallable&&userVisible&&isAdded())
	        {
				Activity activity = getActivity();
				Dialog d = new Dialog(activity,R.style.CustomDialogTheme);
				View v = activity.getLayoutInflater().inflate(R.layout.permission_applock_dialog, null);
				d.setContentView(v);
				v.findViewById(R.id.button1).setOnClickListener(new PermissionDialogs.DismissClickListener(d));
				
				try {
					d.show();
				} catch (Exception e) {
					// Ignore failures while showing the dialog
				}
			}
		}
	}
}
