/*
 * Binder IPC contract for a socket helper. Callers send a request with an optional result
 * callback, and they register or unregister response callbacks under a path string.
 * ISocketHelperStub.asInterface chooses the in-process object or a proxy. The proxy writes the
 * token and arguments under codes 1 to 3, and onTransact reads them back in the same order before
 * calling the subclass. Callbacks travel as binders, so the service receives either the caller's
 * own callback object or a proxy through which it can call back across processes.
 */
package cn.dratavik.icard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL For Socket
 */
public interface ISocketHelper extends IInterface
{
    //
    // 对外接口
    //
    
    /**  
     * 发送请求
     * 
     * @param message 命令
     * @param callback 发送的结果
     */
    public void sendRequest(String message, ISocketRequestCallback callback) throws RemoteException;
    
    /**
     * 添加一个响应监听
     * 
     * @param path 请求的路径(命令)
     * @param callback 需要执行的回调方法
     */
    public void addResponseListener(String path, ISocketResponseCallback callback) throws RemoteException;
    
    /**
     * 移除一个响应监听
     * 
     * @param path 请求的路径(命令)
     * @param callback 需要移除的回调方法
     */
    public void removeResponseListener(String path, ISocketResponseCallback callback) throws RemoteException;
    
    //
    // 本地存根绑定
    //
    
    public static abstract class ISocketHelperStub extends Binder implements ISocketHelper
    {
        public ISocketHelperStub()
        {
            // Registers this object under the descriptor so asInterface can return it unchanged to
            // in-process callers.
            attachInterface(this, "cn.dratavik.icard.ISocketHelper");
        }
        
        /**
         * Null in gives null out; a binder from this process resolves to the stub object itself,
         * and any other binder becomes a new ISocketHelperProxy.
         */
        public static ISocketHelper asInterface(IBinder binder)
        {
            if (binder == null) 
            {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("cn.dratavik.icard.ISocketHelper");
            if (localInterface != null && (localInterface instanceof ISocketHelper)) 
            {
                return ((ISocketHelper) localInterface);
            } 
            else 
            {
                return new ISocketHelperProxy(binder);
            }
        }

        @Override
        public IBinder asBinder() 
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
        {
            // Codes 1, 2 and 3 map to sendRequest, addResponseListener and removeResponseListener,
            // the same codes the proxy below passes to transact.
            switch (code) 
            {
                case 1:
                {
                    data.enforceInterface("cn.dratavik.icard.ISocketHelper");
                    
                    /* 获取命令 */
                    String message = data.readString();
                    // The callback binder follows the message in the parcel; reading these in
                    // another order would misparse it.
                    IBinder binder = data.readStrongBinder();
                    ISocketRequestCallback callback;
                    // A caller may pass no callback; the proxy writes it as a null binder, and it
                    // reaches sendRequest as null.
                    if (binder == null)
                    {
                        callback = null;
                    }
                    else
                    {
                        // This inlines the asInterface logic because ISocketRequestCallbackStub
                        // has no asInterface of its own: a local callback is used as is, and a
                        // remote one is wrapped.
                        IInterface localInterface = binder.queryLocalInterface("cn.dratavik.icard.ISocketRequestCallback");
                        if (localInterface != null && (localInterface instanceof ISocketRequestCallback))
                        {
                            callback = (ISocketRequestCallback) localInterface;
                        }
                        else
                        {
                            // Reachable from here because ISocketRequestCallbackProxy is
                            // package-private rather than private.
                            callback = new ISocketRequestCallback.ISocketRequestCallbackStub.ISocketRequestCallbackProxy(binder);
                        }
                    }
                    
                    sendRequest(message, callback);
                    reply.writeNoException();
                    return true;
                }
                
                case 2:
                {
                    data.enforceInterface("cn.dratavik.icard.ISocketHelper");
                    
                    String path = data.readString();
                    // Resolves the listener binder to the local callback, a proxy, or null when
                    // none was sent.
                    ISocketResponseCallback callback = ISocketResponseCallback.ISocketResponseCallbackStub.asInterface(data.readStrongBinder());
                    addResponseListener(path, callback);
                    
                    reply.writeNoException();
                    return true;
                }
                
                case 3:
                {
                    data.enforceInterface("cn.dratavik.icard.ISocketHelper");
                    
                    String path = data.readString();
                    ISocketResponseCallback callback = ISocketResponseCallback.ISocketResponseCallbackStub.asInterface(data.readStrongBinder());
                    // For a remote listener a fresh proxy is built on every call, so an add and a
                    // later remove of the same listener reach the implementation as different
                    // proxy objects.
                    removeResponseListener(path, callback);
                    
                    reply.writeNoException();
                    return true;
                }
                
                case IBinder.INTERFACE_TRANSACTION:
                {
                    reply.writeString("cn.dratavik.icard.ISocketHelper");
                    return true;
                }
            }
            
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
        //
        // 远程存根绑定
        //
        private static final class ISocketHelperProxy implements ISocketHelper 
        {
            /**
             * The service's binder; every proxy method goes through its transact.
             */
            private IBinder remote;

            ISocketHelperProxy(IBinder iBinder) 
            {
                remote = iBinder;
            }

            @Override
            public final void sendRequest(String message, ISocketRequestCallback callback) throws RemoteException 
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try 
                {
                    data.writeInterfaceToken("cn.dratavik.icard.ISocketHelper");
                    
                    data.writeString(message);
                    // A null callback is sent as a null binder, so callback.asBinder() is never
                    // called on null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 means this blocks until the service's sendRequest has returned and
                    // the reply status has been written.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } 
                finally 
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() 
            {
                return remote;
            }
            
            @Override
            public final void addResponseListener(String path, ISocketResponseCallback callback) throws RemoteException 
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try 
                {
                    data.writeInterfaceToken("cn.dratavik.icard.ISocketHelper");
                    data.writeString(path);
                    // Same layout the stub reads in case 2: token, then path, then listener
                    // binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } 
                finally 
                {
                    reply.recycle();
                    data.recycle();
                }
            }
            @Override
            public final void removeResponseListener(String path, ISocketResponseCallback callback) throws RemoteException 
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try 
                {
                    data.writeInterfaceToken("cn.dratavik.icard.ISocketHelper");
                    
                    data.writeString(path);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Only the code separates removal from addition, because the parcel layout is
                    // identical to that of addResponseListener.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } 
                finally 
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
    
}
