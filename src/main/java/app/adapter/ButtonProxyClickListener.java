/*
 * Turns a click on the view it is set on into a programmatic click on the holder's select button,
 * so that button's own listener handles it.
 */
package app.adapter;

import android.view.View;

public final class ButtonProxyClickListener implements View.OnClickListener {

    private final ConsultantAdapter.ConsultantViewHolder holder;

    public ButtonProxyClickListener(ConsultantAdapter.ConsultantViewHolder buttonHolder) {
        this.holder = buttonHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.holder.selectButton.performClick();
    }
}
