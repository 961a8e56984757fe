/*
 * Checks saving the QR code to external storage as PNG, JPEG and WebP, and the share question and
 * chooser that follow a save. It also checks the permission request when storage access is
 * missing, a failed write, and the Share image menu item. Native graphics mode lets bitmaps encode
 * to real image bytes, so the files' leading bytes and decoded size can be checked.
 */
package com.minolio.qrcode.design;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.minolio.qrcode.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest extends AppTestCase {

    /** FileProvider keeps its roots for the process; each test here has its own external storage. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // The cache is a private static field, so it is reached by reflection and emptied before
        // each test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void eachFormatIsSavedAndOfferedForSharing() throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        create("https://example.com/a", true, false);
        // All three saves write the same created code, each under its format's own extension.
        assertSaved(R.id.btnPNG, "example.com_a.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'}, 0);
        assertSaved(R.id.btnJPEG, "example.com_a.jpeg", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, 0);
        // The WebP marker is checked at offset 8; the other two markers are checked at the start
        // of the file.
        assertSaved(R.id.btnWEB, "example.com_a.webp", new byte[]{'W', 'E', 'B', 'P'}, 8);
    }

    private void assertSaved(int button, String name, byte[] magic, int offset) throws IOException {
        activity.findViewById(button).performClick();
        File file = savedFile(name);
        // Reads only as many bytes as the marker has, starting at the offset.
        byte[] head = Arrays.copyOfRange(Files.readAllBytes(file.toPath()), offset, offset + magic.length);
        assertArrayEquals(name, magic, head);
        // The toast gives the full path of the written file.
        assertEquals(activity.getString(R.string.image_is_save_to_internal_storage) + file.getPath(), ShadowToast.getTextOfLatestToast());

        Dialog question = ShadowDialog.getLatestDialog();
        ((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The image goes out as a content URI from the app's FileProvider authority, not as a file
        // path.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.minolio_qrcode", stream.getAuthority());
    }

    @Test
    public void savingWithoutPermissionRequestsIt() {
        create("https://example.com/a", true, false);
        // Without the permission, the click requests it and writes nothing, and no share question
        // appears.
        activity.findViewById(R.id.btnPNG).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(savedFile("example.com_a.png").exists());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The result callback is called directly with each answer, to check the toast it shows.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.Permission_DENIED), ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.Permission_GRANTED), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedWriteOffersNoShare() throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        create("https://example.com/a", true, false);
        // a folder where the image should go makes the write fail
        File inTheWay = new File(savedFile("example.com_a.png"), "file");
        assertTrue(inTheWay.getParentFile().mkdirs() && inTheWay.createNewFile());
        activity.findViewById(R.id.btnPNG).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // After the failed save, Share image starts nothing either.
        shadowOf(activity).clickMenuItem(R.id.item2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareImageSharesAFullSizePng() throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.item2);
        // With no URL created, Share image only shows the url_error snackbar.
        assertEquals(activity.getString(R.string.url_error), snackbar());

        // Neither box is ticked, and Share image still saves and shares this URL's code.
        create("https://example.com/a", false, false);
        shadowOf(activity).clickMenuItem(R.id.item2);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding bounds reads only the width and type, without building the bitmap.
        bounds.inJustDecodeBounds = true;
        byte[] png = Files.readAllBytes(savedFile("example.com_a.png").toPath());
        BitmapFactory.decodeByteArray(png, 0, png.length, bounds);
        // The shared image is 2000 pixels wide, far larger than the 100-pixel code a default
        // create shows.
        assertEquals(2000, bounds.outWidth);
        assertEquals("image/png", bounds.outMimeType);

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share carries the URL as text alongside the image.
        assertEquals("https://example.com/a", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.minolio_qrcode", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    private File savedFile(String name) {
        // Saved files go in a folder named by the app_name_folder string under external storage.
        return new File(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name_folder)), name);
    }
}
