package unnamed;

import android.os.Parcelable;

/** Base of the parcelables written field by field with ParcelWriter headers. */
public abstract class SafeParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
