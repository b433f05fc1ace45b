/*
 * Backs a grid of colour choices, where each position is one int colour from the array given at
 * construction. Each colour is drawn as a 48dp square TextView with that colour as its background.
 * Its text is a tick when the colour equals the selected one.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import secret.applock.AppLockUtil;

/**
 * One square swatch a colour; the selected colour carries a tick.
 */
public class ColorGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;
    private final int selectedColor;

    public ColorGridAdapter(Context context, int[] colors, int selectedColor) {
        this.context = context;
        this.colors = colors;
        this.selectedColor = selectedColor;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so two equal colours in the array still get distinct ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView swatch = (TextView) convertView;
        // A recycled view already has its size, gravity and text style, so only its colour and
        // tick are set below.
        if (swatch == null) {
            swatch = new TextView(context);
            int size = (int) AppLockUtil.dpToPx(48f, context);
            swatch.setLayoutParams(new AbsListView.LayoutParams(size, size));
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(Color.WHITE);
            swatch.setTextSize(24);
        }
        swatch.setBackgroundColor(colors[position]);
        // Set on every call, because a recycled swatch may still carry the tick from the colour it
        // showed before.
        swatch.setText(colors[position] == selectedColor ? "\u2713" : "");
        return swatch;
    }
}
