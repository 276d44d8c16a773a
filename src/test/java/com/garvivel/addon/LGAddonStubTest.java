/*
 * Drives LGAddon.LGAddonStub through raw Binder transactions against an implementation that
 * records its arguments. The test checks that each transaction code reaches the method it expects,
 * that replies unmarshal back into the values that method returned, and that a wrong interface
 * token is refused. The fields helper, which NetworkUtilsTest also imports, flattens an ApnConfig
 * by writing it to a Parcel and reading its fields back in marshalling order.
 */
package com.garvivel.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LGAddonStubTest {
    /**
     * Interface token written at the head of every request; the last part of the test shows that a
     * different token is refused.
     */
    private static final String TOKEN = "com.garvivel.addon.LGAddon";

    /** The fields of an ApnConfig as it marshals them: id, port, proxy, current. */
    public static List<Object> fields(ApnConfig apn) {
        Parcel parcel = Parcel.obtain();
        apn.writeToParcel(parcel, 0);
        // Rewinding is needed before reading, otherwise the reads start past the data just
        // written.
        parcel.setDataPosition(0);
        // The reads must follow writeToParcel's order: long id, int port, string proxy, then a
        // byte where 1 means current.
        List<Object> fields = Arrays.asList(parcel.readLong(), parcel.readInt(), parcel.readString(), parcel.readByte() == 1);
        parcel.recycle();
        return fields;
    }

    /** The caller's implementation: it records what it is handed. */
    private static class Addon extends LGAddon.LGAddonStub {
        /**
         * Arguments of each recorded call, kept in order and compared as a whole at the end of the
         * test.
         */
        final List<Object> calls = new ArrayList<>();

        public boolean isEnabled() { return true; }
        public void clearRecentApps() { }
        public void setDebug(boolean debug) { }
        public List<ApnConfig> getConfiguredApns(boolean preferredOnly) {
            calls.add(preferredOnly);
            // The second APN has a null proxy and port 0, so the round trip is checked to keep
            // null as null.
            return Arrays.asList(new ApnConfig(4, 8080, "proxy.lan", true), new ApnConfig(5, 0, null, false));
        }
        public int updateWifiProxy(long networkId, String proxy, int port, String by) { return 0; }
        public int updateWifiProxyNetwork(int networkId, String proxy, int port, String by) {
            calls.addAll(Arrays.asList(networkId, proxy, port, by));
            // Returns 7, so the reply can be told apart from the other methods' zeros.
            return 7;
        }
        public long updateApnProxy(String proxy, int port) { return 0; }
        public long updateApn(long apnId, String proxy, int port) { return 0; }
        public void setEnabled(boolean enabled) { }
        public void stop() { }
        public boolean isRunning() { return false; }
        public int getStatus() { return 0; }
    }

    @Test
    public void transactionsReachTheImplementationAndReturnItsReply() throws Exception {
        Addon addon = new Addon();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(TOKEN);
        // Transaction 7 carries one int, and 1 is read as preferredOnly = true, which Addon
        // records.
        data.writeInt(1);
        addon.transact(7, data, reply, 0);
        // readException has to come first, because the reply starts with the exception header
        // before any result.
        reply.readException();
        List<ApnConfig> apns = reply.createTypedArrayList(ApnConfig.CREATOR);
        assertEquals(Arrays.asList(4L, 8080, "proxy.lan", true), fields(apns.get(0)));
        assertEquals(Arrays.asList(5L, 0, null, false), fields(apns.get(1)));

        data = Parcel.obtain();
        reply = Parcel.obtain();
        data.writeInterfaceToken(TOKEN);
        // The arguments follow updateWifiProxyNetwork's order: networkId 3, proxy, port 3128, then
        // by.
        data.writeInt(3);
        data.writeString("proxy.lan");
        data.writeInt(3128);
        data.writeString("a.lan");
        addon.transact(11, data, reply, 0);
        reply.readException();
        assertEquals(7, reply.readInt());
        // The first entry, true, comes from transaction 7, and the other four are the arguments of
        // transaction 11.
        assertEquals(Arrays.asList(true, 3, "proxy.lan", 3128, "a.lan"), addon.calls);

        Parcel wrong = Parcel.obtain();
        wrong.writeInterfaceToken("com.example.Other");
        Parcel refused = Parcel.obtain();
        addon.transact(1, wrong, refused, 0);
        // The refusal is expected inside the reply, surfacing as a SecurityException when the
        // reply is read rather than being thrown by transact.
        assertThrows(SecurityException.class, refused::readException);
    }
}
