/*
 * Binder callback that delivers response messages to listeners registered through
 * ISocketHelper.addResponseListener. The listener side extends ISocketResponseCallbackStub. The
 * service side turns the received binder into a callback with asInterface, which gives the
 * listener object itself in-process and a private proxy otherwise. Each onResponseReceived call on
 * the proxy becomes transaction 1 carrying one string, which onTransact reads and passes to the
 * subclass.
 */
package cn.dratavik.icard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL For Socket Callbacks
 * 
 */
public interface ISocketResponseCallback extends IInterface
{
    /**
     * 响应返回信息. 
     * @param message 消息内容
     */
    public void onResponseReceived(String message) throws RemoteException;
    
    public static abstract class ISocketResponseCallbackStub extends Binder implements ISocketResponseCallback
    {
        public ISocketResponseCallbackStub()
        {
            attachInterface(this, "cn.dratavik.icard.ISocketResponseCallback");
        }
        
        /**
         * Returns null for null and the local stub when queryLocalInterface finds one implementing
         * this interface; otherwise it returns a new proxy on every call.
         */
        public static ISocketResponseCallback asInterface(IBinder binder)
        {
            if (binder == null) 
            {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("cn.dratavik.icard.ISocketResponseCallback");
            if (localInterface != null && (localInterface instanceof ISocketResponseCallback)) 
            {
                return ((ISocketResponseCallback) localInterface);
            } 
            else 
            {
                return new ISocketResponseCallbackProxy(binder);
            }
        }
        
        @Override
        public IBinder asBinder() { return this; }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
        {
            // Only code 1 and the descriptor query are handled; anything else goes to Binder's
            // default.
            switch (code) 
            {
                case 1:
                {
                    data.enforceInterface("cn.dratavik.icard.ISocketResponseCallback");
                    
                    String message = data.readString();
                    // For a remote caller this runs on a binder thread of the listener's process,
                    // not on its main thread.
                    onResponseReceived(message);
                    
                    reply.writeNoException();
                    return true;
                }
                
                case IBinder.INTERFACE_TRANSACTION:
                {
                    reply.writeString("cn.dratavik.icard.ISocketResponseCallback");
                    return true;
                }
            }
            
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Private, so asInterface is the only way to obtain one.
         */
        private static final class ISocketResponseCallbackProxy implements ISocketResponseCallback 
        {
            private IBinder remote;

            ISocketResponseCallbackProxy(IBinder iBinder) 
            {
                remote = iBinder;
            }
            
            @Override
            public final void onResponseReceived(String message) throws RemoteException 
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try 
                {
                    data.writeInterfaceToken("cn.dratavik.icard.ISocketResponseCallback");
                    
                    data.writeString(message);
                    
                    // Synchronous: the service's call waits until the listener's
                    // onResponseReceived has returned.
                    remote.transact(1, data, reply, 0);
                    // Rethrows on the service side any exception the listener side reported in the
                    // reply.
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
        }
    }
}
