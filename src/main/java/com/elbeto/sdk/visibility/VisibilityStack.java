package com.elbeto.sdk.visibility;

import android.util.Log;

import com.elbeto.sdk.app.ui.base.VisibilityTarget;
import com.elbeto.sdk.util.Logger;

import java.util.Stack;

/**
 * 可见性视图活动栈。
 */
public class VisibilityStack {
	private static final VisibilityStack instance = new VisibilityStack();
	/**
	 * One process-wide stack. The top is the most recently pushed target that has not been
	 * removed.
	 */
	private final Stack<VisibilityTarget> stack = new Stack<VisibilityTarget>();
	
	private VisibilityStack(){}
	
	public static VisibilityStack getInstance() {
		return instance;
	}
	
	/** 入栈 */
	public void push(VisibilityTarget activity) {
		if (activity != null) {
			stack.push(activity);
			Log.d("SFVisibilityHelper", "[入栈]" + stack.size() + "->" + activity.getClass().getName());
		}
	}
	
	/** 出栈 */
	public void remove(VisibilityTarget activity) {
		if (activity != null) {
			// Removes the first equal entry anywhere in the stack, not only the top. A target
			// pushed twice needs two removes.
			boolean    removed = stack.remove(activity);
			Logger.debug("SFVisibilityHelper", "[出栈]" + stack.size() + removed+ "->" + activity.getClass().getName());
		}
	}
	
	/** 获取栈顶元素 */
	public VisibilityTarget peek() {
		// Returns null when empty instead of throwing EmptyStackException.
		return stack.isEmpty() ? null : stack.peek();
	}
}
