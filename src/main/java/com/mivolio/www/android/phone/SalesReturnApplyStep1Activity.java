/*
 * Collects a return or refund request for one order and submits it. onCreate reads the order's
 * number, list position, paid amount, picture, title and action from the launching intent, and
 * init fills the views and the reason popup. The user picks a reason (onItemClick sets reson),
 * fills up to three image slots from the gallery (onActivityResult encodes each into avatar), and
 * presses commit. Commit checks the amount and reason, then sendServerReturnApply posts JSON to
 * ServerUrlUtils.apply from a new thread. On success mHandler opens step 2, and when step 2
 * returns result code 60002 this screen hands that result to its own caller and finishes.
 */
package com.mivolio.www.android.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivolio.www.android.phone.custom.AbstractSpinerAdapter;
import com.mivolio.www.android.phone.custom.SpinerPopWindow;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance handles every click on this screen through onClick and every reason-popup
 * selection through onItemClick.
 */
public class SalesReturnApplyStep1Activity extends BaseActivity implements View.OnClickListener,
        AbstractSpinerAdapter.IOnItemSelectListener {
    private ImageView iv_returnapply_img;
    private TextView tv_returnapply_payprice;
    private TextView tv_returnapply_title;
    private TextView tv_returnapply_step1time;
    private EditText et_returnapply_amount;
    private EditText et_returnapply_desc;
    private TextView tv_returnapply_spinner;
    private ImageButton ib_returnapply_upload1;
    private ImageButton ib_returnapply_upload2;
    private ImageButton ib_returnapply_upload3;
    private Button bt_salesreturn_commit;
    private ImageView iv_money_quick_red;
    private ImageView iv_goods_self_red;

    /**
     * The "config" preferences; only the login token is read from them, when the request is built.
     */
    private SharedPreferences sp;
    private SpinerPopWindow mSpinerPopWindow;
    private List<String> nameList = new ArrayList<String>();
    /**
     * Comes from the caller and is only passed on, to step 2 and back in the relayed result.
     */
    private int position = 0;
    /**
     * Which image slot (1 to 3) the next gallery result fills. The upload button click sets it
     * before the picker starts, because the picked image arrives later in a separate
     * onActivityResult call.
     */
    private int returnApplyImgIndex = 1;
    /**
     * Whole-number part of the paid amount, used as the upper bound for the refund amount.
     */
    private int orderAmount = 0;
    private String orderSn = "";
    private String pic = "";
    private String title = "";
    private String action = "";
    private int amount = 0;
    /**
     * Stays 0 until a reason is chosen; after that it is the 1-based position in nameList.
     */
    private int reson = 0;
    private String returnApplyDesc = "";
    /**
     * One data-URI string per image slot, in slot order. Picking for the same slot again replaces
     * the entry of that slot.
     */
    private JSONArray avatar = new JSONArray();
    private String serverTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesreturnapplystep1);
        Intent intent = getIntent();
        orderSn = intent.getStringExtra("orderSn");
        position = intent.getIntExtra("position", 0);
        // Keeps the text before the last "." and parses it, so "128.50" becomes substring "128"
        // and then 128; the decimal part is dropped.
        orderAmount = Integer.parseInt(intent.getStringExtra("orderAmount").substring(
                0,
                intent.getStringExtra("orderAmount")
                        .lastIndexOf(".")));
        pic = intent.getStringExtra("pic");
        title = intent.getStringExtra("title");
        action = intent.getStringExtra("action");
        initTitle();
        init();
    }

    private void initTitle() {
        ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        tv_title_text.setText("退货申请");
        iv_title_left.setImageResource(R.drawable.back_img);
        iv_title_right.setImageResource(R.drawable.user_person);
        iv_title_left.setOnClickListener(this);
    }

    /**
     * The request callback posts 60002 here, and this handler carries out the move to step 2.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 60002:
                CommonUtils.stopDialog();
                Intent intent = new Intent(SalesReturnApplyStep1Activity.this,
                        SalesReturnApplyStep2Activity.class);
                intent.putExtra("orderSn", orderSn);
                intent.putExtra("position", position);
                // Step 2 is expected to answer with result code 60002, which the first switch in
                // onActivityResult relays to this screen's caller.
                startActivityForResult(intent, 60002);
                overridePendingTransition(R.anim.tran_left_in, R.anim.tran_left_out);
                break;
            default:
                break;
            }
        }
    };

    private void init() {
        sp = CommonUtils.getSP(this, "config");
        iv_returnapply_img = (ImageView) findViewById(R.id.iv_returnapply_img);
        ImageLoader.getInstance().displayImage(CommonUtils.handleUrlFromServer(pic),
                iv_returnapply_img,
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build());
        tv_returnapply_payprice = (TextView) findViewById(R.id.tv_returnapply_payprice);
        tv_returnapply_title = (TextView) findViewById(R.id.tv_returnapply_title);
        tv_returnapply_payprice.setText(orderAmount + "");
        tv_returnapply_title.setText(title);
        // The order of these entries defines the reason codes sent to the server: the first entry
        // becomes reson 1 and the fourth becomes reson 4.
        nameList.add("商品破损/污渍等");
        nameList.add("质量问题");
        nameList.add("外观/参数与描述不符");
        nameList.add("其他");
        mSpinerPopWindow = new SpinerPopWindow(this);
        mSpinerPopWindow.refreshData(nameList, 0);
        mSpinerPopWindow.setItemListener(this);
        tv_returnapply_spinner = (TextView) findViewById(R.id.tv_returnapply_spinner);
        tv_returnapply_spinner.setOnClickListener(this);

        iv_money_quick_red = (ImageView) findViewById(R.id.iv_money_quick_red);
        iv_goods_self_red = (ImageView) findViewById(R.id.iv_goods_self_red);
        // Shows exactly one of the two marker images for "reject" or "refund"; any other action
        // leaves both as the layout sets them.
        if ("reject".equals(action)) {
            iv_goods_self_red.setVisibility(View.VISIBLE);
            iv_money_quick_red.setVisibility(View.GONE);
        } else if ("refund".equals(action)) {
            iv_money_quick_red.setVisibility(View.VISIBLE);
            iv_goods_self_red.setVisibility(View.GONE);
        }

        bt_salesreturn_commit = (Button) findViewById(R.id.bt_salesreturn_commit);
        bt_salesreturn_commit.setOnClickListener(this);
        et_returnapply_amount = (EditText) findViewById(R.id.et_returnapply_amount);
        et_returnapply_desc = (EditText) findViewById(R.id.et_returnapply_desc);
        ib_returnapply_upload1 = (ImageButton) findViewById(R.id.ib_returnapply_upload1);
        ib_returnapply_upload2 = (ImageButton) findViewById(R.id.ib_returnapply_upload2);
        ib_returnapply_upload3 = (ImageButton) findViewById(R.id.ib_returnapply_upload3);
        ib_returnapply_upload1.setOnClickListener(this);
        ib_returnapply_upload2.setOnClickListener(this);
        ib_returnapply_upload3.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switch looks at the result code whatever the request was. When step 2 finishes with
        // 60002, this screen returns the same code to its caller with step 2's "step2" flag and
        // position, then closes.
        switch (resultCode) {
        case 60002:
            Intent intent = new Intent(SalesReturnApplyStep1Activity.this, OrderActivity.class);
            intent.putExtra("step2", data.getBooleanExtra("step2", false));
            intent.putExtra("position", data.getIntExtra("position", 0));
            setResult(60002, intent);
            finish();
            break;
        default:
            break;
        }
        // Request code 10600 is the gallery pick started by selectReturnApplyImg; when data is
        // null the picked result is ignored.
        switch (requestCode) {
        case 10600:
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {
                    MediaStore.Images.Media.DATA
                };
                // Looks up the file path of the picked content URI through the media DATA column.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null,
                        null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                // The image is loaded through getScaleImage and then passed through
                // scaleBitmap2Size with 2000. The result is used both for the preview and for the
                // upload.
                Bitmap bitmap = CommonUtils.getScaleImage(this, picturePath);
                bitmap = CommonUtils.scaleBitmap2Size(bitmap, 2000);
                switch (returnApplyImgIndex) {
                case 1:
                    ib_returnapply_upload1.setImageBitmap(bitmap);
                    // Builds a data URI from the file extension and the Base64 of the scaled
                    // bitmap. For ".../IMG_1.jpg" this gives "data:image/jpg;base64,..." and
                    // stores it at index 0, replacing any earlier pick for slot 1.
                    putAvatar(0,
                            "data:image/"
                                    + picturePath.substring(picturePath.lastIndexOf(".") + 1,
                                            picturePath.length()) + ";base64,"
                                    + CommonUtils.bitmapToBase64(bitmap));
                    // The next slot's button appears only once this slot has an image, so the
                    // slots fill in order.
                    ib_returnapply_upload2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ib_returnapply_upload2.setImageBitmap(bitmap);
                    putAvatar(1,
                            "data:image/"
                                    + picturePath.substring(picturePath.lastIndexOf(".") + 1,
                                            picturePath.length()) + ";base64,"
                                    + CommonUtils.bitmapToBase64(bitmap));
                    ib_returnapply_upload3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // The third slot is the last one, so no further button is revealed.
                    ib_returnapply_upload3.setImageBitmap(bitmap);
                    putAvatar(2,
                            "data:image/"
                                    + picturePath.substring(picturePath.lastIndexOf(".") + 1,
                                            picturePath.length()) + ";base64,"
                                    + CommonUtils.bitmapToBase64(bitmap));
                    break;
                default:
                    break;
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_left:
            finish();
            overridePendingTransition(R.anim.tran_right_in, R.anim.tran_right_out);
            break;
        case R.id.bt_salesreturn_commit:
            // The amount must be a whole number; text that parseInt refuses shows the amount toast.
            String strAmount = et_returnapply_amount.getText().toString().trim();
            // An empty field and text that parseInt refuses get the same prompt, and the request
            // is not sent.
            if (TextUtils.isEmpty(strAmount)) {
                CommonUtils.showToast(SalesReturnApplyStep1Activity.this, "请输入退款金额.",
                        Toast.LENGTH_LONG);
                break;
            }
            try {
                amount = Integer.parseInt(strAmount);
            } catch (NumberFormatException e) {
                CommonUtils.showToast(SalesReturnApplyStep1Activity.this, "请输入退款金额.",
                        Toast.LENGTH_LONG);
                break;
            }
            // Compares the amount with the truncated paid amount. If "99.90" was paid, orderAmount
            // is 99, so 99 passes and 100 is refused.
            if (amount > orderAmount) {
                CommonUtils.showToast(SalesReturnApplyStep1Activity.this, "退款金额不能大于您的支付金额.",
                        Toast.LENGTH_LONG);
                break;
            }
            // reson is still 0 when no reason has been picked from the popup.
            if (reson == 0) {
                CommonUtils.showToast(SalesReturnApplyStep1Activity.this, "请选择退款原因",
                        Toast.LENGTH_LONG);
                break;
            }
            // The description is optional and is sent as typed, without trimming.
            returnApplyDesc = et_returnapply_desc.getText().toString();
            sendServerReturnApply();
            break;
        case R.id.tv_returnapply_spinner:
            showSpinWindow();
            break;
        case R.id.ib_returnapply_upload1:
            returnApplyImgIndex = 1;
            selectReturnApplyImg();
            break;
        case R.id.ib_returnapply_upload2:
            returnApplyImgIndex = 2;
            selectReturnApplyImg();
            break;
        case R.id.ib_returnapply_upload3:
            returnApplyImgIndex = 3;
            selectReturnApplyImg();
            break;
        default:
            break;
        }
    }

    private void selectReturnApplyImg() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The 10600 request code is what onActivityResult matches to handle the picked image.
        startActivityForResult(pickIntent, 10600);
    }

    /**
     * JSONArray.put at an index replaces the value there, or extends the array when the index is
     * past its end. Each slot therefore keeps only its latest image.
     */
    private void putAvatar(int index, String value) {
        try {
            avatar.put(index, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendServerReturnApply() {
        // A result of 0 means there is no network; a toast is shown and nothing is sent.
        if (CommonUtils.isNetworkAvailable(this) == 0) {
            CommonUtils.showToast(SalesReturnApplyStep1Activity.this, "无网络",
                    Toast.LENGTH_SHORT);
        } else {
            // The progress dialog stays open until one of the outcome branches below or the
            // handler closes it.
            CommonUtils.startDialog(SalesReturnApplyStep1Activity.this, "请稍后.");
            new Thread() {
                public void run() {
                    // The body is built from amount, reson, returnApplyDesc and avatar, which the
                    // UI thread set before this thread started.
                    JSONObject jsonParams = new JSONObject();
                    try {
                        jsonParams.put("token", sp.getString("token", ""));
                        jsonParams.put("order_sn", orderSn);
                        jsonParams.put("amount", amount);
                        jsonParams.put("reson", reson);
                        jsonParams.put("contents", returnApplyDesc);
                        // The images are sent in slot order, and may be empty.
                        jsonParams.put("images", avatar);
                        // The JSON text is sent as a UTF-8 string entity in the POST body.
                        StringEntity stringEntiry = new StringEntity(jsonParams.toString(),
                                "UTF-8");
                        RequestParams params = new RequestParams();
                        params.setBodyEntity(stringEntiry);
                        CommonUtils.loadData(SalesReturnApplyStep1Activity.this,
                                HttpRequest.HttpMethod.POST,
                                ServerUrlUtils.apply, params, new RequestCallBack<String>() {

                                    @Override
                                    public void onSuccess(ResponseInfo<String> paramResponseInfo) {
                                        if (!TextUtils.isEmpty(paramResponseInfo.result)) {
                                            JSONObject resultJb = ResponseParser
                                                    .responseParse2JSONObject(paramResponseInfo.result);
                                            if (resultJb != null) {
                                                try {
                                                    // The server's errorNo selects one of three
                                                    // outcomes. Success moves on to step 2 through the
                                                    // handler. An expired token logs the user out and
                                                    // shows the login dialog. Any other code shows the
                                                    // server's errorMsg.
                                                    if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_SUCCESS) {
                                                        mHandler.sendEmptyMessage(60002);
                                                    } else if (resultJb.getInt("errorNo") == ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
                                                        CommonUtils.stopDialog();
                                                        CommonUtils.logOut(SalesReturnApplyStep1Activity.this);
                                                        CommonUtils
                                                                .loginDialog(SalesReturnApplyStep1Activity.this);
                                                    } else {
                                                        CommonUtils.stopDialog();
                                                        CommonUtils.showToast(
                                                                SalesReturnApplyStep1Activity.this,
                                                                resultJb.getString("errorMsg"),
                                                                Toast.LENGTH_LONG);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // A response that ResponseParser cannot turn into a
                                                // JSON object gets a generic failure toast.
                                                CommonUtils.stopDialog();
                                                CommonUtils.showToast(SalesReturnApplyStep1Activity.this,
                                                        "退货操作失败，请稍后再试", Toast.LENGTH_LONG);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException paramHttpException,
                                            String paramString) {
                                        // A transport failure closes the dialog and asks the user
                                        // to try again later.
                                        CommonUtils.stopDialog();
                                        CommonUtils.showToast(SalesReturnApplyStep1Activity.this,
                                                "网络无响应，请稍后再试...", Toast.LENGTH_LONG);
                                    }

                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    /**
     * 显示spiner
     */
    private void showSpinWindow() {
        // The popup is given the width of the reason field so the drop-down lines up under it.
        mSpinerPopWindow.setWidth(tv_returnapply_spinner.getWidth());
        mSpinerPopWindow.showAsDropDown(tv_returnapply_spinner);
    }

    /**
     * 根据用户选择，显示所选的退款原因
     */
    private void setHero(int pos) {
        if (pos >= 0 && pos <= nameList.size()) {
            String value = nameList.get(pos);
            tv_returnapply_spinner.setText(value);
        }
    }

    @Override
    public void onItemClick(int pos) {
        // Updates the shown reason text, then stores the code with an offset of one so that 0 can
        // keep meaning "none".
        setHero(pos);
        // 0 means no reason selected yet
        reson = pos + 1;
    }
}
