/*
 * Runs an app payment in steps. init starts WXConfigThread with device and app identifiers.
 * payWithFeeItem stores the price, description and callback and starts WXPrepayTask.
 * buildUnifiedOrder produces a signed XML order, parseXml turns an XML reply into a map,
 * buildPayReq fills and signs payRequest from prepayResult, and sendPayReq registers the app id
 * and sends the request through api. onPayResponse maps the response error code to the stored
 * callback.
 */
package wb.module.iap.payer;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.google.extra.FeeInfo;
import com.google.extra.FeeItem;
import com.google.extra.platform.Utils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

import wb.module.extra.MDebug;
import wb.module.iap.PayCallback;

public class WXPayer extends Payer {
    /**
     * Price of the item being paid, from FeeItem.getPrice; sent as total_fee and echoed as PayCode
     * in the response results.
     */
    private int amount;
    private String body;
    /**
     * Callback for the current payment; onPayResponse reports straight to it instead of through
     * the notify methods.
     */
    private PayCallback wxCallback;
    /**
     * Signing input and signatures are appended here on every signing and never cleared.
     */
    StringBuffer signLog = new StringBuffer();
    PayReq payRequest = new PayReq();
    IWXAPI api;
    /**
     * Parsed order reply; buildPayReq reads prepay_id from it, so it must be set first.
     */
    Map prepayResult;
    String appId, mchId, apiKey;

    /**
     * Joins the pairs as name=value& in list order, appends key=apiKey, and returns the uppercase
     * MD5 hex, so [a=1, b=2] signs "a=1&b=2&key=" plus apiKey; callers add fields in ascending
     * name order.
     */
    private String signParams(List list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(((NameValuePair) list.get(i)).getName());
            stringBuilder.append('=');
            stringBuilder.append(((NameValuePair) list.get(i)).getValue());
            stringBuilder.append('&');
        }
        stringBuilder.append("key=");
        stringBuilder.append(this.apiKey);
        String sign = MD5Util.md5Hex(stringBuilder.toString().getBytes()).toUpperCase(Locale
                .getDefault());
        Log.e("orion", sign);

