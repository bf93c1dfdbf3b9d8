// A small replacement for the bitmap filter library that no registry serves: each style is its
// own colour matrix, drawn over the whole picture.
package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapFilter {

    /**
     * Returns a new bitmap of the source's size in style 1 to 19; any other style copies it.
     */
    public static Bitmap changeStyle(Bitmap source, int style) {
        ColorMatrix matrix = new ColorMatrix();
        switch (style) {
            case 1: matrix.setSaturation(0); break;
            case 2: matrix.setSaturation(0); matrix.postConcat(scale(1.07f, .74f, .43f, 0)); break;
            case 3: matrix.set(scale(-1, -1, -1, 255)); break;
            case 4: matrix.setSaturation(2); break;
            case 5: matrix.setSaturation(.4f); break;
            case 6: matrix.set(scale(1, 1, 1, 60)); break;
            case 7: matrix.set(scale(.6f, .6f, .6f, 0)); break;
            case 8: matrix.set(scale(1.5f, 1.5f, 1.5f, -64)); break;
            case 9: matrix.set(scale(1.2f, 1, .8f, 0)); break;
            case 10: matrix.set(scale(.8f, 1, 1.2f, 0)); break;
            case 11: matrix.set(scale(1, .5f, .5f, 0)); break;
            case 12: matrix.set(scale(.5f, 1, .5f, 0)); break;
            case 13: matrix.set(scale(.5f, .5f, 1, 0)); break;
            case 14: matrix.setRotate(0, 90); break;
            case 15: matrix.setRotate(1, 90); break;
            case 16: matrix.setRotate(2, 90); break;
            case 17: matrix.set(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0}); break;
            case 18: matrix.setSaturation(0); matrix.postConcat(scale(.3f, 1.2f, .3f, 0)); break;
            case 19: matrix.setSaturation(0); matrix.postConcat(scale(.4f, .7f, 1.2f, 0)); break;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    private static ColorMatrix scale(float red, float green, float blue, float offset) {
        return new ColorMatrix(new float[]{red, 0, 0, 0, offset, 0, green, 0, 0, offset, 0, 0, blue, 0, offset, 0, 0, 0, 1, 0});
    }
}
