package secret.applock.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import secret.applock.AppLockUtil;

/**
 * Sets the backup pattern: a path through at least 4 of the 9 dots, drawn twice. A match is kept
 * under "pattern" (the dots 0-8 in the order drawn) and gives RESULT_OK; leaving before that gives
 * RESULT_CANCELED.
 */
public class LockPatternActivity extends AppCompatActivity {
    /** Action of the intent that asks for a new pattern. */
    public static final String ACTION_CREATE_PATTERN = "secret.applock.lockpattern.CREATE_PATTERN";
    String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Draw a backup pattern");
        setContentView(new PatternView(this));
    }

    void onPatternDrawn(String pattern) {
        if (pattern.length() < 4) {
            Toast.makeText(this, "Connect at least 4 dots", Toast.LENGTH_SHORT).show();
        } else if (firstPattern == null) {
            firstPattern = pattern;
            setTitle("Draw the pattern again");
        } else if (firstPattern.equals(pattern)) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pattern", pattern).commit();
            setResult(RESULT_OK);
            finish();
        } else {
            firstPattern = null;
            setTitle("Draw a backup pattern");
            Toast.makeText(this, "Patterns did not match, draw again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nine dots in a 3x3 grid; a finger passing within a third of a cell of a dot adds it.
     */
    class PatternView extends View {
        final StringBuilder pattern = new StringBuilder();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float touchX, touchY;

        PatternView(Context context) {
            super(context);
            paint.setStrokeWidth(AppLockUtil.dpToPx(6f, context));
        }

        float cell() {
            return Math.min(getWidth(), getHeight()) / 3f;
        }

        float dotX(int dot) {
            return (dot % 3 + 0.5f) * cell();
        }

        float dotY(int dot) {
            return (dot / 3 + 0.5f) * cell();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) pattern.setLength(0);
            for (int dot = 0; dot < 9; dot++) {
                if (Math.hypot(touchX - dotX(dot), touchY - dotY(dot)) < cell() / 3 && pattern.indexOf(String.valueOf(dot)) < 0)
                    pattern.append(dot);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onPatternDrawn(pattern.toString());
                pattern.setLength(0);
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int dot = 0; dot < 9; dot++) {
                paint.setColor(pattern.indexOf(String.valueOf(dot)) < 0 ? Color.GRAY : Color.rgb(0, 150, 136));
                canvas.drawCircle(dotX(dot), dotY(dot), cell() / 8, paint);
            }
            for (int i = 0; i < pattern.length(); i++) {
                int from = pattern.charAt(i) - '0';
                if (i + 1 < pattern.length()) {
                    int to = pattern.charAt(i + 1) - '0';
                    canvas.drawLine(dotX(from), dotY(from), dotX(to), dotY(to), paint);
                } else {
                    canvas.drawLine(dotX(from), dotY(from), touchX, touchY, paint);
                }
            }
        }
    }
}
