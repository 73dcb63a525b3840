/*
 * The photo is decoded once, no larger than the screen's longer side, and CropView keeps the crop
 * as fractions of the photo rather than pixels, so it holds at any view size. Apply and cancel
 * both end in backToEditor, which answers a waiting caller through setResult or else starts
 * ImageEditActivity itself, then finishes. With several photos the crop is written as a JPEG into
 * the cache directory and swapped into the list before the editor opens.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Crop screen of one photo (ORG_FILE_PATH) of the editor's photos (EXTRA_KEY_LIST_PATHS). The
 * kept rectangle is dragged by its corners, or moved by its inside. Apply opens the editor again
 * with FROM_CROP and the crop as an ISCropFilter (CROP_FILTER) that also carries the photo's
 * display matrix (CROP_MATRIX); a collage, which lays out several photos, gets a cropped copy
 * of the photo in its place. Cancel goes back without a crop; a caller that waits for a result
 * (the free editor) just gets one.
 */
public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ImageCropActivity";

    private CropView cropView;
    /**
     * Decoded copy of the photo, recycled in onDestroy; checked for null before any crop is
     * written.
     */
    private Bitmap bitmap;
    private Uri orgUri;
    /**
     * May be null when the extra is missing; replaceWithCroppedCopy changes it in place, and it is
     * passed on to the editor.
     */
    private ArrayList<String> filePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        cropView = (CropView) findViewById(R.id.crop_view);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
        findViewById(R.id.btn_crop_apply).setOnClickListener(this);

        Intent intent = getIntent();
        String orgPath = intent.getStringExtra("ORG_FILE_PATH");
        filePaths = intent.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
        if (orgPath == null) {
            // Without a path there is nothing to show, so the screen closes before anything is
            // decoded.
            finish();
            return;
        }
        orgUri = Uri.parse(orgPath);
        // A plain path such as "/sdcard/a.jpg" parses with no scheme and becomes a file Uri, whose
        // getPath() then matches the list; a "content:" string keeps its scheme.
        if (orgUri.getScheme() == null) {
            orgUri = Uri.fromFile(new File(orgPath));
        }
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        bitmap = BitmapUtils.decodeBitmap(this, maxSide, maxSide, orgUri);
        LogUtils.debug(TAG, "crop " + orgUri + ", bitmap=" + bitmap);
        cropView.setBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_crop_apply) {
            applyCrop(cropView.getCropRect());
        } else {
            backToEditor(null);
        }
    }

    @Override
    public void onBackPressed() {
        backToEditor(null);
    }

    /**
     * The kept part in fractions of the photo (0 to 1 on both axes).
     */
    final void applyCrop(RectF cropRect) {
        ISCropFilter cropFilter = new ISCropFilter();
        cropFilter.setCropRect(cropRect);
        float[] values = getIntent().getFloatArrayExtra("CROP_MATRIX");
        // Only a full 3 by 3 matrix of nine values is taken; anything else leaves the filter
        // without one.
        if (values != null && values.length == 9) {
            Matrix matrix = new Matrix();
            matrix.setValues(values);
            cropFilter.setMatrix(matrix);
        }
        if (filePaths != null && filePaths.size() > 1) {
            int index = filePaths.indexOf(orgUri.getPath());
            replaceWithCroppedCopy(cropFilter);
            // The entry is replaced only when the copy was written, so finding the original path
            // still at index means writing failed; with no waiting caller the screen then stays
            // open and shows a hint.
            if (getCallingActivity() == null && index >= 0 && bitmap != null
                    && orgUri.getPath().equals(filePaths.get(index))) {
                Toast.makeText(this, R.string.save_image_failed_hint, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        backToEditor(cropFilter);
    }

    /**
     * Writes the cropped photo to the app's cache and puts it in the photo's place in the list.
     */
    private void replaceWithCroppedCopy(ISCropFilter cropFilter) {
        int index = filePaths.indexOf(orgUri.getPath());
        // A photo that isn't in the list, or a failed decode, leaves the list unchanged.
        if (index < 0 || bitmap == null) {
            return;
        }
        File dir = new File(getCacheDir(), "crop");
        // The millisecond time gives each crop its own name, "crop_<millis>.jpg".
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        Bitmap cropped = cropFilter.apply(bitmap);
        try {
            // isDirectory is checked first, so an existing folder isn't an error; mkdirs is tried
            // only when the folder is missing.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
            // Reached only after the JPEG was written and its stream closed, so a failed write
            // leaves the original path in the list.
            filePaths.set(index, file.getAbsolutePath());
        } catch (IOException e) {
            LogUtils.debug(TAG, "cropped copy failed: " + e);
        }
    }

    private void backToEditor(ISCropFilter cropFilter) {
        // Non-null only when this screen was started for a result.
        if (getCallingActivity() != null) {
            Intent data = new Intent();
            if (cropFilter != null) {
                data.putExtra("CROP_FILTER", cropFilter);
            }
            // The result is OK only with a crop; the data intent is sent either way, empty on
            // cancel.
            setResult(cropFilter != null ? RESULT_OK : RESULT_CANCELED, data);
        } else {
            Intent intent = new Intent(this, ImageEditActivity.class);
            intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", filePaths);
            // A single photo gets the crop as FROM_CROP and CROP_FILTER; for a collage the cropped
            // file already in the list stands in for it.
            if (cropFilter != null && (filePaths == null || filePaths.size() <= 1)) {
                intent.putExtra("FROM_CROP", true);
                intent.putExtra("CROP_FILTER", cropFilter);
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapUtils.recycle(bitmap);
    }

    /**
     * Shows the photo fitted in the view with the kept rectangle over it.
     */
    public static class CropView extends View {
        /**
         * The kept rectangle never gets narrower or shorter than a tenth of the photo.
         */
        private static final float MIN_SIZE = 0.1f;
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint shadePaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF imageRect = new RectF();
        /**
         * Starts as the whole photo; left, top, right and bottom stay within 0 to 1.
         */
        private final RectF crop = new RectF(0, 0, 1, 1);
        private Bitmap bitmap;
        /**
         * -1 moves the whole rectangle; 0 to 3 name the corner being dragged.
         */
        private int dragCorner = -1;
        /**
         * Last touch point in view pixels; each move applies only the change since the previous
         * event.
         */
        private float lastX;
        private float lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            shadePaint.setColor(0x99000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            invalidate();
        }

        RectF getCropRect() {
            return new RectF(crop);
        }

        void setCropRect(RectF rect) {
            crop.set(rect);
            invalidate();
        }

        private void updateImageRect() {
            imageRect.setEmpty();
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // Fit-centre: a 2000 by 1000 bitmap in a 1000 by 800 view gets scale 0.5, a 1000 by
            // 500 image and imageRect (0, 150, 1000, 650).
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            updateImageRect();
            if (bitmap == null || imageRect.isEmpty()) {
                return;
            }
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
            RectF kept = toView(crop);
            // Four shade bands: full width above and below the kept rectangle, then left and right
            // strips only between its top and bottom, so no area is shaded twice.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, kept.top, shadePaint);
            canvas.drawRect(imageRect.left, kept.bottom, imageRect.right, imageRect.bottom, shadePaint);
            canvas.drawRect(imageRect.left, kept.top, kept.left, kept.bottom, shadePaint);
            canvas.drawRect(kept.right, kept.top, imageRect.right, kept.bottom, shadePaint);
            canvas.drawRect(kept, framePaint);
        }

        private RectF toView(RectF fraction) {
            return new RectF(imageRect.left + fraction.left * imageRect.width(),
                    imageRect.top + fraction.top * imageRect.height(),
                    imageRect.left + fraction.right * imageRect.width(),
                    imageRect.top + fraction.bottom * imageRect.height());
        }

        /**
         * A finger near a corner drags it (0 top left, then clockwise); inside, the whole
         * rectangle moves.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // imageRect is set only in onDraw, so before the first draw, or without a bitmap, the
            // gesture is refused; false on ACTION_DOWN means no further events of that gesture
            // arrive.
            if (imageRect.isEmpty()) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragCorner = findCorner(x, y);
                    lastX = x;
                    lastY = y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Pixel moves become fractions: 50 px across a 1000 px wide image is 0.05.
                    float dx = (x - lastX) / imageRect.width();
                    float dy = (y - lastY) / imageRect.height();
                    lastX = x;
                    lastY = y;
                    if (dragCorner >= 0) {
                        moveCorner(dragCorner, dx, dy);
                    } else {
                        // Clamped so the moved rectangle stays inside the photo: with left at 0.1,
                        // a dx of -0.3 becomes -0.1.
                        dx = Math.max(-crop.left, Math.min(1 - crop.right, dx));
                        dy = Math.max(-crop.top, Math.min(1 - crop.bottom, dy));
                        crop.offset(dx, dy);
                    }
                    invalidate();
                    return true;
                default:
                    // Up, cancel and every other action end a corner drag.
                    dragCorner = -1;
                    return true;
            }
        }

        private int findCorner(float x, float y) {
            RectF kept = toView(crop);
            float[][] corners = {{kept.left, kept.top}, {kept.right, kept.top}, {kept.right, kept.bottom},
                    {kept.left, kept.bottom}};
            // A 24 dp square around each corner; corners are tried in order 0 to 3, so where they
            // overlap on a small rectangle the lower number wins.
            float reach = getResources().getDisplayMetrics().density * 24;
            for (int i = 0; i < corners.length; i++) {
                if (Math.abs(x - corners[i][0]) < reach && Math.abs(y - corners[i][1]) < reach) {
                    return i;
                }
            }
            return -1;
        }

        private void moveCorner(int corner, float dx, float dy) {
            // Corners 0 and 3 move the left edge, 1 and 2 the right; 0 and 1 move the top, 2 and 3
            // the bottom.
            if (corner == 0 || corner == 3) {
                // Each edge keeps MIN_SIZE from its opposite edge: with left 0.3 and right 0.5, a
                // dx of 0.15 stops left at 0.4.
                crop.left = Math.max(0, Math.min(crop.right - MIN_SIZE, crop.left + dx));
            } else {
                crop.right = Math.min(1, Math.max(crop.left + MIN_SIZE, crop.right + dx));
            }
            if (corner == 0 || corner == 1) {
                crop.top = Math.max(0, Math.min(crop.bottom - MIN_SIZE, crop.top + dy));
            } else {
                crop.bottom = Math.min(1, Math.max(crop.top + MIN_SIZE, crop.bottom + dy));
            }
        }
    }
}
