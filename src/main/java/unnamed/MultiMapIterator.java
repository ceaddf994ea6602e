/*
 * Walks every value of a multimap stored as a map from keys to collections, draining one entry's
 * collection before taking the next entry. Mode 0, built from a MapBackedMultimap, yields bare
 * values; mode 1, built from a PairMultimap, yields MapEntry pairs of key and value. currentKey,
 * currentCollection and valueIterator carry the position between calls, and remove works through
 * them, drops emptied entries and decrements the owner's totalSize.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MultiMapIterator
  implements Iterator
  {
    /**
     * 0 for MapBackedMultimap, 1 for PairMultimap; any value other than 0 takes the pair-producing
     * path.
     */
    public final int mode;
    /**
     * Kept so remove can cast it back to its multimap type and decrement totalSize.
     */
    public final Serializable source;
    public final Iterator entries;
    public Object currentKey;
    public Collection currentCollection;
    public Iterator valueIterator;

    public MultiMapIterator(final PairMultimap multimap)
      {
        mode=1;
        source=multimap;
        entries=multimap.map.entrySet()
          .iterator();
        currentKey=null;
        currentCollection=null;
        // Starting with an empty iterator makes the first next() pull in the first map entry.
        valueIterator=(EmptyValueIterator.INSTANCE);
      }

    public MultiMapIterator(final MapBackedMultimap multimap)
      {
        mode=0;
        source=multimap;
        entries=multimap.map.entrySet().iterator();
        currentKey=(null);
        currentCollection=(null);
        valueIterator=EmptyValueIterator.INSTANCE;
      }

    @Override
    public final boolean hasNext()
      {
        switch (mode)
          {
            case 0:
              {
                // Assumes no key maps to an empty collection; remove keeps that rule by dropping
                // any entry whose collection it empties.
                return ((entries.hasNext())
                       || (valueIterator.hasNext())
                       );
              }

            default:
              {
                break;
              }
          }
        if (!(entries.hasNext()))
          return valueIterator.hasNext();
        return true;
      }

    @Override
    public final Object next()
      {
        final Map.Entry entry_0;
        final Object value;
        final Object entry_1;
        switch (mode)
          {
            case 0:
              {
                // Advances to the next entry only once the current collection is used up; e.g.
                // a->[1,2] and b->[3] give 1, 2, 3.
                if (!(valueIterator.hasNext()))
                  {
                    entry_0=(Map.Entry)entries.next();
                    currentKey=entry_0.getKey();
                    currentCollection=
                      (
                      (Collection)
                      entry_0.getValue()
                      );
                    valueIterator=
                     (
                     currentCollection.iterator()
                     );
                  }

                return valueIterator.next();
              }

            default:
              {
                break;
              }
          }
        // Other mode yields key/value pairs instead of bare values.
        if (!(valueIterator.hasNext()))
          {
            entry_1=entries.next();
            currentKey=((Map.Entry)entry_1).getKey();
            currentCollection=
              (
              (Collection)
              ((Map.Entry)entry_1).getValue()
              );
            valueIterator=
              (
              currentCollection.iterator()
              );
          }

        value = valueIterator.next();
        // Pairs the value with the key of the entry it came from.
        return new MapEntry(currentKey,value);
      }

    @Override
    public final void remove()
      {
        switch (mode)
          {
            case 0:
              {
                valueIterator.remove();
                Objects.requireNonNull
                  (
                  currentCollection
                  );
                if (currentCollection.isEmpty()
                   )
                  {
                    // entries was last advanced to the current key's entry, so this removes
                    // exactly that key.
                    entries.remove();
                  }

                ((MapBackedMultimap)source).totalSize--;
                return;
              }

            default:
              {
                break;
              }
          }
        valueIterator.remove();
        Objects.requireNonNull
          (
          currentCollection
          );
        if (currentCollection.isEmpty()
           )
          {
            entries.remove();
          }

        ((PairMultimap)source).totalSize--;
      }

  }
