/*
 * Binder IPC contract for a helper service. Callers get an IServiceHelper from
 * IServiceHelperStub.asInterface, which returns the stub itself when the binder lives in this
 * process and otherwise a proxy that packs each call into a Parcel. The proxy and onTransact share
 * one wire layout per transaction code: 1 is sendCommand and 2 is getServiceBinder, each starting
 * with the interface token. The write order in the proxy must therefore match the read order in
 * the stub. A concrete service extends the stub and implements both methods, which onTransact
 * invokes for incoming remote calls.
 */
package cn.dratavik.icard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL Project icard
 */
public interface IServiceHelper extends IInterface
{
    /**
     * 获取服务接口
     * 
     * @param serviceId 服务ID
     * @return 相应的IBinder
     */
    public IBinder getServiceBinder(int serviceId) throws RemoteException;
    
    /**
     * 发送命令
     * @param message 命令内容
     * @param sequence 命令的ID
     * @param path 请求的服务路径
     */
    public void sendCommand(String message, int sequence, String path) throws RemoteException;
    
    /**
     * Server-side base: a service subclasses this and implements getServiceBinder and sendCommand,
     * and remote calls reach them through onTransact.
     */
    public static abstract class IServiceHelperStub extends Binder implements IServiceHelper 
    {
        public IServiceHelperStub() 
        {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface hand it back directly to callers in the same process.
            this.attachInterface(this, "cn.dratavik.icard.IServiceHelper");
        }

        /**
         * A null binder gives null, an in-process binder gives the stub itself, and any other
         * binder gets a new proxy on each call.
         */
        public static IServiceHelper asInterface(IBinder binder) 
        {
            if (binder == null) 
            {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("cn.dratavik.icard.IServiceHelper");
            // A local object under this descriptor that does not implement IServiceHelper falls
            // through to the proxy branch.
            if (localInterface != null && (localInterface instanceof IServiceHelper)) 
            {
                return ((IServiceHelper) localInterface);
            } 
            else 
            {
                return new IServiceHelperProxy(binder);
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
            // These codes must match those the proxy passes to transact: 1 carries a command, 2
            // asks for a service binder.
            switch (code) 
            {
                case 1:
                {
                    // Throws SecurityException if the parcel does not start with this descriptor,
                    // so a mismatched caller is rejected before any field is read.
                    data.enforceInterface("cn.dratavik.icard.IServiceHelper");
                    /* 获取消息 */
                    String message = data.readString();
                    /* 获取序号 */
                    int sequence = data.readInt();
                    /* 获取路由路径 */
                    String path = data.readString();
                    
                    /* 处理命令 */
                    sendCommand(message, sequence, path);
                    // Writes the success header that the proxy's readException checks; if
                    // sendCommand throws, this line is skipped.
                    reply.writeNoException();
                    return true;
                }
                
                case 2:
                {
                    data.enforceInterface("cn.dratavik.icard.IServiceHelper");
                    /* 获取传过来的参数 */
                    int serviceId = data.readInt();
                    /* 获取相应服务IBinder */
                    IBinder binder = getServiceBinder(serviceId);
                    // The status header goes before the binder because the proxy calls
                    // readException before readStrongBinder; a null result travels as a null
                    // binder.
                    reply.writeNoException();
                    reply.writeStrongBinder(binder);
                    return true;
                }
                
                case IBinder.INTERFACE_TRANSACTION:
                {
                    reply.writeString("cn.dratavik.icard.IServiceHelper");
                    return true;
                }
            }
            
            // Codes not handled above go to Binder's default handling, which returns false for
            // codes it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }
        
        /**
         * Client side used when the service is in another process: each method packs its
         * arguments, calls transact and unpacks the reply.
         */
        private static final class IServiceHelperProxy implements IServiceHelper 
        {

            private IBinder remote;

            IServiceHelperProxy(IBinder iBinder) 
            {
                remote = iBinder;
            }

            @Override
            public final void sendCommand(String message, int sequence, String path) throws RemoteException 
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try 
                {
                    data.writeInterfaceToken("cn.dratavik.icard.IServiceHelper");
                    
                    data.writeString(message);
                    data.writeInt(sequence);
                    data.writeString(path);
                    // Flags 0 makes the call synchronous, so it blocks until the service's
                    // onTransact has filled the reply.
                    remote.transact(1, data, reply, 0);
                    // Rethrows here any exception that the service side recorded in the reply in
                    // place of the success header.
                    reply.readException();
                } 
                finally 
                {
                    // Both parcels come from a pool via obtain and go back in finally, even when
                    // transact or readException throws.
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
            public final IBinder getServiceBinder(int serviceId) throws RemoteException 
            {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try 
                {
                    data.writeInterfaceToken("cn.dratavik.icard.IServiceHelper");
                    
                    data.writeInt(serviceId);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    // Read only after readException, matching the stub, which writes the status
                    // before the binder.
                    iBinder = reply.readStrongBinder();
                } finally 
                {
                    reply.recycle();
                    data.recycle();
                    
                }
                return iBinder;
            }
        }
    }
}
