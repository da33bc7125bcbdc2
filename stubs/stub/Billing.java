// Stand-in for the billing service: no payment can be made here, so every order answers unpaid.
package stub;

import android.content.Context;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;
import com.talroto.sdk.msdk.model.pay.MPayInfo;

public class Billing {
    public static final int UNPAID = 402;

    public static void pay(Context context, MPayInfo payInfo, SDKResultListener listener) {
        listener.onFail(UNPAID, "未支付：" + payInfo.getProductName() + " ¥" + payInfo.getDmoney());
    }
}
