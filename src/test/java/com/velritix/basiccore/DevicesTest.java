package com.velritix.basiccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.os.Environment;
import android.speech.tts.TextToSpeech;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Devices and media: the programs run on the devices of Devices (Robolectric's shadows). */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    @Before
    public void devices() {
        Devices.usbPermission = true;
        Devices.attach();
    }

    @After
    public void detach() {
        Devices.attached = false;
    }

    // What the program printed (the runner's buffer: BasicActivity.refreshScreen can lose an update that comes while
    // it sets the text view), and any dialog
    static String run(String... lines) throws Exception {
        BasicHost.Result result = BasicRun.run(String.join("\n", lines) + "\nEnd\n");
        return (BasicHost.runtime().getScreenText() + String.join("\n", result.dialogs)).replace("\r", "");
    }

    static String error(String program) throws Exception {
        return String.join("\n", BasicRun.run(program + "\nEnd\n").dialogs);
    }

    static void assertError(String name, String program) throws Exception {
        String dialogs = error(program);
        assertTrue(dialogs, dialogs.contains(EngineCoreTest.ERR(name)));
    }

    static final String WAIT = "For i = 1 To 100000 Step 1\nNext i";

    @Test
    public void bluetoothListsThePairedDeviceAndTalksToIt() throws Exception {
        String screen = run("Bluetooth 0", "Print BTGetState(1)", "Bluetooth 1", "Print BTGetPaired$()",
            "BTConnect 1, \"" + Devices.BT_ADDRESS + "\"", WAIT,
            "Print BTGetState(1); \" \"; BTGetName$(1); \" \"; BTGetAddress$(1)",
            "BTWriteln 1, \"hello device\"", "BTReadln 1, a$", "Print a$",
            "BTWriteUTF 1, \"café\"", "BTReadUTF 1, c$", "Print c$",
            "BTWrite 1, \"abcdef\"", "BTRead 1, b$, 2", "Print b$", "Print BTGetSize(1)", "Print BTRead$(1)",
            "BTClose 1", "Print BTGetName$(1)");
        assertEquals("6\nEcho,00:11:22:33:44:55\n4 Echo 00:11:22:33:44:55\nhello device\ncafé\nab\n4\ncdef\nNot Connected\n", screen);
        assertEquals("hello device\ncaf\u00c3\u00a9\nabcdef", Devices.btReceived.toString());
    }

    @Test
    public void usbFindsTheDeviceAndTalksToIt() throws Exception {
        String screen = run("Print UsbGetDevices$()", "d$ = UsbGetFirstDevice$()",
            "Print UsbGetVendorID(d$); \" \"; UsbGetProductID(d$)", "UsbOpen 1, d$, 9600, 8, 1, 0", "Print UsbGetState(1)",
            "UsbWriteln 1, \"hello usb\"", "UsbReadln 1, a$", "Print a$", "UsbWriteUTF 1, \"café\"", "UsbReadUTF 1, c$", "Print c$",
            "UsbWrite 1, \"abcdef\"", "UsbRead 1, b$, 2", "UsbRead 1, d$, 4", "Print b$; \" \"; d$; UsbGetSize(1)",
            "UsbSetDTR 1, 1", "UsbSetRTS 1, 0", "Print UsbGetDTR(1); UsbGetRTS(1); UsbGetCTS(1)", "UsbClose 1", "Print UsbGetState(1)");
        assertEquals(Devices.USB_DEVICE + "\n9025 67\n1\nhello usb\ncafé\nab cdef0\n100\n0\n", screen);
        assertEquals("hello usb\ncaf\u00c3\u00a9\nabcdef", Devices.usbReceived.toString());
    }

    @Test
    public void sensorsGpsAndBatteryReadWhatTheDevicesReport() throws Exception {
        // each STTInput waits for a tick of the devices: after two, the sensors and the GPS have reported
        String screen = run("Sensors 1", "GPS 1", "Print GetSensors()", "STTInput w$", "STTInput w$",
            "Print GetAccelerometer(); \" \"; GetMagneticField(); \" \"; GetOrientation(); \" \"; GetLight(); \" \"; GetProximity()",
            "Print GetLatitude(); \" \"; GetLongitude(); \" \"; GetAltitude(); \" \"; GetGpsAccuracy(); \" \"; GetGpsProvider$()",
            "Print GetGpsStatus(); \" \"; GetGpsTime()",
            "Print GetBatteryLevel(); \"/\"; GetBatteryScale(); \" \"; GetBatteryTemp(); \" \"; GetBatteryVolts()",
            "Sensors 0", "GPS 0");
        assertEquals("Accelerometer\n0.5 20 90 300 5\n48.8584 2.2945 35 5 gps\n2 1700000000000\n80/100 250 4100\n", screen);
    }

    @Test
    public void noEnabledLocationProviderGivesAnEmptyProviderName() throws Exception {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (String provider : lm.getAllProviders()) shadowOf(lm).setProviderEnabled(provider, false);
        assertEquals("[]\n", run("Print \"[\"; GetGpsProvider$(); \"]\""));
    }

    @Test
    public void cameraBarcodeAndYouTubeAppsAnswer() throws Exception {
        String screen = run("TakePhoto \"photo.jpg\"", "TakePhotoAuto \"auto.jpg\", 2, 90, 500",
            "ScanBarcode \"PRODUCT_MODE\", f$, c$", "Print f$; \" \"; c$", "PlayYouTube \"dQw4w9WgXcQ\"", "Print \"back\"");
        assertEquals("EAN_13 " + Devices.BARCODE + "\nback\n", screen);
        File data = new File(Environment.getExternalStorageDirectory(), "Velritix.Basic/Data");
        assertTrue(new File(data, "photo.jpg").length() > 0 && new File(data, "auto.jpg").length() > 0);
    }

    @Test
    public void speechSpeaksAndListens() throws Exception {
        String screen = run("Print TtsSetLanguage(\"french\"); TtsSetLanguage(\"klingon\")", "TtsSpeak \"Hello from Basic\"",
            "STTInput \"Say something\", s$", "STTInput t$", "Print s$; \"/\"; t$");
        assertEquals("10\n" + Devices.SPEECH + "/" + Devices.SPEECH + "\n", screen);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Hello from Basic", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void ttsIsReadyOnceALanguageIsSetAndSpeaksWhileItTalks() throws Exception {
        String screen = run("Print isTtsReady()", "Print TtsSetLanguage(\"french\")", "Print isTtsReady()", "TtsSpeak \"Hello from Basic\"",
            "Print isTtsSpeaking()", "Do", "Wait 50", "Loop Until isTtsSpeaking() = 0", "Print \"done\"");
        assertEquals("0\n1\n1\n1\ndone\n", screen);
    }

    @Test
    public void audioPlaysAndPausesAndVideoPlays() throws Exception {
        String screen = run("PlayAudio 1, \"sound.mp3\"", "SetAudioLoop 1, 1", "SetAudioVolume 1, 0.5, 1",
            "Print isAudioPlaying(1); isAudioLooping(1); GetAudioDuration(1)", "PauseAudio 1", "Print isAudioPlaying(1)",
            "ResumeAudio 1", "Print isAudioPlaying(1)", "StopAudio 1", "Print isAudioPlaying(1); isAudioLooping(1)",
            "PlayVideo \"movie.mp4\"", "STTInput w$", "SetVideoPosition 1000", "Print GetVideoDuration(); \" \"; GetVideoPosition()",
            "PauseVideo", "ResumeVideo", "StopVideo");
        assertEquals("1110000\n0\n1\n00\n10000 1000\n", screen);
    }

    @Test
    public void badChannelsAreRefused() throws Exception {
        assertError("ERR_BTINVALIDCHANNEL", "BTWrite 11, \"x\"");
        assertError("ERR_USBINVALIDCONNECTIONNUMBER", "Print UsbGetState(0)");
        assertError("ERR_INVALIDAUDIOCHANNEL", "PlayAudio 33, \"sound.mp3\"");
        assertError("ERR_BTNOTOPEN", "BTWriteln 1, \"x\"");
        assertError("ERR_SENSORSNOTON", "Print GetAccelerometer()");
    }

    @Test
    public void bluetoothOffOrMissing() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertError("ERR_BTNOTAVAILABLE", "BTConnect 1, \"" + Devices.BT_ADDRESS + "\"");
        assertEquals("No Bluetooth Adapter\n", run("Print BTGetName$(1)"));
    }

    @Test
    public void usbWithoutPermissionReportsIt() throws Exception {
        Devices.usbPermission = false;
        assertEquals("Permission Denied \n0\n", run("UsbOpen 1, UsbGetFirstDevice$(), 9600, 8, 1, 0",
            "Print UsbGetError$(1)", "Print UsbGetState(1)"));
    }
}