        return sign;
    }

    /**
     * Flattens one level: each start tag except the root xml maps to its text, so
     * <xml><a>1</a></xml> gives {a=1}; a repeated tag keeps its last value, and a tag with child
     * elements makes nextText throw, turning the whole result into null.
     */
    public static Map parseXml(String xml) {
        Map map = null;
        try {
            map = new HashMap();
            XmlPullParser xmlPullParser = Xml.newPullParser();
            StringReader in = new StringReader(xml);
            xmlPullParser.setInput(in);

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(tagName)) {
                            map.put(tagName, xmlPullParser.nextText());
                        }
                        break;
                    default:
                        break;
                }

                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            Log.e("orion", e.toString());
            map = null;
        }
        return map;
    }

    // 用预支付结果填充并签名支付请求
    static void buildPayReq(WXPayer payer) {
        payer.payRequest.appId = payer.appId;
        payer.payRequest.partnerId = payer.mchId;
        payer.payRequest.prepayId = (String) payer.prepayResult.get("prepay_id");
        payer.payRequest.packageValue = "prepay_id=" + payer.prepayResult.get("prepay_id");
        payer.payRequest.nonceStr = generateNonceStr();
        payer.payRequest.timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        List signParams = new LinkedList();
        signParams.add(new BasicNameValuePair("appid", payer.payRequest.appId));
        signParams.add(new BasicNameValuePair("noncestr",
                payer.payRequest.nonceStr));
        signParams.add(new BasicNameValuePair("package",
                payer.payRequest.packageValue));
        signParams.add(new BasicNameValuePair("partnerid",
                payer.payRequest.partnerId));
        signParams.add(new BasicNameValuePair("prepayid",
                payer.payRequest.prepayId));
        signParams.add(new BasicNameValuePair("timestamp",
                payer.payRequest.timeStamp));

        payer.payRequest.sign = payer.signWithKey(signParams);
        payer.signLog.append("sign\n" + payer.payRequest.sign + "\n\n");
        Log.e("orion", signParams.toString());
    }

    /**
     * Builds the same name=value&...&key=apiKey input as signParams, but returns the MD5 hex as
     * produced, without uppercasing, and logs the input to signLog.
     */
    private String signWithKey(List list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(((NameValuePair) list.get(i)).getName());
            stringBuilder.append('=');
            stringBuilder.append(((NameValuePair) list.get(i)).getValue());
            stringBuilder.append('&');
        }
        stringBuilder.append("key=");
        stringBuilder.append(apiKey);

        signLog.append("sign str\n" + stringBuilder.toString() + "\n\n");
        String sign = MD5Util.md5Hex(stringBuilder.toString().getBytes());
        Log.e("orion", sign);
        return sign;
    }

    static void sendPayReq(WXPayer payer) {
        // The app is registered with the current appId before each send.
        payer.api.registerApp(payer.appId);
        payer.api.sendReq(payer.payRequest);
    }

    /**
     * Wraps each pair as <name>value</name> inside <xml>, in list order, so [appid=x] gives
     * <xml><appid>x</appid></xml>.
     */
    private static String toXml(List list) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < list.size(); i++) {
            sb.append("<" + ((NameValuePair) list.get(i)).getName() + ">");
            sb.append(((NameValuePair) list.get(i)).getValue());
            sb.append("</" + ((NameValuePair) list.get(i)).getName() + ">");
        }
        sb.append("</xml>");

        Log.e("orion", sb.toString());
        return sb.toString();
    }

    /**
     * MD5 hex of a random number from 0 to 9999, so at most 10000 distinct nonces occur.
     */
    static String generateNonceStr() {
        Random random = new Random();
        return MD5Util.md5Hex(String.valueOf(random.nextInt(10000))
                .getBytes());
    }

    /**
     * Builds the order fields from appId, mchId, body and amount, signs them, and appends sign
     * last; any exception is logged and yields null.
     */
    final String buildUnifiedOrder() {
        String data = null;
        try {
            String nonceStr = generateNonceStr();

            List pack = new LinkedList();
            pack.add(new BasicNameValuePair("appid", appId));
            pack.add(new BasicNameValuePair("body", "" + body));
            pack.add(new BasicNameValuePair("mch_id", mchId));
            pack.add(new BasicNameValuePair("nonce_str", nonceStr));
            pack.add(new BasicNameValuePair("notify_url",
                    "http://wx.notify.example:8998/wxPay"));
            // out_trade_no is the MD5 of a fresh random number below 10000 and does not depend on
            // payId.
            pack.add(new BasicNameValuePair("out_trade_no", MD5Util
                    .md5Hex(String.valueOf(new Random()
                            .nextInt(10000)).getBytes())));
            pack.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
            pack.add(new BasicNameValuePair("total_fee", "" + amount));
            pack.add(new BasicNameValuePair("trade_type", "APP"));

            String sign = signParams(pack);
            pack.add(new BasicNameValuePair("sign", sign));

            // Turns the XML's default-charset bytes into ISO8859-1 characters, one char per byte,
            // so non-ASCII body text becomes several chars.
            data = new String(toXml(pack).getBytes(), "ISO8859-1");
        } catch (Exception e) {
            MDebug.logError("genProductArgs fail, ex = " + e.getMessage());
            data = null;
        }
        return data;
    }

    public WXPayer(Context context) {
        super(context);

        this.feeInfo = new FeeInfo();
        this.feeInfo.load(context, "feedata_wx.xml");
    }

    @Override
    public final int pay(int payId, PayCallback paycallback) {
        // An unknown pay id gives a null item, for which payWithFeeItem returns -2.
        FeeItem feeItem = this.feeInfo.getItemByPayId(payId);
        return payWithFeeItem(feeItem, paycallback);
    }

    public final int payWithFeeItem(FeeItem feeItem, PayCallback paycallback) {
        int ret = -2;
        if (feeItem == null)
            return ret;

        // Records the item's pay id and callback before the api check, so a -1 result still leaves
        // them set.
        ret = super.pay(feeItem.getPayId(), paycallback);
        if (this.api == null) {
            ret = -1;
        } else {
            // Later steps read these fields, so a second payment before onPayResponse replaces
            // them.
            this.wxCallback = paycallback;
            this.amount = feeItem.getPrice();
            this.body = feeItem.getDescription();

            // The 0 returned here only means WXPrepayTask was started.
            new WXPrepayTask(this).execute();
        }
        return ret;
    }

    @Override
    public final int getPayType() {
        return 15;
    }

    @Override
    public final void init() {
        // Nothing here sets initialized, so each call made before it is set starts a new
        // WXConfigThread.
        if (!this.initialized) {
            WXConfigListener listener = new WXConfigListener(this);
            String prjId = Utils.get_prjid();
            String lsn = Utils.get_lsn();
            String imsi = Utils.get_imsi();
            String mmid = Utils.get_mmid();
            String appid = Utils.get_appid();
            String imei = Utils.get_imei();
            String packageName = Utils.get_package_name();
            // Joins the identifiers into a name=value query string that WXConfigThread receives
            // along with the listener.
            String params = "pid=" + prjId + "&lsn=" + lsn + "&imsi=" + imsi
                    + "&chlid=" + mmid + "&appid=" + appid + "&imei=" + imei
                    + "&package=" + packageName;

            (new WXConfigThread(this, params, listener)).start();
        }
    }

    /**
     * Only errCode 0, -1 and -2 are reported, and other codes or a null wxCallback are ignored;
     * the amount fills the PayCode field.
     */
    public final void onPayResponse(BaseResp resp) {
        if (this.wxCallback != null) {
            if (resp.errCode == 0) {
                HashMap map = buildResult("", "微信支付成功",
                        this.amount + "", resp.errCode + "");
                this.wxCallback.onPaySuccess(map);
            } else if (resp.errCode == -1) {
                HashMap map = buildResult("", "微信支付失败",
                        this.amount + "", resp.errCode + "");
                this.wxCallback.onPayFailure(map);
            } else if (resp.errCode == -2) {
                HashMap map = buildResult("", "微信支付取消",
                        this.amount + "", resp.errCode + "");
                this.wxCallback.onPayCancel(map);
            }
        }
    }
}
