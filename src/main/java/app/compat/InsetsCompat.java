/*
 * Holds immutable left, top, right and bottom insets that can be converted to and from a Rect and,
 * on API 29 and above, the platform Insets type. All instances are made through the static
 * factories, which route through of, so an all-zero value always comes back as the shared EMPTY
 * instance. union merges two insets side by side, and equals and hashCode compare all four sides.
 */
package app.compat;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public final class InsetsCompat {

    @NonNull
    public static final InsetsCompat EMPTY = new InsetsCompat(0, 0, 0, 0);


    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private InsetsCompat(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }


    @NonNull
    public static InsetsCompat of(int left, int top, int right, int bottom) {
        // The OR of the four ints is zero only when every side is zero; a negative side has bits
        // set, so (-1, 0, 0, 0) still gets a new instance.
        if ((left | top | right | bottom) == 0) {
            return EMPTY;
        }
        return new InsetsCompat(left, top, right, bottom);
    }

    @NonNull
    public static InsetsCompat union(@NonNull InsetsCompat a, @NonNull InsetsCompat b) {
        // Each side takes the larger value: (10, 0, 5, 0) with (4, 8, 0, 0) gives (10, 8, 5, 0).
        return InsetsCompat.of(Math.max(a.left, b.left), Math.max(a.top, b.top), Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
    }

    @NonNull
    public static InsetsCompat fromRect(@NonNull Rect rect) {
        // The Rect's right and bottom are read as inset amounts, not as coordinates.
        return InsetsCompat.of(rect.left, rect.top, rect.right, rect.bottom);
    }

    @NonNull
    @RequiresApi(Build.VERSION_CODES.Q)
    public static InsetsCompat fromInsets(@NonNull Insets insets) {
        return InsetsCompat.of(insets.left, insets.top, insets.right, insets.bottom);
    }

    @NonNull
    @RequiresApi(Build.VERSION_CODES.Q)
    public Insets toPlatformInsets() {
        return Insets.of(left, top, right, bottom);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class check rather than instanceof, though the class is final, so a match is
        // always another InsetsCompat.
        if (InsetsCompat.class != obj.getClass()) {
            return false;
        }

        InsetsCompat other = (InsetsCompat) obj;
        if (this.bottom != other.bottom) {
            return false;
        }
        if (this.left != other.left) {
            return false;
        }
        if (this.right != other.right) {
            return false;
        }
        if (this.top != other.top) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The standard 31-multiplier fold of the four sides, consistent with equals because both
        // use the same fields.
        int result = this.left;
        result = 31 * result + this.top;
        result = 31 * result + this.right;
        result = 31 * result + this.bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
