/*
 * Fetches the region list from the server and writes its district entries to a timestamped XML
 * file in external storage. onCreate starts the request at once and sets no layout. On a new
 * thread, a POST carries the stored token and the "regionList" action. A success stores the parsed
 * list in serverAddress and messages mHandler, which closes the dialog and calls createADXML with
 * that list and the storage root. An expired token logs the user out and opens the login dialog;
 * other errors and network failures close the dialog and show a toast.
 */
package com.mivolio.www.android.phone;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import com.mivolio.www.android.phone.domain.ServerAddressBean;
import com.mivolio.www.android.phone.utils.CommonUtils;
import com.mivolio.www.android.phone.utils.ResponseParser;
import com.mivolio.www.android.phone.utils.ServerUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class GetReceiverAddressActivity extends BaseActivity {

    /**
     * The "config" preferences, read only for the "token"; a missing token is sent as an empty
     * string.
     */
    private SharedPreferences sp;
    /**
     * Set by the request callback just before RESPONSE_SUCCESS is sent, then read by the handler;
     * it is the only data passed from one to the other.
     */
    private List<ServerAddressBean> serverAddress;// 服务器地址（获取到的）
    /**
     * A Message.what code used only by mHandler.
     */
    private static final int RESPONSE_SUCCESS = 3;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESPONSE_SUCCESS:
                    CommonUtils.stopDialog();
                    // The file goes directly under the external storage root. The trailing slash
                    // is needed because createADXML joins the directory and the file name as plain
                    // strings.
                    createADXML(serverAddress, Environment.getExternalStorageDirectory().toString() + "/");
                    break;

                default:
                    break;
            }

        }
    };


    /**
     * 创建xml文件
     * <p/>
     * localDir: 新生成的XML文件所在目录;data: 要写入的地区数据
     */
    public boolean createADXML(List<ServerAddressBean> data, String localDir) {
        // bFlag is the return value. It is true when no file was at the path or the old one was
        // deleted, and the later create and write steps do not change it.
        boolean bFlag = false;
        // The name is 14 digits of year, month, day, hour in 12-hour form, minute and second, plus
        // ".xml", so two calls within the same second choose the same path.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        String strTmpName = sDateFormat.format(new Date()) + ".xml";
        File newXmlFile = new File(localDir + strTmpName);
        try {
            FileOutputStream fileos = null;
            try {
                // An old file of the same name is deleted first, so that createNewFile can make it
                // afresh.
                if (newXmlFile.exists()==true) {
                    boolean bExist = false;
                    bExist = newXmlFile.delete();
                    bFlag = bExist;
                } else {
                    bFlag = true;
                }
                if (bFlag == true) {
                    // The stream is opened only when createNewFile reports that it made the file.
                    // Any exception here is swallowed and leaves fileos null.
                    if (newXmlFile.createNewFile()) {
                        fileos = new FileOutputStream(newXmlFile);
                    }
                }
            } catch (Exception e) {
            }
            // 文件未能创建时不写入
            if (fileos == null) {
                return bFlag;
            }

            // The output is a UTF-8 document with a single root element. No standalone declaration
            // is written, because null is passed.
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fileos, "UTF-8");
            serializer.startDocument("UTF-8", null);
            serializer.startTag(null, "root");
            for (ServerAddressBean ad : data) {
                // Only level 3 entries are written, each as a district element with id, upid, name
                // and level attributes. Other levels are skipped, and an empty list gives an empty
                // root.
                switch (ad.getLevel()) {
                    case 3:
                        serializer.startTag(null, "district");
                        serializer.attribute(null, "id", ad.getId() + "");
                        serializer.attribute(null, "upid", ad.getUpid() + "");
                        serializer.attribute(null, "name", ad.getName());
                        serializer.attribute(null, "level", ad.getLevel() + "");

                        serializer.endTag(null, "district");
                        break;

                }
            }
            serializer.endTag(null, "root");
            serializer.endDocument();
            // Flushed before the stream is closed so the serializer's buffered output reaches the
            // file.
            serializer.flush();
            fileos.close();
        } catch (Exception e) {
        }
        return bFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        sp = CommonUtils.getSP(this, "config");// 获取sp对象
        getServerAddress();
    }

    /**
     * 从服务器获取地区数据
     */
    private void getServerAddress() {
        // With no network only a toast shows; no dialog has been opened yet, so none needs
        // closing.
        if (CommonUtils.isNetworkAvailable(this) == 0) {
            CommonUtils.showToast(this, "无网络", Toast.LENGTH_SHORT);
            return;
        }
        CommonUtils.startDialog(this, "请稍后.");
        new Thread() {
            public void run() {
                JSONObject jsonParams = new JSONObject();
                try {
                    jsonParams.put("token", sp.getString("token", ""));
                    // The body names the action, as in {"token": <stored token>, "act":
                    // "regionList"}, sent as a UTF-8 entity.
                    jsonParams.put("act", "regionList");
                    StringEntity stringEntiry = new StringEntity(jsonParams.toString(), "UTF-8");
                    RequestParams params = new RequestParams();
                    params.setBodyEntity(stringEntiry);
                    CommonUtils.loadData(GetReceiverAddressActivity.this, HttpRequest.HttpMethod.POST, ServerUrlUtils.address, params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            if (!TextUtils.isEmpty(info.result)) {
                                JSONObject resultJb = ResponseParser.responseParse2JSONObject(info.result);
                                if (resultJb != null) {
                                    try {
                                        // This endpoint's result code is read from "errNo", while
                                        // the message for other errors is read from "errorMsg".
                                        if (resultJb.getInt("errNo") == ServerUrlUtils.ERRNO_SUCCESS) {
                                            serverAddress = ResponseParser.responseParse2ServerAddr(GetReceiverAddressActivity.this, resultJb);
                                            mHandler.sendEmptyMessage(RESPONSE_SUCCESS);
                                        } else if (resultJb.getInt("errNo") ==
                                                ServerUrlUtils.ERRNO_TOKEN_LOSEEFFICACY) {
                                            CommonUtils.stopDialog();
                                            CommonUtils.logOut(GetReceiverAddressActivity.this);
                                            CommonUtils.loginDialog(GetReceiverAddressActivity.this);
                                        } else {
                                            CommonUtils.stopDialog();
                                            CommonUtils.showToast(GetReceiverAddressActivity.this, resultJb.getString("errorMsg"), Toast.LENGTH_LONG);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    // A non-empty body that does not parse to JSON gets a generic
                                    // failure toast.
                                    CommonUtils.stopDialog();
                                    CommonUtils.showToast(GetReceiverAddressActivity.this, "商品获取失败，请稍后再试", Toast.LENGTH_LONG);
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            CommonUtils.stopDialog();
                            CommonUtils.showToast(GetReceiverAddressActivity.this, "网络无响应，请稍后再试...", Toast.LENGTH_LONG);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
