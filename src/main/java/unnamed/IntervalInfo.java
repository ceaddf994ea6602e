/*
 * Parcelable record of four ints and an elapsed-millis long; writeToParcel emits them as numbered
 * fields 1 to 5 between ParcelWriter.beginObject and finishObject, and CREATOR is a ParcelCreator
 * built with the argument 19.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntervalInfo
  extends SafeParcelableBase
  {
    public final int
      first;

    public final int
      second;

    public final int
      third;

    public final int
      fourth;

    public final long
      elapsedMillis;

    public IntervalInfo
      (final int  first
      ,final int  second
      ,final int  third
      ,final int  fourth
      ,final long elapsedMillis
      )
      {
        this.first=first;
        this.second=second;
        this.third=third;
        this.fourth=fourth;
        this.elapsedMillis=elapsedMillis;
      }

    @Override
    public final void writeToParcel
      (final Parcel dest
      ,final int              flags
      )
      {
        // The value returned here is handed to finishObject after the last field, so these two
        // calls must bracket every field write.
        final int header=ParcelWriter.beginObject(dest,20293);
        // Each header's second argument matches the byte width of the value written next: 4 for
        // each int, 8 for the long.
        ParcelWriter.writeHeader(dest,1,4);
        dest.writeInt(first);
        ParcelWriter.writeHeader(dest,2,4);
        dest.writeInt(second);
        ParcelWriter.writeHeader(dest,3,4);
        dest.writeInt(third);
        ParcelWriter.writeHeader(dest,4,4);
        dest.writeInt(fourth);
        ParcelWriter.writeHeader(dest,5,8);
        dest.writeLong(elapsedMillis);
        ParcelWriter.finishObject
          (dest
          ,header
          );
      }

    public static final Parcelable.Creator<IntervalInfo> CREATOR=new ParcelCreator
      (19);
  }
