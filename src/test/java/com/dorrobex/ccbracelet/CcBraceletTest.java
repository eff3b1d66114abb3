/*
 * Drives CcBracelet the way the engine does. Each test builds a UZModuleContext from a JSON
 * argument string, invokes the matching jsmethod_ method by reflection, and reads the ret and err
 * that the context keeps. The replies come from the stub Movement, which reads the bracelets in
 * range from a JSON file, so the expected numbers (signal strengths, battery 87, heart 72,
 * activity values) depend on that file. Tests that need a link scan first and then connect, since
 * every call but scan answers code 1 before a scan.
 */
package com.dorrobex.ccbracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calls the module as the engine does and reads the replies from the bracelets in stubs/bracelets.json. */
@RunWith(RobolectricTestRunner.class)
public class CcBraceletTest {
    /**
     * MAC addresses of the two bracelets the scan is expected to report; connect() links to SH09.
     */
    private static final String SH09 = "C8:0F:10:7F:21:A4";
    private static final String I7PLUS = "D4:36:39:5E:02:C1";
    /**
     * The calls expected to answer code 2 after a connect that linked no bracelet.
     */
    private static final String[] NEED_LINK = {"disConnect", "setDateTime", "setUserInfo", "setTarget",
            "getBattery", "getActivityCount", "getActivityData", "getSleepData", "getHeart"};

    /**
     * A field initialiser, so JUnit's new test-class instance per test gives each test its own
     * module; Robolectric's Application serves as the Context.
     */
    private final CcBracelet module = new CcBracelet(new UZWebView(RuntimeEnvironment.getApplication()));

