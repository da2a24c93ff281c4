// Stand-in for the XML-to-PDF generator (outside code renamed into the app, not served): draws the
// view it is given onto one PDF page with pdfbox-android. The view's drawing calls become PDF
// operations: its texts as PDF text at their places, background rectangles as filled shapes, and
// the canvas moves and turns (such as a rotated layout's) as PDF transforms.
package com.gartetro.notes.XMLtoPDF;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pdferror.FailureResponse;
import pdfresult.SuccessResponse;

public final class PdfGenerator {
    /** What the generator does with the file once written: 0, nothing (the caller shares it). */
    public static int flag = 0;

    /** Page width in points (A4); the height keeps the view's proportions. */
    private static final float PAGE_WIDTH = 595f;
    private static final String FONT = "com/tom_roush/pdfbox/resources/ttf/LiberationSans-Regular.ttf";

    /** Ties a build to its activity: results are not delivered once the activity is destroyed. */
    public static final class XmlToPDFLifecycleObserver implements LifecycleEventObserver {
        private Activity activity;

        public XmlToPDFLifecycleObserver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) activity = null;
        }
    }

    public static final class Builder {
        public Context context;
        public String fileName;
        public String directoryPath;
        public XmlToPDFLifecycleObserver lifecycleObserver;
        private View view;

        public void fromView(View view) {
            this.view = view;
        }

        /** Writes directoryPath/fileName.pdf, then reports to listener. */
        public void build(PdfGeneratorListener listener) {
            if (lifecycleObserver != null && lifecycleObserver.activity == null) return;
            listener.onStartPDFGeneration();
            File file = new File(directoryPath, fileName + ".pdf");
            try {
                write(file);
                listener.showLog("PDF written: " + file.getAbsolutePath());
                listener.onSuccess(new SuccessResponse(file, null));
            } catch (IOException | RuntimeException e) {
                listener.onFailure(new FailureResponse(String.valueOf(e.getMessage())));
            }
            listener.onFinishPDFGeneration();
        }

        private void write(File file) throws IOException {
            if (view.getWidth() == 0) {
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(unspecified, unspecified);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            if (view.getWidth() == 0 || view.getHeight() == 0) throw new IOException("The view has no size");
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            PDFBoxResourceLoader.init(context);
            float scale = PAGE_WIDTH / view.getWidth();
            float pageHeight = view.getHeight() * scale;
            try (PDDocument document = new PDDocument()) {
                PDPage page = new PDPage(new PDRectangle(PAGE_WIDTH, pageHeight));
                document.addPage(page);
                PDFont font = PDType0Font.load(document, PDFBoxResourceLoader.getStream(FONT));
                try (PDPageContentStream out = new PDPageContentStream(document, page)) {
                    // View pixels, y downwards, as on the screen
                    out.transform(new Matrix(scale, 0, 0, -scale, 0, pageHeight));
                    List<TextView> texts = new ArrayList<>();
                    collectTexts(view, texts);
                    view.draw(new PdfCanvas(out, font, texts));
                }
                document.save(file);
            }
        }
    }

    /** The shown TextViews in drawing order. */
    private static void collectTexts(View view, List<TextView> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add((TextView) view);
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
    }

    /** A canvas whose drawing goes to a PDF page instead of pixels. */
    private static final class PdfCanvas extends Canvas {
        private final PDPageContentStream out;
        private final PDFont font;
        private final List<TextView> texts;
        private int textIndex;
        private int saveCount = 1;

        PdfCanvas(PDPageContentStream out, PDFont font, List<TextView> texts) {
            this.out = out;
            this.font = font;
            this.texts = texts;
        }

        @Override
        public int save() {
            try {
                out.saveGraphicsState();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return saveCount++;
        }

        @Override
        public void restore() {
            // Past the first level it returns silently here, where Android's Canvas throws
            // IllegalStateException for more restores than saves.
            if (saveCount <= 1) return;
            try {
                out.restoreGraphicsState();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            saveCount--;
        }

        @Override
        public int getSaveCount() {
            return saveCount;
        }

        /**
         * Counts below 1 are taken as 1 here, where a software Canvas throws
         * IllegalArgumentException for them.
         */
        @Override
        public void restoreToCount(int count) {
            while (saveCount > Math.max(count, 1)) restore();
        }

        private void transform(Matrix matrix) {
            try {
                out.transform(matrix);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void translate(float dx, float dy) {
            transform(Matrix.getTranslateInstance(dx, dy));
        }

        @Override
        public void scale(float sx, float sy) {
            transform(Matrix.getScaleInstance(sx, sy));
        }

        @Override
        public void rotate(float degrees) {
            transform(Matrix.getRotateInstance(Math.toRadians(degrees), 0, 0));
        }

        @Override
        public void concat(android.graphics.Matrix matrix) {
            float[] v = new float[9];
            matrix.getValues(v);
            transform(new Matrix(v[android.graphics.Matrix.MSCALE_X], v[android.graphics.Matrix.MSKEW_Y],
                    v[android.graphics.Matrix.MSKEW_X], v[android.graphics.Matrix.MSCALE_Y],
                    v[android.graphics.Matrix.MTRANS_X], v[android.graphics.Matrix.MTRANS_Y]));
        }

        /** Nothing is clipped: every view is drawn in full. */
        @Override
        public boolean getClipBounds(Rect bounds) {
            // Fixed bounds instead of the current clip that Canvas would report.
            bounds.set(-100000, -100000, 100000, 100000);
            return true;
        }

        @Override
        public boolean quickReject(float left, float top, float right, float bottom) {
            // Never rejects, so views outside the visible area still draw; Canvas rejects areas
            // outside its clip.
            return false;
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            int color = paint.getColor();
            // Only a fully transparent paint is skipped; any other colour is drawn opaque with its
            // alpha dropped, where Canvas would blend it.
            if (Color.alpha(color) == 0) return;
            try {
                if (paint.getStyle() == Paint.Style.STROKE) {
                    out.setStrokingColor(Color.red(color), Color.green(color), Color.blue(color));
                    out.setLineWidth(Math.max(paint.getStrokeWidth(), 1f));
                    out.addRect(left, top, right - left, bottom - top);
                    out.stroke();
                } else {
                    // FILL_AND_STROKE paints land here too and are only filled, where Canvas fills
                    // and outlines them.
                    out.setNonStrokingColor(Color.red(color), Color.green(color), Color.blue(color));
                    out.addRect(left, top, right - left, bottom - top);
                    out.fill();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
        }

        @Override
        public void drawRect(Rect rect, Paint paint) {
            drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
        }

        @Override
        public void drawRoundRect(float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
            // Corners come out square: rx and ry are ignored, where Canvas rounds them.
            drawRect(left, top, right, bottom, paint);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            text(text, x, y, paint);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            text(text.substring(start, end), x, y, paint);
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            text(new String(text, index, count), x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            text(text.subSequence(start, end).toString(), x, y, paint);
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y,
                boolean isRtl, Paint paint) {
            // isRtl and the context range are ignored here; Canvas uses them to shape
            // right-to-left text.
            text(new String(text, index, count), x, y, paint);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y,
                boolean isRtl, Paint paint) {
            text(text.subSequence(start, end).toString(), x, y, paint);
        }

        /** One run of text with its baseline start at (x, y); characters the font lacks show as '?'. */
        private void text(String text, float x, float y, Paint paint) {
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                int codePoint = text.codePointAt(i);
                if (Character.isISOControl(codePoint)) continue;
                String character = new String(Character.toChars(codePoint));
                try {
                    font.encode(character);
                    shown.append(character);
                } catch (IOException | IllegalArgumentException e) {
                    shown.append('?');
                }
            }
            if (shown.length() == 0) return;
            // Size and colour of the TextView drawing this run (a layout may draw with a copy of
            // its paint); the paint's own where no TextView holds the run
            int color = paint.getColor();
            float size = paint.getTextSize();
            for (int i = textIndex; i < texts.size(); i++) {
                if (texts.get(i).getText().toString().contains(text)) {
                    textIndex = i;
                    color = texts.get(i).getCurrentTextColor();
                    size = texts.get(i).getTextSize();
                    break;
                }
            }
            try {
                float width = font.getStringWidth(shown.toString()) / 1000f * size;
                if (paint.getTextAlign() == Paint.Align.CENTER) x -= width / 2;
                else if (paint.getTextAlign() == Paint.Align.RIGHT) x -= width;
                out.beginText();
                // Every run uses the one bundled font, not the paint's typeface as Canvas would,
                // and the colour's alpha is dropped.
                out.setFont(font, size);
                out.setNonStrokingColor(Color.red(color), Color.green(color), Color.blue(color));
                // Glyphs upright again in the downward y of the page
                out.setTextMatrix(new Matrix(1, 0, 0, -1, x, y));
                out.showText(shown.toString());
                out.endText();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
