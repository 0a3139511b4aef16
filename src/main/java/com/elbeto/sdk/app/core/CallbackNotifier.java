package com.elbeto.sdk.app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elbeto.sdk.prefs.AppSettings;
import com.elbeto.sdk.util.Logger;
import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.bridge.UserInfo;

import java.util.Set;

/**
 * Every listener callback is delivered on the main looper. The notify methods are synchronized on
 * the class, so listener lookups from different threads happen one at a time.
 */
public final class CallbackNotifier {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * 通知登录成功。
     * @param userInfo 用户信息。
     */
    public static synchronized void notifyLoginSuccess(final UserInfo userInfo) {
    	Logger.debug("--notifyLoginSuccess.");
    	if (userInfo != null) {
    		Logger.debug(userInfo.toString());
    	}
    	
    	// The listener is read once and captured by the runnable, so this result goes to it even
    	// if another listener is registered before the runnable runs.
    	OnLoginListener listener = SdkGlobals.getLoginListener();
        if (listener != null) {
    		Bundle bundle = new Bundle();
    		bundle.putString("key_sid", userInfo.getSid());
    		bundle.putString("key_user_id", userInfo.getUserId());
    		bundle.putString("key_token", userInfo.getToken());
    		bundle.putString("key_user_name", userInfo.getUserName());
    		bundle.putString("key_user_nickname", userInfo.getNickName());
    		bundle.putString("key_unix_time", userInfo.getUnixTime());
    		bundle.putBundle("key_ext", userInfo.getExtra());
        	post(new Runnable() {
        		@Override public void run() {
        			try {
        				listener.onLoginSuccess(bundle);
        				// The login listener is cleared only after onLoginSuccess returns
        				// normally. If it throws, or login fails, the listener stays registered.
        				SdkGlobals.setLoginListener(null);
        			} catch (Exception ex) {
        				ex.printStackTrace();
        				Logger.error("--notifyLoginSuccess error: " + ex.getMessage());
        			}
        		}
        	});
        } else {
        	Logger.error("--notifyLoginSuccess error: listener is null.");
        }
    }
    
    /**
     * 通知支付成功。
     */
    public synchronized static void notifyPaySuccess() {
    	Logger.debug("--notifyPaySuccess.");
    	// Monitoring stops on every pay outcome (success, failure, cancel), but only success looks
    	// at the recorded activities.
    	TopActivityMonitor.stopMonitoring();
    	Set<String> recentActivities = TopActivityMonitor.getRecentActivities();
    	if (recentActivities != null && recentActivities.size() > 0) {
    		// Every recorded activity is checked and the last match wins. If both kinds were seen,
    		// the stored type depends on the set's iteration order.
    		for (String activity : recentActivities) {
    			if (activity.contains("com.alipay")) {
    				AppSettings.getInstance().setLastPayType(1);
    			} else if (activity.contains("com.tencent")) {
    				AppSettings.getInstance().setLastPayType(2);
    			}
    		}
    	}
    	
    	OnPayListener listener = SdkGlobals.getPayListener();
        if (listener != null) {
    		Bundle bundle = new Bundle();
    		// The order id is read when the notification is made, not when the runnable runs.
    		bundle.putString("key_order_id", OrderSubmitter.getInstance().getOrderId());
        	post(new Runnable() {
        		@Override public void run() {
        			try {
        				listener.onPaySuccess(bundle);
        				// The pay listener is cleared only here. Failure and cancel leave it
        				// registered.
        				SdkGlobals.setPayListener(null);
        			} catch (Exception ex) {
        				ex.printStackTrace();
        			}
        		}
        	});
        } else {
			Logger.error("--notifyPaySuccess error: listener is null.");
        }
    }
    
    /**
     * 通知支付失败。
     * @param msg 错误信息。
     */
    public static synchronized void notifyPayFailed(final String msg) {
    	Logger.debug("--notifyPayFailed. msg=" + msg);
    	
    	TopActivityMonitor.stopMonitoring();
    	
    	OnPayListener listener = SdkGlobals.getPayListener();
        if (listener != null) {
        	post(new Runnable() {
        		@Override public void run() {
        			try {
        				listener.onPayFailed(msg);
        			} catch (Exception ex) {
        				ex.printStackTrace();
        			}
        		}
        	});
        } else {
			Logger.error("--notifyPayFailed error: listener is null.");
        }
    }

	/**
	 * 通知登录失败。
	 * @param msg 错误信息。
	 */
	public static synchronized void notifyLoginFailed(final String msg) {
		Logger.debug("--notifyLoginFailed. msg=" + msg);

		OnLoginListener listener = SdkGlobals.getLoginListener();
		if (listener != null) {
			post(new Runnable() {
				@Override public void run() {
					try {
						listener.onLoginFailed(msg);
					} catch (Exception ex) {
						ex.printStackTrace();
						Logger.error("--notifyLoginFailed error: " + ex.getMessage());
					}
				}
			});
		} else {
			Logger.error("--notifyLoginFailed error: listener is null.");
		}
	}
    
    public static synchronized void notifyPayCancel() {
    	Logger.debug("--notifyPayCancel.");
    	
    	TopActivityMonitor.stopMonitoring();
    	
    	OnPayListener listener = SdkGlobals.getPayListener();
        if (listener != null) {
        	post(new Runnable() {
        		@Override public void run() {
        			try {
        				listener.onPayCancel();
        			} catch (Exception ex) {
        				ex.printStackTrace();
        			}
        		}
        	});
        } else {
			Logger.error("--notifyPayCancel error: listener is null.");
        }
    }
    
    /**
     * Returns at once; the runnable runs later on the main thread.
     */
    public static void post(Runnable r) {
    	mainHandler.post(r);
    }
    
    public static void postDelayed(Runnable r, long delayMillis) {
    	mainHandler.postDelayed(r, delayMillis);
    }
}
