import java.awt.Shape;

/**
 * Public holder for one shape's outline, hit area and transform values.
 */
final class ShapeData {
   public Shape outline;
   public Shape hitArea;
   public float offsetX;
   public float offsetY;
   public float scaleX;
   public float scaleY;
   public float rotation;
   public float alpha;
   public byte kind;

   public ShapeData(PathShape pathShape) {
   }
}
