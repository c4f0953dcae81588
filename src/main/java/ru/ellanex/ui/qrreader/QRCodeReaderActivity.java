package ru.ellanex.ui.qrreader;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Collections;

import ru.ellanex.R;
import ru.ellanex.core.AppStorage;
import ru.ellanex.ui.event.EventDetailActivity;

/**
 * Scans an event QR code with the camera. The code is stored in AppStorage and the event screen
 * is opened, which signs in with it (EventDetailInteractor.getEventDetailQrCode).
 */
public class QRCodeReaderActivity extends AppCompatActivity {

    private DecoratedBarcodeView mBarcodeView;
    private boolean mIsCodeHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_reader);

        mBarcodeView = findViewById(R.id.barcode_scanner);
        mBarcodeView.getBarcodeView().setDecoderFactory(
                new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        mBarcodeView.setStatusText(getString(R.string.qr_code_reader_hint));
        mBarcodeView.decodeContinuous(result -> onQrCodeScanned(result.getText()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsCodeHandled) {
            mBarcodeView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBarcodeView.pause();
    }

    private void onQrCodeScanned(String code) {
        // Continuous decoding reports the same code again and again: only the first one counts.
        if (mIsCodeHandled || TextUtils.isEmpty(code)) {
            return;
        }
        mIsCodeHandled = true;
        mBarcodeView.pause();
        AppStorage.getInstance().setQr(code);
        startActivity(EventDetailActivity.newIntent(this, "", ""));
        finish();
    }
}
