package com.mivolio.www.android.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class BindUnionPayActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_bindunionpay_back;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindunionpay);
        init();
    }

    private void init() {
        iv_bindunionpay_back = (ImageView) findViewById(R.id.iv_bindunionpay_back);
        iv_bindunionpay_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bindunionpay_back:
                finish();
                overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
                break;
        }
    }
}
