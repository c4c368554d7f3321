package com.gallanex;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The click listener of the _ViewBinding classes: ButterKnife's, which drops a second click in the same frame.
 */
public abstract class ClickCallback extends DebouncingOnClickListener {
}
