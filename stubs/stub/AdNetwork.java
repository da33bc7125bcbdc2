// Stand-in for the ad network: a plain "AD <posId>" box for a position id, a failure for an empty one.
package stub;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Answers synchronously. A tap on the ad view closes the ad (onClosed, once).
 */
public class AdNetwork {

    public interface Callback {
        void onLoaded(View ad);

        void onFailed(int code, String msg);

        void onClosed();
    }

    public static void load(Context ctx, String posId, Callback cb) {
        if (posId == null || posId.isEmpty()) {
            cb.onFailed(40004, "no fill: empty position id");
            return;
        }
        int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        TextView ad = new TextView(ctx);
        ad.setText("AD " + posId);
        ad.setTextSize(20);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(63, 81, 181));
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(pad, pad, pad, pad);
        ad.setOnClickListener(v -> {
            v.setOnClickListener(null);
            cb.onClosed();
        });
        cb.onLoaded(ad);
    }
}
