/*
 * Provides a pagination list item that always reports view type 0.
 */
package com.elravo.user.model;

import app.pagination.ListItem;

public class Project implements ListItem {
    @Override
    public int getViewType() {
        return 0;
    }
}
