/*
 * Base implementation of KeyboardInfo that holds a name, a context, an order and resource ids. The
 * label and the description are resolved from resources on each call.
 */
package com.welrolix.ime;

import android.content.Context;

public abstract class AbstractKeyboardInfo implements KeyboardInfo {
    private final String name;
    private final int labelResId;
    private final int descriptionResId;
    private final Context context;
    /**
     * Sort key used by KeyboardInfoComparator between keyboards that share a context.
     */
    private final int order;
    private String description;

    protected AbstractKeyboardInfo(final Context context, final String name,
            final int labelResId, final int descriptionResId, final int order) {
        this.name = name;
        this.labelResId = labelResId;
        this.descriptionResId = descriptionResId;
        this.context = context;
        this.order = order;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getLabel() {
        return this.context.getString(this.labelResId);
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public final int getOrder() {
        return this.order;
    }

    public final int getLabelResId() {
        return this.labelResId;
    }

    /**
     * A descriptionResId of -1 means there is no description, and null is returned. Otherwise the
     * string is looked up again and stored on every call.
     */
    public final String getDescription() {
        if (this.descriptionResId != -1) {
            this.description = this.context.getString(this.descriptionResId);
        } else {
            this.description = null;
        }

        return this.description;
    }
}
