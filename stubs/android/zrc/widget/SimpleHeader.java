// Stand-in for the ZrcListView library's pull-to-refresh header: draws a strip with a circle and
// a text at the top of the list while it refreshes.
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SimpleHeader {

	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int textColor = 0xff333333;
	private int circleColor = 0xff33bbee;

	public SimpleHeader(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	void draw(Canvas canvas, int width) {
		SimpleFooter.drawStrip(canvas, paint, density, 0, width, circleColor, textColor, "正在刷新...");
	}
}
