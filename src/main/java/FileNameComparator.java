/*
 * Orders files by the integer in each name before its last four characters, so 9.png precedes
 * 10.png; if either fails to parse, both count as 0 and compare equal.
 */
import java.io.File;
import java.util.Comparator;

final class FileNameComparator
  implements Comparator
{
  public final int compare(Object paramObject1, Object paramObject2)
  {
    String str1 = ((File)paramObject1).getName();
    String str2 = ((File)paramObject2).getName();

    int i = 0;
    int j = 0;
    try
    {
      i = Integer.parseInt(str1.substring(0, str1.length() - 4));
      j = Integer.parseInt(str2.substring(0, str2.length() - 4));
    }
    catch (Exception localException) {
      i = 0;
      j = 0;
    }
    return i - j;
  }
}
