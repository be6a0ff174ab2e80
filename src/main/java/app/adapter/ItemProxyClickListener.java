/*
 * Turns a click on the view it is set on into a programmatic click on the holder's check box, so
 * the check box's own listener does the work.
 */
package app.adapter;

import android.view.View;

public final class ItemProxyClickListener implements View.OnClickListener {

    private final ServiceSelectAdapter.ServiceSelectViewHolder holder;

    public ItemProxyClickListener(ServiceSelectAdapter.ServiceSelectViewHolder itemHolder) {
        this.holder = itemHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.holder.checkBox.performClick();
    }
}
