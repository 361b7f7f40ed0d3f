/*
 * Turns polygon vertex lists into Android Path outlines for collage frames, and adds small helpers
 * for bitmaps, text streams, XML nodes and point lists. In the main flow, createTransformedPath
 * scales mask-space points and centres them in the mask. It then moves them into draw space and,
 * when needed, through a base matrix. computeOffsetPoints pulls each edge inward by half the frame
 * width, and createRoundedPath replaces each corner with an arc. A null entry in a vertex list
 * ends the shape, since neighbour lookups skip past it to the last non-null point or wrap to index
 * 0.
 */
package com.zalratec.popcollage.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zalratec.popcollage.util.MathHelper;
import com.zalratec.popcollage.imageeditor.Vector2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PathUtils {

	/**
	 * Renders the drawable at its intrinsic size. ARGB_8888 is used unless the drawable reports
	 * itself opaque, in which case RGB_565 is enough.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable){
		Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
	            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
	              : Bitmap.Config.RGB_565);
	    Canvas canvas = new Canvas(bitmap);
	    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	    drawable.draw(canvas);
	    return bitmap;
	}
	
	/**
	 * With radius 0 it emits a plain closed polygon. Otherwise each corner is cut at points radius
	 * away along both arms and joined by an arc. The arc centre, radius and two angles are stored
	 * per corner and drawn in a second pass.
	 */
	private static Path createRoundedPath(ArrayList<Point> pts, int radius) {

		Path goalPath = new Path();

		if (radius == 0) {
			for (int i = 0; i < pts.size(); i++) {
				Point currentPoint = pts.get(i);

				if (i == 0) {
					goalPath.moveTo(currentPoint.x, currentPoint.y);
				} else {
					goalPath.lineTo(currentPoint.x, currentPoint.y);
				}
			}
			goalPath.close();
		} else {
			ArrayList<Point> arcPts = new ArrayList<Point>();
			ArrayList<Vector2> arcCenters = new ArrayList<Vector2>();
			ArrayList<Float> arcRadii = new ArrayList<Float>();
			ArrayList<Double> arcAngles = new ArrayList<Double>();

			for (int i = 0; i < pts.size(); i++) {
				if (pts.get(i) != null) {
					Point prevPoint = null;
					Point p1 = new Point();
					Point p2 = new Point();

					Point center = pts.get(i);

					// The first vertex's predecessor is the last non-null entry, so the polygon
					// wraps around.
					if (i == 0) {
						for (int j = pts.size() - 1; j >= 0; j--) {
							if (pts.get(j) != null) {
								prevPoint = pts.get(j);
								break;
							}
						}
					} else {
						prevPoint = pts.get(i - 1);
					}

					Point secondPoint;
					// The successor wraps to index 0 both at the end of the list and before a null
					// separator.
					if (i == pts.size() - 1) {
						secondPoint = pts.get(0);
					} else if (pts.get(i + 1) == null) {
						secondPoint = pts.get(0);
					} else {
						secondPoint = pts.get(i + 1);
					}

					float prevDistance = Vector2.distance(center, prevPoint);
					float nextDistance = Vector2
							.distance(center, secondPoint);

					float maxRadius = prevDistance < nextDistance ? prevDistance
							: nextDistance;

					// The radius is clamped to half the shorter arm so the cuts on adjacent
					// corners cannot overlap. Because radius is the parameter itself, the clamped
					// value carries on to later corners. Example: arms 100 and 40 with radius 30
					// give (int)40/2 = 20.
					if (radius > maxRadius / 2) {
						radius = (int) maxRadius / 2;
					}

					// p1 and p2 lie radius units from the corner toward the previous and next
					// vertex. Example: corner (0,0), previous (100,0), next (0,40) and radius 20
					// give p1 (20,0) and p2 (0,20).
					p1.x = (int) (center.x + (prevPoint.x - center.x) * radius
							/ prevDistance);
					p1.y = (int) (center.y + (prevPoint.y - center.y) * radius
							/ prevDistance);
					p2.x = (int) (center.x + (secondPoint.x - center.x) * radius
							/ nextDistance);
					p2.y = (int) (center.y + (secondPoint.y - center.y) * radius
							/ nextDistance);

					// The arc circle's centre is where the perpendiculars to the two arms, raised at
					// p2 and p1, meet.
					Vector2 circleCenter = Vector2.tangentCircleCenter(new Vector2(p2),
							new Vector2(p1), new Vector2(center));

					float arcRadius = Vector2.vectorDistance(circleCenter, new Vector2(p1));

					// The start angle is measured from the +x direction at the circle centre to
					// p1. The second value is the sweep from p1 to p2, which arcTo expects as its
					// sweep argument.
					double angleStartDegrees = Vector2.angleDegrees(new Vector2(circleCenter.x + 1, circleCenter.y), new Vector2(p1), circleCenter);
					double angleEndDegrees = Vector2.angleDegrees(new Vector2(p1), new Vector2(p2), circleCenter);

					arcPts.add(p1);
					arcPts.add(p2);
					arcCenters.add(circleCenter);
					arcRadii.add(arcRadius);
					arcAngles.add(angleStartDegrees);
					arcAngles.add(angleEndDegrees);
					
				}
				goalPath.moveTo(arcPts.get(0).x, arcPts.get(0).y);
			}
			try {
				// Angles and arc points are stored two per corner, so entry i/2 of the centre and
				// radius lists belongs to angle pair i and i+1.
				for (int i = 0; i < arcAngles.size(); i += 2) {
					int currentArc = i / 2;

					Vector2 circleCenter = arcCenters.get(currentArc);
					float arcRadius = arcRadii.get(currentArc);
					Point endPoint = arcPts.get(i + 1);

					RectF arcBounds = new RectF(circleCenter.x - arcRadius,
							circleCenter.y - arcRadius, circleCenter.x
									+ arcRadius, circleCenter.y + arcRadius);

					// arcTo joins the current point to the arc start with a straight segment,
					// which draws the edge between corners.
					goalPath.arcTo(arcBounds, Float.valueOf(arcAngles.get(i)
							.toString()), Float.valueOf(arcAngles.get(i + 1)
							.toString()));
					goalPath.lineTo(endPoint.x, endPoint.y);

				}
			} catch (Exception e) {

			}

			// Returns to the first cut point so the last corner's edge is drawn before closing.
			goalPath.lineTo(arcPts.get(0).x, arcPts.get(0).y);

			goalPath.close();
		}

		return goalPath;
	}

	// Shrinks the shape by the frame offset, moves it into draw coordinates and builds its outline.
	public static Path createTransformedPath(ArrayList<Point> original_pts,
			Point shape_center, Point shapeDrawOffset, int maskWidth,
			int maskHeight, int frameOffsetX, int frameOffsetY, int frameRadius,
			int frameBorderWidth, Matrix baseTransform, boolean isTop) {
		// The inset uses half the vertical frame offset plus the horizontal one.
		int maskOffset = frameOffsetY / 2 + frameOffsetX;

		int max_maskSide;
		int min_maskSide;
		if (maskHeight < maskWidth) {
			max_maskSide = maskWidth;
			min_maskSide = maskHeight;
		} else {
			max_maskSide = maskHeight;
			min_maskSide = maskWidth;
		}

		// The scale shrinks the shorter mask side by the inset on both ends. The longer side uses
		// the same factor, and its spare length is split evenly. Example: a 200x100 mask with
		// offsets X 4 and Y 8 gives inset 8 and scale 0.84. The spare is (200-168)/2 = 16, so
		// points shift by (16, 8).
		float portion_scaled = (min_maskSide - maskOffset * 2 * 1.0f)
				/ min_maskSide;

		int leftOverOffset = (int) ((max_maskSide - max_maskSide * portion_scaled) / 2);

		// The left-over space is centered along the longer side of the mask
		int scaledXOff, scaledYOff;
		if (maskHeight >= maskWidth) {
			scaledXOff = maskOffset;
			scaledYOff = leftOverOffset;
		} else {
			scaledXOff = leftOverOffset;
			scaledYOff = maskOffset;
		}

		ArrayList<Point> tpts = new ArrayList<Point>();
		Point tshape_center;

		Matrix m = new Matrix();
		m.reset();

		// Scaling is applied before the translation, so the shift is in already-scaled pixels.
		m.postScale(portion_scaled, portion_scaled);

		m.postTranslate(scaledXOff, scaledYOff);

		for (int i = 0; i < original_pts.size(); i++) {
			// Null separators are dropped here, so the later steps see one closed polygon.
			if (original_pts.get(i) != null) {
				tpts.add(Vector2.mapPoint(original_pts.get(i), m));
			}
			
		}

		// The centre goes through the same transforms as the vertices because computeOffsetPoints
		// uses it to tell which side of each edge is inside.
		tshape_center = Vector2.mapPoint(shape_center, m);

		for (int i = 0; i < tpts.size(); i++) {
			if (tpts.get(i) != null)
				tpts.get(i).offset(-shapeDrawOffset.x, -shapeDrawOffset.y);
		}

		tshape_center.offset(-shapeDrawOffset.x, -shapeDrawOffset.y);

		if (!isTop) {
			Vector2.mapPoints(tpts, baseTransform);
			tshape_center = Vector2.mapPoint(tshape_center, baseTransform);
		}

		// frameOffsetY becomes the edge inset width, and frameBorderWidth becomes the corner
		// rounding radius.
		tpts = computeOffsetPoints(tpts, tshape_center, frameOffsetY,
				frameRadius);

		return createRoundedPath(tpts, frameBorderWidth);
	}

	/**
	 * Reads the whole stream with the platform default charset. Every line is followed by '\n',
	 * including the last. It returns null for a null stream or on an IOException.
	 */
	public static String readStreamToString(InputStream in) {  
        StringBuilder sb = null;  
        BufferedReader r = null;  
        if(in != null){  
                try {  
                        sb = new StringBuilder();  
                        r = new BufferedReader(new InputStreamReader(in));  
                        for (String line = r.readLine(); line != null; line =r.readLine()){  
                                sb.append(line);  
                                sb.append('\n');  
                        }  
                        in.close();  
                        return sb.toString();  
                } catch (FileNotFoundException e) {  
                        e.printStackTrace();  
                } catch (IOException e) {  
                        e.printStackTrace();  
                        try {  
                                r.close();  
                        } catch (IOException ignored) {  
                        }  
                }  
        }  
        return null;  
}  
	
	
	/**
	 * Serialises a DOM node as XML text. CDATA is wrapped, and other '#'-named nodes such as text
	 * or comments yield an empty string. Attribute values and text are written as-is.
	 */
	public static String nodeToString(Node node) {
        StringBuffer sb = new StringBuffer();
        String name = node.getNodeName();
        short type = node.getNodeType();

        if (Node.CDATA_SECTION_NODE == type) {
            return "<![CDATA[" + node.getNodeValue() + "]]>";
        }

        if (name.startsWith("#")) {
            return "";
        }

        sb.append('<').append(name);
        NamedNodeMap attributes = node.getAttributes();
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attr = attributes.item(i);
                sb.append(' ').append(attr.getNodeName()).append("=\"")
                            .append(attr.getNodeValue()).append("\"");
            }
        }

        NodeList children = node.getChildNodes();
        // A node with no children and no text becomes a self-closing tag followed by a newline.
        if (children.getLength() == 0) {
            String textContent = node.getTextContent();
            if (textContent == null || "".equals(textContent)) {
                sb.append("/>").append('\n');    
            }else {
                sb.append(textContent).append("</").append(name).append('>');
            }

        }else {
            sb.append('>').append('\n');
            boolean hasValidChildren = false;
            for (int i = 0; i < children.getLength(); i++) {
                String childString = nodeToString(children.item(i));
                if(!"".equals(childString)){
                    sb.append(childString);
                    hasValidChildren = true;
                }
            }
            // Text nodes serialise to "", so an element holding only text falls back to its text
            // content. Example: <a>hi</a> becomes "<a>", a newline, then "hi</a>".
            if(!hasValidChildren){
                String textContent = node.getTextContent();
                if(textContent != null){
                    sb.append(textContent);
                }
            }
            sb.append("</").append(name).append('>');
        }

        return sb.toString();
    }
	
	/**
	 * Pairs consecutive values as x,y. An odd trailing value is dropped, and null input gives an
	 * empty list. Example: [1,2,3,4,5] gives (1,2) and (3,4).
	 */
	public static ArrayList<Point> pointsFromIntegers(ArrayList<Integer> values) {
		ArrayList<Point> points = null;
		if(values == null) {
			points = new ArrayList<Point>();
		} else {
			int count = values.size()/2;
			points = new ArrayList<Point>();
			for(int i = 0; i < count; i++) {
				points.add(new Point(values.get(i*2), values.get(i*2+1)));
			}
		}
		return points;
	}
	
	/**
	 * Moves each vertex to where its two edges meet after both are shifted toward center. Edge
	 * offsets use half of frameBorderW, and horizontal-edge cases use half of frameRadius.
	 * Vertices come out in the same order, without nulls.
	 */
	private static ArrayList<Point> computeOffsetPoints(ArrayList<Point> pts,
			Point center, int frameBorderW, int frameRadius) {
		ArrayList<Point> scaledPoints = new ArrayList<Point>();

		for (int i = 0; i < pts.size(); i++) {
			if (pts.get(i) != null) {
				Point prevPoint = null;
				Point centerPoint = pts.get(i);
				Point nextPoint;

				if (i == 0) {
					for (int j = pts.size() - 1; j >= 0; j--) {
						if (pts.get(j) != null) {
							prevPoint = pts.get(j);
							break;
						}
					}
				} else {
					prevPoint = pts.get(i - 1);
				}

				if (i == pts.size() - 1) {
					nextPoint = pts.get(0);
				} else if (pts.get(i + 1) == null) {
					nextPoint = pts.get(0);
				} else {
					nextPoint = pts.get(i + 1);
				}

				/*
				 * Get the linear equation coefficients for the previous point.
				 */

				float prevx, prevy, prevOff;

				// The line through prevPoint and centerPoint is written as prevx*x + prevy*y +
				// prevOff = 0; substituting either point gives 0. A vertical or horizontal edge
				// makes a float division by zero, which yields infinity rather than an exception.
				// That is why those cases take separate branches below.
				prevx = (1f) / (prevPoint.x - centerPoint.x);
				prevy = (1f) / (centerPoint.y - prevPoint.y);
				prevOff = (1f * centerPoint.y) / (prevPoint.y - centerPoint.y)
						- (1f * centerPoint.x) / (prevPoint.x - centerPoint.x);

				float nextx, nexty, nextOff;

				nextx = (1f) / (nextPoint.x - centerPoint.x);
				nexty = (1f) / (centerPoint.y - nextPoint.y);
				nextOff = (1f * centerPoint.y) / (nextPoint.y - centerPoint.y)
						- (1f * centerPoint.x) / (nextPoint.x - centerPoint.x);

				// The sign of the line equation at center picks the inner side. Scaling by the
				// normal length sqrt(a²+b²) turns half the border width into an offset of the
				// equation's constant. Example: frameBorderW 10 gives a 5-pixel shift.
				float prevLineFrameDist = (float) ((frameBorderW / 2)
						* Math.sqrt(prevx * prevx + prevy * prevy) * MathHelper
						.sign(prevx * center.x + prevy * center.y + prevOff));
				float nextLineFrameDist = (float) ((frameBorderW / 2)
						* Math.sqrt(nextx * nextx + nexty * nexty) * MathHelper
						.sign(nextx * center.x + nexty * center.y + nextOff));

				float changeOffsetPrev = prevLineFrameDist - prevOff;
				float changeOffsetNext = nextLineFrameDist - nextOff;

				float newx, newy;

				// When the previous edge is vertical, x is set directly toward the next point's
				// side. y then comes from the shifted next line, unless that line is horizontal
				// too.
				if (prevPoint.x == centerPoint.x) {
					if (nextPoint.x > centerPoint.x) {
						newx = centerPoint.x + (frameBorderW / 2);
					} else {
						newx = centerPoint.x - (frameBorderW / 2);
					}
					if (centerPoint.y == nextPoint.y) {
						if (prevPoint.y < centerPoint.y) {
							newy = centerPoint.y - (frameRadius / 2);
						} else {
							newy = centerPoint.y + (frameRadius / 2);
						}
					} else {
						float tnew = nextLineFrameDist - nextOff;
						newy = (tnew - nextx * newx) / nexty;
					}
				} else if (centerPoint.y == prevPoint.y) {
					if (nextPoint.y < centerPoint.y) {
						newy = centerPoint.y - (frameRadius / 2);
					} else {
						newy = centerPoint.y + (frameRadius / 2);
					}

					if (nextPoint.x == centerPoint.x) {
						if (prevPoint.x > centerPoint.x) {
							newx = centerPoint.x + (frameBorderW / 2);
						} else {
							newx = centerPoint.x - (frameBorderW / 2);
						}
					} else {
						float tnew = nextLineFrameDist - nextOff;
						newx = (tnew - nexty * newy) / nextx;
					}
				} else {
					if (nextPoint.x == centerPoint.x) {
						if (prevPoint.x > centerPoint.x) {
							newx = centerPoint.x + (frameBorderW / 2);
						} else {
							newx = centerPoint.x - (frameBorderW / 2);
						}
						float tnew = prevLineFrameDist - prevOff;
						newy = (tnew - prevx * newx) / prevy;
					} else {
						if (centerPoint.y == nextPoint.y) {
							if (prevPoint.y < centerPoint.y) {
								newy = centerPoint.y - (frameRadius / 2);
							} else {
								newy = centerPoint.y + (frameRadius / 2);
							}
							float tnew = prevLineFrameDist - prevOff;
							newx = (tnew - prevy * newy) / prevx;
						} else {
							float newyNumerator, newyDenominator;

							// Both shifted lines are divided by their x coefficients and
							// subtracted, which cancels x and leaves y. x is then recovered from
							// the shifted previous line.
							newyNumerator = (changeOffsetNext / nextx - changeOffsetPrev
									/ prevx);

							newyDenominator = (nexty / nextx - prevy / prevx);

							newy = newyNumerator / newyDenominator;

							float tnew = prevLineFrameDist - prevOff;
							newx = (tnew - prevy * newy) / (prevx);
						}
					}
				}

				scaledPoints.add(new Point((int) newx, (int) newy));

			}

		}

		return scaledPoints;
	}

	/**
	 * Averages the vertices with integer division, truncating toward zero. An empty list gives
	 * (0,0).
	 */
	public static Point centroid(ArrayList<Point> pts) {
		Point centroid = new Point(0, 0);

		int total = pts.size();

		if (total > 0) {

			for (int i = 0; i < total; i++) {
				centroid.x += pts.get(i).x;

				centroid.y += pts.get(i).y;
			}
			centroid.x = centroid.x / total;

			centroid.y = centroid.y / total;
		}

		return centroid;
	}

}
