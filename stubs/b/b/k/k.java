// Adapter: keeps the shrunk name b.b.k.k.i for static helpers and hands each one on to the real
// AndroidX call (room CursorUtil and Room, lifecycle Transformations, core ImageViewCompat).
package b.b.k;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;

import java.util.function.Function;

public class k {

    public static class i {

        public static int B(Cursor cursor, String columnName) {
            return CursorUtil.getColumnIndexOrThrow(cursor, columnName);
        }

        public static <X, Y> LiveData<Y> S(LiveData<X> source, Function<X, Y> fn) {
            return Transformations.map(source, fn::apply);
        }

        public static <X, Y> LiveData<Y> t0(LiveData<X> source, Function<X, LiveData<Y>> fn) {
            return Transformations.switchMap(source, fn::apply);
        }

        public static <T extends RoomDatabase> RoomDatabase.Builder<T> v(Context context, Class<T> klass, String name) {
            return Room.databaseBuilder(context, klass, name);
        }

        public static void g0(ImageView view, ColorStateList tint) {
            ImageViewCompat.setImageTintList(view, tint);
        }
    }
}
