import java.awt.Shape;

/**
 * Public holder for one path segment's outline, hit area, end point and control points.
 */
final class ShapeData {
   public Shape outline;
   public Shape hitArea;
   public float x;
   public float y;
   public float ctrl1X;
   public float ctrl1Y;
   public float ctrl2X;
   public float ctrl2Y;
   public byte kind;

   public ShapeData(PathShape pathShape) {
   }
}
