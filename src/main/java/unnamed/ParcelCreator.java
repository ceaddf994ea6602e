/*
 * Reverses ParcelWriter's layout to rebuild an IntervalInfo from a Parcel. It checks the object
 * header, reads the object's size, then walks field headers until the object's end, storing fields
 * 1 to 5 and jumping to each field's end. Any kind other than 19 fails on first use.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back an object written with ParcelWriter headers. Kind 19 is IntervalInfo (fields 1-4
 * ints, 5 a long), the only kind there is; fields with other ids are skipped.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        checkKind();
        int header = in.readInt();
        // The low 16 bits must be the object id 20293 that beginObject writes.
        if ((header & 0xFFFF) != 20293) {
            throw new IllegalArgumentException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        int end = readSize(in, header);
        // The size counts the bytes after the header and any extra size int, so adding the current
        // position gives the object's end.
        end += in.dataPosition();
        int first = 0;
        int second = 0;
        int third = 0;
        int fourth = 0;
        long elapsedMillis = 0L;
        while (in.dataPosition() < end) {
            int fieldHeader = in.readInt();
            int fieldEnd = readSize(in, fieldHeader);
            fieldEnd += in.dataPosition();
            switch (fieldHeader & 0xFFFF) {
                case 1:
                    first = in.readInt();
                    break;
                case 2:
                    second = in.readInt();
                    break;
                case 3:
                    third = in.readInt();
                    break;
                case 4:
                    fourth = in.readInt();
                    break;
                case 5:
                    elapsedMillis = in.readLong();
                    break;
                default:
                    break;
            }
            // Jumping to fieldEnd skips unknown ids and any bytes a known field did not read, so a
            // field written larger than expected still parses.
            in.setDataPosition(fieldEnd);
        }
        // Leaves the parcel at the object's recorded end even when the fields stop short of it.
        in.setDataPosition(end);
        return new IntervalInfo(first, second, third, fourth, elapsedMillis);
    }

    @Override
    public Object[] newArray(int size) {
        checkKind();
        return new IntervalInfo[size];
    }

    private void checkKind() {
        if (kind != 19) {
            throw new IllegalStateException("Unknown parcelable kind " + kind);
        }
    }

    /** The size in a header, reading the extra size int that follows a 0xFFFF size. */
    private static int readSize(Parcel in, int header) {
        int size = header >>> 16;
        // E.g. header 0x00040001 gives size 4 for field 1, while 0xFFFF0005 reads the following
        // int as the size.
        return size == 0xFFFF ? in.readInt() : size;
    }
}
