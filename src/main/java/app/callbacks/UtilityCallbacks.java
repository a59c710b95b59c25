package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import android.view.View;

import app.listeners.BaseActivity;

import b2.k_2;
import b2.r_2;

import b3.Continuation;
import b3.Task;

import com.zensaren.holdem.ui.LoginActivity;

import d5.t_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import m0.OnApplyWindowInsetsListener;
import m0.WindowInsetsCompat;

import t4.h_2;

import w5.Intrinsics;

public final class UtilityCallbacks implements r_2.a_2, f5.f.a_2, Continuation, OnApplyWindowInsetsListener, d.b_2 {
    public final int kind;

    public UtilityCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public final void a(Object obj) {
        // A null value would fail on unboxing. The result is only logged; nothing is stored.
        boolean granted = (Boolean) obj;
        Log.d("FCM", granted ? "Notification permission granted" : "Notification permission denied");
    }

    @Override // b2.r_2.a_2
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 1: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                r1.c_2 staticRef = r_2.g;
                // Only contexts with at least one event are listed, and each appears once.
                List list = (List) r_2.A(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), new k_2(0));
                return list;
            }
            case 2: {
                Cursor cursor = (Cursor) obj;
                r1.c_2 staticRef = r_2.g;
                // Returns 0 when there is no row, unlike kind 4, which returns null.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
            case 3: {
                Cursor cursor2 = (Cursor) obj;
                r1.c_2 staticRef = r_2.g;
                // joins all blobs of the result into one array
                ArrayList arrayList = new ArrayList();
                // The first pass sums the lengths so the result is allocated once. For example,
                // blobs of 3 and 5 bytes give an 8-byte array, with the second blob copied at
                // offset 3. An empty cursor yields an empty array.
                int totalLength = 0;
                while (cursor2.moveToNext()) {
                    byte[] blob = cursor2.getBlob(0);
                    arrayList.add(blob);
                    totalLength += blob.length;
                }
                byte[] bytes = new byte[totalLength];
                int size = arrayList.size();
                int offset = 0;
                for (int index = 0; index < size; index++) {
                    byte[] chunk = (byte[]) arrayList.get(index);
                    System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                    offset += chunk.length;
                }
                return bytes;
            }
            case 4: {
                Cursor cursor3 = (Cursor) obj;
                r1.c_2 staticRef = r_2.g;
                return !cursor3.moveToNext() ? null : Long.valueOf(cursor3.getLong(0));
            }
            default:
                e5.b_2 event = (e5.b_2) obj;
                h_2 encoder = t_2.a;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    encoder.a(event, byteArrayOutputStream);
                } catch (IOException e) {
                    // encoding errors are ignored; whatever was written is returned
                }
                return byteArrayOutputStream.toByteArray();
        }
    }

    @Override // b3.Continuation
    public final Object then(Task task) {
        Object staticRef = d5.k_2.c;
        // The task and its result are ignored; this always yields 403.
        return 403;
    }

    @Override // m0.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Intrinsics.f(view, "v");
        f0.Insets insets = windowInsets.a(7);
        Intrinsics.e(insets, "windowInsets.getInsets(W\u2026Compat.Type.systemBars())");
        // Sides get zero padding, and any padding set earlier is replaced.
        view.setPadding(0, insets.b, 0, insets.d);
        return windowInsets;
    }

    @Override // f5.f.a_2
    public final String b(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Checks run in this order, so a device reporting both television and watch gets "tv".
        // Automotive is only tested on API 23 and up, and embedded on API 26 and up. No match
        // returns an empty string.
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : (sdkInt >= 23 && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) ? "auto" : (sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "embedded" : "";
    }
}
