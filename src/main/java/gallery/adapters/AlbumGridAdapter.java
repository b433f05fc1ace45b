package gallery.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.photo.vault.hide.app.hide.video.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the very list it is given, in its order: name, number of files and a cover, which is
 * the newest file, or the oldest when oldestFirst.
 */
public class AlbumGridAdapter extends BaseAdapter {
    final Context context;
    final ArrayList<Album> albums;
    final boolean oldestFirst;

    public AlbumGridAdapter(Context context, ArrayList<Album> albums, boolean unused, boolean oldestFirst) {
        this.context = context;
        this.albums = albums;
        this.oldestFirst = oldestFirst;
    }

    /** Decodes the image at about 1/size of its width, or gives null when it is no image. */
    public static Bitmap thumbnail(File file, int size) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        o.inSampleSize = Math.max(1, o.outWidth / size);
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), o);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.album_cell, parent, false);
        Album album = albums.get(position);
        File[] files = new File(album.path).listFiles();
        File cover = null;
        int count = 0;
        for (File f : files == null ? new File[0] : files) {
            if (!f.isFile())
                continue;
            count++;
            if (cover == null || (f.lastModified() < cover.lastModified()) == oldestFirst)
                cover = f;
        }
        ((TextView) v.findViewById(R.id.tvName)).setText(album.name);
        ((TextView) v.findViewById(R.id.tvCount)).setText(String.valueOf(count));
        ImageView iv = (ImageView) v.findViewById(R.id.ivCover);
        Bitmap bm = cover == null ? null : thumbnail(cover, 300);
        if (bm != null)
            iv.setImageBitmap(bm);
        else
            iv.setImageResource(android.R.drawable.ic_menu_gallery);
        return v;
    }
}
