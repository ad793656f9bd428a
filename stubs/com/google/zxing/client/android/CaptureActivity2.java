// Stand-in for the barcode scanner screen (com.google.zxing.client.android): a camera is a
// device that can't be had here. The screen asks for the code the camera would have read; OK
// answers it as the scan result (extra "CaptureIsbn"), "manual input" answers the extra
// "inputIsbn", and back cancels.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity2 extends Activity {
    public static final String EXTRA_RESULT = "CaptureIsbn";
    public static final String EXTRA_MANUAL_INPUT = "inputIsbn";

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText("没有相机：请输入二维码或条形码的内容");
        codeInput = new EditText(this);
        codeInput.setSingleLine(true);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverCode();
            }
        });
        Button manual = new Button(this);
        manual.setText("手动输入");
        manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_MANUAL_INPUT, true);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(hint);
        layout.addView(codeInput);
        layout.addView(ok);
        layout.addView(manual);
        setContentView(layout);
    }

    void deliverCode() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            codeInput.setError("请输入内容");
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
