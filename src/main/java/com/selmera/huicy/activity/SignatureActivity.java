/*
 * Captures a handwritten signature, saves it as a JPEG on a white background in a "SignaturePad"
 * folder under the public Pictures directory, and announces the file to the media scanner. When
 * the pad holds strokes and the file is non-empty, it shows a progress dialog and passes the file
 * to Luban for compression. AndroidAnnotations binds the pad and the button clicks, then calls the
 * @AfterViews onCreate once the layout is set. After that, outPass, clearSignaturePad and left
 * answer their buttons, so signaturePad is bound before any click can reach outPass.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.selmera.huicy.R;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.github.gcacace.signaturepad.views.SignaturePad;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@EActivity(R.layout.activity_signature)
public class SignatureActivity extends BaseActivity {

    Context context;
    /**
     * Defaults to 0 when the launching intent carries no "appId" extra.
     */
    Integer appId;

    @ViewById(R.id.signaturePad)
    SignaturePad signaturePad;

    @AfterViews
    void onCreate() {
        context = this;
        // Stores the helper in the shared static QuanStatic.dataHelper, replacing whatever another
        // screen put there.
        QuanStatic.dataHelper = DBHelper.getHelper(context);

        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        appId = getIntent().getIntExtra("appId", 0);

    }

    @Click(R.id.outPass)
    void outPass() {
        PublicUtil.logd("----------------------------------------------------------");
        try {
            // The name carries the current time in milliseconds, as in Signature_<millis>.jpg, so
            // each save makes a new file instead of overwriting the last.
            File signatureFile = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            // The file is written before the emptiness check below, so a blank pad still leaves a
            // white JPEG on disk.
            saveBitmapToJPG(signaturePad.getTransparentSignatureBitmap(), signatureFile);
            // The broadcast lets gallery apps see the new image without waiting for a full media
            // rescan.
            scanMediaFile(signatureFile);
            // Only a drawn signature in a non-empty file goes on to compression. A blank pad (saved
            // as a white image) or a zero-length file shows the "signature cannot be empty" toast.
            if (!signaturePad.isEmpty() && signatureFile.length() > 0) {
                // The progress dialog appears before Luban starts.
                PublicUtil.showDialogProgress(context);
                // ignoreBy(100) makes Luban leave files under 100 KB uncompressed.
                Luban.with(this)
                        .load(signatureFile)
                        .ignoreBy(100)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                        }).launch();

            } else {
                PublicUtil.toast(context, "签名不能为空");
            }
        } catch (Exception e) {
            // Any failure, including an IOException from writing the JPEG, is only printed, and
            // the user gets no message.
            e.printStackTrace();
        }

    }

    private void scanMediaFile(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Saves the bitmap as a JPEG file on a white background
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        // A fresh ARGB_8888 bitmap of the same size receives the flattened image, so the pad's own
        // bitmap is left untouched.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // Filling with white before drawing the strokes turns transparent pixels white, because
        // JPEG has no alpha channel. Reversing the two steps would paint over the signature.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        // The image is encoded at JPEG quality 80.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * Creates a directory in the "Pictures" folder to save signatures
     */
    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the folder already exists, so this log line fires on
        // every save after the first one. The folder is returned either way.
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    @Click(R.id.clearSignaturePad)
    void clearSignaturePad() {
        signaturePad.clear();
    }

    void sucrDataFinish() {
        // Returns result code 1024 with an empty intent to the caller, then closes.
        setResult(1024, new Intent());
        finish();
    }

    @Click(R.id.left)
    void left() {
        // Closes without setting a result.
        finish();
    }

}
