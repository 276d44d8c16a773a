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

   int updateWifiProxy(long networkId, String proxy, int port, String by);

   int updateWifiProxyNetwork(int networkId, String proxy, int port, String by);

   long updateApnProxy(String proxy, int port);

   long updateApn(long apnId, String proxy, int port);

   void setEnabled(boolean enabled);

   void stop();

   boolean isRunning();

   int getStatus();

   public abstract static class LGAddonStub extends Binder implements LGAddon {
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
         boolean success;
         switch (code) {
            case 1:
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
               success = data.readInt() != 0;
               this.setEnabled(success);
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
               success = data.readInt() != 0;
               this.setDebug(success);
               reply.writeNoException();
               return true;
            case 7:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               success = data.readInt() != 0;
               List<ApnConfig> apns = this.getConfiguredApns(success);
               reply.writeNoException();
               reply.writeTypedList(apns);
               return true;
            case 8:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               long id = data.readLong();
               String proxy = data.readString();
               int port = data.readInt();
               long clonedId = this.updateApn(id, proxy, port);
               reply.writeNoException();
               reply.writeLong(clonedId);
               return true;
            case 9:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               long netId = data.readLong();
               String proxy1 = data.readString();
               int port1 = data.readInt();
               String by = data.readString();
               int result1 = this.updateWifiProxy(netId, proxy1, port1, by);
               reply.writeNoException();
               reply.writeInt(result1);
               return true;
            case 10:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               String proxy2 = data.readString();
               int port2 = data.readInt();
               long id1 = this.updateApnProxy(proxy2, port2);
               reply.writeNoException();
               reply.writeLong(id1);
               return true;
            case 11:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               int netId1 = data.readInt();
               String proxy3 = data.readString();
               int port3 = data.readInt();
               String by1 = data.readString();
               int res = this.updateWifiProxyNetwork(netId1, proxy3, port3, by1);
               reply.writeNoException();
               reply.writeInt(res);
               return true;
            case 12:
               data.enforceInterface("com.garvivel.addon.LGAddon");
               int status = this.getStatus();
               reply.writeNoException();
               reply.writeInt(status);
               return true;
            case 1598968902:
               reply.writeString("com.garvivel.addon.LGAddon");
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }
   }
}
