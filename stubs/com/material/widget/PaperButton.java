package com.material.widget;
// SKELETON: placeholder so the tree compiles while the area is written; replace whole.
public class PaperButton extends android.widget.Button {
    public PaperButton(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    public void setColor(int color) {}
    public void setRippleColor() {}
}
