package gallery.adapters;

/**
 * One album: a direct subfolder of the image vault. FragmentImages changes both fields in place.
 */
public class Album {
    public String path;
    public String name;

    public Album(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
