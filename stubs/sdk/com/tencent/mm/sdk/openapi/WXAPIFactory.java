// Stand-in for the WeChat SDK so the app's payment code runs; no real WeChat payment is made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Makes the IWXAPI. There is no WeChat here: the API reports a WeChat new enough to pay, and every
 * payment request is answered at once, like WeChat would, by starting the app's
 * wxapi.WXPayEntryActivity, whose handleIntent then gets a failed payment (errCode -1). A payment
 * never succeeds.
 */
public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";

    /** Type of a payment request and answer. */
    private static final int TYPE_PAY = 5;
    /** Lowest WeChat API level that supports payment. */
    private static final int PAY_SUPPORTED_SDK_INT = 570425345;
    /** General failure: the payment could not be made. */
    private static final int ERR_COMM = -1;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInAPI(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInAPI(context);
    }

    private static class StandInAPI implements IWXAPI {
        private final Context context;

        StandInAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return PAY_SUPPORTED_SDK_INT;
        }

        /** The app sends only payment requests (PayReq). */
        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_TYPE, TYPE_PAY);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            // Whatever the intent holds, the answer is always a failed payment.
            resp.errCode = ERR_COMM;
            handler.onResp(resp);
            return true;
        }
    }
}
