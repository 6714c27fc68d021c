// Stand-in for the ZrcListView library's load-more footer: draws a strip with a circle and a text
// at the bottom of the list while it loads more.
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SimpleFooter {

	static final int STRIP_DP = 40;

	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int circleColor = 0xff33bbee;

	public SimpleFooter(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	void draw(Canvas canvas, int width, int bottom) {
		drawStrip(canvas, paint, density, bottom - STRIP_DP * density, width, circleColor, 0xff333333, "正在加载...");
	}

	static void drawStrip(Canvas canvas, Paint paint, float density, float top, int width, int circleColor, int textColor, String text) {
		float height = STRIP_DP * density;
		paint.setColor(0xeeffffff);
		canvas.drawRect(0, top, width, top + height, paint);
		paint.setColor(circleColor);
		canvas.drawCircle(width / 2f - 60 * density, top + height / 2, 8 * density, paint);
		paint.setColor(textColor);
		paint.setTextSize(14 * density);
		canvas.drawText(text, width / 2f - 40 * density, top + height / 2 + 5 * density, paint);
	}
}
