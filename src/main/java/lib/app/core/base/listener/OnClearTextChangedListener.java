package lib.app.core.base.listener;

/**
 * Text change listener of ClearIconTextLayout. Its callers hold and null-check it only.
 */
public interface OnClearTextChangedListener {
}
