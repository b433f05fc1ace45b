package secret.applock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/** Lock state of each package: 1 locked, 0 unlocked. */
public class AppLockDb extends SQLiteOpenHelper {
    static final String TABLE = "apps";

    public AppLockDb(Context context) {
        super(context, "applock.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (package TEXT PRIMARY KEY, locked INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the package only when it has no row, so a stored state is kept. */
    public void insert(String packageName, int state) {
        put(packageName, state, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void update(String packageName, int state) {
        put(packageName, state, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void put(String packageName, int state, int conflict) {
        ContentValues values = new ContentValues();
        values.put("package", packageName);
        values.put("locked", state);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, conflict);
        close();
    }

    public Set<String> getLockedPackages() {
        Set<String> packages = new HashSet<>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"package"}, "locked = 1", null, null, null, null);
        while (c.moveToNext())
            packages.add(c.getString(0));
        c.close();
        close();
        return packages;
    }
}
