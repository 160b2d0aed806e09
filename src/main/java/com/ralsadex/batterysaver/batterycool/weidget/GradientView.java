/*
 * Fills the whole view with a vertical gradient from the given GradientData, and draws nothing
 * until data is set. setGradientData redraws at once.
 */
package com.ralsadex.batterysaver.batterycool.weidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.batterysaver.batterycool.model.GradientData;

/**
 * Fills itself with the vertical gradient of the data it is given.
 */
public class GradientView extends View {
    private final Paint paint = new Paint();
    private GradientData data;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientData(GradientData data) {
        this.data = data;
        invalidate();
    }

    public GradientData getGradientData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        // The shader is rebuilt on every draw, so it follows the current height. With CLAMP, the
        // band above startOffset is solid topColor.
        paint.setShader(new LinearGradient(0, data.startOffset, 0, getHeight(),
                data.topColor, data.bottomColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
