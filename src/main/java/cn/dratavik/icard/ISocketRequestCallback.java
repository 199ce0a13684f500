/*
 * Binder callback through which a service reports the outcome of a socket request back to the
 * requester as one string. The requester extends ISocketRequestCallbackStub and passes it to
 * sendRequest. The service side holds either that object or an ISocketRequestCallbackProxy. The
 * proxy's onRequestResult sends transaction 1 carrying the message, which the stub's onTransact
 * reads and hands to the subclass.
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
public interface ISocketRequestCallback extends IInterface
{
    /**
     * 请求发送后的结果
     * @param message 消息内容
     */
    public void onRequestResult(String message) throws RemoteException;
    
    /**
     * There is no asInterface here, so code that receives this callback's binder must resolve it
     * by hand, as ISocketHelperStub does.
     */
    public static abstract class ISocketRequestCallbackStub extends Binder implements ISocketRequestCallback
    {
        public ISocketRequestCallbackStub()
        {
            attachInterface(this, "cn.dratavik.icard.ISocketRequestCallback");
        }
        
        @Override
        public IBinder asBinder() { return this; }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
        {

            switch (code) 
            {
                case 1:
                {
                    // Rejects any parcel not written with this interface's token.
                    data.enforceInterface("cn.dratavik.icard.ISocketRequestCallback");
                    
                    String message = data.readString();
                    onRequestResult(message);
                    
                    // Lets the proxy's readException return normally, ending its synchronous call.
                    reply.writeNoException();
                    return true;
                }
                
                case IBinder.INTERFACE_TRANSACTION:
                {
                    reply.writeString("cn.dratavik.icard.ISocketRequestCallback");
                    return true;
                }
            }
            
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Package-private so that ISocketHelperStub can wrap remote callback binders with it.
         */
        static final class ISocketRequestCallbackProxy implements ISocketRequestCallback 
        {
            private IBinder remote;

            ISocketRequestCallbackProxy(IBinder iBinder) 
            {
                remote = iBinder;
            }
            
            @Override
            public final void onRequestResult(String message) throws RemoteException 
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try 
                {
                    data.writeInterfaceToken("cn.dratavik.icard.ISocketRequestCallback");
                    
                    data.writeString(message);
                    
                    // Synchronous: the service's calling thread waits until the requester's
                    // onRequestResult has returned.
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
        }
    }
}
