package com.material.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the PaperButton of a material widget library that no registry serves:
 * a plain Button with a flat key colour and a darker shade while pressed.
 */
public class PaperButton extends Button {
    private int color = Color.TRANSPARENT;

    public PaperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        setBackgroundColor(color);
    }

    public void setRippleColor() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(
                Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4)));
        states.addState(new int[0], new ColorDrawable(color));
        setBackground(states);
    }
}
