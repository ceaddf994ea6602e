package unnamed;

import android.os.Parcel;

/**
 * Writes the field headers of a parcelled object. A header is one int, size in the high 16 bits
 * and id in the low 16; a size of 0xFFFF or more is written as 0xFFFF followed by an int with the
 * real size. An object is a header (id 20293) whose size is filled in when it is finished.
 */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    /** Writes the object header with its size left blank; returns where the object's data starts. */
    public static int beginObject(Parcel parcel, int id) {
        writeHeader(parcel, id, 0xFFFF);
        return parcel.dataPosition();
    }

    /** Fills in the size of the object whose data started at start (from beginObject). */
    public static void finishObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
