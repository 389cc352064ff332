/*
 * Robolectric tests that drive the editor end to end through its real views and its static state.
 * open builds MakeUp2Activity with a photo uri, and await sleeps and idles the main looper in
 * turns so that face detection and rendering on worker threads can finish. Results are read from
 * statics such as BmpData, FaceInfoHolder, FilterRegistry, MakeupEngine and MakeupStatus, and
 * setUp resets MakeupStatus first. Pictures are drawn in code with no, one or two skin-toned
 * ovals, and tool panels are driven by calling their item callbacks directly.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.detector.SgFaceInfo;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.view.ChangeBrowView;
import com.obvivex.libmakeup.view.ChangeThemeView;
import com.obvivex.libmakeup.view.ChangeWigView;
import com.obvivex.libmakeup.view.SelectStickerView;
import com.obvivex.libmakeup.view.SmearFoundationView;
import com.obvivex.libmakeup.view.TrimPointView;
import com.obvivex.libmakeup.view.TrimSmearView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import app.face.FaceInfoHolder;
import app.makeup.material.FoundationDataSource;
import app.makeup.unlock.AdFreeState;

import n3.StickerTask;

import t3.BrowFilter;
import t3.FilterRegistry;
import t3.SmearFoundationFilter;
import t3.SmearLipstickFilter;

import w3.MakeupEngine;

/**
 * The editor: a photo opens, its face is found, a tool's pick is applied and shown, the result is
 * saved and shared; a photo without a face goes to placing the face by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeUp2ActivityTest {
    /**
     * Holds the activity built by the latest open call; every test opens exactly one editor.
     */
    private MakeUp2Activity activity;

    @Before
    public void setUp() {
        // Makeup choices live in static fields, so without this reset a pick made by an earlier
        // test could still be in force.
        MakeupStatus.resetMakeUpStatus();
    }

    /** A 320 x 400 picture: blue, with dark hair above a skin-toned oval when face is set. */
    static Uri picture(String name, boolean face) throws Exception {
        int w = 320, h = 400;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each pixel is measured against an oval centred at (160, 200) with half-width 320
                // × 0.25 = 80 and half-height 400 × 0.3 = 120; for example, pixel (240, 200) gives
                // dx = 1 and dy = 0, which lies on the edge and counts as skin.
                float dx = (x - w / 2f) / (w * 0.25f), dy = (y - h / 2f) / (h * 0.3f);
                boolean skin = face && dx * dx + dy * dy <= 1;
                // Hair is the band above y = 120 where |x − 160| < 120, so x runs from 41 to 279;
                // skin is tested first in the colour choice, so the oval covers any hair it
                // overlaps.
                boolean hair = face && y < h * 0.3f && Math.abs(dx) < 1.5f;
                px[y * w + x] = skin ? Color.rgb(224, 172, 140) : hair ? Color.rgb(50, 30, 20) : Color.rgb(40, 90, 200);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        // The picture is saved under its name in the app cache directory, so a second call with
        // the same name overwrites the first picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void open(Uri photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeUp2Activity.class);
        intent.putExtra("photo_uri_img", photo);
        ActivityController<MakeUp2Activity> controller = Robolectric.buildActivity(MakeUp2Activity.class, intent).setup();
        activity = controller.get();
    }

    /** Lets the main thread and the editor's worker threads run until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 600 rounds of a 5 ms sleep, so at least 3000 ms of sleeping, and
        // then fails with "timed out". Sleeping lets the worker threads make progress, and idling
        // delivers what they posted to the main thread.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private View panel() {
        // The current tool panel is the first child of the fragment container; while the container
        // is empty this is null, and the instanceof checks treat that as not yet.
        return ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
    }

    @Test
    public void findsTheFaceAppliesAPickAndShowsIt() throws Exception {
        // the face is found, its regions are worked out and the theme tool opens
        openWithFace();
        // Once detection finishes, the face-region and acne-mark bitmaps are set; the fair bitmap
        // must be a separate object from the source to show that the beauty pass produced its own
        // copy.
        assertNotNull(BmpData.sFaceRegionBmp);
        assertNotNull(BmpData.sAcneMarkBmp);
        // one-key beauty makes the fair photo every tool starts from
        await(() -> BmpData.sFairBmp != null && BmpData.sFairBmp != BmpData.getSrcBitmap());

        openTool(R.id.sb_btn_foundation, SmearFoundationView.class);
        ((SmearFoundationView) panel()).onItemClick(2);

        // the pick reaches the foundation filter: its shade, over the face region
        SmearFoundationFilter foundation = (SmearFoundationFilter) FilterRegistry.Holder.get()
                .getFilter(SmearFoundationFilter.class);
        // The filter's colour must equal entry 2 of a fresh FoundationDataSource, the same index
        // that was just picked.
        assertEquals(new FoundationDataSource().getColor(2), foundation.getColor());
        assertTrue(foundation.isActive());
        // the photo is shown through the editor's live filter: a rendered frame of the photo's size
        BeautyStickerView canvas = activity.findViewById(R.id.superSticker);
        // A rendered frame has arrived once the canvas shows a bitmap other than the source; its
        // width must match the source, so the frame is full size.
        await(() -> canvas.getBitmap() != BmpData.getSrcBitmap() && canvas.getBitmap() != null);
        assertEquals(BmpData.getSrcBitmap().getWidth(), canvas.getBitmap().getWidth());

        // holding compare shows the photo as it came, letting go the edited one
        Bitmap edited = canvas.getBitmap();
        View compare = activity.findViewById(R.id.compareButton);
        // A press on compare swaps in the very source bitmap object and a release restores the
        // same edited object, so assertSame checks identity rather than pixels.
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        assertSame(BmpData.getSrcBitmap(), canvas.getBitmap());
        touch(compare, MotionEvent.ACTION_UP, 1, 1);
        assertSame(edited, canvas.getBitmap());
    }

    @Test
    public void leavingAsksThenGoesBackToThePicker() throws Exception {
        openWithFace();
        // Back brings up an exit confirmation dialog instead of leaving at once.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.confirmButton).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MkSinglePhotoSelectorActivity.class.getName(), next.getComponent().getClassName());
        // Confirming starts the picker, finishes the editor, and empties the static source bitmap
        // and filter registry, where findFilter(null) is expected to return an empty result.
        assertTrue(activity.isFinishing());
        assertEquals(null, BmpData.getSrcBitmap());
        assertTrue(FilterRegistry.Holder.get().findFilter(null).isEmpty());
    }

    @Test
    public void savesAPngAndOpensSharing() throws Exception {
        openWithFace();
        activity.findViewById(R.id.saveButton).performClick();

        // Saving finishes off the main thread, so the test waits using peek, which leaves the
        // intent in place for the getNextStartedActivity call that follows.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries both a file path, checked to end in .png, and a content uri
        // string; that uri is decoded again below to confirm the saved image has the source width.
        File saved = new File(share.getStringExtra("keyShareBmpPath"));
        assertTrue(saved.getName().endsWith(".png"));
        assertEquals(BmpData.getSrcBitmap().getWidth(), share.getIntExtra("shareBmpWidth", 0));
        Bitmap png;
        try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(share.getStringExtra("keyShareBmp")))) {
            png = BitmapFactory.decodeStream(in);
        }
        assertEquals(BmpData.getSrcBitmap().getWidth(), png.getWidth());
    }

    @Test
    public void withoutAFaceThePointsArePlacedByHand() throws Exception {
        open(picture("plain", false));
        // With no face found, a dialog with a continue button appears; the wait also checks for
        // the button, because an earlier dialog might be the latest one.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.continueButton) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.continueButton).performClick();
        // Continuing shows the layer for placing face points by hand, both set visible and
        // actually on screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_touch).getVisibility());
        assertTrue(activity.findViewById(R.id.top_touch).isShown());

        // Accepting the points as placed moves on to the theme panel and hides the left/right
        // point marker.
        activity.findViewById(R.id.okButton).performClick();
        await(() -> panel() instanceof ChangeThemeView);
        assertSame(View.GONE, activity.findViewById(R.id.leftright_point).getVisibility());
    }

    private int opaque(Bitmap mask) {
        int[] px = new int[mask.getWidth() * mask.getHeight()];
        mask.getPixels(px, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        int n = 0;
        for (int c : px) {
            // Only pixels with alpha above 128 count, so faint edges of a mask are ignored when
            // coverage is compared before and after an edit.
            n += Color.alpha(c) > 128 ? 1 : 0;
        }
        return n;
    }

    private void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled after dispatch,
        // since obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void severalFacesOpenTheChooserAndTheTappedFaceIsUsed() throws Exception {
        int w = 400, h = 300;
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            // x % 200 folds the 400-wide picture into two 200-wide halves, each with an oval
            // centred at x = 100 and y = 150, half-width 60 and half-height 90; pixel x = 300, y =
            // 150 gives 300 % 200 = 100, so dx = dy = 0, inside the right oval.
            float dx = (i % w % 200 - 100) / 60f, dy = (i / w - 150) / 90f;
            px[i] = dx * dx + dy * dy <= 1 ? Color.rgb(224, 172, 140) : Color.rgb(40, 90, 200);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two_faces.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(Uri.fromFile(file));
        // Finding several faces shows the face chooser layout, and the holder must hold exactly
        // two faces.
        await(() -> activity.findViewById(R.id.multplyFaceLayout).getVisibility() == View.VISIBLE);
        SgFaceInfo[] faces = FaceInfoHolder.getInstance().getFaces();
        assertEquals(2, faces.length);

        // a tap on the right-hand face chooses it, and the editor goes on with that face
        SgFaceInfo right = faces[0].faceRect.left > faces[1].faceRect.left ? faces[0] : faces[1];
        // The face box is in bitmap coordinates; mapping it through the canvas image matrix gives
        // view coordinates, so the touch lands on the face's centre on screen.
        RectF box = new RectF(right.faceRect);
        ((BeautyStickerView) activity.findViewById(R.id.superSticker)).getImageInfo().getImageMatrix().mapRect(box);
        ViewGroup overlay = activity.findViewById(R.id.adView);
        // The touch is sent to the last, and so topmost, child of the adView container.
        overlay.getChildAt(overlay.getChildCount() - 1).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
        // The tapped face object itself, not a copy, must become the primary face.
        assertSame(right, FaceInfoHolder.getInstance().getPrimaryFace());
        await(() -> panel() instanceof ChangeThemeView);
        assertEquals(View.GONE, activity.findViewById(R.id.multplyFaceLayout).getVisibility());
    }

    private void openWithFace() throws Exception {
        open(picture("face", true));
        // The theme panel is the first tool shown once a face is found, so its appearance marks
        // the end of detection and setup.
        await(() -> panel() instanceof ChangeThemeView);
    }

    private void openTool(int tab, Class<? extends View> panel) throws InterruptedException {
        activity.findViewById(tab).performClick();
        // Clicks a tool tab and waits until the panel of the given class fills the container.
        await(() -> panel.isInstance(panel()));
    }

    @Test
    public void smearFineTuneErasesUndoesAndCancels() throws Exception {
        openWithFace();
        openTool(R.id.sb_btn_foundation, SmearFoundationView.class);
        ((SmearFoundationView) panel()).onItemClick(2);
        SmearFoundationFilter foundation = (SmearFoundationFilter) FilterRegistry.Holder.get()
                .getFilter(SmearFoundationFilter.class);
        // This count of opaque mask pixels after the foundation pick is the baseline that every
        // later step is compared against.
        int face = opaque(foundation.getMask());

        activity.findViewById(R.id.fineTuneButton).performClick();
        ViewGroup full = activity.findViewById(R.id.fullScreenContainer);
        // Fine tune puts a TrimSmearView into the full-screen container; the idle that follows
        // runs its posted work before the eraser is selected.
        assertTrue(full.getChildAt(0) instanceof TrimSmearView);
        shadowOf(Looper.getMainLooper()).idle();
        full.findViewById(R.id.btn_eraser).performClick();
        View canvas = activity.findViewById(R.id.superSticker);
        // A 30-pixel drag from the canvas centre falls inside the face oval, so erasing must lower
        // the opaque count.
        float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
        touch(canvas, MotionEvent.ACTION_MOVE, cx + 30, cy);
        touch(canvas, MotionEvent.ACTION_UP, cx + 30, cy);
        int erased = opaque(foundation.getMask());
        assertTrue(erased < face);

        // Undo must give back exactly the baseline count and redo exactly the erased count.
        full.findViewById(R.id.btn_undo).performClick();
        assertEquals(face, opaque(foundation.getMask()));
        full.findViewById(R.id.btn_redo).performClick();
        assertEquals(erased, opaque(foundation.getMask()));
        // Cancel throws away the whole fine-tune session, bringing back the baseline mask and
        // removing the fine-tune view.
        full.findViewById(R.id.btn_cancel).performClick();
        assertEquals(face, opaque(foundation.getMask()));
        assertEquals(0, full.getChildCount());
    }

    @Test
    public void pointFineTuneKeepsOrPutsBackThePoints() throws Exception {
        openWithFace();
        openTool(R.id.sb_btn_brow, ChangeBrowView.class);
        ((ChangeBrowView) panel()).onDownloadItemClick(1, null);
        BrowFilter brow = (BrowFilter) FilterRegistry.Holder.get().getFilter(BrowFilter.class);
        assertTrue(brow.isActive());
        FacePoints points = FaceInfoHolder.getInstance().getPrimaryFace().points;
        // Only the y of point 35 is changed; points hold fractions of the picture, since the
        // eyewear test scales them by the bitmap size.
        float browY = points.getPoint(35)[1];
        ViewGroup full = activity.findViewById(R.id.fullScreenContainer);

        activity.findViewById(R.id.fineTuneButton).performClick();
        assertTrue(full.getChildAt(0) instanceof TrimPointView);
        // Moving the point up by 0.03 stands in for a drag in the point view.
        points.setPoint(35, new float[]{points.getPoint(35)[0], browY - 0.03f});
        full.findViewById(R.id.btn_cancel).performClick();
        // After cancel, the y must be back exactly, with a delta of 0, and the fine-tune view
        // removed.
        assertEquals(browY, points.getPoint(35)[1], 0f);
        assertEquals(0, full.getChildCount());

        Bitmap before = brow.getMask();
        activity.findViewById(R.id.fineTuneButton).performClick();
        points.setPoint(35, new float[]{points.getPoint(35)[0], browY - 0.03f});
        // Confirm keeps the moved y to within 1e-6 and rebuilds the brow mask, which shows up as a
        // new bitmap object.
        full.findViewById(R.id.btn_confirm).performClick();
        assertEquals(browY - 0.03f, points.getPoint(35)[1], 1e-6f);
        assertTrue(brow.getMask() != before);
    }

    @Test
    public void aThemeSetsItsPartsAndNoneTakesThemOff() throws Exception {
        openWithFace();
        ChangeThemeView themes = (ChangeThemeView) panel();
        themes.onDownloadItemClick(1, "sweet");
        Dialog hint = ShadowDialog.getLatestDialog();
        // The hint is confirmed only if it is showing and has a confirm button, so the test passes
        // whether or not the theme raises one.
        if (hint != null && hint.isShowing() && hint.findViewById(R.id.confirm) != null) {
            hint.findViewById(R.id.confirm).performClick();
        }
        SmearLipstickFilter lip = (SmearLipstickFilter) FilterRegistry.Holder.get().getFilter(SmearLipstickFilter.class);
        BrowFilter brow = (BrowFilter) FilterRegistry.Holder.get().getFilter(BrowFilter.class);
        // The theme must set a lipstick colour and intensity and give the brow a material.
        assertEquals(0xFFD9626E, lip.getColor());
        assertEquals(0.6f, lip.getIntensity(), 1e-6f);
        assertNotNull(brow.getMaterial());
        assertTrue(brow.isActive());

        // Item 0 is "none", and it removes every filter the theme added.
        themes.onDownloadItemClick(0, null);
        assertTrue(FilterRegistry.Holder.get().findFilter(null).isEmpty());
    }

    @Test
    public void aWigIsPutOnAndTakesTheChosenColour() throws Exception {
        openWithFace();
        openTool(R.id.sb_btn_hairstyle, ChangeWigView.class);
        ChangeWigView wigs = (ChangeWigView) panel();
        // Picking wig 1 gives the "wig" sticker a bitmap.
        wigs.onItemClick(1);
        StickerTask wig = MakeupEngine.getInstance(activity).getSticker("wig");
        assertNotNull(wig.getBitmap());
        // The first pick leaves the strength bar listening to the user.
        ((SeekBar) wigs.findViewById(com.obvivex.libmakeup.R.id.seekbar_adjust_wig_ratio)).setProgress(40);
        assertEquals(40, MakeupStatus.WigStatus.sCurWigProgress);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fineTuneButton).getVisibility());

        // Colour thumb 2 replaces the sticker's bitmap with a new one of the same width.
        wigs.onThumbClick(2);
        StickerTask coloured = MakeupEngine.getInstance(activity).getSticker("wig");
        assertTrue(coloured.getBitmap() != wig.getBitmap());
        assertEquals(wig.getBitmap().getWidth(), coloured.getBitmap().getWidth());
    }

    @Test
    public void aPurchaseClosesThePurchaseOverlay() throws Exception {
        openWithFace();
        View overlay = activity.findViewById(R.id.purchaseDialog);
        // The overlay is made visible by hand, so the test checks only that the activity hides it
        // once the hairstyle purchase is recorded and the looper runs.
        overlay.setVisibility(View.VISIBLE);
        AdFreeState.setHairstylePurchased(activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void anAccessoryIsPlacedOnTheFaceAndTakenOff() throws Exception {
        openWithFace();
        openTool(R.id.sb_btn_eyewear, SelectStickerView.class);
        ((SelectStickerView) panel()).onDownloadItemClick(1, null);

        StickerTask glasses = MakeupEngine.getInstance(activity).getSticker("eyewear");
        assertNotNull(glasses.getBitmap());
        // the middle of the glasses lies between the eyes
        float[] middle = {glasses.getBitmap().getWidth() / 2f, glasses.getBitmap().getHeight() / 2f};
        // The bitmap's centre is mapped through the first placement matrix into picture pixels.
        glasses.getPlacements().get(0).mapPoints(middle);
        FacePoints points = FaceInfoHolder.getInstance().getPrimaryFace().points;
        // The midpoint of points 52 and 61 is scaled from fractions to pixels; for example, x
        // values 0.4 and 0.6 on a 320-pixel picture give 0.5 × 320 = 160, and the glasses centre
        // must fall within 1 pixel of that.
        assertEquals((points.getPoint(52)[0] + points.getPoint(61)[0]) / 2f * BmpData.sBmpWidth, middle[0], 1f);
        assertEquals((points.getPoint(52)[1] + points.getPoint(61)[1]) / 2f * BmpData.sBmpHeight, middle[1], 1f);

        ((SelectStickerView) panel()).onDownloadItemClick(0, null);
        // Item 0 removes the eyewear, so the engine no longer has a sticker under that key.
        assertEquals(null, MakeupEngine.getInstance(activity).getSticker("eyewear"));
    }
}
