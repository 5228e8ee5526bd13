/*
 * Defines a binder interface for a custom tabs service together with its client side. asInterface
 * turns an IBinder into either the in-process implementation or a Proxy that marshals each call
 * into a Parcel. Each proxied call writes the interface token, writes its arguments in a fixed
 * order, sends a numbered transaction, and reads back an exception slot and an int result. When
 * the remote side does not handle a transaction, a process-wide default implementation, if one has
 * been set, answers instead.
 */
package customtabs;

import customtabs.a_2;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {
   boolean warmup(long value) throws RemoteException;

   boolean newSession(a_2 callback) throws RemoteException;

   boolean newSessionWithExtras(a_2 callback, Bundle extras) throws RemoteException;

   public abstract static class Stub extends Binder implements CustomTabsService {
      /**
       * Returns null for a null binder. queryLocalInterface yields an object only when the binder
       * lives in this process under the same descriptor, and that object is used directly without
       * parceling. Any other binder is wrapped in a new Proxy.
       */
      public static CustomTabsService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            return (CustomTabsService)(localInterface != null && localInterface instanceof CustomTabsService ? (CustomTabsService)localInterface : new Proxy(binder));
         }
      }

      public static CustomTabsService getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      // Marshals calls over the binder; when the remote side does not handle a call,
      // it falls back to the default implementation if one is set.
      private static class Proxy implements CustomTabsService {
         /**
          * Shared by every Proxy instance and read through getDefaultImpl. While it is null,
          * unhandled transactions go on to read the reply as usual.
          */
         public static CustomTabsService sDefaultImpl;
         private IBinder remote;

         Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public boolean newSession(a_2 callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
               IBinder callbackBinder;
               if (callback != null) {
                  callbackBinder = callback.asBinder();
               } else {
                  callbackBinder = null;
               }

               data.writeStrongBinder(callbackBinder);
               // The transaction code and the order of writes above must match what the remote
               // side reads, or the call lands on another method or misreads its data.
               boolean handled = this.remote.transact(3, data, reply, 0);
               if (!handled && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().newSession(callback);
               }

               // readException rethrows any exception the remote side recorded in the reply, so
               // the result is read only after a successful call. Any nonzero int means true.
               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public boolean newSessionWithExtras(a_2 callback, Bundle extras) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
               IBinder callbackBinder;
               if (callback != null) {
                  callbackBinder = callback.asBinder();
               } else {
                  callbackBinder = null;
               }

               data.writeStrongBinder(callbackBinder);
               // A presence flag comes before the Bundle so the reader knows whether to unparcel
               // one: 1 followed by the bundle's contents, or 0 alone for null.
               if (extras != null) {
                  data.writeInt(1);
                  extras.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               boolean handled = this.remote.transact(10, data, reply, 0);
               if (!handled && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().newSessionWithExtras(callback, extras);
               }

               reply.readException();
               return reply.readInt() != 0;
            } finally {
               // Both parcels return to the pool on every path, including the
               // default-implementation return and thrown exceptions.
               reply.recycle();
               data.recycle();
            }
         }

         @Override
         public boolean warmup(long value) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
               data.writeLong(value);
               boolean handled = this.remote.transact(2, data, reply, 0);
               if (!handled && Stub.getDefaultImpl() != null) {
                  return Stub.getDefaultImpl().warmup(value);
               }

               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
