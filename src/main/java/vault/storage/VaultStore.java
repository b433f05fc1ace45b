package vault.storage;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class VaultStore {
    public VaultStore(android.content.Context context) {}
    public String originalPath(String fileName) { return ""; }
    public void removeEntry(String fileName) {}
}
