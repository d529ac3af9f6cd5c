/*
 * Builds a signed payment order and runs it through a payment library loaded by reflection.
 * newInstance stores the merchant settings and activity; doPay formats the amount, joins
 * key="value" pairs, signs them with SHA1WithRSA under a Base64 PKCS#8 key and hands the signed
 * string to PayAsyncTask. The task calls the library in the background, parses its reply with
 * AlipayResult and reports through CallbackHelper's charge callbacks.
 */
package com.valrovan.official.sdkp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.valrovan.official.common.BaseAsyncTask;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.sdk.util.Base64Coder;
import com.valrovan.sdk.util.ResourcesUtil;
import com.valrovan.sdk.util.StringUtils;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.PayResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class APAssist {

    /**
     * Parses a reply made of ;-separated key={value} parts into resultStatus, result and memo; an
     * empty reply leaves all three null.
     */
    static class AlipayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public AlipayResult(String rawResult) {
            if (TextUtils.isEmpty(rawResult)) {
                return;
            }
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * Returns the text between key={ and the last }, e.g. memo={ok} gives ok; it is called
         * only for parts that start with key.
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }

    private String mPartner;
    private String mSeller_email;
    private String mPrivate_key;
    private String mNotify_url;
    private String mCallback_url;

    private Activity mActivity;

    private APAssist() {
    }

    public void doPay(String out_trade_no, String subject, String body, long amount) {
        // Converts hundredths to a two-decimal amount, e.g. 1999 becomes 19.99.
        String totalFee = String.format("%.2f", amount / 100.00);
        String orderInfo = getOrderInfo(out_trade_no, subject, body, totalFee);
        String sign = sign(orderInfo);
        // The signature covers only orderInfo; sign and sign_type are appended after signing.
        String singedOrderInfo = orderInfo + "&" + "sign=\"" + sign +
                "\"&" + getSignType();
        new PayAsyncTask(mActivity, amount).execute(singedOrderInfo);
    }

    /**
     * Every value is wrapped in double quotes and pairs are joined with &; the signature is
     * computed over exactly this string, so field order and quoting must not change after signing.
     */
    private String getOrderInfo(String out_trade_no, String subject, String body, String totalFee) {
        String orderInfo = "partner=" + "\"" + mPartner + "\"";
        orderInfo += "&seller_id=" + "\"" + mSeller_email + "\"";
        orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";
        orderInfo += "&subject=" + "\"" + subject + "\"";
        orderInfo += "&body=" + "\"" + body + "\"";
        orderInfo += "&total_fee=" + "\"" + totalFee + "\"";
        // notify_url, and return_url below, are only included when set to non-blank values.
        if (!StringUtils.isBlank(mNotify_url)) {
            orderInfo += "&notify_url=" + "\"" + mNotify_url + "\"";
        }
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        orderInfo += "&it_b_pay=\"30m\"";
        if (!StringUtils.isBlank(mCallback_url)) {
            orderInfo += "&return_url=\"" + mCallback_url + "\"";
        }
        return orderInfo;
    }

    private String sign(String source) {
        String sign = signByPrivateKey(source, mPrivate_key);
        try {
            // URL-encoded because Base64 output can contain +, / and =.
            return URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sign;
    }

    private String signByPrivateKey(String source, String privateKey) {
        try {
            // The key string is Base64 text of a PKCS#8 private key; the method returns the
            // signature bytes in Base64.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64Coder.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature
                    .getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            signature.update(source.getBytes("UTF-8"));

            byte[] sign = signature.sign();

            return new String(Base64Coder.encode(sign));
        } catch (Exception e) {
            // Any failure, such as a malformed key, is logged and null is returned.
            e.printStackTrace();
        }
        return null;
    }


    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * The only way to build an instance; the values are stored as given, without checks.
     */
    public static APAssist newInstance(Activity activity, String partner,
                                       String seller_email, String private_key,
                                       String notify_url, String callback_url) {
        APAssist apAssist = new APAssist();

        apAssist.mActivity = activity;
        apAssist.mPartner = partner;
        apAssist.mSeller_email = seller_email;
        apAssist.mPrivate_key = private_key;
        apAssist.mNotify_url = notify_url;
        apAssist.mCallback_url = callback_url;
        return apAssist;
    }

    /**
     * Runs the payment call in the background and maps its reply to charge callbacks after it
     * returns.
     */
    static class PayAsyncTask extends BaseAsyncTask<String, Void, Pair<Boolean, String>> {

        private Activity mActivity;
        private long amount;

        public PayAsyncTask(Activity context, long amount) {
            super(context);
            this.amount = amount;
            this.mActivity = context;
        }

        @Override
        protected Pair<Boolean, String> doInBackground(String... params) {
            super.doInBackground(params);
            // The class and method names are built from these code arrays by
            // StringUtils.charImplode at run time and resolved by reflection, so the library needs
            // no compile-time reference.
            int[] ap = new int[]{99, 111, 109, 46, 97, 108, 105, 112, 97,
                    121, 46, 115, 100, 107, 46, 97, 112, 112, 46, 80, 97, 121, 84, 97, 115, 107};
            try {
                String clsName = StringUtils.charImplode(ap);
                Class<?> clazz = Class.forName(clsName);
                // The class needs a public constructor taking Activity and a public method taking
                // (String, boolean); the instance gets the inherited mContext, and the method gets
                // the signed order and true.
                Constructor<?> constructor = clazz.getConstructor(Activity.class);
                Method method = clazz.getMethod(StringUtils.charImplode(new int[]{112, 97, 121}), String.class, boolean.class);
                return new Pair<Boolean, String>(true, (String) method.invoke(constructor.newInstance(
                        mContext), params[0], true));
            } catch (Exception e) {
                e.printStackTrace();
                return new Pair<Boolean, String>(false, mContext.getString(ResourcesUtil.get().getString("ln4_py_ap_not_support")));
            }
        }

        @Override
        protected void onPostExecute(Pair<Boolean, String> result) {
            super.onPostExecute(result);
            // The activity is finished before any callback, whatever the outcome.
            mActivity.finish();
            if (result.first) {
                AlipayResult payResult = new AlipayResult(result.second);
                String resultStatus = payResult.getResultStatus();
                // Status 9000 reports success with the original amount and
                // PayChannel.PAY_TYPE_ALIPAY; 8000 reports nothing; any other status, null
                // included, reports failure -106.
                if (TextUtils.equals(resultStatus, "9000")) {
                    PayResult payResult1 = new PayResult();
                    payResult1.setAmount(amount);
                    payResult1.setPayIdentify(PayChannel.PAY_TYPE_ALIPAY);
                    CallbackHelper.onChargeSuccess(payResult1);
                } else if (!TextUtils.equals(resultStatus, "8000")) {
                    CallbackHelper.onChargeFailure(-106, mContext.getString(ResourcesUtil.get().getString("ln4_py_fail")));
                }
            } else {
                // Carries the not-supported message from doInBackground as the failure text.
                CallbackHelper.onChargeFailure(-106, result.second);
            }
        }
    }
}
