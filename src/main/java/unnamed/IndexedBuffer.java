/*
 * Abstract random-access indexed list whose subclasses must supply updateFirst and updateLast,
 * each taking an index.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class IndexedBuffer
  extends    AbstractIndexedList
  implements RandomAccess
  ,          IndexedList
  {

    public abstract void updateFirst
      (int index
      );

    public abstract void updateLast
      (int index
      );
  }
