// Stand-in for the Adlantis ad SDK's banner view (not served by any registry here): a plain view
// that shows a placeholder banner and touches no network.
package jp.adlantis.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdlantisView extends TextView {
    public AdlantisView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void setPublisherID(String publisherId) {
        setText("Ad " + publisherId);
    }
}
