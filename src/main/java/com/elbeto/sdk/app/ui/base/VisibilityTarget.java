package com.elbeto.sdk.app.ui.base;

/**
 * 可进入可见性栈的视图（Activity、页面）。
 */
public interface VisibilityTarget {
}
