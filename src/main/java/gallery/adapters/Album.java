package gallery.adapters;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class Album { public String path; public String name; public Album(String path, String name) { this.path = path; this.name = name; } }
