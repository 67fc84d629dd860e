/*
 * Holds text to maxLength characters; an insert that would exceed it is dropped whole, not
 * truncated, and a null insert does nothing.
 */
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class LimitedDocument extends PlainDocument
{
  private int maxLength;

  LimitedDocument(ActivationDialog dialog, int limit)
  {
    this.maxLength = 4;
  }

  public final void insertString(int offset, String text, AttributeSet attributes)throws BadLocationException
  {
    if (text == null) {
      return;
    }

    if (getLength() + text.length() <= this.maxLength)
      super.insertString(offset, text, attributes);
  }
}
