/*
 * Declares the calls the host makes into the plugin: parameters, login and logout, pay, the
 * floating window, role upload and teardown. It is an Android IInterface. Stub is the plugin side:
 * it attaches itself under a descriptor, and asInterface hands back that local object only from a
 * Binder in the same process. The calls are therefore direct Java calls with no marshalling.
 */
package com.weldatra.sdk.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 宿主与login插件之间的Binder接口，插件以名为"login_binder"的Binder提供。
 */
public interface IKWSDK extends IInterface {

    void setParams(String promoteId, String promoteName, String gameId, String gameName, String gameAppId,
                   String signKey, String address) throws RemoteException;

    void startLogin() throws RemoteException;

    void logout() throws RemoteException;

    boolean isLogin() throws RemoteException;

    void pay(String orderJson) throws RemoteException;

    void showFloating() throws RemoteException;

    void hideFloating() throws RemoteException;

    void uploadRole(String gameId, String serverId, String serverName, String roleName, String roleLevel,
                    String power) throws RemoteException;

    void onDestroy() throws RemoteException;

    /** 插件端实现 */
    abstract class Stub extends Binder implements IKWSDK {
        /**
         * Must be the same on both sides; queryLocalInterface matches against it.
         */
        private static final String DESCRIPTOR = "com.weldatra.sdk.plugin.IKWSDK";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
            // object itself.
            attachInterface(this, DESCRIPTOR);
        }

        /** 插件与宿主在同一进程，取Binder所带的接口 */
        public static IKWSDK asInterface(IBinder obj) {
            // A null binder, or one whose queryLocalInterface gives null because it lives in
            // another process, makes this return null rather than a proxy.
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IKWSDK ? (IKWSDK) iin : null;
        }

        @Override
        public IBinder asBinder() {
            // The object is its own Binder.
            return this;
        }
    }
}
