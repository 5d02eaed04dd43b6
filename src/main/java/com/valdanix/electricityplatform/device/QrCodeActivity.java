/*
 * Hosts a barcode scanner screen built on the ZXing embedded CaptureManager and
 * DecoratedBarcodeView. onCreate starts decoding with the settings carried in the launching
 * intent. Lifecycle, permission, state-saving and key events are passed on to the manager and
 * scanner view, which need them to open, pause and release the camera. When the display scale is
 * not 1, the flashlight button and hint texts are resized from fixed design values.
 */
package com.valdanix.electricityplatform.device;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valdanix.electricityplatform.R;
import com.valdanix.electricityplatform.utils.DensityUtil;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class QrCodeActivity extends AppCompatActivity {
    /**
     * Tracks the torch locally; it starts off, matching the camera when the screen opens.
     */
    boolean isTorchOn = false;
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        // decode() asks for a single scan result.
        capture.decode();

        // At scale 1 the sizes declared in the layout are kept as they are.
        if (DensityUtil.scale != 1) {
            // These are design sizes converted by DensityUtil.pxAuto before use.
            int sizeFlashlight = DensityUtil.pxAuto(120);
            int topFlashlight = DensityUtil.pxAuto(188);
            int paddingFlashlight = DensityUtil.pxAuto(30);
            int fontSizeHint = DensityUtil.pxAuto(44);
            int topHint1 = DensityUtil.pxAuto(279);
            int topHint2 = DensityUtil.pxAuto(450);

            ImageView imgFlashlight = findViewById(R.id.imgFlashlight);
            TextView txtHint1 = findViewById(R.id.hint1);
            TextView txtHint2 = findViewById(R.id.hint2);

            // The existing layout params objects are changed in place.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgFlashlight.getLayoutParams();
            layoutParams.width = sizeFlashlight;
            layoutParams.height = sizeFlashlight;
            layoutParams.topMargin = topFlashlight;
            imgFlashlight.setPadding(paddingFlashlight, paddingFlashlight, paddingFlashlight, paddingFlashlight);

            layoutParams = (FrameLayout.LayoutParams) txtHint1.getLayoutParams();
            layoutParams.topMargin = topHint1;
            // Sizes are set in raw pixels so the already converted value is not scaled again as
            // sp.
            txtHint1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeHint);
            txtHint2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeHint);

            layoutParams = (FrameLayout.LayoutParams) txtHint2.getLayoutParams();
            layoutParams.topMargin = topHint2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so CaptureManager can act on the camera permission answer.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the scanner view consumes stop here; all others fall through to default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * back and flashLight take a View, which lets them serve as android:onClick handlers from the
     * layout.
     */
    public void back(View view) {
        finish();
    }

    public void flashLight(View view) {
        if (isTorchOn)
            barcodeScannerView.setTorchOff();
        else
            barcodeScannerView.setTorchOn();
        // Flipped after the call, so the flag describes the state just requested.
        isTorchOn = !isTorchOn;
    }
}
