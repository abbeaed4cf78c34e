/*
 * Keeps one shared drawing surface in static fields and draws shapes, text, images and simple axis
 * plots onto it in logical coordinates that are scaled to pixels. The constructor creates or
 * reuses the off-screen buffer and points canvas and bitmap at it, and onDraw copies that buffer
 * to the screen. setDrawingCanvas can retarget every drawing call to another bitmap, and reset
 * clears the shared state. setLogicalSize sets the scale factors that the toPixel helpers apply to
 * every coordinate. Every drawing call checks isReady first, so all of them do nothing until a
 * canvas exists.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

@SuppressLint("ViewConstructor")
public class GraphicsView extends View {  
    
		/**
		 * Off-screen bitmap that backs the view; it is static, so it outlives each view instance
		 * and is reused when the size matches.
		 */
		private static Bitmap buffer = null;

		private static Canvas canvas = null;
		/**
		 * Current drawing target: either buffer or a bitmap passed to setDrawingCanvas.
		 */
		private static Bitmap bitmap = null;
		/**
		 * Shared paint used by all shape calls; setColor replaces it only when the XOR transfer
		 * mode changes.
		 */
		private static Paint paint;
		
		/**
		 * Pixels per logical unit; relScale is the ratio of the diagonals and is used for sizes
		 * that have no axis, such as stroke width, radius and text size.
		 */
		private static float relScaleX = 1.0f;
		private static float relScaleY = 1.0f;
		private static float relScale = 1.0f;
		/**
		 * Last colour set, reapplied whenever a new Paint is created.
		 */
		private static int alpha = 255, red = 255, green = 255, blue = 255;  

		/**
		 * Value ranges and labels used by drawAxes and the series plots.
		 */
		private static double xMin = 0, xMax = 100;
		private static String xLabel = null;  
		private static double yMin = 0, yMax = 100;
		private static String yLabel = null;  
		
		/**
		 * Plot rectangle shared by drawAxes and the series plots; it is created once and kept
		 * across view instances until reset.
		 */
		public static Rect elementType = null;
		
		/**
		 * Whether the current paint carries the XOR transfer mode, compared in setColor to decide
		 * when to rebuild the paint.
		 */
		private static boolean xferModeOn = false;
		/**
		 * Stroke width in pixels, copied onto each new paint; 0 gives a hairline.
		 */
		private static float strokeWidth = 0;

		/**
		 * Builds the view at a fixed pixel size and prepares the shared buffer, canvas and paint;
		 * on failure all targets are left null, so isReady is false.
		 */
		public GraphicsView(Context context, int width, int height){
			super(context);   
			try {
			  strokeWidth = 0;
			  xferModeOn = false;
			  paint = new Paint();
			  // setColor only acts once isReady holds, so on a first construction this has no
			  // effect and the colour is applied again after the canvas exists.
			  setColor(alpha, red, green, blue, false);
              // A buffer of the same size is kept, so earlier drawing survives a new view; a
              // different size replaces it.
              if (buffer == null) {
                  buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);		
              } else {
                  if (buffer.getWidth() != width || buffer.getHeight() != height) {
                      buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                      // Demandar a la máquina virtual que recolecte basura
                      System.gc();
                  }
              }
              // The new view always draws into its own buffer, even if an earlier call redirected
              // drawing elsewhere.
              bitmap = buffer;
			  canvas = new Canvas(buffer);
			  setColor(alpha, red, green, blue, false);
			  // Default plot rectangle is the full canvas in pixels, e.g. 0,0 to 799,599 for an
			  // 800x600 buffer.
			  if (elementType == null) elementType = new Rect(0, 0, canvas.getWidth()-1, canvas.getHeight()-1);
			  setHorizontalFadingEdgeEnabled(false);      
			  setVerticalFadingEdgeEnabled(false);      
			} catch (Exception e) {		
				Log.e("GraphicsView", "GraphicsView() - " + e.toString());
				Toast.makeText(context, this.getResources().getString(R.string.ERR_OUTOFMEMORY), Toast.LENGTH_LONG).show();
				buffer = null;
				canvas = null;
				bitmap = null;
			} catch (Error err) {
				Log.e("GraphicsView", "GraphicsView() - " + err.toString());
				Toast.makeText(context, this.getResources().getString(R.string.ERR_OUTOFMEMORY), Toast.LENGTH_LONG).show();
				buffer = null;
				canvas = null;
				bitmap = null;
			}
		}

		/**
		 * Drops the shared buffer and restores scales, colour, ranges and plot rectangle to their
		 * defaults; the paint is left as it is.
		 */
		public static void reset()
		{
			buffer = null;
			bitmap = null;
			canvas = null;
			relScaleX = 1.0f;
			relScaleY = 1.0f;
			relScale = 1.0f;
			alpha = 255;
			red = 255;
			green = 255; 
			blue = 255;
			xMin = 0;
			xMax = 100; 
			xLabel = null;  
			yMin = 0;
			yMax = 100; 
			yLabel = null;  
			elementType = null;
		}

		private static final Paint bitmapPaint = new Paint();
		
		@Override
		protected void onDraw(Canvas gr) {
		    // Only buffer is copied to the screen, so drawing into a bitmap passed to
		    // setDrawingCanvas stays off screen.
		    if (gr == null || buffer == null) return;
		    gr.drawBitmap(buffer, 0, 0, bitmapPaint);
		}
		
		/**
		 * Redirects all later drawing to backRoot, or back to the view buffer when backRoot is
		 * null, and resets scale, stroke width and transfer mode.
		 */
		public static void setDrawingCanvas(Bitmap backRoot) 
		{  
	        relScaleX = 1.0f;
	        relScaleY = 1.0f;
	        relScale = 1.0f;
			strokeWidth = 0;
			xferModeOn = false;
			paint = new Paint();
			setColor(alpha, red, green, blue, false); 
			// With no buffer yet, both targets are cleared, so drawing stays disabled until a view
			// is constructed.
			if (backRoot == null) 
			{
				// Return to standar canvas
				if (buffer == null) 
				{
					// Not ready to use graphics
					canvas = null;
					bitmap = null;
				} else {
					canvas = new Canvas(buffer);
					bitmap = buffer;
				}
			} else {
				// Draw in backRoot
				bitmap = backRoot;
				canvas = new Canvas(backRoot);
			}
		}

		public static boolean isReady() 
		{ 
		    if (bitmap == null || canvas == null || paint == null) return false; 
		    return true;
		} 

		/**
		 * Sets how many logical units span the canvas, e.g. an 800x600 canvas with
		 * setLogicalSize(400, 300) gives relScaleX 2, relScaleY 2 and relScale 1000/500 = 2.
		 */
		public static void setLogicalSize(double sx, double sy)
		{
		    if (!isReady()) return;
            relScaleX = (float)canvas.getWidth() / (float)sx;
            relScaleY = (float)canvas.getHeight() / (float)sy;
            relScale = (float)(distance(0, 0, canvas.getWidth(), canvas.getHeight()) / distance(0, 0, sx,  sy));
		}
		
		public static double distance(double x1, double y1, double x2, double y2)
		{
		    return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)); 
		}
		
        public static double getRelScaleX()
        {
            return relScaleX; 
        }
        
        public static double getRelScaleY()
        {
            return relScaleY; 
        }
        
		public static double getUnscaledWidth()
        {
            if (!isReady()) return 0;
            return canvas.getWidth(); 
        }
        
        public static double getUnscaledHeight()
        {
            if (!isReady()) return 0;
            return canvas.getHeight(); 
        }
        
		/**
		 * Canvas size in logical units, rounded to the nearest integer, e.g. 800 / 2 + 0.5 gives
		 * 400.
		 */
		public static double getScaledWidth()
		{
            if (!isReady()) return 0;
		    return (int)(canvas.getWidth() / relScaleX + 0.5); 
		}
		
		public static double getScaledHeight()
		{
            if (!isReady()) return 0;
            return (int)(canvas.getHeight() / relScaleY + 0.5); 
		}
		
        /**
         * Logical coordinate of the last pixel column, e.g. 799 / 2 = 399.5, plus 0.5, truncates
         * to 400.
         */
        public static double getScaledMaxX()
        {
            if (!isReady()) return 0;
            return (int)((canvas.getWidth() - 1) / relScaleX + 0.5); 
        }
        
        public static double getScaledMaxY()
        {
            if (!isReady()) return 0;
            return (int)((canvas.getHeight() - 1) / relScaleY + 0.5); 
        }
	   
		/**
		 * Returns the ARGB value at a logical point; coordinates off the bitmap make getPixel
		 * throw, and this returns 0 instead.
		 */
		public static int getPixel(float x, float y)
		{
            if (!isReady()) return 0;
		    int pixel;
		    try {
		     pixel = bitmap.getPixel((int)toPixelX(x), (int)toPixelY(y));
		    } catch (Exception e) { 
		        return 0;   
		    }
		    return pixel;
		}

        /**
         * Scales and rounds to a whole pixel, e.g. 10.3 at relScaleX 2 gives (int)(20.6 + 0.5) =
         * 21.
         */
        private static float toPixelX(float x)
        {
            return (int)((float)x * relScaleX + 0.5f);
        }
        
        private static float toPixelY(float y)
        {
            return (int)((float)y * relScaleY + 0.5f);
        }

        /**
         * Scales a size by the diagonal ratio, so circles and strokes keep their proportions when
         * relScaleX and relScaleY differ.
         */
        private static float toPixelStroke(float w)
        {
            return (int)((float)w * relScale + 0.5f);
        }

        public static void drawPoint(float x, float y)
        {
            if (!isReady()) return;
            canvas.drawPoint(toPixelX(x), toPixelY(y), paint);
        }
        
       public static void drawLine(float x1, float y1, float x2, float y2)
       {
            if (!isReady()) return;
            canvas.drawLine(toPixelX(x1), toPixelY(y1), toPixelX(x2), toPixelY(y2), paint);
       }
               
        /**
         * Fills the whole current target with the last colour set, erasing everything drawn on it.
         */
        public static void copy()
        {
            if (!isReady()) return;
            bitmap.eraseColor(Color.argb(alpha, red, green, blue));
        }
        	
        /**
         * Takes each channel as a percentage, e.g. 50 becomes (int)(127.5 + 0.5) = 128.
         */
        public static void setColorPercent(double a, double r, double g, double b, boolean xferModePar)
        {
            setColor((int)(a * 2.55 + 0.5), (int)(r * 2.55 + 0.5), (int)(g * 2.55 + 0.5), (int)(b * 2.55 + 0.5), xferModePar); 
        }
        
        /**
         * Stores the colour and applies it to the paint; when no canvas is ready it returns before
         * storing anything.
         */
        public static void setColor(double a, double r, double g, double b, boolean xferModePar)
        {
         if (!isReady()) return;
         // alpha, red, green y blue deben estar en el rango 0..255
         alpha = (int)a;
         red = (int)r;
         green = (int)g;
         blue = (int)b;    
         // A new Paint is built only when XOR mode is switched on or off, because the transfer
         // mode is set once when the paint is created; otherwise the existing paint keeps its
         // style.
         if (paint == null || xferModePar != xferModeOn) { 
           paint = new Paint();
           if (xferModePar == true) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR)); 
           xferModeOn = xferModePar;    // Guardar el estado del modo de transferencia
         }
         paint.setARGB(alpha, red, green, blue);
         // A rebuilt paint starts with default stroke width, so the stored width is applied again.
         paint.setStrokeWidth(strokeWidth);
        } // setColor
        
        /**
         * Sets the paint style before each shape is drawn.
         */
        private static void setFill(int Fill)
        {
         // 0 (borde), 1 (relleno)
         if (!isReady()) return;
         switch (Fill)
         {
             case 0 : paint.setStyle(Paint.Style.STROKE);
                      break;
             case 1 : paint.setStyle(Paint.Style.FILL);
                      break;
             // Any value other than 0 or 1 draws an outline.
             default: paint.setStyle(Paint.Style.STROKE);
                      break;
         }
        } // setFill
        
        /**
         * Converts a logical width to pixels; results of 1 pixel or less become 0, the hairline
         * width, e.g. 0.5 at relScale 2 rounds to 1 and becomes 0.
         */
        public static void setStrokeWidth(float w)
        {
         if (!isReady()) return;
         strokeWidth = toPixelStroke(w);
         if (strokeWidth <= 1) strokeWidth = 0; 
         paint.setStrokeWidth(strokeWidth);
        } // setStrokeWidth
        
        /**
         * The radius is scaled by relScale rather than by one axis, so the result stays a circle
         * on a non-square scale.
         */
        public static void drawCircle(float x, float y, float r, int Fill)
        {
            if (!isReady()) return;
            setFill(Fill);
            canvas.drawCircle(toPixelX(x), toPixelY(y), toPixelStroke(r), paint);
        } // drawCircle
        
        public static void drawOval(float left, float top, float right, float bottom, int Fill)
        {
            if (!isReady()) return;
            setFill(Fill);
            RectF rectF = new RectF(toPixelX(left), toPixelY(top), toPixelX(right), toPixelY(bottom));
            canvas.drawOval(rectF, paint);
        } // drawOval  
        
        public static void drawArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle, boolean useCenter, int Fill)
        {
            if (!isReady()) return;
            setFill(Fill);
            RectF rectF = new RectF(toPixelX(left), toPixelY(top), toPixelX(right), toPixelY(bottom));
            canvas.drawArc(rectF, startAngle, sweepAngle, useCenter, paint);
        } // drawArc  

        public static void drawCenteredArc(float cx, float cy, float r, float startAngle, float sweepAngle, boolean useCenter, int Fill)
        {
            if (!isReady()) return;
            setFill(Fill);
            RectF rectF = new RectF(toPixelX(cx - r), toPixelY(cy - r), toPixelX(cx + r), toPixelY(cy + r));
            canvas.drawArc(rectF, startAngle, sweepAngle, useCenter, paint);
        } // drawCenteredArc  

        /**
         * Corners are inclusive for filled rectangles: 1 pixel is added to right and bottom, so
         * (0,0)-(9,9) at scale 1 fills 10x10 pixels, while the outline is drawn through the given
         * corners.
         */
        public static void drawRect(float x1, float y1, float x2, float y2, int Fill)
        {
            if (!isReady()) return;
            setFill(Fill);
            RectF rectF = null;
            if (Fill == 1)  
            {
                rectF = new RectF(toPixelX(x1), toPixelY(y1), toPixelX(x2) + 1, toPixelY(y2) + 1);
            } else {
                rectF = new RectF(toPixelX(x1), toPixelY(y1), toPixelX(x2), toPixelY(y2));     
            }
            canvas.drawRect(rectF, paint);
        }   
        
        /**
         * Closes the triangle with an explicit line back to the first vertex instead of
         * Path.close.
         */
        public static void drawTriangle(float x1, float y1, float x2, float y2, float x3, float y3, int Fill)
        {
            if (!isReady()) return;
            setFill(Fill);
            Path path = new Path();
            path.moveTo(toPixelX(x1), toPixelY(y1));
            path.lineTo(toPixelX(x2), toPixelY(y2));
            path.lineTo(toPixelX(x3), toPixelY(y3));
            path.lineTo(toPixelX(x1), toPixelY(y1));
            canvas.drawPath(path, paint);
        }   

        /** Figura genérica a partir de arrays de vértices, desplazada, escalada
         *  y rotada alrededor del punto (xAxis, yAxis). */
        public static void drawTransformedPath(double[] xVertices,
                                               double[] yVertices,
                                               float xAxis, float yAxis,
                                               float xScale, float yScale,
                                               float xShift, float yShift,
                                               float rotation,
                                               int Fill) {
            if (!isReady()) return;
            // Only the shorter array's length is used; fewer than two vertices draws nothing.
            int n = Math.min(xVertices.length, yVertices.length);
            if (n < 2) return;
            android.graphics.Path path = new android.graphics.Path();
            // Vertices are taken unscaled; the matrix below places and scales them.
            path.moveTo((float) xVertices[0], (float) yVertices[0]);
            for (int i = 1; i < n; i++) {
                path.lineTo((float) xVertices[i], (float) yVertices[i]);
            }
            float axisPx = toPixelX(xAxis);
            float axisPy = toPixelY(yAxis);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.reset();
            // Moves the vertex (xShift, yShift) onto the pixel position of (xAxis, yAxis); scale
            // and rotation then pivot on that point, so that vertex stays fixed.
            matrix.postTranslate(axisPx - xShift, axisPy - yShift);
            // Shape scale is multiplied by relScale so the figure grows with the logical scale;
            // rotation is in degrees, clockwise on screen.
            matrix.postScale(xScale * relScale, yScale * relScale, axisPx, axisPy);
            matrix.postRotate(rotation, axisPx, axisPy);
            path.transform(matrix);
            setFill(Fill);
            canvas.drawPath(path, paint);
        }

        /**
         * Measures in pixels with a paint built like the one used for drawing, then converts back
         * to logical units with relScaleX.
         */
        public static double measureTextWidth(String text, float size, Typeface typeface, int fillStyle)
        {
            Paint textPaint = createTextPaint(size, typeface, Color.WHITE, fillStyle);
            return (int)(textPaint.measureText(text) / relScaleX + 0.5);
        }

        /**
         * Height comes from the actual glyph bounds of this text, not the font metrics, so text
         * without ascenders or descenders measures smaller.
         */
        public static double measureTextHeight(String text, float size, Typeface typeface, int fillStyle)
        {
            Paint textPaint = createTextPaint(size, typeface, Color.WHITE, fillStyle);
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            return (int)((double)(Math.abs(bounds.height())) / relScaleY + 0.5);
        }

        /**
         * Builds a separate anti-aliased paint for text so the shared shape paint is left
         * untouched; fillStyle 1 fills, any other value strokes.
         */
        private static Paint createTextPaint(float size, Typeface typeface, int color, int fillStyle) {
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(typeface);
            textPaint.setTextSize(toPixelStroke(size));
            textPaint.setColor(color);
            switch (fillStyle) {
                case 0:
                    textPaint.setStyle(Paint.Style.STROKE);
                    break;
                case 1:
                    textPaint.setStyle(Paint.Style.FILL);
                    break;
                default:
                    textPaint.setStyle(Paint.Style.STROKE);
                    break;
            }
            return textPaint;
        }

        /**
         * Draws text along a straight line through a logical point at an angle in degrees;
         * textAlignPath chooses which end of the text sits on that point, and values other than 1,
         * 3 and 5 draw nothing.
         */
        public static void drawTextOnPath(String text, float cx, float cy, float angle, int textAlignPath, float size, Typeface typeface, int color, int fillStyle)
        {
            if (!isReady()) return;
            float x = toPixelX(cx);
            float y = toPixelY(cy);
            double angleRad = Math.toRadians(angle);
            Paint textPaint = createTextPaint(size, typeface, color, fillStyle);
            Path path = new Path();
            switch (textAlignPath) {
                // Line runs 5000 pixels forward from the point and the text is left-aligned, so it
                // starts at the point.
                case 3 :
                    path.moveTo((float)x, (float)y);
                    path.lineTo((float)(x + 5000 * Math.cos((double)angleRad)), (float)(y + 5000 * Math.sin((double)angleRad)));
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawTextOnPath(text, path, 0, 0, textPaint);
                    break;
                // Line ends at the point, coming from 5000 pixels behind, with right alignment, so
                // the text ends at the point.
                case 5 :
                    path.moveTo((float)(x + 5000 * Math.cos((double)angleRad - Math.PI)), (float)(y + 5000 * Math.sin((double)angleRad - Math.PI)));
                    path.lineTo((float)x, (float)y);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawTextOnPath(text, path, 0, 0, textPaint);
                    break;
                // Line extends 2500 pixels each way with centre alignment, so the text is centred
                // on the point.
                case 1 :
                    path.moveTo((float)(x + 2500 * Math.cos((double)angleRad - Math.PI)), (float)(y + 2500 * Math.sin((double)angleRad - Math.PI)));
                    path.lineTo((float)(x + 2500 * Math.cos((double)angleRad)), (float)(y + 2500 * Math.sin((double)angleRad)));
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawTextOnPath(text, path, 0, 0, textPaint);
                    break;
            }
        }

        /**
         * Draws img centred on a logical point, scaled and rotated about that point; angle is in
         * degrees.
         */
        public static void drawImage(Bitmap img, float cx, float cy, float angle, float scaleX, float scaleY)
        {
            if (!isReady()) return;
            float x = toPixelX(cx);
            float y = toPixelY(cy);
            Matrix matrix = new Matrix();
            matrix.reset();
            // Translation first puts the image centre on (x, y), so the scale and rotation that
            // follow pivot on the centre.
            matrix.postTranslate(x - ((float)img.getWidth() / 2.0f), y - ((float)img.getHeight() / 2.0f));
            matrix.postScale(scaleX * relScale, scaleY * relScale, x, y);
            matrix.postRotate(angle, x, y);
            canvas.drawBitmap(img, matrix, paint);
        }

        /**
         * Copies a logical rectangle of the current target into a new bitmap of the same config;
         * returns null if the area is empty or the bitmap cannot be created.
         */
        public static Bitmap copyRegion(float x1, float y1, float x2, float y2)
        {
            if (!isReady()) return null; 
            // Corners are inclusive, hence the +1, e.g. (0,0)-(9,9) at scale 1 copies 10x10
            // pixels.
            Rect rSrc = new Rect((int)toPixelX(x1), (int)toPixelY(y1), (int)toPixelX(x2) + 1, (int)toPixelY(y2) + 1);
            if (rSrc.width() < 1 || rSrc.height() < 1) return null;
            Bitmap rdo;
            try {
                rdo = Bitmap.createBitmap(rSrc.width(), rSrc.height(), bitmap.getConfig());
            } catch (Exception e) {
                return null;
            }
            if (rdo == null) return null;
            Canvas canvasTmp = new Canvas(rdo);
            Rect rDest = new Rect(0, 0, rSrc.width(), rSrc.height());
            canvasTmp.drawBitmap(bitmap, rSrc, rDest, paint);         
            return rdo;
        }

        /* ===== support for windows plot ===== */

        public static void setXRange(double xMinPar, double xMaxPar, String xLabelPar)
        {
            // Range of the values plotted along the X axis, which drawAxes draws vertically down
            // the left edge.
            xMin = xMinPar;
            xMax = xMaxPar;
            xLabel = xLabelPar;
        }
        
        public static void setYRange(double yMinPar, double yMaxPar, String yLabelPar)
        {
            // Range of the values plotted along the Y axis, which drawAxes draws horizontally
            // along the top.
            yMin = yMinPar;
            yMax = yMaxPar;
            yLabel = yLabelPar;
        }
        
        /**
         * Converts the logical corners to pixels and stores them in elementType.
         */
        public static void setPlotArea(float left, float top, float right, float bottom)
        {
            elementType.set((int)toPixelX(left), (int)toPixelY(top), (int)toPixelX(right), (int)toPixelY(bottom));
        } // setPlotArea
        
        /**
         * Draws a plot frame with tick marks and values at 0, 25, 50, 75 and 100 percent: X runs
         * downward on the left with text rotated 90 degrees, Y runs rightward along the top.
         * axisType 1 adds X grid lines, 2 adds Y grid lines and 3 adds both.
         */
        public static void drawAxes(int axisType, String Title, int widgetColor, int canvasColor, int Font, Typeface fonttype)
        {
            double xDelta = xMax - xMin;
            double yDelta = yMax - yMin;
            Paint oldPaint = new Paint(paint); // Salvar el paint actual
            // The plot rectangle is rebuilt in logical units on each call, replacing any earlier
            // setPlotArea.
            elementType.set(0, 0, (int)getScaledMaxX(), (int)getScaledMaxY());
            if (xLabel != null && xLabel.length() > 0) elementType.left += Font; 
            if (yLabel != null && yLabel.length() > 0) elementType.top += Font; 
            // Leaves room for tick values, plus one Font for each label set, e.g. Font 10 with
            // both labels moves left and top from 0 to 30.
            elementType.top += 2 * Font; 
            elementType.left = elementType.left + 2 * Font; 
            // X axis
            drawLine((float)(int)(elementType.left - Font * 0.5), (float)elementType.top, (float)elementType.right, (float)elementType.top);
            // Tick marks reach half a Font on each side of the axis line, e.g. with top 30 and
            // height 269 the first inner tick sits at (int)(30 + 67.25) = 97.
            drawLine((float)elementType.left, (float)(int)(elementType.top - Font * 0.5), (float)elementType.left, (float)elementType.bottom);
            // Tick values use alignment 3 at the start, 1 in between and 5 at the end, so the
            // first and last values stay inside the axis length.
            drawTextOnPath(Run.formatDouble(xMin), (int)(elementType.left - Font * 1.5), elementType.top, 90, 3, Font, fonttype, canvasColor, 1);
            drawLine((float)(int)(elementType.left - Font * 0.5), (float)(int)(elementType.top + elementType.height() * 0.25), (float)(int)(elementType.left + Font * 0.5), (float)(int)(elementType.top + elementType.height() * 0.25));
            drawTextOnPath(Run.formatDouble(xMin + 0.25 * xDelta), (int)(elementType.left - Font * 1.5), (int)(elementType.top + elementType.height() * 0.25), 90, 1, Font, fonttype, canvasColor, 1);
            drawLine((float)(int)(elementType.left - Font * 0.5), (float)(int)(elementType.top + elementType.height() * 0.5), (float)(int)(elementType.left + Font * 0.5), (float)(int)(elementType.top + elementType.height() * 0.5));
            drawTextOnPath(Run.formatDouble(xMin + 0.5 * xDelta), (int)(elementType.left - Font * 1.5), (int)(elementType.top + elementType.height() * 0.5), 90, 1, Font, fonttype, canvasColor, 1);
            drawLine((float)(int)(elementType.left - Font * 0.5), (float)(int)(elementType.top + elementType.height() * 0.75), (float)(int)(elementType.left + Font * 0.5), (float)(int)(elementType.top + elementType.height() * 0.75));
            drawTextOnPath(Run.formatDouble(xMin + 0.75 * xDelta), (int)(elementType.left - Font * 1.5), (int)(elementType.top + elementType.height() * 0.75), 90, 1, Font, fonttype, canvasColor, 1);
            drawLine((float)(int)(elementType.left - Font * 0.5), (float)elementType.bottom, (float)(int)(elementType.left + Font * 0.5), (float)elementType.bottom);
            drawTextOnPath(Run.formatDouble(xMax), (int)(elementType.left - Font * 1.5), elementType.bottom, 90, 5, Font, fonttype, canvasColor, 1);
            // X axis label
            if (xLabel != null && xLabel.length() > 0) drawTextOnPath(xLabel, 0, (int)(elementType.top + elementType.height() * 0.5), 90, 1, Font, fonttype, canvasColor, 1);
            // Grids 
            paint.setAlpha((int)(paint.getAlpha() * 0.5));
            // Grid lines use half the current alpha, set just above, and paint.set afterwards
            // restores the saved paint.
            if (axisType == 1 || axisType == 3)  // Grid X used
            {
                drawLine((float)(int)(elementType.left + Font * 0.5), (float)(int)(elementType.top + elementType.height() * 0.25), (float)elementType.right, (float)(int)(elementType.top + elementType.height() * 0.25));
                drawLine((float)(int)(elementType.left + Font * 0.5), (float)(int)(elementType.top + elementType.height() * 0.5), (float)elementType.right, (float)(int)(elementType.top + elementType.height() * 0.5));
                drawLine((float)(int)(elementType.left + Font * 0.5), (float)(int)(elementType.top + elementType.height() * 0.75), (float)elementType.right, (float)(int)(elementType.top + elementType.height() * 0.75));
            }
            // The far edge is drawn at half alpha whether or not the grid is on.
            drawLine((float)(int)(elementType.left + Font * 0.5), (float)elementType.bottom, (float)elementType.right, (float)elementType.bottom);
            paint.set(oldPaint); // Recuperar el paint anterior
            // Y axis
            drawTextOnPath(Run.formatDouble(yMin), elementType.left, elementType.top - Font, 0, 3, Font, fonttype, canvasColor, 1);
            // Y ticks mirror the X ticks along the top edge, using width instead of height.
            drawLine((float)(int)(elementType.left + elementType.width() * 0.25), (float)(int)(elementType.top - Font * 0.5), (float)(int)(elementType.left + elementType.width() * 0.25), (float)(int)(elementType.top + Font * 0.5));
            drawTextOnPath(Run.formatDouble(yMin + 0.25 * yDelta), (int)(elementType.left + elementType.width() * 0.25), elementType.top - Font, 0, 1, Font, fonttype, canvasColor, 1);
            drawLine((float)(int)(elementType.left + elementType.width() * 0.5), (float)(int)(elementType.top - Font * 0.5), (float)(int)(elementType.left + elementType.width() * 0.5), (float)(int)(elementType.top + Font * 0.5));
            drawTextOnPath(Run.formatDouble(yMin + 0.5 * yDelta), (int)(elementType.left + elementType.width() * 0.5), elementType.top - Font, 0, 1, Font, fonttype, canvasColor, 1);
            drawLine((float)(int)(elementType.left + elementType.width() * 0.75), (float)(int)(elementType.top - Font * 0.5), (float)(int)(elementType.left + elementType.width() * 0.75), (float)(int)(elementType.top + Font * 0.5));
            drawTextOnPath(Run.formatDouble(yMin + 0.75 * yDelta), (int)(elementType.left + elementType.width() * 0.75), elementType.top - Font, 0, 1, Font, fonttype, canvasColor, 1);
            drawLine((float)elementType.right, (float)(int)(elementType.top - Font * 0.5), (float)elementType.right, (float)(int)(elementType.top + Font * 0.5));
            drawTextOnPath(Run.formatDouble(yMax), elementType.right, elementType.top - Font, 0, 5, Font, fonttype, canvasColor, 1);
            // Y axis label
            if (yLabel != null && yLabel.length() > 0) drawTextOnPath(yLabel, (int)(elementType.left + elementType.width() * 0.5), Font, 0, 1, Font, fonttype, canvasColor, 1);
            // Grids     
            paint.setAlpha((int)(paint.getAlpha() * 0.5));
            // The alpha is halved again from the restored paint, so the Y grid matches the X grid.
            if (axisType == 2 || axisType == 3)  // Grid Y used
            {
                drawLine((float)(int)(elementType.left + elementType.width() * 0.25), (float)(int)(elementType.top + Font * 0.5), (float)(int)(elementType.left + elementType.width() * 0.25), (float)elementType.bottom);
                drawLine((float)(int)(elementType.left + elementType.width() * 0.5), (float)(int)(elementType.top + Font * 0.5), (float)(int)(elementType.left + elementType.width() * 0.5), (float)elementType.bottom);
                drawLine((float)(int)(elementType.left + elementType.width() * 0.75), (float)(int)(elementType.top + Font * 0.5), (float)(int)(elementType.left + elementType.width() * 0.75), (float)elementType.bottom);
            }
            // The right edge closes the frame.
            drawLine((float)elementType.right, (float)(int)(elementType.top + Font * 0.5), (float)elementType.right, (float)elementType.bottom);
            // Restores the paint saved at the start, so callers keep their colour and alpha.
            paint.set(oldPaint); // Recuperar el paint anterior
            //
            if (Title != null && Title.length() > 0) drawTextOnPath(Title, (int)(elementType.left + elementType.width() * 0.8), (int)(elementType.top + elementType.height() * 0.5), 90, 1, Font * 2, fonttype, widgetColor, 1);
        } // drawAxes

        /**
         * Joins count points with straight lines inside the plot rectangle; X values map onto its
         * height and Y values onto its width, matching the axes drawn by drawAxes.
         */
        public static void drawSeriesXY(double[] xArr, double[] yArr, int count)
        {
            double xDelta = xMax - xMin;
            double yDelta = yMax - yMin;
            // Logical units per value, e.g. xMin 0, xMax 100 and height 200 give 2, so x = 25
            // lands at 50.5 below top before truncation.
            double xScale = elementType.height() / xDelta;
            double yScale = elementType.width() / yDelta;
            double yLast = 0; 
            double xLast = 0; 
            double y = (xArr[0] - xMin) * xScale + 0.5;
            double x = (yArr[0] - yMin) * yScale + 0.5;
            // Each step draws from the previous point to the current one, so count points give
            // count - 1 segments.
            for (int index = 1; index < count; index++)
            {
                yLast = y;
                xLast = x;
                y = (xArr[index] - xMin) * xScale + 0.5; 
                x = (yArr[index] - yMin) * yScale + 0.5;
                drawLine((float)(int)(elementType.left + xLast), (float)(int)(elementType.top + yLast), (float)(int)(elementType.left + x), (float)(int)(elementType.top + y));
            }
        } // drawSeriesXY 

        /**
         * Like drawSeriesXY, but yArr packs both series: entries 0..count-1 are the X values and
         * entries count..2*count-1 the matching Y values, so it needs at least 2*count elements.
         */
        public static void drawSeriesY(double[] yArr, int count)
        {
            double xDelta = xMax - xMin;
            double yDelta = yMax - yMin;
            double xScale = elementType.height() / xDelta;
            double yScale = elementType.width() / yDelta;
            double yLast = 0; 
            double xLast = 0; 
            double y = (yArr[0] - xMin) * xScale + 0.5;
            // The Y value for point i is read at i + count.
            double x = (yArr[count] - yMin) * yScale + 0.5;
            for (int index = 1; index < count; index++)
            {
                yLast = y;
                xLast = x;
                y = (yArr[index] - xMin) * xScale + 0.5; 
                x = (yArr[index + count] - yMin) * yScale + 0.5;
                drawLine((float)(int)(elementType.left + xLast), (float)(int)(elementType.top + yLast), (float)(int)(elementType.left + x), (float)(int)(elementType.top + y));
            }
        } // drawSeriesY 


}
