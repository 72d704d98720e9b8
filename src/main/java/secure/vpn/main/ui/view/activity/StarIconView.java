/*
 * Draws a row of five star images sized from the screen width and lets a touch set a mark between
 * 0 and 5. Empty stars come from one drawable. Filled stars are rectangles painted with a shader
 * over the pressed-star bitmap, so a narrower rectangle shows part of a star. A touch maps x to a
 * mark through setPointStarMark, which rounds it, tells the listener and redraws.
 */
package secure.vpn.main.ui.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ads.channeltype.bitmap.DrawableLoader;

public class StarIconView extends View {

    private int starSize;//星星的宽高
    private int starSpacing = 0;//星星的间距
    private int starCount = 5;//总共星星的数量
    private Drawable starRelaxDrawable;//未选中的星星图片
    private Bitmap starPressedBitmap;//选中的星星图片
    private Paint starPaint;//绘制选中图片的画笔
    private boolean integerMarkOnly = false;//only whole stars
    private OnStarChangeListener changeListener;
    private float pointStarMark = 0.0f;//标记是几颗星

    public StarIconView(Context context) {
        super(context);
        setup(context);
    }

    public StarIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Renders the drawable into a starSize square bitmap, or returns null for a null drawable.
     * starSize must already be set, which setup does before calling it.
     */
    private Bitmap createStarBitmap(Drawable drawable) {
        if (drawable != null) {
            Bitmap bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, starSize, starSize);
            drawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

    private void setup(Context context) {
        // Being clickable makes View.onTouchEvent consume the down event, so move events keep
        // arriving.
        setClickable(true);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // On a 1080 px screen this gives 6480/375 = 17 px spacing and 27000/375 = 72 px stars, so
        // the view is 5*72 + 4*17 = 428 px wide.
        starSpacing = outMetrics.widthPixels*6/375;
        starSize =  outMetrics.widthPixels*25/375;
        starCount = 5;

        starRelaxDrawable = DrawableLoader.getInstance().loadDrawable(context, "assets/res/review_drawable/star_relax.png");
        starPressedBitmap = createStarBitmap(DrawableLoader.getInstance().loadDrawable(context, "assets/res/review_drawable/star_press.png"));
        starPaint = new Paint();
        starPaint.setAntiAlias(true);
        // CLAMP repeats the bitmap's edge pixels outside it. Because the shader moves with
        // canvas.translate, each rectangle drawn at 0,0 after a shift shows one full star.
        BitmapShader bitmapShader = new BitmapShader(starPressedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        starPaint.setShader(bitmapShader);
    }

    public float getPointStarMark() {
        return pointStarMark;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (starPressedBitmap != null && starRelaxDrawable != null) {
            for (int starIndex = 0; starIndex < starCount; starIndex++) {
                starRelaxDrawable.setBounds((starSize + starSpacing) * starIndex, 0, (starSize + starSpacing) * starIndex + starSize, starSize);
                starRelaxDrawable.draw(canvas);
            }
            // For 3.5, the first rect plus a loop over 1 and 2 draws three full stars, then
            // markNum = 5 draws half of the fourth. For 3.0 the same loop gives three full stars.
            // A mark of 1 or less draws one rectangle of starSize*mark, and 0 draws nothing
            // visible.
            if (pointStarMark > 1) {
                canvas.drawRect(0, 0, starSize, starSize, starPaint);
                if (pointStarMark - (int) pointStarMark == 0.0f) {
                    for (int starIndex = 1; starIndex < pointStarMark; starIndex++) {
                        canvas.translate(starSize + starSpacing, 0);
                        canvas.drawRect(0, 0, starSize, starSize, starPaint);
                    }
                } else {
                    for (int starIndex = 1; starIndex < pointStarMark - 1; starIndex++) {
                        canvas.translate(starSize + starSpacing, 0);
                        canvas.drawRect(0, 0, starSize, starSize, starPaint);
                    }
                    canvas.translate(starSize + starSpacing, 0);
                    int markNum = Math.round((pointStarMark - (int) pointStarMark) * 10);
                    canvas.drawRect(0, 0, markNum * 1f / 10f * starSize, starSize, starPaint);
                }
            } else {
                canvas.drawRect(0, 0, starSize * pointStarMark, starSize, starPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size ignores the measure specs: 428 by 72 px on the screen above.
        setMeasuredDimension(starSize * starCount + starSpacing * (starCount - 1), starSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        if (x < 0) {
            x = 0;
        }
        if (x > getMeasuredWidth()) {
            x = getMeasuredWidth();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Each star gets a fifth of the width, spacing included. At 428 px, x = 300 gives
                // 3.50, and integer mode turns that into 4.
                setPointStarMark(x * 1f / (getMeasuredWidth() * 1f / starCount));
                break;
        }
        // This also redraws on up and other actions, which do not change the mark.
        invalidate();//重绘
        return super.onTouchEvent(event);
    }

    public void setOnStarChangeListener(OnStarChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setPointIntegerMark(boolean integerOnly) {
        integerMarkOnly = integerOnly;
    }

    public void setPointStarMark(float mark) {
        if (integerMarkOnly) {
            // Math.ceil rounds any fraction up: 2.1 becomes 3, and 0 stays 0.
            this.pointStarMark = (int) Math.ceil(mark);
        } else {
            // Rounds to one decimal: 2.46 becomes round(24.6) / 10 = 2.5.
            this.pointStarMark = (float) (Math.round(mark*10)) / 10;
        }
        // The listener is optional. It is told on every call, including repeated touch moves with
        // the same mark.
        if (changeListener != null) {
            changeListener.onStarChanged(pointStarMark);
        }
        invalidate();//重绘
    }

    public interface OnStarChangeListener {
        void onStarChanged(float mark);
    }
}
