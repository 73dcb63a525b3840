package com.jalralin.collagemaker.photoproc.helper;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.content.ContextCompat;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.model.resource.BackgroundModel;
import com.jalralin.collagemaker.model.resource.GradientModel;

/**
 * Drawables for the backgrounds: a gradient drawn over whatever bounds it gets (type 0 top to
 * bottom, 1 left to right, 2 diagonal).
 */
public final class DrawableFactory {

    private DrawableFactory() {
    }

    /**
     * A top-to-bottom gradient of the colours at the positions (0 to 1).
     */
    public static Drawable createGradientDrawable(int[] colors, float[] positions) {
        return createGradientDrawable(colors, positions, 0);
    }

    private static Drawable createGradientDrawable(final int[] colors, final float[] positions, final int type) {
        ShapeDrawable drawable = new ShapeDrawable(new RectShape());
        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                float x1 = type == 0 ? 0 : width;
                float y1 = type == 1 ? 0 : height;
                return new LinearGradient(0, 0, x1, y1, colors, positions, Shader.TileMode.CLAMP);
            }
        });
        return drawable;
    }

    /**
     * The gradient whose thumbnail is resId, in the direction of type; any other resource drawn
     * as it is.
     */
    public static Drawable createDrawable(int resId, int type) {
        for (int i = 0; i < BackgroundModel.getGradientCount(); i++) {
            GradientModel model = BackgroundModel.getModelById(i);
            if (model.getResId() == resId) {
                return createGradientDrawable(model.getColors(), model.getPositions(), type);
            }
        }
        return ContextCompat.getDrawable(CollageMakerApplication.getAppContext(), resId);
    }
}
