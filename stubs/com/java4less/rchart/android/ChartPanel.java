// Stand-in for the com.java4less.rchart chart library (not served by any registry): a View that draws a Chart's pie, title and legend.
package com.java4less.rchart.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.java4less.rchart.Chart;
import com.java4less.rchart.Legend;
import com.java4less.rchart.LineStyle;
import com.java4less.rchart.PieDataSerie;

public class ChartPanel extends View {
	private Chart chart;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartPanel(Context context) {
		super(context);
	}

	public void setChart(Chart chart) {
		this.chart = chart;
		invalidate();
	}

	public Chart getChart() {
		return chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (chart == null)
			return;
		float w = getWidth(), h = getHeight();
		if (chart.back != null)
			canvas.drawColor(chart.back.color.argb);

		float titleSize = Math.max(20f, h * 0.05f);
		if (chart.title != null && chart.title.text != null)
			drawText(canvas, chart.title.text, w / 2, titleSize * 1.5f, titleSize, Paint.Align.CENTER);

		// The pie here is always flat and placed at fixed fractions of the view, with the
		// plotter's effect3D and the chart's layout and margins ignored, unlike rchart, which
		// draws a 3D pie when effect3D is set and uses the chart's margins to place the plot area.
		float r = Math.min(w, h) * 0.25f;
		float cx = w / 2, cy = titleSize * 2.5f + r * 1.4f;
		float textSize = 14;
		PieDataSerie s = chart.series.isEmpty() ? null : chart.series.get(0);
		if (s != null) {
			if (s.valueFont != null)
				textSize = s.valueFont.size;
			double total = 0;
			for (double v : s.values)
				total += v;
			if (total != 0)
				drawPie(canvas, s, total, cx, cy, r, textSize);
		}

		if (chart.legend != null)
			drawLegend(canvas, chart.legend, 10, cy + r * 1.6f, textSize);
	}

	private void drawPie(Canvas canvas, PieDataSerie s, double total, float cx, float cy, float r, float textSize) {
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		LineStyle border = chart.plotter == null ? null : chart.plotter.border;
		String format = chart.plotter == null ? null : chart.plotter.labelFormat;
		float start = -90;
		for (int i = 0; i < s.values.length; i++) {
			float sweep = (float) (s.values[i] / total * 360);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(s.styles[i].color.argb);
			canvas.drawArc(oval, start, sweep, true, paint);
			if (border != null) {
				setStroke(border);
				canvas.drawArc(oval, start, sweep, true, paint);
			}
			if (format != null) {
				String label = format.replace("#PERCENTAGE#", Math.round(s.values[i] / total * 100) + "%");
				double mid = Math.toRadians(start + sweep / 2);
				float d = (float) (s.textDistanceToCenter * r);
				float x = cx + (float) Math.cos(mid) * d;
				float y = cy + (float) Math.sin(mid) * d + textSize / 3;
				drawText(canvas, label, x, y, textSize, Paint.Align.CENTER);
			}
			start += sweep;
		}
	}

	private void drawLegend(Canvas canvas, Legend l, float left, float top, float textSize) {
		float box = textSize, gap = textSize / 2, rowH = textSize * 1.5f;
		paint.setTextSize(textSize);
		float[] widths = new float[l.names.size()];
		float maxW = 0, rowW = gap;
		for (int i = 0; i < widths.length; i++) {
			widths[i] = box + gap + paint.measureText(l.names.get(i));
			maxW = Math.max(maxW, widths[i]);
			rowW += widths[i] + gap * 2;
		}
		float bw = l.verticalLayout ? maxW + gap * 2 : rowW;
		float bh = l.verticalLayout ? rowH * widths.length + gap : rowH + gap;
		RectF rect = new RectF(left, top, left + bw, top + bh);
		if (l.background != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(l.background.color.argb);
			canvas.drawRect(rect, paint);
		}
		if (l.border != null) {
			setStroke(l.border);
			canvas.drawRect(rect, paint);
		}
		float x = left + gap, y = top + gap;
		for (int i = 0; i < widths.length; i++) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(l.styles.get(i).color.argb);
			canvas.drawRect(x, y, x + box, y + box, paint);
			drawText(canvas, l.names.get(i), x + box + gap, y + box * 0.85f, textSize, Paint.Align.LEFT);
			if (l.verticalLayout)
				y += rowH;
			else
				x += widths[i] + gap * 2;
		}
	}

	private void setStroke(LineStyle line) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(line.width);
		paint.setColor(line.color.argb);
	}

	private void drawText(Canvas canvas, String text, float x, float y, float size, Paint.Align align) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF000000);
		paint.setTextSize(size);
		paint.setTextAlign(align);
		canvas.drawText(text, x, y, paint);
	}
}