    /**
     * Looks up the public jsmethod_ method that takes one UZModuleContext and returns the context
     * so the test can read ret and err. A missing method throws NoSuchMethodException, and an
     * exception inside the method arrives wrapped in InvocationTargetException; either fails the
     * test.
     */
    private UZModuleContext call(String method, String args) throws Exception {
        UZModuleContext moduleContext = new UZModuleContext(new JSONObject(args));
        CcBracelet.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, moduleContext);
        return moduleContext;
    }

    /**
     * For calls that must succeed: err must stay null, and the reply's "message" object is
     * returned; getJSONObject throws when message is absent or not an object.
     */
    private JSONObject message(String method, String args) throws Exception {
        UZModuleContext reply = call(method, args);
        assertEquals(null, reply.err);
        return reply.ret.getJSONObject("message");
    }

    /**
     * For calls that must fail: status in ret must be false, and the error code is returned as a
     * string, so tests compare with "1", "2" or "6"; a null err makes getString throw
     * NullPointerException.
     */
    private String code(String method, String args) throws Exception {
        UZModuleContext reply = call(method, args);
        assertFalse(reply.ret.getBoolean("status"));
        return reply.err.getString("code");
    }

    private void connect() throws Exception {
        // The scan must come first, because every call but scan answers code 1 before one.
        call("scan", "{}");
        call("connect", "{\"peripheralUUID\": \"" + SH09 + "\"}");
    }

    @Test
    public void everyMethodButScanAnswersCode1BeforeScan() throws Exception {
        // connect and disConnect are in this list too, so before a scan even they answer code 1,
        // not 2.
        for (String method : new String[] {"isScan", "stopScan", "getPeripheral", "connect", "isConnect",
                "openDescriptor", "setDateTime", "setUserInfo", "setTarget", "getBattery",
                "getActivityCount", "getActivityData", "getSleepData", "getHeart", "disConnect"}) {
            assertEquals(method, "1", code(method, "{}"));
        }
    }

    @Test
    public void scanFindsOnlyTheBraceletsItAsksFor() throws Exception {
        assertTrue(call("scan", "{}").ret.getBoolean("status"));
        JSONObject found = message("getPeripheral", "{}");
        // Only two entries, keyed by MAC with the RSSI as value: bracelets the scan did not ask
        // for are left out.
        assertEquals(2, found.length());
        assertEquals(-58, found.getInt(SH09));
        assertEquals(-71, found.getInt(I7PLUS));
    }

    @Test
    public void isScanAndStopScan() throws Exception {
        call("scan", "{}");
        assertEquals("This is bracelet is scanning !", call("isScan", "{}").ret.getString("message"));
        call("stopScan", "{}");
        assertEquals("This is bracelet is stop scan !", call("isScan", "{}").ret.getString("message"));
        // After stopScan the reported list is empty, so stopping also drops what the scan found.
        assertEquals(0, message("getPeripheral", "{}").length());
    }

    @Test
    public void connectIsConnectAndDisConnect() throws Exception {
        connect();
        assertEquals("This is bracelet is connect !", call("isConnect", "{}").ret.getString("message"));
        assertEquals(87, message("getBattery", "{}").getInt("battery"));
        assertTrue(call("disConnect", "{}").ret.getBoolean("status"));
        assertEquals("This is bracelet is disconnect !", call("isConnect", "{}").ret.getString("message"));
    }

    @Test
    public void callsThatNeedTheLinkAnswerCode2WithoutOne() throws Exception {
        call("scan", "{}");
        // No bracelet in range has this address, so nothing is linked and each call below must
        // answer code 2.
        call("connect", "{\"peripheralUUID\": \"00:00:00:00:00:00\"}");
        for (String method : NEED_LINK) {
            assertEquals(method, "2", code(method, "{}"));
        }
    }

    @Test
    public void openDescriptor() throws Exception {
        connect();
        assertEquals("This is open the bluetooth notice !", call("openDescriptor", "{}").ret.getString("message"));
    }

    @Test
    public void setDateTime() throws Exception {
        connect();
        // hourBegin 22 and hourEnd 7 come back as sent, although the window runs past midnight.
        JSONObject held = message("setDateTime", "{\"time\": \"2026-12-16 08:30:00\", \"hourBegin\": 22, \"hourEnd\": 7}");
        assertEquals("2026-12-16 08:30:00", held.getString("time"));
        assertEquals(22, held.getInt("hourBegin"));
        assertEquals(7, held.getInt("hourEnd"));
    }

    @Test
    public void setDateTimeWithoutTimeIsNowAndAnUnparsedTimeAnswersCode6() throws Exception {
        connect();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Without a time argument the current time is sent; the held time, parsed back, must lie
        // within 5 seconds of now.
        long sent = format.parse(message("setDateTime", "{}").getString("time")).getTime();
        assertTrue(Math.abs(new Date().getTime() - sent) < 5000);
        // A time not in yyyy-MM-dd HH:mm:ss form answers code 6.
        assertEquals("6", code("setDateTime", "{\"time\": \"16.12.2026 08:30\"}"));
    }

    @Test
    public void setUserInfoFallsBackOutsideItsRanges() throws Exception {
        connect();
        JSONObject held = message("setUserInfo", "{\"height\": 180, \"weight\": 68, \"sex\": 0, \"age\": 30}");
        // Values inside the ranges are held as given; the double 180 prints as 180 in the JSON
        // text.
        assertEquals("{\"height\":180,\"weight\":68,\"sex\":0,\"age\":30}", held.toString());
        // 55 and 251 lie outside the accepted ranges and fall back to 170 and 75.
        held = message("setUserInfo", "{\"height\": 55, \"weight\": 251}");
        assertEquals(170, held.getDouble("height"), 0);
        assertEquals(75, held.getDouble("weight"), 0);
        // 250 and 10 are kept, so the height range reaches up to at least 250 and the weight range
        // down to at least 10.
        held = message("setUserInfo", "{\"height\": 250, \"weight\": 10}");
        assertEquals(250, held.getDouble("height"), 0);
        assertEquals(10, held.getDouble("weight"), 0);
    }

    @Test
    public void setTarget() throws Exception {
        connect();
        // The goalStep argument comes back as target.
        assertEquals(8000, message("setTarget", "{\"goalStep\": 8000}").getInt("target"));
    }

    @Test
    public void getActivityCount() throws Exception {
        connect();
        assertEquals(2, message("getActivityCount", "{}").getInt("count"));
    }

    @Test
    public void getActivityAndSleepDataBySerialAndHour() throws Exception {
        connect();
        // serialNumber counts from 1 and hour from 0: this reads the fourth value of the second
        // activity record.
        assertEquals(2210, message("getActivityData", "{\"serialNumber\": 2, \"hour\": 3}").getInt("value"));
        // With no arguments a value still comes back, so the defaults name an existing sleep
        // record.
        assertEquals(3, message("getSleepData", "{}").getInt("value"));
        // Serial number 3 names no record, so the reply carries sn and hour but no value.
        assertFalse(message("getActivityData", "{\"serialNumber\": 3}").has("value"));
    }

    @Test
    public void getHeartMapsTheType() throws Exception {
        connect();
        assertEquals(72, message("getHeart", "{}").getInt("heart"));
        // The type is mapped before it reaches the bracelet: 1 becomes 0, 0 becomes 1, and any
        // other value, such as 7, becomes 2.
        assertEquals(0, message("getHeart", "{\"type\": 1}").getInt("type"));
        assertEquals(1, message("getHeart", "{\"type\": 0}").getInt("type"));
        assertEquals(2, message("getHeart", "{\"type\": 7}").getInt("type"));
    }
}
