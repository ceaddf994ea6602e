/*
 * Value key combining a source, width, height, transform and tag; equals and hashCode both use all
 * five fields, so equal keys hash alike.
 */
package unnamed;

public final class CacheKey
  {
    public final int
      width;

    public final int
      height;

    public final KeySource
      source;

    public final TransformSpec
      transform;

    public final String
      tag;

    public CacheKey
      (final KeySource    source
      ,final int         width
      ,final int         height
      ,final TransformSpec transform
      ,final String      tag
      )
      {
        this.width=width;
        this.height=height;
        this.source=source;
        // Stored through TransformSpec.copyOf rather than as the caller's reference.
        this.transform=TransformSpec.copyOf
          (transform
          );
        this.tag=tag;
      }

    @Override
    public final boolean equals
      (final Object object
      )
      {
        if (this==object)
          return true;
        // Requires the exact CacheKey class; source and tag must be non-null in the key being
        // compared, or the equals calls below throw.
        if ((object==null) || (CacheKey.class!=(object.getClass())))
          return false;
        final CacheKey key=(CacheKey)object;
        return (
          (width==key.width)
          && (height==key.height)
          && (source.equals(key.source))
          && (ParamChecks.areEqual(transform,key.transform))
          && (tag.equals(key.tag))
          );
      }

    @Override
    public final int hashCode()
      {
        // 217 is 7*31; e.g. width 2 and height 3 give 219, then 219*31+3 = 6792 before the source
        // hash is mixed in.
        int result=217+width;
        result=((result*31)+height);
        result=((result*31)+(source.hashCode()));
        result=((result*31)+(transform.hashCode()));
        return (31*result)+tag.hashCode();
      }
  }
