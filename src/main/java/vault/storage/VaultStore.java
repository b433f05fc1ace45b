/*
 * Maps hidden file names to their source folders in a private preferences file named vault_store.
 * Every change is written in the background with apply.
 */
package vault.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, for each hidden file, the folder it came from. Entries are keyed by file name alone.
 */
public class VaultStore {
    final SharedPreferences prefs;

    public VaultStore(Context context) {
        prefs = context.getSharedPreferences("vault_store", Context.MODE_PRIVATE);
    }

    public void recordOrigin(String fileName, String folder) {
        // Two files with the same name share one entry, so a later call overwrites the earlier
        // folder.
        prefs.edit().putString(fileName, folder).apply();
    }

    /** The folder the file was hidden from, or "" when none was recorded. */
    public String originalPath(String fileName) {
        return prefs.getString(fileName, "");
    }

    public void removeEntry(String fileName) {
        prefs.edit().remove(fileName).apply();
    }
}
