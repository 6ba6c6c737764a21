/*
 * Robolectric tests for the image-loading and bridge classes. They cover FitCenterTransformation
 * with a BitmapPool, UriInputStreamFetcher, the ParcelableRecord parcel round trip,
 * LifecycleRequestManager following a RequestManagerTree's lifecycle and connectivity changes, and
 * the callback tasks that pass an activity to SdkBridge and PermissionBridge. Each test instance
 * has its own application context and lifecycle tree, which the manager helper wires together.
 */
package com.lorribex.textphotocollagemakaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Application context that the fetcher and manager tests share.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Lifecycle source that tests drive by calling onStart, onStop and onDestroy themselves.
     */
    private final RequestManagerTree lifecycle = new RequestManagerTree();

    @Test
    public void fitCenterFitsKeepingAspect() {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        Bitmap fitted = new FitCenterTransformation(new BitmapPool(1)).transform(wide, 50, 50);
        assertEquals(50, fitted.getWidth());
        assertEquals(25, fitted.getHeight());
        assertEquals(Color.RED, fitted.getPixel(25, 12));
    }

    @Test
    public void fitCenterDrawsIntoAClearedPooledBitmap() {
        // A red 50x25 bitmap is put in the pool; the fit must reuse that same object and clear it
        // first, so drawing a transparent source leaves (25, 12) transparent instead of red.
        BitmapPool pool = new BitmapPool(1);
        Bitmap pooled = Bitmap.createBitmap(50, 25, Bitmap.Config.ARGB_8888);
        pooled.eraseColor(Color.RED);
        pool.put(pooled);
        Bitmap transparent = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Bitmap fitted = new FitCenterTransformation(pool).transform(transparent, 50, 50);
        assertSame(pooled, fitted);
        assertEquals(Color.TRANSPARENT, fitted.getPixel(25, 12));
    }

    @Test
    public void uriFetcherOpensAndClosesTheStream() throws Exception {
        Uri uri = Uri.parse("content://test/photo");
        boolean[] closed = {false};
        // Registers a one-byte stream whose close sets a flag, so the test can see that cleanup
        // closes what loadData opened.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {7}) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        UriInputStreamFetcher fetcher = new UriInputStreamFetcher(context, uri);
        assertEquals(7, fetcher.loadData().read());
        fetcher.cleanup();
        assertTrue(closed[0]);
    }

    @Test
    public void parcelableRecordComesBackThroughCreator() {
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        // Every constructor field, including the extras bundle, must survive the parcel round
        // trip.
        ParcelableRecord back = roundTrip(new ParcelableRecord(1, 2, true, "t", "s", "u", extras));
        assertEquals(1, back.startTime);
        assertEquals(2, back.endTime);
        assertTrue(back.enabled);
        assertEquals("t", back.title);
        assertEquals("s", back.subtitle);
        assertEquals("u", back.url);
        assertEquals("v", back.extras.getString("k"));
    }

    @Test
    public void parcelableRecordLeavesNullsOutAndReadsOnlyItsOwnBytes() {
        // Null title, url and extras must come back as null, while the non-null subtitle is kept.
        ParcelableRecord back = roundTrip(new ParcelableRecord(0, 0, false, null, "s", null, null));
        assertNull(back.title);
        assertEquals("s", back.subtitle);
        assertNull(back.extras);
    }

    private static ParcelableRecord roundTrip(ParcelableRecord record) {
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // Writes 42 after the record; reading 42 back after createFromParcel proves the creator
        // read exactly the bytes the record wrote, no more and no fewer.
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        ParcelableRecord back = ParcelableRecord.CREATOR.createFromParcel(parcel);
        assertEquals(42, parcel.readInt());
        parcel.recycle();
        return back;
    }

    @Test
    public void managerPausesOnStopResumesOnStartClearsOnDestroy() {
        // Loading while stopped gives no result, onStart lets it finish, and onDestroy clears it
        // again.
        LifecycleRequestManager manager = manager();
        lifecycle.onStop();
        TypedRequest<Integer> request = manager.loadInteger(android.R.drawable.ic_menu_add);
        request.into(10, 10);
        assertNull(request.get());
        lifecycle.onStart();
        assertNotNull(request.get());
        lifecycle.onDestroy();
        assertNull(request.get());
    }

    @Test
    public void managerRestartsFailedRequestsWhenConnectivityReturns() throws Exception {
        // ACCESS_NETWORK_STATE is granted before the manager is built, since this test changes
        // connectivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        LifecycleRequestManager manager = manager();
        lifecycle.onStart();
        File file = new File(context.getCacheDir(), "later.png");
        // The file does not exist yet, so the first load fails and get returns null.
        TypedRequest<String> request = manager.loadString(Uri.fromFile(file).toString());
        request.into(10, 10);
        assertNull(request.get());
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file now exists, but going offline must not retry the load; only going back online
        // restarts it, giving the 4-pixel-wide image.
        setConnected(false);
        assertNull(request.get());
        setConnected(true);
        assertEquals(4, request.get().getWidth());
    }

    @Test
    public void managerRejectsAnUnknownModelClass() throws Exception {
        // createTypedRequest is private, so it is reached by reflection; invoke wraps what it
        // throws, so the IllegalArgumentException is checked as the cause.
        Method create = LifecycleRequestManager.class.getDeclaredMethod("createTypedRequest", Class.class);
        create.setAccessible(true);
        InvocationTargetException thrown = assertThrows(InvocationTargetException.class,
                () -> create.invoke(manager(), Double.class));
        assertTrue(thrown.getCause() instanceof IllegalArgumentException);
    }

    private LifecycleRequestManager manager() {
        LifecycleRequestManager manager = new LifecycleRequestManager(context, lifecycle, new RequestOptions());
        // Runs whatever the constructor posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    private void setConnected(boolean connected) {
        // Sets the active network to a connected Wi-Fi info, or to none when disconnected.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED)
                : null);
        // Sends the connectivity broadcast and idles the main looper so receivers have run before
        // the caller continues.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callbacksHandTheWrappedActivityToTheRemoteService() throws Exception {
        Activity activity = new Activity();
        List<Object> got = new ArrayList<>();
        // got gathers, in order, what each bridge receives: first the activity from SdkBridge,
        // then activity, callback and token from each of the two PermissionBridge calls.
        SdkBridge sdk = new SdkBridge((wrapped, timestamp) -> got.add(wrapped.unwrap()));
        new ActivityCallback(new SdkBridge.CallbackHolder(sdk), activity).execute();
        PermissionBridge.ResultCallback callback = (token, granted) -> { };
        PermissionBridge.CallbackHolder holder = new PermissionBridge.CallbackHolder(
                new PermissionBridge((wrapped, cb, token) -> {
                    got.add(wrapped.unwrap());
                    got.add(cb);
                    got.add(token);
                }));
        new ActivityCallbackTask(holder, activity, callback).execute();
        new ActivityCallbackTask(holder, activity, callback).execute();
        // Indices 0 to 2 hold the activity from SdkBridge, then the first task's activity and
        // callback; indices 3 and 6 are the tokens of the two tasks, which must differ.
        assertEquals(List.of(activity, activity, callback), got.subList(0, 3));
        assertNotEquals(got.get(3), got.get(6));
    }
}
