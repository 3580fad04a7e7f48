package cn.mimetia.echart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The display surface under a SurfaceView, which Robolectric leaves out (its holder has no surface and no
 * canvas): this holder hands out a canvas of the view's size and keeps what the last frame drew there, as
 * "WxH #rrggbb at x,y wxh turned d" (the bitmap's size and centre colour, the box it was drawn into and the
 * angle it was turned by).
 */
@Implements(SurfaceView.class)
public class FrameSurface extends ShadowSurfaceView {
    public static volatile String lastFrame;
    @RealObject
    private SurfaceView view;
    private Surface surface;
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public synchronized Surface getSurface() {
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(false));
            }
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                    RectF box = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    matrix.mapRect(box);
                    float[] m = new float[9];
                    matrix.getValues(m);
                    lastFrame = String.format("%dx%d #%06x at %d,%d %dx%d turned %d", bitmap.getWidth(), bitmap.getHeight(),
                            bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xffffff,
                            Math.round(box.left), Math.round(box.top), Math.round(box.width()), Math.round(box.height()),
                            Math.round(Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]))));
                }
            };
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
