/*
 * Defines the remote operations of an add-on service and the server-side Binder stub that decodes
 * them. The transaction code a caller sends selects one method. The stub checks the interface
 * token, reads the arguments from the incoming Parcel in a fixed order and calls the
 * implementation. It then writes a no-exception marker and any result into the reply. Booleans
 * travel as ints and APN lists travel as typed ApnConfig lists.
 */
package com.garvivel.addon;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface LGAddon extends IInterface {
   boolean isEnabled();

   void clearRecentApps();

   void setDebug(boolean debug);

   List<ApnConfig> getConfiguredApns(boolean preferredOnly);

   /**
    * Takes a long network id while updateWifiProxyNetwork takes an int; the stub reads the id with
    * readLong for code 9 and with readInt for code 11.
    */
   int updateWifiProxy(long networkId, String proxy, int port, String by);

   int updateWifiProxyNetwork(int networkId, String proxy, int port, String by);

   long updateApnProxy(String proxy, int port);

   long updateApn(long apnId, String proxy, int port);

   void setEnabled(boolean enabled);

   void stop();

   boolean isRunning();

   int getStatus();

   public abstract static class LGAddonStub extends Binder implements LGAddon {
      /**
       * Registers this object under the descriptor string, so a same-process lookup by that
       * descriptor returns the implementation directly instead of a proxy.
       */
      public LGAddonStub() {
         this.attachInterface(this, "com.garvivel.addon.LGAddon");
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean result;
         switch (code) {
            case 1:
               // Each numbered case rejects a parcel whose interface token does not match the
               // descriptor before reading any argument.
               data.enforceInterface("com.garvivel.addon.LGAddon");
               result = this.isEnabled();
               reply.writeNoException();
               reply.writeInt(result ? 1 : 0);
               return true;
            case 2:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               this.clearRecentApps();
               reply.writeNoException();
               return true;
            case 3:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               // Any nonzero int counts as true, so a caller that writes 1 or -1 enables it either
               // way.
               this.setEnabled(data.readInt() != 0);
               reply.writeNoException();
               return true;
            case 4:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               this.stop();
               reply.writeNoException();
               return true;
            case 5:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               result = this.isRunning();
               reply.writeNoException();
               reply.writeInt(result ? 1 : 0);
               return true;
            case 6:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               this.setDebug(data.readInt() != 0);
               reply.writeNoException();
               return true;
            case 7:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               List<ApnConfig> apns = this.getConfiguredApns(data.readInt() != 0);
               reply.writeNoException();
               // writeTypedList serializes each element with ApnConfig.writeToParcel, so the
               // receiving side must read the list back with ApnConfig.CREATOR.
               reply.writeTypedList(apns);
               return true;
            case 8:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               // Arguments are read as apn id (long), proxy (string), port (int); the calling side
               // must write them in that same order.
               long clonedId = this.updateApn(data.readLong(), data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeLong(clonedId);
               return true;
            case 9:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               // Reads the network id as a long, then the proxy, the port and the by string, and
               // replies with the implementation's int code.
               int wifiResult = this.updateWifiProxy(data.readLong(), data.readString(), data.readInt(), data.readString());
               reply.writeNoException();
               reply.writeInt(wifiResult);
               return true;
            case 10:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               long apnId = this.updateApnProxy(data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeLong(apnId);
               return true;
            case 11:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               int networkResult = this.updateWifiProxyNetwork(data.readInt(), data.readString(), data.readInt(), data.readString());
               reply.writeNoException();
               reply.writeInt(networkResult);
               return true;
            case 12:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               int status = this.getStatus();
               reply.writeNoException();
               reply.writeInt(status);
               return true;
            // Answers the platform's descriptor query without checking a token or calling the
            // implementation.
            case INTERFACE_TRANSACTION:
               reply.writeString("com.garvivel.addon.LGAddon");
               return true;
            default:
               // Unknown codes fall through to Binder's own handling.
               return super.onTransact(code, data, reply, flags);
         }
      }
   }
}
