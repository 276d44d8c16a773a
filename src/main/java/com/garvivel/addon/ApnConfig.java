/*
 * Carries one APN's id, proxy port, proxy host and current flag across a Binder call as a
 * Parcelable; writeToParcel and the CREATOR handle the four fields in the same fixed order.
 */
package com.garvivel.addon;

import android.os.Parcel;
import android.os.Parcelable;

public class ApnConfig implements Parcelable {
   private long apnId;
   private int port;
   private String proxy;
   private boolean current;
   public static final Creator<ApnConfig> CREATOR = new Creator<ApnConfig>() {
      @Override
      public ApnConfig createFromParcel(Parcel parcel) {
         return this.readApn(parcel);
      }

      @Override
      public ApnConfig[] newArray(int size) {
         return this.newApnArray(size);
      }

      // Reads the fields in exactly the order writeToParcel writes them (long, int, string, byte);
      // changing one side without the other shifts every later field.
      public ApnConfig readApn(Parcel in) {
         ApnConfig apn = new ApnConfig();
         apn.apnId = in.readLong();
         apn.port = in.readInt();
         apn.proxy = in.readString();
         // Only a byte of 1 gives true, matching the 1 or 0 that writeToParcel writes.
         apn.current = in.readByte() == 1;
         return apn;
      }

      public ApnConfig[] newApnArray(int size) {
         return new ApnConfig[size];
      }
   };

   private ApnConfig() {
   }

   public ApnConfig(long apnId, int port, String proxy, boolean current) {
      this.apnId = apnId;
      this.port = port;
      this.proxy = proxy;
      this.current = current;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.apnId);
      dest.writeInt(this.port);
      dest.writeString(this.proxy);
      dest.writeByte((byte)(this.current ? 1 : 0));
   }
}
