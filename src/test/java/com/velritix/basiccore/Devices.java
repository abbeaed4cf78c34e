package com.velritix.basiccore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import com.velritix.basiccore.Utility.Interpreter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The devices of a run (BasicHost -Ddevices=true, and DevicesTest), made of Robolectric's shadows:
 * a paired Bluetooth device "Echo" and a USB serial device that send back what they receive, sensors and a
 * GPS that report fixed values, a battery at 80 %, media files that last 10 s, a text-to-speech engine, the
 * user's answer to the USB permission request, and the apps a program starts (camera, 001's AutomaticCamera,
 * barcode scanner, speech recognizer, YouTube), which answer at once; the program folder holds sound.mp3
 * and movie.mp4. A tick on the main looper (every 50 ms) moves the data and answers the requests.
 */
public final class Devices {
    public static final String BT_ADDRESS = "00:11:22:33:44:55", USB_DEVICE = "/dev/bus/usb/001/002";
    public static final String BARCODE = "4006381333931", SPEECH = "hello basic";
    /** The user's answer to the USB permission request. */
    public static boolean usbPermission = true;
    /** What the devices received, for the host's report and the tests. */
    public static final StringBuilder btReceived = new StringBuilder(), usbReceived = new StringBuilder();

    private static final int[] SENSORS = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD,
        Sensor.TYPE_ORIENTATION, Sensor.TYPE_LIGHT, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY, Sensor.TYPE_AMBIENT_TEMPERATURE };
    private static final String[] NAMES = { "Accelerometer", "Gyroscope", "Magnetometer", "Orientation", "Light",
        "Barometer", "Proximity", "Thermometer" };
    private static final float[][] VALUES = { { 0.5f, 9.75f, 1.25f }, { 0.1f, 0.2f, 0.3f }, { 20f, -5f, 40f }, { 90f, 10f, -5f },
        { 300f }, { 1013.25f }, { 5f }, { 21.5f } };

    private static UsbDevice usbDevice;
    private static final Set<BroadcastReceiver> answered = new HashSet<>();
    private static Handler handler;
    // While attached, the devices answer the apps a program starts (the host cancels them otherwise)
    static boolean attached;

    private Devices() {}

    public static void attach() {
        attached = true;
        Application app = RuntimeEnvironment.getApplication();
        btReceived.setLength(0);
        usbReceived.setLength(0);
        answered.clear();
        camera = null;
        MediaStoreFiles.files.clear();
        // Bluetooth: on, with the paired device; every RFCOMM socket of the shadows is one socket
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            shadowOf(adapter).setEnabled(true);
            BluetoothDevice echo = adapter.getRemoteDevice(BT_ADDRESS);
            shadowOf(echo).setName("Echo");
            shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(echo)));
        }
        // USB: a device with one bulk IN/OUT interface (no interrupt endpoint; reads come one byte a packet)
        UsbInterface data = new UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new UsbEndpoint[] { new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 1, 0),
            new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
        UsbConfiguration config = new UsbConfiguration(1, "serial", 0, 50);
        config.setInterfaces(new UsbInterface[] { data });
        usbDevice = new UsbDevice.Builder(USB_DEVICE, 0x2341, 0x0043, 2, 0, 0, "Velritix", "Echo", "1.0",
            new UsbConfiguration[] { config }, "E1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                @Override public String getSerial(String packageName) { return "E1"; }
            });
        shadowOf((UsbManager) app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usbDevice, false);
        try {
            // the serial ports keep the USB manager of the first run in a static: this run has its own
            Field manager = com.velritix.basiccore.Utility.UsbSerialPort.class.getDeclaredField("customUsbManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Sensors and GPS
        SensorManager sensors = app.getSystemService(SensorManager.class);
        for (int i = 0; i < SENSORS.length; i++) {
            Sensor sensor = ShadowSensor.newInstance(SENSORS[i]);
            shadowOf(sensor).setName(NAMES[i]);
            shadowOf(sensors).addSensor(sensor);
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Battery, media, text to speech (on in the settings)
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("texttospeech", true).commit();
        // The program folder holds a sound and a video (the shadow player does not decode them)
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.root_dir_name) + "/Data");
        folder.mkdirs();
        for (String name : new String[] { "sound.mp3", "movie.mp4" }) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(new byte[64]);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        Robolectric.setupContentProvider(MediaStoreFiles.class, MediaStore.AUTHORITY);
        handler = new Handler(Looper.getMainLooper());
        handler.post(Devices::tick);
    }

    /** The device's media store as far as a camera request needs it: it gives a file handed over in an
     * intent a content uri (Intent.maybeConvertFileToContentUri); the camera app writes to the file behind it. */
    public static class MediaStoreFiles extends android.content.ContentProvider {
        static final ArrayList<String> files = new ArrayList<>();

        @Override public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            files.add(path);
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + files.size()));
            return out;
        }

        static String path(Uri uri) {
            return "content".equals(uri.getScheme()) ? files.get(Integer.parseInt(uri.getLastPathSegment()) - 1) : uri.getPath();
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** The text-to-speech engine (robolectric.properties installs it): it tells the language last set, and it
     * speaks an utterance for 50 ms a character (main looper time) unless stopped. */
    @Implements(TextToSpeech.class)
    public static class Tts extends ShadowTextToSpeech {
        private long speakingUntil;

        @Implementation protected Locale getLanguage() { return getCurrentLanguage(); }

        @Implementation protected boolean isSpeaking() { return !isStopped() && SystemClock.uptimeMillis() < speakingUntil; }

        @Implementation protected int speak(CharSequence text, int queueMode, android.os.Bundle params, String utteranceId) {
            speakingUntil = SystemClock.uptimeMillis() + 50L * text.length();
            return super.speak(text, queueMode, params, utteranceId);
        }
    }

    /** What the devices received, for the host's output. */
    public static String received() {
        return (btReceived.length() > 0 ? "[Bluetooth device received: " + btReceived.toString().replace("\n", "\\n") + "]\n" : "")
            + (usbReceived.length() > 0 ? "[USB device received: " + usbReceived.toString().replace("\n", "\\n") + "]\n" : "");
    }

    private static void tick() {
        try {
            echoBluetooth();
            echoUsb();
            answerUsbPermission();
            reportValues();
            answerApps();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        handler.postDelayed(Devices::tick, 50);
    }

    private static void echoBluetooth() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return;
        BluetoothSocket socket = adapter.getRemoteDevice(BT_ADDRESS).createRfcommSocketToServiceRecord(UUID.randomUUID());
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = drain(sink);
        if (bytes.length == 0) return;
        btReceived.append(new String(bytes, "ISO-8859-1"));
        try {
            PipedOutputStream feeder = shadowOf(socket).getInputStreamFeeder();
            feeder.write(bytes);
            feeder.flush();
        } catch (java.io.IOException closed) {
            // the program closed the connection
        }
    }

    private static void echoUsb() throws Exception {
        for (UsbDeviceConnection connection : usbConnections()) {
            byte[] bytes = drain(shadowOf(connection).getOutgoingDataStream());
            if (bytes.length == 0) continue;
            usbReceived.append(new String(bytes, "ISO-8859-1"));
            shadowOf(connection).writeIncomingData(bytes);
        }
    }

    private static byte[] drain(InputStream in) {
        try {
            byte[] bytes = new byte[in.available()];
            int n = in.read(bytes, 0, bytes.length);
            return n == bytes.length ? bytes : new byte[0];
        } catch (Exception closed) {
            return new byte[0];
        }
    }

    // The connections of the open serial ports (Interpreter.serialPorts -> Utility.UsbSerialPort.port -> connection)
    private static ArrayList<UsbDeviceConnection> usbConnections() throws Exception {
        ArrayList<UsbDeviceConnection> list = new ArrayList<>();
        Interpreter runtime = BasicHost.runtime();
        if (runtime == null) return list;
        for (Object port : (Object[]) field(runtime, "serialPorts")) {
            Object driverPort = port == null ? null : field(port, "port");
            Object connection = driverPort == null ? null : field(driverPort, "connection");
            if (connection != null) list.add((UsbDeviceConnection) connection);
        }
        return list;
    }

    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    // The user answers the permission request of UsbOpen
    private static void answerUsbPermission() {
        Application app = RuntimeEnvironment.getApplication();
        Intent answer = new Intent("com.velritix.basiccore.USB_SERIAL_PERMISSION");
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(answer)) {
            if (!answered.add(receiver)) continue;
            if (usbPermission) app.getSystemService(UsbManager.class).grantPermission(usbDevice);
            app.sendBroadcast(answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, usbPermission));
        }
    }

    // Sensors and GPS report to whoever listens
    private static void reportValues() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        for (int i = 0; i < SENSORS.length; i++) {
            Sensor sensor = sensors.getDefaultSensor(SENSORS[i]);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(VALUES[i].clone()).setTimestamp(System.nanoTime()).build(), sensor);
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setAltitude(35);
        fix.setSpeed(1.5f);
        fix.setBearing(90);
        fix.setAccuracy(5);
        fix.setTime(1700000000000L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    // The apps the program starts for a result answer it
    private static void answerApps() throws Exception {
        Interpreter runtime = BasicHost.runtime();
        if (runtime == null || !(runtime.getContext() instanceof BasicActivity)) return;
        BasicActivity activity = (BasicActivity) runtime.getContext();
        VideoView video = activity.findViewById(R.id.vvVideo);
        if (video != null && shadowOf(video).getVideoPath() != null) shadowOf(video).setDuration(10000);
        // an app answers once the program waits for it, as the user's answer comes long after it started
        if (!runtime.isWaiting()) return;
        if (camera != null) {
            finishAutomaticCamera(activity);
            return;
        }
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null) return;
        Intent request = started.intent, result = new Intent();
        String action = request.getAction() == null ? "" : request.getAction();
        if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            writePhoto((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        } else if (action.equals("com.google.zxing.client.android.SCAN")) {
            result.putExtra("SCAN_RESULT", BARCODE).putExtra("SCAN_RESULT_FORMAT", "EAN_13");
        } else if (action.equals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)) {
            ArrayList<String> heard = new ArrayList<>(Collections.singletonList(SPEECH));
            result.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard);
        } else if (request.getComponent() != null && request.getComponent().getClassName().equals(AutomaticCamera.class.getName())) {
            startAutomaticCamera(request);
            return;
        }
        shadow.receiveResult(request, Activity.RESULT_OK, result);
    }

    private static void writePhoto(Uri uri) throws Exception {
        try (FileOutputStream out = new FileOutputStream(MediaStoreFiles.path(uri))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    // 001's AutomaticCamera on the shadow camera: its preview surface comes up, and once its photo delay has
    // passed, the camera hands the picture it took to the activity's callback; the result goes back to the runner
    private static AutomaticCamera camera;
    private static Intent cameraRequest;
    private static long cameraDue;

    private static void startAutomaticCamera(Intent request) {
        camera = Robolectric.buildActivity(AutomaticCamera.class, request).setup().get();
        cameraRequest = request;
        cameraDue = SystemClock.uptimeMillis() + Integer.parseInt(request.getStringExtra("com.velritix.basic.AutoCamera.PhotoDelay")) + 50;
        SurfaceView surface = camera.findViewById(R.id.surface_camera);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
            callback.surfaceChanged(surface.getHolder(), 0, 640, 480);
        }
    }

    private static void finishAutomaticCamera(BasicActivity activity) throws Exception {
        if (!camera.isFinishing() && SystemClock.uptimeMillis() < cameraDue) return;
        if (!camera.isFinishing()) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            camera.pictureCallback.onPictureTaken(jpeg.toByteArray(), (Camera) field(camera, "camera"));
        }
        shadowOf(activity).receiveResult(cameraRequest, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        camera = null;
    }
}
