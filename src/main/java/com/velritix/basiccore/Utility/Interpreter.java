package com.velritix.basiccore.Utility;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.velritix.basiccore.BasicActivity;
import com.velritix.basiccore.R;
import com.velritix.basiccore.Settings;
import com.velritix.basiccore.data.Operand;
import com.velritix.basiccore.value.PlainArray;
import com.velritix.basiccore.value.ListArray;
import com.velritix.basiccore.value.StringArray;
import com.velritix.basiccore.data.value.Value;
import com.velritix.basiccore.value.Variable;
import com.velritix.basiccore.value.IntegerValue;
import com.velritix.basiccore.value.ArgumentList;
import com.velritix.basiccore.value.ObjectValue;
import com.velritix.basiccore.value.RealNumber;
import com.velritix.basiccore.value.RealArray;
import com.velritix.basiccore.value.DimensionedArray;
import com.velritix.basiccore.value.BigMath;
import com.velritix.basiccore.b.b.opcodes.WaitOp;
import com.velritix.basiccore.b.b.opcodes.EndOfInput;
import com.velritix.basiccore.sprite.BitmapFont2;
import com.velritix.basiccore.sprite.Placeholder;
import com.velritix.basiccore.sprite.Sprite3;
import com.velritix.basiccore.ui.touch.TouchHandler;
import com.velritix.basiccore.graphics.sprite.Sprite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

/**
 * Runtime container that owns the bytecode interpreter loop.
 *
 * Responsibilities:
 *   - Holds the program (compiled bytecode operand array) and the operand stack
 *   - Runs the interpreter loop on a background thread (startProgram)
 *   - Manages program lifecycle (cancel, restart)
 *   - Hosts shared resources: FileIO, BluetoothService, ScreenUpdater, wake locks
 *   - Bridges between compiled opcodes and BasicActivity UI
 *     (all UI calls delegate to the activity reference)
 */
public class Interpreter implements TextToSpeech.OnInitListener
{
    // Keyword lookup and shared operands
    public final KeywordIndex keywords = new KeywordIndex(this);
    public final Operand listOperand = new ListArray(this);
    public final Operand plainOperand = new PlainArray(this);
    public final IntegerValue intOperand = new IntegerValue(true, -1, this);
    private final EndOfInput endOperand = new EndOfInput(this);
    private BasicActivity activity;

    private Vibrator vibrator = null;

    static final BigDecimal DOUBLE_ROUND_LIMIT = new BigDecimal(9.99999999999999E14);

    public Interpreter(BasicActivity activity, String storageBase, Bundle bundle, String versionName) {
        setContext(activity);
        this.storageBase = storageBase;
        this.bundle = bundle;
        this.versionName = versionName;
        init();
    }

    public Interpreter(BasicActivity activity, String storageBase, String sourceFile, String iCodeFile, String versionName) {
        setContext(activity);
        this.storageBase = storageBase;
        this.sourceFile = sourceFile;
        this.iCodeFile = iCodeFile;
        this.versionName = versionName;
        init();
    }

    // Derives the working directories and acquires the system services
    private void init() {
        rootDir = storageBase + '/' + getString(R.string.root_dir_name);
        includeDir = rootDir + "/Include";
        defaultICodeDir = rootDir + "/iCode";
        iCodeDir = defaultICodeDir;
        dataDir = getDataDir();
        bluetoothSupported = BluetoothService.isSupported();
        getSerialPort(0); // the first serial port takes the USB manager the USB functions list the devices with
        try {
            vibrator = (Vibrator) getContext().getSystemService("vibrator");
        } catch (Exception e) {
            vibrator = null;
            Log.e("Process", "init() - vibrator fail - " + e.getLocalizedMessage());
        }
        PowerManager powerManager = (PowerManager) getContext().getSystemService("power");
        if (powerManager != null) {
            screenWakeLock = powerManager.newWakeLock(536870938, "DoNotDimScreen");
            cpuWakeLock = powerManager.newWakeLock(536870913, "DoNotDimScreen");
        }
        wakeLockHeld = false;
        screenUpdater = new ScreenUpdater(this);
        initTts();
    }

    // Description: Sets the activity reference, stopping the run loop of the previous one
    // Arguments: The activity that hosts this interpreter
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that sets activity
    // Location in process: Called when the context changes
    public void setContext(BasicActivity ba) {
        if (activity != ba) {
            if (activity != null) {
                activity.stopRunLoop();
            }
            activity = ba;
        }
    }

    private boolean hasActivity() { return activity != null; }
    public boolean isFullScreen() { return hasActivity() && activity.isFullScreenMode(); }

    // Description: Returns the Activity context
    // Arguments: (void) takes no arguments
    // Return type and value: (Context) the parent Android context
    // Input/Output rule: Single step in the pipeline that returns activity
    // Location in process: Called by internal and external methods that need a Context
    public Context getContext() { return activity; }
    private String storageBase;
    public String getStorageBase() { return storageBase; }
    private String workDir;

    // Description: Stores the working directory
    // Arguments: The value to store
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that setWorkDir
    // Location in process: Called by external code at a specific point in the pipeline
    public void setWorkDir(String workDir) { this.workDir = workDir; }

    // Description: Returns the rootDir object
    // Arguments: (void) takes no arguments
    // Return type and value: (String) the requested field value
    // Input/Output rule: Getter that returns rootDir
    // Location in process: Called by internal and external methods that need the field value
    public String getRootDir() { return rootDir; }
    private String rootDir;
    private String iCodeDir; // the default iCode directory until a source file sets it
    // Description: Returns the iCodeDir object
    // Arguments: (void) takes no arguments
    // Return type and value: (String) the requested field value
    // Input/Output rule: Getter that returns iCodeDir
    // Location in process: Called by internal and external methods that need the field value
    public String getICodeDir() { return iCodeDir; }
    private String includeDir;
    //Description: Returns the includeDir object
    //Arguments: (void) takes no arguments
    //Return type and value: (String) the requested field value
    //Input/Output rule: Getter that returns includeDir
    //Location in process: Called by internal and external methods that need the field value
    String getIncludeDir() { return includeDir; }
    private String defaultICodeDir;
    // Description: Returns the defaultICodeDir object
    // Arguments: (void) takes no arguments
    // Return type and value: (String) the requested field value
    // Input/Output rule: Getter that returns defaultICodeDir
    // Location in process: Called by internal and external methods that need the field value
    public String getDefaultICodeDir() { return defaultICodeDir; }
    private String dataDir;
    // Description: Returns the Data directory below the root directory
    // Arguments: (void) takes no arguments
    // Return type and value: (String) the requested path
    // Input/Output rule: Getter that returns the data directory path
    // Location in process: Called by internal and external methods that need the path
    public String getDataDir() { return getRootDir() + "/Data"; }
    // Description: Sets the dataDir to the specified value
    // Arguments: The value to store
    // Return type and value: (void) does not return a value
    // Input/Output rule: Setter that stores the given value into dataDir
    // Location in process: Called by external code at a specific point in the pipeline
    public void setDataDir(String dataDir) { this.dataDir = dataDir; }
    public String getWorkPath() { return workDir + '/' + dataDir; }

    private String sourceFile;

    // Description: Sets the source file to the specified value
    // Arguments: The value to store
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that setSourceFile
    // Location in process: Called by external code at a specific point in the pipeline
    public void setSourceFile(String sourceFile) { this.sourceFile = sourceFile; }
    private String iCodeFile;

    // Description: Stores iCodeFile
    // Arguments: The value to store
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that setICodeFile
    // Location in process: Called by external code at a specific point in the pipeline
    public void setICodeFile(String iCodeFile) { this.iCodeFile = iCodeFile; }
    private String versionName;
    // Description: Returns the versionName object
    // Arguments: (void) takes no arguments
    // Return type and value: (String) the requested field value
    // Input/Output rule: Getter that returns versionName
    // Location in process: Called by internal and external methods that need the field value
    public String getVersion() { return versionName; }

    public void enqueueCall(ArgumentList ol)
    {
        synchronized (pendingCalls) {
            pendingCalls.add(ol);
        }
        notifyWaiter();
    }

    // Description: Saves the state of the variable map.
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that saveState
    // Location in process: Called by the interpreter during execution
    public void saveState() {
        variableMap.saveState();
    }

    // Description: Restores the saved state of the variable map.
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that restoreState
    // Location in process: Called by the interpreter during execution
    public void restoreState() {
        variableMap.restoreState();
    }
    // Description: Returns the saved state depth of the variable map
    // Arguments: (void) takes no arguments
    // Return type and value: (int) the calculated or retrieved value
    // Input/Output rule: Getter that returns the state depth
    // Location in process: Called by the interpreter during execution
    public int stateDepth() {
        return variableMap.stateDepth();
    }

    // Pending call and wait state
    private boolean restartRequested = false;
    private final Queue<ArgumentList> pendingCalls = new LinkedList<ArgumentList>();
    private boolean queueBusy = false;
    private long waitTimeout = -1;
    private long waitDeadline = -1;
    private boolean waiting = false;

    // Program thread state
    private final Object lock = new Object();
    private Thread runThread = null;
    private boolean threadDone = false;
    private boolean threadActive = false;
    private boolean exitAfterRun = false;

    // Description: Returns whether the program thread is waiting
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true while the program thread waits
    // Input/Output rule: Check that returns whether blocked
    // Location in process: Called by the interpreter during execution
    public boolean isWaiting() { synchronized (lock) { return waiting; } }

    // Stop and kill request flags
    private boolean stopRequested = false;
    private boolean killRequested = false;

    // Description: Sets the stopRequested flag
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that requestStop
    // Location in process: Called by the interpreter to request a stop
    public void requestStop() { stopRequested = true; }

    // Description: Returns the stop flag; the run loop clears it after each executed statement
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true if a stop was requested
    // Input/Output rule: Check that returns whether stop is requested
    // Location in process: Called by the interpreter during execution
    public boolean isStopRequested() { return stopRequested; }

    // Description: Sets both the stop and the kill flags
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that requestKill
    // Location in process: Called by the interpreter to request a kill
    public void requestKill() { stopRequested = true; killRequested = true; }
    // Description: Returns the kill flag
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true if a kill was requested
    // Input/Output rule: Check that returns whether kill is requested
    // Location in process: Called by the interpreter during execution
    public boolean isKillRequested() { return killRequested; }

    // Runtime resource handles
    private final FileIO[] fileHandles = new FileIO[10];

    // Description: Returns the FileIO for the handle number, creating it when needed
    // Arguments: The handle number
    // Return type and value: (FileIO) the FileIO instance for the handle
    // Input/Output rule: Single step in the pipeline that openFile
    // Location in process: Called during file I/O during execution
    public FileIO openFile(int i) { if (fileHandles[i] == null) { fileHandles[i] = new FileIO(); } return fileHandles[i]; }

    // Description: Closes the file of the handle number and records its file error
    // Arguments: The handle number
    // Return type and value: (boolean) true if the file was closed, false otherwise
    // Input/Output rule: Single step in the pipeline that closeFile
    // Location in process: Called during file I/O during execution
    public boolean closeFile(int i) { if(fileHandles[i] != null) { if(fileHandles[i].close()) { this.setErrorMessage(fileHandles[i].getFileError(), fileHandles[i].getFileErrorExtra()); fileHandles[i] = null; return true; } } return false; }

    private final CursorUtil[] cursors = new CursorUtil[10];
    // Description: Returns the cursor of the handle number, creating it when needed
    // Arguments: The handle number
    // Return type and value: (CursorUtil) the CursorUtil instance
    // Input/Output rule: Getter that returns the cursor
    // Location in process: Called by the interpreter during execution
    public CursorUtil getCursor(int i) { if (cursors[i] == null) { cursors[i] = new CursorUtil(); } return cursors[i]; }

    // Description: Closes the specified cursor
    // Arguments: The handle number
    // Return type and value: (int) the result of closing, or 0 if there was no cursor
    // Input/Output rule: Single step in the pipeline that closeCursor
    // Location in process: Called by the interpreter during execution
    public int closeCursor(int i) { if(cursors[i] != null) { int res = cursors[i].close(); cursors[i] = null; return res; } return 0; }

    private final BluetoothService[] bluetoothServices = new BluetoothService[10];
    private boolean bluetoothSupported = false;
    // Description: Returns whether bluetooth is supported
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true if bluetooth is supported
    // Input/Output rule: Check that returns whether bluetooth supported
    // Location in process: Called by the interpreter during execution
    public boolean isBluetoothSupported() { return bluetoothSupported; }
    // Description: Returns the bluetooth service of the handle number, creating it when needed
    // Arguments: The handle number
    // Return type and value: (BluetoothService) the BluetoothService instance
    // Input/Output rule: Getter that returns the bluetooth
    // Location in process: Called by the interpreter during execution
    public BluetoothService getBluetooth(int i) { if (bluetoothServices[i] == null) { bluetoothServices[i] = new BluetoothService(); } return bluetoothServices[i]; }
    // Description: Returns whether the handle number has a bluetooth service
    // Arguments: The handle number
    // Return type and value: (boolean) true if the service exists
    // Input/Output rule: Check that returns whether bluetooth
    // Location in process: Called by the interpreter during execution
    public boolean hasBluetooth(int i) { return bluetoothServices[i] != null; }
    // Description: Stops and tears down the specified bluetooth
    // Arguments: The handle number
    // Return type and value: (void) does not return a value
    // Input/Output rule: Teardown step that closes bluetooth
    // Location in process: Called during bluetooth operations during execution
    public void closeBluetooth(int i) { if (bluetoothServices[i] != null) { bluetoothServices[i].stop(); bluetoothServices[i] = null; } }

    private final SocketHandle[] sockets = new SocketHandle[100];
    // Description: Returns the socket of the handle number, creating it when needed
    // Arguments: The handle number
    // Return type and value: (SocketHandle) the SocketHandle instance
    // Input/Output rule: Getter that returns the socket
    // Location in process: Called by the interpreter during execution
    public SocketHandle getSocket(int i) { if (sockets[i] == null) sockets[i] = new SocketHandle(); return sockets[i]; }
    // Description: Closes the specified socket and releases resources
    // Arguments: The handle number
    // Return type and value: (void) does not return a value
    // Input/Output rule: Teardown step that closes socket
    // Location in process: Called during resource cleanup during execution
    public void closeSocket(int i) { if (sockets[i] != null) { sockets[i].close(); sockets[i] = null; } }

    private final IoHandle[] handles = new IoHandle[10];
    // Description: Returns the handle, creating it when needed
    // Arguments: The handle number
    // Return type and value: (IoHandle) the IoHandle instance
    // Input/Output rule: Getter that returns the handle
    // Location in process: Called by the interpreter during execution
    public IoHandle getIoHandle(int i) { if (handles[i] == null) handles[i] = new IoHandle(); return handles[i]; }
    // Description: Closes the specified handle and releases resources
    // Arguments: The handle number
    // Return type and value: (void) does not return a value
    // Input/Output rule: Teardown step that closes handle
    // Location in process: Called during resource cleanup during execution
    public void closeHandle(int i) { if (handles[i] != null) { handles[i].close(); handles[i] = null; } }

    private final UsbSerialPort[] serialPorts = new UsbSerialPort[10];
    // Description: Returns the serial connection, creating it when needed
    // Arguments: The handle number
    // Return type and value: (SerialConnection) the SerialConnection instance
    // Input/Output rule: Getter that returns the serialPort
    // Location in process: Called by the interpreter during execution
    public UsbSerialPort getSerialPort(int i) { if (serialPorts[i] == null) serialPorts[i] = new UsbSerialPort(getContext()); return serialPorts[i]; }

    private final MediaPlayer[] mediaPlayers = new MediaPlayer[32];
    private final boolean[] mediaFlags = new boolean[32];

    // Description: Returns the mediaPlayer, creating it when needed
    // Arguments: The player number
    // Return type and value: (MediaPlayer) the MediaPlayer instance
    // Input/Output rule: Getter that returns the mediaPlayer
    // Location in process: Called by the interpreter during execution
    public MediaPlayer getMediaPlayer(int i) { if (mediaPlayers[i] == null) mediaPlayers[i] = new MediaPlayer(); return mediaPlayers[i]; }

    // Description: Sets the flag of the player number
    // Arguments: The player number; the value to store
    // Return type and value: (void) does not return a value
    // Input/Output rule: Setter that stores the given value into the media flag
    // Location in process: Called during media playback during execution
    public void setMediaFlag(int i, boolean val) { mediaFlags[i] = val; }

    // Description: Returns the flag of the player number
    // Arguments: The player number
    // Return type and value: (boolean) the requested field value
    // Input/Output rule: Getter that returns the media flag
    // Location in process: Called by internal and external methods that need the field value
    public boolean getMediaFlag(int i) { return mediaFlags[i]; }

    private boolean isMediaPlayerActive(int i) {
        return mediaPlayers[i] != null;
    }

    // Description: Stops and releases the specified player
    // Arguments: The player number
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that stopMedia
    // Location in process: Called during resource cleanup during execution
    public void stopMedia(int i) { if(isMediaPlayerActive(i)) { mediaPlayers[i].stop(); mediaPlayers[i].reset(); mediaPlayers[i].release(); mediaPlayers[i] = null; } mediaFlags[i] = false; }

    private void releaseAllMedia() {
        for (int i = 0; i < 32; i++) {
            if (mediaPlayers[i] != null) {
                try { mediaPlayers[i].stop(); } catch (Exception ig) {}
                try { mediaPlayers[i].reset(); } catch (Exception ig) {}
                try { mediaPlayers[i].release(); } catch (Exception ig) {}
            }
            mediaPlayers[i] = null;
            mediaFlags[i] = false;
        }
    }

    private ScreenUpdater screenUpdater;
    // Description: Returns the screenUpdater
    // Arguments: (void) takes no arguments
    // Return type and value: (ScreenUpdater) the ScreenUpdater instance
    // Input/Output rule: Getter that returns the screenUpdater
    // Location in process: Called by the interpreter during execution
    public ScreenUpdater getScreenUpdater() { return screenUpdater; }
    // Description: Keeps the screen on or lets it turn off
    // Arguments: The value to apply
    // Return type and value: (void) does not return a value
    // Input/Output rule: Setter that forwards isOn to the screen updater
    // Location in process: Called by external code at a specific point in the pipeline
    public void setScreenOn(boolean isOn) { if (hasActivity()) { if (isOn) getScreenUpdater().keepScreenOn(); else getScreenUpdater().allowScreenOff(); } }
    // Description: Keeps the CPU on or lets it sleep
    // Arguments: The value to apply
    // Return type and value: (void) does not return a value
    // Input/Output rule: Setter that forwards isOn to the screen updater
    // Location in process: Called by external code at a specific point in the pipeline
    public void setCpuOn(boolean isOn) { if (hasActivity()) { if (isOn) getScreenUpdater().keepCpuOn(); else getScreenUpdater().allowCpuOff(); } }

    // Description: Shuts down text to speech, releases the wake locks and resets the screen updater
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Teardown step that releases held resources
    // Location in process: Called by external code at a specific point in the pipeline
    public void release() { if(tts != null) { tts.stop(); tts.shutdown(); tts = null; } releaseWakeLocks(); if(screenUpdater != null) { screenUpdater.reset(); } }

    // Execution state
    private int lineIndex = 0;
    private int statementIndex = 0;
    private boolean autoInitVariables = true;
    private ProgramCompiler program = null;
    private Operand[] currentStatements;
    private Operand currentOperand = null;
    private Operand lastOperand;
    protected Operand[] operandStack;
    private int stackTop;

    // Description: Returns whether variables are initialized automatically
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) the setting read at the start of the run
    // Input/Output rule: Check that returns whether auto init variables
    // Location in process: Called by the interpreter during execution
    public boolean isAutoInitVariables() { return autoInitVariables; }

    // Program configuration
    private Bundle bundle;
    // Description: Sets the bundle to the specified value
    // Arguments: The bundle to store
    // Return type and value: (void) does not return a value
    // Input/Output rule: Setter that stores the given value into bundle
    // Location in process: Called by external code at a specific point in the pipeline
    public void setBundle(Bundle val) { bundle = val; }
    public boolean shouldCheckVersion() { return bundle != null && bundle.getBoolean("perform_version_check"); }
    public boolean hasBundle() { return bundle != null; }
    public boolean hasNoBundle() { return bundle == null; }

    // Description: Returns whether the program is running
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true while running
    // Input/Output rule: Check that returns whether running
    // Location in process: Called by the interpreter during execution
    public boolean isRunning() { return running; }
    private boolean running = false;
    private boolean autoFlush = true;

    // Session state
    private boolean roundFloats = true;
    private boolean strictMode = false;
    private int pendingChoice = -1;
    private int pendingListIndex = -1;

    // Description: Sets the autoFlush to the specified value
    // Arguments: The value to store
    // Return type and value: (void) does not return a value
    // Input/Output rule: Setter that stores the given value into autoFlush
    // Location in process: Called by external code at a specific point in the pipeline
    public void setAutoFlush(boolean val) { autoFlush = val; }
    public boolean getAutoFlush() { return autoFlush; }
    public boolean isRoundFloats() { return roundFloats; }
    public void setRoundFloats(boolean val) { roundFloats = val; }
    public boolean isStrict() { return strictMode; }
    public void setStrict(boolean val) { strictMode = val; }
    // Description: Sets the pendingChoice to the specified value
    // Arguments: The value to store
    // Return type and value: (void) does not return a value
    // Input/Output rule: Setter that stores the given value into pendingChoice
    // Location in process: Called by external code at a specific point in the pipeline
    public void setPendingChoice(int val) { pendingChoice = val; }
    // Description: Returns the pendingChoice object
    // Arguments: (void) takes no arguments
    // Return type and value: (int) the calculated or retrieved value
    // Input/Output rule: Getter that returns pendingChoice
    // Location in process: Called by internal and external methods that need the field value
    public int getPendingChoice() { return pendingChoice; }
    // Description: Sets the pendingListIndex to the specified value
    // Arguments: The value to store
    // Return type and value: (void) does not return a value
    // Input/Output rule: Setter that stores the given value into pendingListIndex
    // Location in process: Called by external code at a specific point in the pipeline
    public void setPendingListIndex(int val) { pendingListIndex = val; }
    public int getPendingListIndex() { return pendingListIndex; }

    // Description: Rounds the value to 7 decimal places when rounding is on.
    // Arguments: The value to round
    // Return type and value: (float) the rounded float value
    // Input/Output rule: Pipe stage that processes a float value
    // Location in process: Called automatically by the interpreter or runtime
    public float roundFloat(float r)
    {
        if (!isRoundFloats() || Math.abs(r) > 9.999999E06F) return r;
        if (r == 0) return 0;
        double whole = (long)r;
        long fraction = (r > 0) ? (long)((r - whole) * 1E07 + 0.5) : (long)((r - whole) * 1E07 - 0.5);
        return (float)(fraction / 1E07 + whole);
    }

    // Description: Rounds the value to 12 decimal places when rounding is on.
    // Arguments: The value to round
    // Return type and value: (double) the rounded double value
    // Input/Output rule: Pipe stage that processes a double value
    // Location in process: Called automatically by the interpreter or runtime
    public double roundDouble(double v) {
        if (!isRoundFloats() || Math.abs(v) > 9.99999999999999E14) return v;
        if (v == 0) return 0;
        double whole = (long)v;
        long fraction = (v > 0) ? (long)((v - whole) * 1E12 + 0.5) : (long)((v - whole) * 1E12 - 0.5);
        return fraction / 1E12 + whole;
    }

    // Description: Starts the program thread and waits until it runs or gives up
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that startProgram
    // Location in process: Called during program lifecycle during execution
    public void startProgram() {
        waitTimeout = -1;
        waitDeadline = -1;
        threadDone = false;
        runThread = new Thread(new Runnable() {
            @Override
            public void run() {
                waitForPreviousRun();
                threadActive = true;
                do {
                    if (!prepareRun()) {
                        threadActive = false;
                        threadDone = true;
                        return;
                    }
                    inputPending = false;
                    restartRequested = false;
                    exitAfterRun = false;
                    currentOperand = endOperand;
                    currentStatements = program.statements[lineIndex].operands;

                    synchronized (lock) {
                        running = true;
                        waitTimeout = 0;
                        while (waitTimeout == 0) {
                            try { waiting = true; lock.wait(); } catch (Exception ignore) {}
                        }
                        waiting = false;
                    }

                    while (running) {
                        currentOperand = (statementIndex < currentStatements.length) ? currentStatements[statementIndex++] : endOperand;
                        if (currentOperand.isStackable()) {
                            pushOperand(currentOperand);
                            continue;
                        }
                        int jump = currentOperand.getFlags();
                        if (jump == -1) continue;
                        stopRequested = false;
                        killRequested = false;
                        if (jump == -2) {
                            if (peekOperand().isValue()) {
                                currentOperand = popOperand();
                            }
                            if (statementIndex < currentStatements.length) {
                                setErrorMessage(R.string.error_syntax_expecting_eol, keywords.foundOpcode(currentStatements[statementIndex].getOpcode()));
                            } else if (peekOperand().isEos()) {
                                statementIndex = 0;
                                if (++lineIndex < program.statements.length) {
                                    synchronized (pendingCalls) {
                                        if (pendingCalls.size() > 0 && !queueBusy) {
                                            queueBusy = true;
                                            lineIndex = pendingCalls.remove().getFlags();
                                        }
                                    }
                                    currentStatements = program.statements[lineIndex].operands;
                                    continue;
                                }
                            } else {
                                setErrorMessage(R.string.error_syntax_expecting_eol, keywords.foundOperon(peekOperand()));
                            }
                        } else if (jump >= 0) {
                            statementIndex = 0;
                            lineIndex = jump;
                            if (lineIndex < program.statements.length) {
                                currentStatements = program.statements[lineIndex].operands;
                                continue;
                            }
                        } else if (jump == -3) {
                            if (isGraphicsMode()) {
                                activity.requestRedraw();
                            }
                            synchronized (lock) {
                                waitDeadline = 0;
                                if (waitTimeout < 1) waitTimeout = 0;
                                if (pendingCalls.size() == 0) {
                                    while (waitTimeout == 0) {
                                        try { waiting = true; lock.wait(); } catch (Exception ignore) {}
                                    }
                                    if (waitTimeout > 0) {
                                        try { waiting = true; waitDeadline = SystemClock.uptimeMillis() + waitTimeout; lock.wait(waitTimeout); } catch (Exception ignore) {}
                                    }
                                }
                                waitDeadline = -1;
                                waitTimeout = -1;
                                waiting = false;
                            }
                            synchronized (pendingCalls) {
                                if (pendingCalls.size() > 0 && !queueBusy) {
                                    queueBusy = true;
                                    lineIndex = pendingCalls.remove().getFlags();
                                    statementIndex = 0;
                                    currentStatements = program.statements[lineIndex].operands;
                                }
                            }
                            continue;
                        }
                        break;
                    }

                    running = false;
                    if (errorCode != 0) {
                        showError(R.string.runtime_error, errorCode, errorLine, errorMessage);
                    }
                    cleanupRun();
                } while (restartRequested);
                threadActive = false;
                if (hasActivity()) {
                    if (exitAfterRun) {
                        activity.scheduleExit();
                    } else {
                        activity.stopRunLoop();
                    }
                }
            }
        });
        runThread.start();
        while (!running && !threadDone) {
            try { Thread.sleep(10); } catch (Exception ignore) {}
        }
    }

    private void waitForPreviousRun() {
        running = false;
        while (threadActive) {
            synchronized (lock) {
                try { lock.wait(10); } catch (Exception ignore) {}
            }
        }
    }

    private boolean prepareRun() {
        // Reset per-run state
        clearTextBuffer();
        clearErrorState();
        operandStack = new Operand[1024];
        stackTop = 0;
        stopRequested = false;
        killRequested = false;
        screenUpdater.reset();
        releaseWakeLocks();
        setRoundFloats(true);
        setPendingChoice(-1);
        setPendingListIndex(-1);
        setStrict(false);
        setAutoFlush(true);
        setTapPending(false);
        setHoldPending(false);
        onDragCall = null;
        onPauseCall = null;
        onResumeCall = null;
        onKeyCall = null;
        onBackCall = null;
        touchSamples.clear();
        loopValues.clear();
        loopLines.clear();
        setPointerVariables((Variable) null, (Variable) null, (Variable) null, (Variable) null);
        setSensorVariables((Variable) null, (Variable) null, (Variable) null);
        setWaitVariables((Variable) null, (Variable) null);
        BigMath.reset();
        autoInitVariables = Settings.getAutoInitVariables(getContext());

        boolean compiled = false;
        if (bundle != null) {
            program = new ProgramCompiler(this);
            compiled = program.loadFromBundle(bundle);
        } else if (sourceFile != null && sourceFile.length() >= 1) {
            iCodeDir = FileIO.getPath(sourceFile);
            if (iCodeFile == null || iCodeFile.length() < 1) {
                iCodeFile = defaultICodeDir + '/' + FileIO.getFileNameNoExt(sourceFile) + ".iCode";
            }
            if (FileIO.isFile(iCodeFile)) {
                if (needsRecompile(sourceFile, iCodeFile)) {
                    compiled = compileSource();
                    if (!compiled) { reportCompileError(); return false; }
                } else {
                    program = new ProgramCompiler(this);
                    if (program.loadICode(iCodeFile)) {
                        compiled = true;
                    } else {
                        compiled = compileSource();
                        if (!compiled) { reportCompileError(); return false; }
                    }
                }
            } else if (FileIO.isFile(sourceFile)) {
                compiled = compileSource();
                if (!compiled) { reportCompileError(); return false; }
            } else {
                setErrorMessage(R.string.error_source_not_found, FileIO.getFileName(sourceFile));
            }
        } else {
            program = new ProgramCompiler(this);
            compiled = program.loadICode(iCodeFile);
        }

        if (hasError()) {
            showError(R.string.load_error, errorCode, errorLine, errorMessage);
            return false;
        }
        if (!compiled) {
            showError(R.string.load_error, R.string.compile_invalid_icode_format, -1, "runProgram()");
            return false;
        }

        setWorkDir(getDataDir());
        setDataDir("");

        return program != null && setPosition(0, 0, null, false);
    }

    // Wait state
    private boolean inputPending = false;

    private final Object inputLock = new Object();

    public void setWaitTimeout(long timeout) { synchronized (lock) { waitTimeout = timeout; } }
    public boolean isInputPending() { return inputPending; }
    public void setInputPending(boolean val) { inputPending = val; }

    public void requestRunCallback() {
        if (hasActivity()) {
            activity.setRunCallbackPending();
        }
    }

    public void resumeFromWait() {
        // Wait for the program thread to actually enter wait() before signaling
        while (!isWaiting() && isRunning()) {
            synchronized (inputLock) {
                try { inputLock.wait(10); } catch (Exception ignore) {}
            }
        }
        synchronized (lock) {
            if (waitTimeout >= 0) {
                waitTimeout = -1;
                if (waiting) lock.notify();
            }
        }
    }

    private void notifyWaiter() {
        synchronized (lock) {
            if (waitTimeout >= 0 && threadActive) lock.notify();
        }
    }

    // Description: Cleans up resources after a run
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Teardown step that cleans up resources after a run
    // Location in process: Called by the interpreter during execution
    private void cleanupRun() {
        flushOutput();
        screenUpdater.reset();
        releaseWakeLocks();
        // Clear all callback subroutine references to allow GC
        touchSamples.clear();
        onDragCall = null;
        onPauseCall = null;
        onResumeCall = null;
        onKeyCall = null;
        onBackCall = null;
        setPointerVariables((Variable) null, (Variable) null, (Variable) null, (Variable) null);
        setSensorVariables((Variable) null, (Variable) null, (Variable) null);
        setWaitVariables((Variable) null, (Variable) null);
        // Close file handles
        for (int i = 0; i < 10; i++) {
            if (fileHandles[i] != null) { fileHandles[i].close(); fileHandles[i] = null; }
        }
        // Close cursors
        for (int i = 0; i < 10; i++) {
            if (cursors[i] != null) { cursors[i].close(); cursors[i] = null; }
        }
        // Close Bluetooth services
        for (int i = 0; i < 10; i++) {
            if (bluetoothServices[i] != null) { bluetoothServices[i].stop(); bluetoothServices[i] = null; }
        }
        // Close sockets
        for (int i = 0; i < 100; i++) {
            if (sockets[i] != null) { sockets[i].close(); sockets[i] = null; }
        }
        // Close handles
        for (int i = 0; i < 10; i++) {
            if (handles[i] != null) { handles[i].close(); handles[i] = null; }
        }
        // Close serial ports
        for (int i = 0; i < 10; i++) {
            if (serialPorts[i] != null) { serialPorts[i].close(); serialPorts[i] = null; }
        }
        releaseAllMedia();
        stopSensors();
        System.gc();
    }

    public void restartProgram()
    {
        if (running) {
            synchronized (lock) {
                if(hasActivity()) { activity.restartProgram(); }
                restartRequested = true;
                running = false;
                if (waiting) lock.notify();
            }
        } else {
            if(hasActivity()) { activity.restartProgram(); }
            startProgram();
        }
    }

    public void prepareRestart()
    {
        synchronized (lock) {
            if (running) {
                restartRequested = true;
                running = false;
                if (waiting) lock.notify();
                if(hasActivity()) { activity.prepareForRestartThreadSafe(); }
                return;
            }
        }
        // Not running - prepare the activity and start a new run
        if(hasActivity()) { activity.prepareForRestartThreadSafe(); }
        startProgram();
    }

    /** Requests that the activity exits once the run ends, and cancels the current run. */
    public void requestExitAfterRun() {
        exitAfterRun = true;
        cancelRun();
    }

    /** Cancel the current run loop. */
    public void cancelRun() {
        if (running) {
            running = false;
            if (runThread != null) {
                runThread = null;
                synchronized (lock) {
                    if (waiting) lock.notify();
                }
            }
        }
    }

    // Variable table
    private Value[] variables;
    private VariableMap variableMap;
    private int variableCount = 0;

    public boolean hasVariables() { return variables != null; }
    // Description: Sets the variableCount
    // Arguments: The number of variables
    // Return type and value: (void) does not return a value
    // Input/Output rule: Pipe stage that processes a variableCount value
    // Location in process: Called automatically by the interpreter or runtime
    public void setVariableCount(int count) { variableCount = count; }

    // Description: Sets the variable slot array and initializes from the SparseArray.
    // Arguments: The number of variable slots, and SparseArray of initial values
    // Return type and value: (void) does not return a value
    // Input/Output rule: Pipe stage that processes initialized variable list
    // Location in process: Called automatically by the interpreter or runtime
    public void initVariables(int varCount, SparseArray<Value> list) {
        if (varCount > 0) {
            variableCount = varCount;
            variables = new Value[variableCount];
            variableMap = newVariableMap();
            for (int i = 0; i < variableCount; i++) {
                Value ov = list.get(i);
                if (ov != null) {
                    setVariable(i, ov);
                }
            }
        }
    }

    public void setVariableMap(VariableMap map) {
        if (map == null) variableMap = newVariableMap(); else variableMap = map;
    }
    public VariableMap newVariableMap() { return new VariableMap(null, variableCount, this); }
    // Description: Returns the variableMap
    // Arguments: (void) takes no arguments
    // Return type and value: (VariableMap) the VariableMap instance
    // Input/Output rule: Getter that returns the variableMap
    // Location in process: Called by the interpreter during execution
    public VariableMap getVariableMap() { return variableMap; }

    // Description: Stores the value in the global slot, or reports an invalid reference.
    // Arguments: The slot index; the value to store
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that setVariable
    // Location in process: Called during variable get/let during execution
    public synchronized void setVariable(int index, Value value) {
        if(index >= 0 && index < variableCount) {
            variables[index] = value;
            variableMap.set(index, null);
            value.globalSlot = index;
            value.location = null;
        } else {
            if(value == null) {
                setErrorMessage(R.string.ERR_INVALID_VARIABLE_REFERENCE, "\u2045" + index + "\u2046" + getValueName(index));
            } else {
                setErrorMessage(R.string.ERR_INVALID_VARIABLE_REFERENCE, "\u2045" + index + "\u2046" + value.toString());
            }
        }
    }

    // Description: Returns true if the global slot is set.
    // Arguments: The slot index
    // Return type and value: (boolean) true if the value is set
    // Input/Output rule: Check that tests whether value is set
    // Location in process: Called during variable get/let during execution
    public synchronized boolean isVariableSet(int index) {
        return (index >= 0 && variables != null && variables[index] != null);
    }

    // Description: Stores into the global slot when it is set, else into the variable map.
    // Arguments: The slot index; New value to store.
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that assignVariable
    // Location in process: Called during variable get/let during execution
    public synchronized void assignVariable(int index, Value value) {
        if (isVariableSet(index)) {
            setVariable(index, value);
        } else {
            variableMap.set(index, value);
        }
    }

    // Description: Gets the global variable array element.
    // Arguments: The slot index
    // Return type and value: (Value) the stored value
    // Input/Output rule: Pipe stage that processes a value
    // Location in process: Called automatically during variable get/let
    public synchronized Value getVariable(int index) {
        return resolveVariable(index);
    }

    // Description: Looks up a slot in the variable map.
    // Arguments: The slot index identifying the value to retrieve
    // Return type and value: (Value) the stored value
    // Input/Output rule: Lookup that retrieves value
    // Location in process: Called during frame operations during execution
    public synchronized Value lookupVariable(int index) {
        return variableMap.get(index);
    }

    // Description: Returns the global slot when it is set, else the variable map's slot.
    // Arguments: The slot index
    // Return type and value: (Value) the resolved value
    // Input/Output rule: Pipe stage that processes a value
    // Location in process: Called automatically during variable get/let
    public synchronized Value resolveVariable(int index) {
        if (isVariableSet(index)) {
            return variables[index];
        } else {
            return variableMap.get(index);
        }
    }

    // Description: Reset the variable table.
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Purge step that clears variables
    // Location in process: Called during interpreter state management
    public void clearVariables() { variables = null; variableMap = null; }

    // Program delegation

    public String getValueName(int i) { return program.getValueName(i); }
    public String formatValueAt(int i, Value o) { return program.formatValue(i, o); }

    // Description: Clears and removes a variable unless it is terminal
    // Arguments: The slot index
    // Return type and value: true if the slot is free afterwards
    // Input/Output rule: Frees a variable slot
    // Location in process: Called by the interpreter during execution
    public boolean releaseVariable(int index) {
        if (index < 0) return false;
        Value op = resolveVariable(index);
        if (op == null) return true;
        if (op.isConstant()) return false;
        op.clearState();
        variables[index] = null;
        variableMap.slots[index] = null;
        System.gc();
        return true;
    }

    // Description: Sets a variable reference in the variable map.
    // Arguments: The referenced operand, two int values and two operands passed to the map
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that setVariableRef
    // Location in process: Called during variable get/let during execution
    public void setVariableRef(Operand target, int index, int type, Operand expr, Operand set) { variableMap.setReference(target, index, type, expr, set); }

    // Description: Bind a local variable slot in the variable map.
    // Arguments: The two slot numbers passed to the map
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that setVariableSlot
    // Location in process: Called during frame operations during execution
    public void setVariableSlot(int first, int second) { variableMap.bindSlot(first, second); }

    // Description: Step back out of a previous call context.
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true if frame was restored; false if at the root
    // Input/Output rule: Evaluation that steps up from the current variable map to the prior level
    // Location in process: Called by the interpreter during execution
    public boolean popVariableFrame() {
        if (variableMap.isRoot()) return false;
        variableMap = variableMap.pop();
        return true;
    }

    // Description: Returns the size of the variableMap
    // Arguments: (void) takes no arguments
    // Return type and value: (int) the calculated or retrieved value
    // Input/Output rule: Getter that returns the number of slots
    // Location in process: Called by the interpreter during execution
    public int getFrameSize() { return variableMap.getSize(); }
    // Description: Returns the capacity of the variableMap
    // Arguments: (void) takes no arguments
    // Return type and value: (int) the calculated or retrieved value
    // Input/Output rule: Getter that returns the number of slots allocated
    // Location in process: Called by the interpreter during execution
    public int getFrameCapacity() { return variableMap.getCapacity(); }
    // Description: Returns whether the frame is open
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) the variable map's open state
    // Input/Output rule: Check that returns whether frame open
    // Location in process: Called by the interpreter during execution
    public boolean isFrameOpen() { return variableMap.isOpen(); }
    // Description: Returns the depth
    // Arguments: (void) takes no arguments
    // Return type and value: (int) the calculated or retrieved value
    // Input/Output rule: Getter that returns the depth
    // Location in process: Called by the interpreter during execution
    public int getFrameDepth() { return variableMap.getDepth(); }
    public int getFrameMark() { return variableMap.getMark(); }

    // Description: Returns the Interpreter's current line pointer.
    // Arguments: (void) takes no arguments
    // Return type and value: (int) the calculated or retrieved value
    // Input/Output rule: Getter that returns the Interpreter's current line pointer
    // Location in process: Called by the interpreter during execution
    public int getLine() { return lineIndex; }
    // Description: Change the Interpreter's current line pointer to the given line number.
    // Arguments: The program index of the new line
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that setLine
    // Location in process: Called by the interpreter during execution
    public void setLine(int line) { lineIndex = line; if(program.statements != null && lineIndex >= 0 && lineIndex < program.statements.length) { currentStatements = program.statements[lineIndex].operands; } }
    // Description: Move to the next line in the program without jumping.
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true if advanced; false at end-of-program
    // Input/Output rule: Control flow that advances to the next line
    // Location in process: Called by the interpreter during execution
    public boolean advanceLine() { lineIndex++; if(program.statements != null && lineIndex >= 0 && lineIndex < program.statements.length) { currentStatements = program.statements[lineIndex].operands; return true; } else return false; }

    // Description: Returns the Interpreter's current statement pointer.
    // Arguments: (void) takes no arguments
    // Return type and value: (int) the calculated or retrieved value
    // Input/Output rule: Getter that returns the Interpreter's current statement pointer
    // Location in process: Called by the interpreter during execution
    public int getStatement() { return statementIndex; }
    // Description: Change the Interpreter's current statement pointer to the given index.
    // Arguments: The statement index within the current line
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that setStatement
    // Location in process: Called by the interpreter during execution
    public void setStatement(int indexin) { statementIndex = indexin; }

    // Description: Sets the Interpreter's current position to the given line/statement/operon.
    // Arguments: The program line index; The statement index within the line; The current operon; Whether to release the call queue
    // Return type and value: (boolean) false if the position is invalid or an exception occurs
    // Input/Output rule: Pipe stage that processes a position fields
    // Location in process: Called automatically by the interpreter or runtime
    public boolean setPosition(int line, int statement, Operand operon, boolean clearQueue) {
        statementIndex = statement;
        lineIndex = line;
        currentOperand = operon;
        if (clearQueue) queueBusy = false;
        if (program == null || program.statements == null) return false;
        if (lineIndex < 0 || lineIndex >= program.statements.length) return false;
        try {
            currentStatements = program.statements[lineIndex].operands;
        } catch(Exception e) {
            return false;
        }
        return statementIndex >= 0 && statementIndex < currentStatements.length;
    }

    // Description: Skip the remainder of the current statement list.
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Control flow that moves to the end of the line
    // Location in process: Called by the interpreter during execution
    public void skipStatements() { statementIndex = currentStatements.length; }

    // Description: Advance past the current block to the matching closing operon.
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true if closing operon was found; false otherwise
    // Input/Output rule: Control flow that scans the current line
    // Location in process: Called by the interpreter during execution
    public boolean skipToEnd() {
        while(statementIndex < currentStatements.length) {
            currentOperand = currentStatements[statementIndex++];
            if(currentOperand.getOpcode() == 63) {
                if(skipNested()) break;
            } else if(currentOperand.getOpcode() == 247) {
                return true;
            }
        }
        return false;
    }

    // Description: Advance past a nested block to the matching closing operon.
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) false if closing operon was found; true otherwise
    // Input/Output rule: Control flow that scans the current line
    // Location in process: Called by the interpreter during execution
    public boolean skipNested() {
        while(statementIndex < currentStatements.length) {
            currentOperand = currentStatements[statementIndex++];
            if(currentOperand.getOpcode() == 63) {
                if(skipNested()) break;
            } else if(currentOperand.getOpcode() == 248) {
                return false;
            }
        }
        return true;
    }

    // Description: Skip past a for block until its closing operon
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true if found; false otherwise
    // Input/Output rule: Control flow that scans the current line
    // Location in process: Called by the interpreter during execution
    public boolean skipForBlock() {
        while(statementIndex < currentStatements.length) {
            currentOperand = currentStatements[statementIndex++];
            if(currentOperand.getOpcode() == 245) {
                if(!skipForBlock()) break;
            } else if(currentOperand.getOpcode() == 204) {
                return true;
            }
        }
        return false;
    }

    // Description: Skip past a while block until its closing operon
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true if found; false otherwise
    // Input/Output rule: Control flow that scans the current line
    // Location in process: Called by the interpreter during execution
    public boolean skipWhileBlock() {
        while(statementIndex < currentStatements.length) {
            currentOperand = currentStatements[statementIndex++];
            if(currentOperand.getOpcode() == 246) {
                if(!skipWhileBlock()) break;
            } else if(currentOperand.getOpcode() == 205) {
                return true;
            }
        }
        return false;
    }

    // Description: Push an operand onto the evaluation stack, growing the backing array
    // Arguments: The operon to push onto the operand stack
    // Return type and value: (Operand) the operand that was pushed
    // Input/Output rule: Push that appends the operand to the stack
    // Location in process: Called during stack operations during execution
    public Operand pushOperand(Operand operand) {
        if (stackTop == operandStack.length) {
            try {
                Operand[] tmp = new Operand[Math.min(operandStack.length * 2, operandStack.length + 512000)];
                System.arraycopy(operandStack, 0, tmp, 0, stackTop);
                operandStack = tmp;
                operandStack[stackTop++] = operand;
                System.gc();
                return operand;
            } catch (OutOfMemoryError e) {
                this.setErrorMessage(R.string.error_stack_overflow, "" + operandStack.length);
                operandStack = new Operand[1];
                stackTop = 0;
                System.gc();
                return operand;
            }
        }
        operandStack[stackTop++] = operand;
        return operand;
    }

    // Description: Pop and return the top operand from the evaluation stack.
    // Arguments: (void) takes no arguments
    // Return type and value: (Operand) popped operand, or EndOfInput when empty
    // Input/Output rule: Pop that removes the most recent operon from the stack
    // Location in process: Called during stack operations during execution
    public Operand popOperand() { return stackTop == 0 ? endOperand : operandStack[--stackTop]; }

    // Description: Pops an operand and reports an error if it lacks the expected opcode.
    // Arguments: The expected opcode
    // Return type and value: (Operand) the popped operand
    // Input/Output rule: Check that parses a symbol
    // Location in process: Uses the KeywordIndex for error text.
    public Operand expectOpcode(int expecting)
    {
        // A keyword that expects its own number first (UsbOpen, BTConnect...) finds it in the running operand
        if(expecting >= 10000 && currentOperand != null && expecting == currentOperand.getOpcode()) return currentOperand;
        lastOperand = popOperand();
        if(lastOperand.getOpcode() == expecting) return lastOperand;
        if(expecting == 61) {
            if(lastOperand.getOpcode() == 999) setErrorMessage(R.string.ERR_EXPECTING_EQUALS_EOS, keywords.expectingFoundOpcode(expecting, lastOperand.getOpcode()));
            else setErrorMessage(R.string.ERR_EXPECTING_EQUALS, keywords.foundOperon(lastOperand));
        } else if(lastOperand.getOpcode() == 999) {
            setErrorMessage(R.string.ERR_NEEDS_MORE_SYNTAX, keywords.expectingOpcode(expecting));
        } else {
            setErrorMessage(R.string.ERR_SYNTAX_UNEXPECTED_CHAR_OR_KEYWORD, keywords.expectingFoundOpcode(expecting, lastOperand.getOpcode()));
        }
        return lastOperand;
    }

    // Description: Look at the top operand without popping it.
    // Arguments: (void) takes no arguments
    // Return type and value: (Operand) top operand, or EndOfInput;
    // Input/Output rule: Lookahead step for peek
    // Location in process: Called during stack operations during execution
    public Operand peekOperand() { return stackTop == 0 ? endOperand : operandStack[stackTop - 1]; }
    // Description: Returns the opcode of the top operand
    // Arguments: (void) takes no arguments
    // Return type and value: (int) opcode if on the stack; 999 if empty;
    // Input/Output rule: Getter that returns the top opcode
    // Location in process: Called during stack operations during execution
    public int peekOpcode() { return stackTop == 0 ? 999 : operandStack[stackTop - 1].getOpcode(); }

    // Description: Current operation
    // Arguments: (void) takes no arguments
    // Return type and value: (Operand) the current or retrieved value
    // Input/Output rule: Getter that returns the current operation
    // Location in process: Called by the interpreter during execution
    public Operand getCurrentOperand() { return currentOperand; }
    // Description: Return the first statement operon in the current statement list.
    // Arguments: (void) takes no arguments
    // Return type and value: (Operand) first statement operon, or EndOfInput if empty;
    // Input/Output rule: Control flow that reads the current line
    // Location in process: Called by the interpreter during execution
    public Operand getFirstStatement() { return currentStatements.length < 1 ? endOperand : currentStatements[0]; }

    public void pushWaitScope(VariableMap map) {
        pushOperand(new WaitOp(this));
        setVariableMap(map);
    }

    public void pushTimedWait(VariableMap map) {
        pushOperand(new WaitOp(this, true, waitDeadline));
        setVariableMap(map);
    }

    public void pushFrame() {
        pushOperand(new WaitOp(this));
        variableMap = new VariableMap(variableMap, variableCount, this);
    }

    public boolean peekBoolean() { return popOperand().asBoolean(); }
    public int peekInt() { return popOperand().asInt(); }
    public long peekLong() { return popOperand().asLong(); }
    public float peekFloat() { return popOperand().asFloat(); }
    public double peekDouble() { return popOperand().asDouble(); }
    public String peekString() { return popOperand().asString(); }

    public RealArray peekArray() {
        Operand op = popOperand();
        if (!op.isString() && op.isArray()) {
            return op.isVariable() ? op.asObject() : (RealArray) op;
        }
        setError(R.string.ERR_EXPECTING_NUMERIC_ARRAY);
        return null;
    }

    public StringArray peekStringArray() {
        Operand op = popOperand();
        if (op.isString() && op.isArray()) {
            return op.isVariable() ? op.asCollection() : (StringArray) op;
        }
        setError(R.string.ERR_EXPECTING_STRING_ARRAY);
        return null;
    }

    public DimensionedArray peekDimArray() {
        Operand op = popOperand();
        if (op.isArray()) {
            return op.isVariable() ? (DimensionedArray) op.asVariableRef() : (DimensionedArray) op;
        }
        setError(R.string.ERR_EXPECTING_ARRAY);
        return null;
    }

    public ObjectValue peekObject(int expectedType) {
        Operand op = popOperand();
        if (!op.isObject()) {
            setErrorMessage(R.string.ERR_EXPECTINGOBJECT, keywords.foundOperon(op));
            return null;
        }
        if (op.asVariableRef() == null) {
            setErrorMessage(R.string.ERR_OBJECTNOTINIT, keywords.foundOperon(op));
            return null;
        }
        if (expectedType != 0 && op.getDimensions() != expectedType) {
            setError(R.string.ERR_TYPEMISMATCHOBJECTNOTSUPPORTED);
            return null;
        }
        return op.asTypeInfo();
    }

    public Object peekRawObject(int expectedType) {
        Operand op = popOperand();
        if (!op.isObject()) {
            setErrorMessage(R.string.ERR_EXPECTINGOBJECT, keywords.foundOperon(op));
            return null;
        }
        if (op.asVariableRef() == null) {
            setErrorMessage(R.string.ERR_OBJECTNOTINIT, keywords.foundOperon(op));
            return null;
        }
        if (expectedType != 0 && op.getDimensions() != expectedType) {
            setError(R.string.ERR_TYPEMISMATCHOBJECTNOTSUPPORTED);
            return null;
        }
        return op.asRaw();
    }

    public Variable peekVariable(boolean declare) {
        Operand op = popOperand();
        if (!op.isVariable()) {
            if (op.isValue()) { return new Variable((Value) op, this); }
            else { setErrorMessage(R.string.ERR_EXPECTING_VARIABLE, keywords.foundOperon(op)); return null; }
        }
        if (!op.hasValue()) {
            if(!declare) { setErrorMessage(R.string.ERR_VARIABLE_NOT_INITIALIZED, keywords.foundOperon(op)); return null;
            } else { op.discard(); }
        }
        return (Variable) op;
    }

    private StringBuilder outputBuffer = new StringBuilder();

    // Description: Reference to the main output text
    // Arguments: (void) takes no arguments
    // Return type and value: (StringBuilder) the requested field value
    // Input/Output rule: Getter that returns stringBuffer
    // Location in process: Called by internal and external methods that need the field value
    public StringBuilder getStringBuffer() { return outputBuffer; }

    // Description: Replaces the output text buffer and notifies the activity
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Purge step that clears text buffer
    // Location in process: Called by the interpreter during execution
    public void clearTextBuffer() { outputBuffer = new StringBuilder(); if(hasActivity()) { activity.pollGraphicsInput(); } }

    // Description: Append to the text buffer and update display
    // Arguments: The formatted data string to append to the buffer
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that appendOutput
    // Location in process: Called by the interpreter during execution
    public void appendOutput(String text) {
        try {
            outputBuffer.append(text);
            if (hasActivity()) activity.requestTextUpdate();
        } catch (OutOfMemoryError e) {
            setError(R.string.ERR_OUTOFMEMORY);
        }
    }

    // Description: Requests a redraw when in graphics mode
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that flushOutput
    // Location in process: Called during rendering/display during execution
    public void flushOutput() { if (isGraphicsMode()) { activity.requestRedraw(); } }

    // Video playback delegation
    public void playMedia(String path, boolean isLoop) { if (hasActivity()) activity.playVideo(path, isLoop); }
    public void seekMedia(int msec) { if (hasActivity()) activity.seekVideo(msec); }
    public void pauseMedia() { if (hasActivity()) activity.pauseVideo(); }
    public void resumeMedia() { if (hasActivity()) activity.resumeVideo(); }
    public void stopMediaVideo() { if (hasActivity()) activity.stopVideo(); }

    // Description: Returns the duration of the video.
    // Arguments: (void) takes no arguments
    // Return type and value: (double) the duration, or 0 without an activity
    // Input/Output rule: Retrieves data
    // Location in process: Called by external code at a specific point in the pipeline
    public double getMediaDuration() { return hasActivity() ? activity.getVideoDuration() : 0; }
    // Description: Returns the position of the video.
    // Arguments: (void) takes no arguments
    // Return type and value: (double) the position, or 0 without an activity
    // Input/Output rule: Retrieves data
    // Location in process: Called by external code at a specific point in the pipeline
    public double getMediaPosition() { return hasActivity() ? activity.getVideoPosition() : 0; }

    // YouTube delegation
    public boolean openYoutubeUrl(String url) { return hasActivity() && activity.openYoutube(url); }
    // Speech recognition delegation
    public void startSpeechRecognition(String prompt, Variable target) {
        if (hasActivity()) { activity.startSpeechToText(prompt, target); }
    }

    // Text-to-speech
    private TextToSpeech tts = null;

    // Description: Initialize text to speech if settings permit or a bundle is present
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Single step in the pipeline that initTts
    // Location in process: Called during initialization
    private void initTts() {
        if(tts == null && (Settings.getTTSEnabled(getContext()) || bundle != null)) {
            try {
                tts = new TextToSpeech(getContext(), this);
            } catch (Exception e) {
                tts = null;
            }
        }
    }

    public boolean isTtsReady() {
        if (tts == null) return false;
        try {
            int result = tts.setLanguage(tts.getLanguage());
            return result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isTtsSpeaking() { return tts != null && tts.isSpeaking(); }

    /**
     * Sets the speech language.
     * Returns false if text to speech has not been initialized, or if the named language is not supported.
     */

    public boolean setTtsLanguage(String language) {
        if (tts == null) return false;
        int result;
        if (language.equalsIgnoreCase("english")) {
            result = tts.setLanguage(Locale.ENGLISH);
        } else if (language.equalsIgnoreCase("french")) {
            result = tts.setLanguage(Locale.FRENCH);
        } else if (language.equalsIgnoreCase("german")) {
            result = tts.setLanguage(Locale.GERMAN);
        } else if (language.equalsIgnoreCase("italian")) {
            result = tts.setLanguage(Locale.ITALIAN);
        } else if (language.equalsIgnoreCase("spanish")) {
            result = tts.setLanguage(new Locale("es"));
        } else {
            result = tts.setLanguage(new Locale(language));
        }
        return result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
    }

    /** Speaks the text, or shows a toast when text to speech is unavailable **/

    public void speakText(String text) {
        if (tts == null) {
            if (!Settings.getTTSEnabled(getContext())) {
                showToastMessage(getString(R.string.text_to_speech_disabled_in_settings), Toast.LENGTH_LONG);
            } else {
                showToastMessage(text, Toast.LENGTH_LONG);
            }
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /** OnInitListener */
    @Override
    public void onInit(int status) {

    }

    // Variable that receives the next completed input
    private Variable inputCallback = null;

    public void setInputVariable(Variable val) { inputCallback = val; setInputCallback(val); }

    public void completeInput(String value) {
        if (inputCallback == null) return;
        inputCallback.setString(value);
        inputCallback = null;
    }

    // Wake locks: keep screen/CPU alive during program execution
    private PowerManager.WakeLock screenWakeLock, cpuWakeLock;
    private boolean wakeLockHeld = false;

    public void acquireScreenLock() {
        if (!wakeLockHeld && screenWakeLock != null) { screenWakeLock.acquire(); wakeLockHeld = true; }
    }

    public void acquireCpuLock() {
        if (!wakeLockHeld && screenWakeLock != null) { cpuWakeLock.acquire(); wakeLockHeld = true; }
    }

    private void releaseWakeLocks() {
        if (wakeLockHeld) {
            try { int c = 0; while (screenWakeLock.isHeld() && ++c < 10) screenWakeLock.release(); } catch (Exception ignore) {}
            try { int c = 0; while (cpuWakeLock.isHeld() && ++c < 10) cpuWakeLock.release(); } catch (Exception ignore) {}
            wakeLockHeld = false;
        }
    }

    /**
     * Passes the command to the activity.
     * Returns -3 when the activity accepted it, otherwise -2.
     */
    public int lookupCommand(String cmndName) {
        if (hasActivity() && activity.startShellIntent(cmndName)) return -3;
        return -2;
    }

    private Variable waitVarA = null;
    private Variable waitVarB = null;

    public void setWaitVariables(Variable first, Variable second) {
        waitVarA = first; waitVarB = second;
    }

    public boolean completeWaitVariables(String typeA, String typeB) {
        if (waitVarA == null) return false;
        waitVarA.setString(typeA);
        waitVarA = null;
        if (waitVarB == null) return false;
        waitVarB.setString(typeB);
        waitVarB = null;
        return true;
    }

    /**
     * Passes the file name to the activity's photo request.
     * Returns -3 when the activity accepted it, otherwise -2.
     */

    public int lookupCapture(String fileName) {
        if (hasActivity() && activity.takePhoto(fileName)) return -3;
        return -2;
    }

    /**
     * Starts the camera through the activity.
     * Returns -3 when the activity accepted it, otherwise -2.
     */

    public int startCamera(String mode, String input, String properties, String fileName) {
        if (hasActivity() && activity.takeAutomaticPhotos(fileName, mode, input, properties)) return -3;
        return -2;
    }

    /**
     * Sends a message through the activity; the command is passed last.
     * Returns -3 when the activity accepted it, otherwise -2.
     */

    public int sendMail(String command, String to, String subject, String text, String attachment, String uri) {
        if (hasActivity() && activity.sendEmail(attachment, to, uri, command, subject, text)) return -3;
        return -2;
    }

    // Receives touch and surface events from the GL surface and queues the program's callbacks
    private final TouchHandler touchHandler = new TouchHandler()
    {
        // Description: Queues the callback with the sprite and a count.
        @Override
        public void dispatchZoom(Sprite sprite, ArgumentList argos, int count) {
            if (!hasGlSurface() || sprite == null || argos == null || !isRunning()) return;
            enqueueCall(new ArgumentList(argos).add(new ObjectValue(18, sprite, Interpreter.this)).add(new IntegerValue(false, count, Interpreter.this)));
        }
        // Description: Queues the callback with the sprite and a value.
        @Override
        public void dispatchFling(Sprite3 sprite, ArgumentList argos, int vel) {
            if (!hasGlSurface() || sprite == null || argos == null || !isRunning()) return;
            enqueueCall(new ArgumentList(argos).add(new ObjectValue(17, sprite, Interpreter.this)).add(new IntegerValue(false, vel, Interpreter.this)));
        }
        // Description: Queues the callback with the placeholder and a value.
        @Override
        public void dispatchScroll(Placeholder placeholder, ArgumentList argos, int vel) {
            if (!hasGlSurface() || placeholder == null || argos == null || !isRunning()) return;
            enqueueCall(new ArgumentList(argos).add(new ObjectValue(15, placeholder, Interpreter.this)).add(new IntegerValue(false, vel, Interpreter.this)));
        }
        // Description: Queues the callback with the placeholder and a value.
        @Override
        public void dispatchPress(Placeholder placeholder, ArgumentList argos, int vel) {
            if (!hasGlSurface() || placeholder == null || argos == null || !isRunning()) return;
            enqueueCall(new ArgumentList(argos).add(new ObjectValue(15, placeholder, Interpreter.this)).add(new IntegerValue(false, vel, Interpreter.this)));
        }
        // Description: Queues the callback with the placeholder.
        @Override
        public void dispatchRelease(Placeholder placeholder, ArgumentList argos) {
            if (!hasGlSurface() || placeholder == null || argos == null || !isRunning()) return;
            enqueueCall(new ArgumentList(argos).add(new ObjectValue(15, placeholder, Interpreter.this)));
        }
        // Description: Queues the callback with the placeholder and an action value.
        @Override
        public void dispatchLongPress(Placeholder placeholder, ArgumentList argos, int action) {
            if (!hasGlSurface() || placeholder == null || argos == null || !isRunning()) return;
            enqueueCall(new ArgumentList(argos).add(new ObjectValue(15, placeholder, Interpreter.this)).add(new IntegerValue(false, action, Interpreter.this)));
        }
        // Description: Queues the callback with both placeholders.
        @Override
        public void dispatchDrag(Placeholder source, Placeholder dragObject, ArgumentList argos) {
            if (!hasGlSurface() || source == null || dragObject == null || argos == null || !isRunning()) return;
            enqueueCall(new ArgumentList(argos).add(new ObjectValue(15, source, Interpreter.this)).add(new ObjectValue(15, dragObject, Interpreter.this)));
        }
        // Description: Queues the callback with the placeholder.
        @Override
        public void dispatchHover(Placeholder placeholder, ArgumentList ai) {
            if (!hasGlSurface() || placeholder == null || ai == null || !isRunning()) return;
            enqueueCall(new ArgumentList(ai).add(new ObjectValue(15, placeholder, Interpreter.this)));
        }
        // Description: Queues the callback with the placeholder and a count.
        @Override
        public void dispatchEnter(Placeholder placeholder, ArgumentList argos, int count) {
            if (!hasGlSurface() || placeholder == null || argos == null || !isRunning()) return;
            enqueueCall(new ArgumentList(argos).add(new ObjectValue(15, placeholder, Interpreter.this)).add(new IntegerValue(false, count, Interpreter.this)));
        }
        // Description: Queues the placeholder's callback with the action, the pointer index and the coordinates.
        @Override
        public void dispatchTouchAt(Placeholder placeholder, double pointerX, double pointerY, final MotionEvent event) {
            if (!isRunning() || !hasGlSurface() || placeholder == null || placeholder.getDestroyHandler() == null) return;
            enqueueCall(new ArgumentList(placeholder.getDestroyHandler())
                    .add(new ObjectValue(15, placeholder, Interpreter.this))
                    .add(new IntegerValue(false, event.getAction() & 0xff, Interpreter.this))
                    .add(new IntegerValue(false, (event.getAction() & 0xff00) >> 8, Interpreter.this))
                    .add(new RealNumber(false, pointerX, Interpreter.this))
                    .add(new RealNumber(false, pointerY, Interpreter.this)));
        }

        // Description: Runs the task on the UI thread and blocks for up to five seconds.
        @Override
        public void postTask(Runnable runnable, String operandName)
        {
            if(hasActivity()) {
                new com.velritix.basiccore.Utility.BlockingRunnable(runnable, operandName + ".postUIBlockingTask").postAndWait(activity.getUiHandler(), 5000L);
            }
        }
        // Description: Forwards the touch event unless it was consumed.
        @Override
        public void onTouch(MotionEvent event, boolean sameScene)
        {
            if(!sameScene) onTouchEvent(event);
        }
        // Description: Reports an out of memory error
        @Override
        public void clear()
        {
            setError(R.string.ERR_OUTOFMEMORY);
        }
    };

    // Subroutine queued when the app is paused
    private ArgumentList onPauseCall = null;

    public void setOnPauseCall(ArgumentList call) { onPauseCall = call; }

    public void firePause() {
        if (!isRunning()) return;
        if (hasGlSurface()) { glSurface.onPause(); }
        if (!wakeLockHeld) { screenUpdater.pause(); }
        if (onPauseCall == null) return;
        enqueueCall(new ArgumentList(onPauseCall));
    }

    // Subroutine queued when the app is resumed
    private ArgumentList onResumeCall = null;

    public void setOnResumeCall(ArgumentList call) { onResumeCall = call; }

    public void fireResume() {
        if (!isRunning()) return;
        if (hasGlSurface()) { glSurface.onResume(); }
        if (!wakeLockHeld) { screenUpdater.resume(); }
        if (onResumeCall == null) return;
        enqueueCall(new ArgumentList(onResumeCall));
    }

    private ArgumentList onBackCall = null;

    public void setOnBackCall(ArgumentList call) { onBackCall = call; }

    public boolean fireBack() {
        if (onBackCall == null || !isRunning()) return false;
        enqueueCall(new ArgumentList(onBackCall));
        return true;
    }

    // Subroutine queued for key events
    private ArgumentList onKeyCall = null;

    public void setOnKeyCall(ArgumentList call) { onKeyCall = call; }

    // Description: Queues the key callback with the key code and its character.
    // Arguments: The key code, the Android KeyEvent
    // Return type and value: (boolean) true if a call was queued, false otherwise
    // Input/Output rule: D-pad keys pass their key code; other keys are mapped through the key character map
    // Location in process: Called on key events
    public boolean dispatchKey(int keyCode, KeyEvent event) {
        if (onKeyCall == null || !isRunning() || keysBlocked) return false;
        int ucs;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                ucs = keyCode;
                break;
            default:
                KeyCharacterMap kcm = KeyCharacterMap.load(event.getDeviceId());
                ucs = kcm.get(keyCode, event.getMetaState());
                break;
        }
        if (ucs < 1) return false;

        enqueueCall(new ArgumentList(onKeyCall)
                .add(new IntegerValue(false, keyCode, Interpreter.this))
                .add(new IntegerValue(false, ucs, Interpreter.this)));
        return true;
    }

    // Sensor output variables, filled once each
    private Variable sensorX = null, sensorY = null, sensorZ = null;

    public void setSensorVariables(Variable sensorX, Variable sensorY, Variable sensorZ) {
        this.sensorX = sensorX;
        this.sensorY = sensorY;
        this.sensorZ = sensorZ;
    }

    public boolean completeSensorVariables(String valX, String valY, String valZ) {
        if (sensorX == null) return false;
        sensorX.setString(valX);
        sensorX = null;
        if (sensorY == null) return false;
        sensorY.setString(valY);
        sensorY = null;
        if (sensorZ == null) return false;
        sensorZ.setString(valZ);
        sensorZ = null;
        return true;
    }

    // A waiting program resumes on the next first-pointer down sample
    private boolean tapPending = false;

    public void setTapPending(boolean val) { tapPending = val; }

    // A waiting program resumes on the next sample
    private boolean holdPending = false;

    public void setHoldPending(boolean val) { holdPending = val; }

    // Drag: queues a callback for every touch sample
    private ArgumentList onDragCall = null;

    public void setOnDragCall(ArgumentList call) { onDragCall = call; }

    // Recent touch samples, at most 100
    private static final ArrayList<PointerSample> touchSamples = new ArrayList<PointerSample>();

    public void onTouchEvent(MotionEvent event) {
        synchronized (lock) {
            if (!isRunning()) return;
            int action = event.getActionMasked();
            int pointerCount = event.getPointerCount();
            if (pointerCount < 2) {
                int idMe = event.getActionIndex();
                PointerSample m0 = new PointerSample(action, idMe, event.getX(idMe), event.getY(idMe));
                touchSamples.add(m0);
                while (touchSamples.size() > 100) touchSamples.remove(0);
                if (onDragCall != null) {
                    enqueueCall(new ArgumentList(onDragCall)
                            .add(new IntegerValue(true, m0.action, Interpreter.this))
                            .add(new IntegerValue(true, m0.pointerId, Interpreter.this))
                            .add(new RealNumber(true, scaleX(m0.x), Interpreter.this))
                            .add(new RealNumber(true, scaleY(m0.y), Interpreter.this)));
                }
            } else {
                for (int i = 0; i < pointerCount; i++) {
                    int idMe = event.getPointerId(i);
                    PointerSample m0 = new PointerSample(action, idMe, event.getX(i), event.getY(i));
                    touchSamples.add(m0);
                    while (touchSamples.size() > 100) touchSamples.remove(0);
                    if (onDragCall != null) {
                        enqueueCall(new ArgumentList(onDragCall)
                                .add(new IntegerValue(true, m0.action, Interpreter.this))
                                .add(new IntegerValue(true, m0.pointerId, Interpreter.this))
                                .add(new RealNumber(true, scaleX(m0.x), Interpreter.this))
                                .add(new RealNumber(true, scaleY(m0.y), Interpreter.this)));
                    }
                }
            }
            // Resume a program waiting for a tap or a hold
            if (waiting) {
                if (tapPending) {
                    while (touchSamples.size() > 0) {
                        PointerSample m0 = touchSamples.remove(0);
                        if (m0 != null && m0.action == MotionEvent.ACTION_DOWN && m0.pointerId == 0) {
                            assignPointerCoords(m0.x, m0.y);
                            tapPending = false;
                            resumeFromWait();
                            return;
                        }
                    }
                }
                if (holdPending && touchSamples.size() > 0) {
                    PointerSample m0 = touchSamples.remove(0);
                    if (m0 != null) {
                        assignPointer(m0.action, m0.pointerId);
                        assignPointerCoords(m0.x, m0.y);
                        holdPending = false;
                        resumeFromWait();
                    }
                }
            }
        }
    }

    public void flushLastTouch() {
        synchronized (lock) {
            if (touchSamples.size() > 0) {
                PointerSample m0 = touchSamples.get(touchSamples.size() - 1);
                if (m0 != null) {
                    assignPointer(m0.action, m0.pointerId);
                    assignPointerCoords(m0.x, m0.y);
                }
                touchSamples.clear();
            }
        }
    }

    public boolean consumeTouchSample() {
        synchronized (lock) {
            while (touchSamples.size() > 0) {
                PointerSample m0 = touchSamples.remove(0);
                if (m0 != null && m0.pointerId == 0 && m0.action == MotionEvent.ACTION_DOWN) {
                    assignPointer(m0.action, m0.pointerId);
                    assignPointerCoords(m0.x, m0.y);
                    return true;
                }
            }
        }
        return false;
    }

    // Unfiltered consume: returns first queued sample (any action/pointer) and assigns globals
    public boolean consumeTouchSampleAny() {
        synchronized (lock) {
            if (touchSamples.size() > 0) {
                PointerSample m0 = touchSamples.remove(0);
                if (m0 != null) {
                    assignPointer(m0.action, m0.pointerId);
                    assignPointerCoords(m0.x, m0.y);
                }
                return true;
            }
            return false;
        }
    }

    // Translate raw pixel coordinates to the program's coordinate space.
    private double scaleX(double x) {
        if (isGraphicsMode()) return x / GraphicsView.getRelScaleX();
        if (glActive) return x / BitmapFont2.screenWidth
                * BitmapFont2.virtualWidth;
        return x;
    }

    private double scaleY(double y) {
        if (isGraphicsMode()) return y / GraphicsView.getRelScaleY();
        if (glActive) return y / BitmapFont2.screenHeight
                * BitmapFont2.virtualHeight;
        return y;
    }

    // Pointer output variables
    private Variable textXVar = null, textYVar = null;
    private Variable pointerXVar = null, pointerYVar = null;

    public void setPointerVariables(Variable touchx, Variable touchy, Variable pointerx, Variable pointery) {
        textXVar = touchx;
        textYVar = touchy;
        pointerXVar = pointerx;
        pointerYVar = pointery;
    }

    private void assignPointer(int downFlg, int fingerNum) {
        if(textXVar == null || textYVar == null) return;
        textXVar.setInt(downFlg);
        textXVar = null;
        textYVar.setInt(fingerNum);
        textYVar = null;
    }

    private void assignPointerCoords(double x, double y) {
        if(pointerXVar == null || pointerYVar == null) return;
        pointerXVar.setDouble(scaleX(x));
        pointerXVar = null;
        pointerYVar.setDouble(scaleY(y));
        pointerYVar = null;
    }

    // Description: Returns the screen/window width in pixels.
    // Arguments: (void) takes no arguments
    // Return type and value: (int) the width, or 1024 without an activity
    // Input/Output rule: Retrieves the current screen/window width from the activity.
    // Location in process: Called by external code at a specific point in the pipeline
    public int getScreenWidth() { return hasActivity() ? activity.getDisplayWidth() : 1024; }
    // Description: Returns the screen/window height in pixels.
    // Arguments: (void) takes no arguments
    // Return type and value: (int) the height, or 768 without an activity
    // Input/Output rule: Retrieves the current screen/window height from the activity.
    // Location in process: Called by external code at a specific point in the pipeline
    public int getScreenHeight() { return hasActivity() ? activity.getDisplayHeight() : 768; }

    public void resetScreenMode() { if (hasActivity()) activity.setScreenMode(0); }
    // Description: Checks whether the orientation is locked
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true if the orientation is locked
    // Input/Output rule: Check that checks whether the orientation is locked
    // Location in process: Called by external code at a specific point in the pipeline
    public boolean isOrientationLocked() { return hasActivity() && activity.isOrientationLocked(); }
    // Description: Stores the orientation
    // Arguments:  value is passed to the activity
    // Return type and value: (void) does not return a value
    // Input/Output rule: Setter that stores the given value into orientation
    // Location in process: Called by external code at a specific point in the pipeline
    public void setOrientation(int orientation) { if (hasActivity()) activity.setOrientation(orientation); }

    // Text rendering delegation
    public void enableTextWrap() { if(hasActivity()) activity.enableTextWrap(); }
    public void disableTextWrap() { if(hasActivity()) activity.disableTextWrap(); }

    // Description: Sets the font used for text rendering.
    // Arguments: The font to apply.
    // Return type and value: (void) does not return a value.
    // Input/Output rule: Sets the rendering font to the given value.
    // Location in process: Called by the interpreter during text/graphics API execution.
    public void setTypeface(Typeface font) { if(hasActivity()) activity.setTypeface(font); }
    public Typeface getTypeface() { return hasActivity() ? activity.getTypeface() : null; }

    // Description: Sets the text size for rendering.
    // Arguments: The size to apply.
    // Return type and value: (void) does not return a value.
    // Input/Output rule: Sets the rendering size to the given value.
    // Location in process: Called by the interpreter during text/graphics API execution.
    public void setTextSize(float size) { if(hasActivity()) activity.setTextSize(size); }
    public float getTextSize() { return hasActivity() ? activity.getTextSize() : 0; }

    public void setTextGravity(int gravity) { if(hasActivity()) activity.setTextGravity(gravity); }
    public int getTextGravity() { return hasActivity() ? activity.getTextGravity() : 0; }

    public void setTextColor(int color) { if(hasActivity()) activity.setTextColor(color); }
    public int getTextColor() { return hasActivity() ? activity.getTextColor() : 0; }

    public void setDividerColor(int color) { if(hasActivity()) activity.setDividerColor(color); }
    int getDividerColor() { return hasActivity() ? activity.getDividerColor() : 0; }

    public void setProgressVisible(boolean visible) { if(hasActivity()) activity.setProgressBarVisible(visible); }
    public void setProgressValue(int value) { if(hasActivity()) activity.setProgressValue(value); }

    // Input mode delegation
    public void setInputCallback(Variable variable) { if(hasActivity()) activity.setInputCallback(variable); }
    public void startWaitMode(Variable first, Variable second) { if(hasActivity()) activity.startWaitMode(first, second); }

    // Dialog and toast delegation
    public void showToastMessage(String message, int duration) { if (hasActivity()) activity.postToast(message, duration); }
    public void showInputDialog(Variable variable, String prompt, boolean multiline, String defaultText) { if (hasActivity()) activity.showInputDialog(variable, prompt, multiline, defaultText); }
    public void showChoiceDialog(String title, String prompt, String[] items, Variable target) { if (hasActivity()) activity.showChoiceDialog(title, prompt, items, target); }
    public void showListDialog(String prompt, String[] items, Variable target) { if (hasActivity()) activity.showListDialog(prompt, items, target); }

    // Graphics mode delegation
    /** Whether the activity reports graphics mode. */
    public boolean isGraphicsMode() { return hasActivity() && activity.isGraphicsMode(); }

    public void enterScreenMode3() { if(hasActivity()) activity.setScreenMode(3); }

    // Html viewer delegation
    public boolean isNotHtmlMode() { return !hasActivity() || !activity.isHtmlMode(); }
    public void resetHtml() { if(hasActivity()) { activity.setHtmlUrl((String) null); activity.setHtmlNavigationBlocked(false); activity.resetHtml(); } }
    public void setHtmlNavigationBlocked(boolean v) { if(hasActivity()) activity.setHtmlNavigationBlocked(v); }
    public void setHtmlUrl(String url) { if(hasActivity()) { activity.setHtmlUrl(url); } }
    public void loadHtmlUrl(String url) { if(hasActivity()) { activity.setScreenMode(4); activity.loadHtmlUrl(url); } }
    public void loadHtmlData(String data) { if (hasActivity()) { activity.loadHtmlData(data); } }

    public void vibrate(long ms) { if(vibrator != null) { vibrator.vibrate(ms); } }

    // OpenGL mode
    private BitmapFont2 glSurface;

    // Description: Returns the BitmapFont2 surface.
    // Arguments: (void) takes no arguments
    // Return type and value: (BitmapFont2) the active BitmapFont2, or null.
    // Input/Output rule: Returns the active BitmapFont2.
    // Location in process: Called by external code at a specific point in the pipeline
    public BitmapFont2 getGlSurface() { return glSurface; }
    // Description: Returns true if an OpenGL ES surface is currently active.
    // Arguments: (void) takes no arguments
    // Return type and value: (boolean) true if a BitmapFont2 surface is active.
    // Input/Output rule: Validation query returning true or false.
    // Location in process: Called by external code at a specific point in the pipeline
    public boolean hasGlSurface() { return glActive && glSurface != null; }

    // Description: Creates a new BitmapFont2 surface, optionally from an asset
    // Arguments: Two int values passed to the surface; The asset name or null
    // Return type and value: (void) does not return a value
    // Input/Output rule: Allocates BitmapFont2 and attaches the touch handler
    // Location in process: Called by external code at a specific point in the pipeline
    public void createGlSurface(int zoom, int size, String assetName) {
        if(hasActivity()) activity.setScreenMode(0);
        if(assetName == null) {
            glSurface = BitmapFont2.create(activity, zoom, size);
        } else {
            glSurface = BitmapFont2.create(activity, assetName, zoom, size);
        }
        glSurface.setTouchHandler(touchHandler);
        glSurface.initialize();
        glSurface.setClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        glActive = true;
    }

    // Description: Destroys the active BitmapFont2 surface.
    // Arguments: (void) takes no arguments
    // Return type and value: (void) does not return a value
    // Input/Output rule: Tears down the GL surface.
    // Location in process: Called by external code at a specific point in the pipeline
    public void destroyGlSurface() {
        if(glSurface != null) {
            glSurface.destroy();
            glSurface = null;
        }
        glActive = false;
    }

    private boolean glActive = false;
    private int errorCode = 0;
    private int errorLine = -1;
    private String errorMessage = null;

    public boolean hasError() { return errorCode != 0; }
    public void setError(int code) { setErrorState(code, lineIndex, null); }
    public void setErrorMessage(int code, String message) { setErrorState(code, lineIndex, message); }

    // Records the first error, or clears it when the code is 0
    public void setErrorState(int code, int line, String message) {
        if (errorCode == 0 || code == 0) {
            errorCode = code;
            if (code == 0) {
                errorLine = -1;
                errorMessage = null;
            } else {
                errorLine = line;
                errorMessage = message;
                // Stop the run loop
                running = false;
            }
        }
    }

    private void clearErrorState() {
        errorCode = 0;
        errorLine = -1;
        errorMessage = null;
    }

    public void appendError(int code) {
        if (code == 0) { setError(code); return; }
        if (errorMessage == null) {
            errorMessage = getString(errorCode);
        } else {
            errorMessage = getString(errorCode) + "\n\n" + errorMessage;
        }
        errorCode = code;
    }

    public void reportCompileError() {
        if (hasError()) {
            showError(R.string.compile_error, errorCode, errorLine, errorMessage);
        }
    }

    public void reportRuntimeError(int errorCode) {
        showRuntimeError(errorCode, errorLine, "");
    }

    public void showRuntimeError(int errorCode, int lineNumber, String message) {
        showError(R.string.runtime_error, errorCode, lineNumber, message);
    }

    // Description: Builds the error report and shows it in the activity's error dialog.
    // Arguments: The dialog kind; the error string resource; the program line index; extra detail text
    // Return type and value: (void) does not return a value
    // Input/Output rule: Formatting step for error
    // Location in process: Called by external code at a specific point in the pipeline
    private void showError(int errorType, int errorCode, int lineIndex, String errorDetail) {
        if (!hasActivity()) return;
        // Clear the pending error
        setError(0);
        String errorText = getString(errorCode);
        int lineNumber = -1;
        StringBuilder message = new StringBuilder();
        if(program != null && lineIndex >= 0 && program.reloadProgram()) {
            if (lineIndex >= 0)
                lineNumber = program.getLineNumber(lineIndex);
            message.append(CharHelper.sLineSeparator); message.append(CharHelper.sLineSeparator);
            message.append(program.getLine(lineIndex).text);
            message.append(CharHelper.sLineSeparator); message.append(CharHelper.sLineSeparator);
            message.append(program.formatLine(lineIndex, "", true));
            message.append(CharHelper.sLineSeparator); message.append(CharHelper.sLineSeparator);
        }
        if(errorType == R.string.runtime_error) {
            message.append('\u200b');
            message.append(getString(R.string.EXECUTING)); message.append(':');
            message.append(CharHelper.sLineSeparator);
            message.append('\u2007'); message.append('\u2007');
            if(currentOperand == null) {
                message.append('\u2039'); message.append(getString(R.string.NULL)); message.append('\u203a');
            } else {
                message.append(currentOperand.toString().trim());
            }
            message.append(CharHelper.sLineSeparator); message.append(CharHelper.sLineSeparator);
        }
        if(errorDetail != null) {
            message.append(errorDetail);
            message.append(CharHelper.sLineSeparator); message.append(CharHelper.sLineSeparator);
        }
        if(errorType == R.string.runtime_error) {
            message.append(buildStackTrace());
            message.append(CharHelper.sLineSeparator); message.append(CharHelper.sLineSeparator);
        }
        if(program == null) { // The program has no iCode yet
            activity.showErrorDialog(errorType, errorText, message.toString(), sourceFile, lineNumber);
        } else {
            message.append(program.buildListing());
            activity.showErrorDialog(errorType, errorText, message.toString(), program.getSourceFile(lineIndex), lineNumber);
        }
    }

    // Description: Lists the operand stack, at most 100 entries.
    // Arguments: (void) takes no arguments
    // Return type and value: (String) the formatted stack listing
    // Input/Output rule: Single step in the pipeline that buildStackTrace
    // Location in process: Called during stack operations during execution
    private String buildStackTrace() {
        StringBuilder result = new StringBuilder();
        result.append('\u200b'); result.append(getString(R.string.STACK)); result.append(':'); result.append(CharHelper.sLineSeparator);
        if (stackTop < 1) { // Stack is empty
            result.append('\u200b'); result.append(getString(R.string.DASHED_EMPTY)); result.append(CharHelper.sLineSeparator);
            result.append(CharHelper.sLineSeparator);
            return result.toString();
        }
        int i = stackTop - 1, lines = 0; // Display last -> first
        while (i >= 0 && lines++ < 100) {
            result.append(CharHelper.padString(Integer.toString(i), '0', (int) Math.log10(stackTop) + 1, true));
            result.append(": ");
            if (operandStack[i] == null) {
                result.append("null"); i--;
            } else if (operandStack[i].isValue()) {
                result.append(operandStack[i--].toString());
            } else {
                result.append(operandStack[i--].toBriefString(false));
            }
            result.append(CharHelper.sLineSeparator);
        }
        return result.toString();
    }

    // Description: Returns the requested string resource from the application's resources
    // Arguments: The string resource id
    // Return type and value: (String) the string, or "activity null" without an activity
    // Input/Output rule: Lookup that retrieves string
    // Location in process: Called during error handling during execution
    public String getString(int resId) {
        if(activity == null) return "activity null";
        return activity.getResources().getString(resId);
    }

    public String getCapitalizedString(int resId) { return CharHelper.capitalize(getContext().getResources().getString(resId)); }

    // Compile source to iCode
    public boolean compileSource() {
        showToastMessage(getString(R.string.compiling), 0);
        clearVariables();
        clearErrorState();
        sourceFile = resolveSourcePath();

        if (sourceFile.length() < 1) {
            setErrorState(R.string.compile_cant_find_source, -1, FileIO.getFileName(sourceFile));
            return false;
        }

        BasicCompiler compiler = new BasicCompiler(versionName, sourceFile, iCodeFile, this);
        program = compiler.getProgram();
        return compiler.compile(true);
    }

    /**
     * Resolve the full path to the BASIC source file.
     * @return the source file path; without one, a ".bas" path named after the iCode file
     * and searched below the root directory.
     */

    public String resolveSourcePath() {
        String path = sourceFile;
        if (path == null || path.length() < 1) {
            String fileName = FileIO.getFileNameNoExt(iCodeFile) + ".bas";
            path = FileIO.find(getRootDir(), fileName);
            if (path == null || path.length() < 1) {
                return "";
            }
        }
        return path;
    }

    // Returns true if the iCode file is missing or older than the source,
    // if its header does not match the current file, or if any file listed
    // in the header is missing or newer than the iCode file.
    private boolean needsRecompile(String source, String iCode) {
        if (!FileIO.isFile(iCode)) return true;
        if (FileIO.getFileTime(source) > FileIO.getFileTime(iCode)) return true;
        String codeHeader;
        try {
            File inFile = new File(iCodeFile);
            BufferedReader reader = new BufferedReader(new FileReader(inFile), 8192);
            codeHeader = reader.readLine();
            reader.close();
        } catch (Exception e) {
            return true;
        }
        // Check the header against the current file
        if (DataStream.checksum(ItemList.extract(codeHeader, BasicCompiler.KIND_ARRAY, ',')) != DataStream.checksum(versionName)) return true;
        // Check each listed file
        int i = BasicCompiler.KIND_CONSTANT;
        String dataPath = ItemList.extract(codeHeader, i++, ',');
        while (dataPath.length() > 0) {
            if (!FileIO.isFile(getRootDir() + dataPath) ||
                FileIO.getFileTime(getRootDir() + dataPath) > FileIO.getFileTime(iCode)) return true;
            dataPath = ItemList.extract(codeHeader, i++, ',');
        }
        return false;
    }

    private class PointerSample
    {
        int action;
        int pointerId;
        double x;
        double y;

        PointerSample(int action, int pointerId, double x, double y) {
            this.action = action;
            this.pointerId = pointerId;
            this.x = x;
            this.y = y;
        }
    }

    // ==== value model ====
    // The value classes' names for the value table: the name, the label (type, name and reference) and the value of a slot
    public String getVariableName(int slot) { return getValueName(slot); }
    public String variableName(int slot) { return getValueName(slot); }
    public String getName(int slot) { return getValueName(slot); }
    public String getVariableLabel(int slot, Value value) { return formatValueAt(slot, value); }
    public String getObjectName(int slot, Value value) { return formatValueAt(slot, value); }
    public String describeVariable(int slot, Value value) { return formatValueAt(slot, value); }
    public Value findOperon(int slot) { return resolveVariable(slot); }
    public Value findVariable(int slot) { return resolveVariable(slot); }
    public boolean isGlobal(int slot) { return isVariableSet(slot); }
    // The frame a variable that has no value of its own belongs to
    public VariableMap getArgumentMap() { return getVariableMap(); }
    // An element of an array constant {1,2,...}
    public Operand evaluateExpression() { return popOperand(); }
    public boolean isStopping() { return isStopRequested(); }
    public void showFormattedError(int code, String message) { setErrorMessage(code, message); }
    public void errorWithValue(int code, String message) { setErrorMessage(code, message); }
    public void reportPlainError(int code) { setError(code); }
    // Operand.negateValue (unary minus) multiplies by it with multiplyAssign (*=)
    public final RealNumber normalizeDivisor = new RealNumber(true, -1.0, this);
    // ==== end value model ====

    // ==== compiler ====
    // Directories the compiler looks in: programs below the root, includes, iCode
    public String getProgramsDir() { return getRootDir(); }
    public String getRootDirectory() { return getRootDir(); }
    public String getHomeDirectory() { return getRootDir(); }
    public String getIncludeDirectory() { return getIncludeDir(); }
    public String getCodeDir() { return getICodeDir(); }
    public boolean isStandalone() { return hasBundle(); }
    // Compile progress, and literal mode (string literals kept in the code instead of the value table)
    private int compileStatus = 0;
    private boolean literalMode = false;
    public void setCompileStatus(int status) { compileStatus = status; }
    public boolean isLiteralMode() { return literalMode; }
    // The value table of the loaded iCode is the variable table
    public void setValueCount(int count) { setVariableCount(count); }
    public void setValues(int count, SparseArray<Value> list) { initVariables(count, list); }
    public void clearValues() { clearVariables(); }
    public VariableMap getCurrentFrame() { return getVariableMap(); }
    public Value getLocalVariable(int index) { return lookupVariable(index); }
    public Value getGlobalVariable(int index) { return getVariable(index); }
    // Load and compile errors: the first one is kept and shown by the caller (prepareRun, reportCompileError)
    public void loadError(int code, int line, String message) { setErrorState(code, line, message); }
    public void compileError(int code, int line, String message) { setErrorState(code, line, message); }
    public void showError(int code) { setError(code); }
    // ==== end compiler ====

    // ==== services ====
    // The statements' names for the I/O handles: SQL file (CursorUtil), TCP connection (SocketHandle),
    // FTP session (IoHandle), USB serial port (UsbSerialPort), Bluetooth channel (BluetoothService);
    // closeFtpSession is FtpClose
    public CursorUtil sqlConnection(int i) { return getCursor(i); }
    public CursorUtil getDatabase(int i) { return getCursor(i); }
    public SocketHandle getTcpConnection(int i) { return getSocket(i); }
    public SocketHandle tcpConnection(int i) { return getSocket(i); }
    public SocketHandle connection(int i) { return getSocket(i); }
    public IoHandle getSession(int i) { return getIoHandle(i); }
    public IoHandle ftpSession(int i) { return getIoHandle(i); }
    public IoHandle getFtpSession(int i) { return getIoHandle(i); }
    public void closeFtpSession(int i) { closeHandle(i); }
    public UsbSerialPort getPort(int i) { return getSerialPort(i); }
    public UsbSerialPort getUsbPort(int i) { return getSerialPort(i); }
    public UsbSerialPort usbPort(int i) { return getSerialPort(i); }
    public BluetoothService getChannel(int i) { return getBluetooth(i); }
    public BluetoothService getBluetoothChannel(int i) { return getBluetooth(i); }
    public BluetoothService bluetoothService(int i) { return getBluetooth(i); }
    // ==== end services ====

    // ==== game engine ====
    // The game engine screen (BitmapFont2) and its sprite engine, for the Gen statements
    public boolean isGameEngineOn() { return hasGlSurface(); }
    public boolean isEngineOn() { return hasGlSurface(); }
    public boolean isEngineRunning() { return hasGlSurface(); }
    public BitmapFont2 getGameEngine() { return getGlSurface(); }
    public com.velritix.basiccore.sprite.Engine getEngine() { return getGlSurface().getEngine(); }
    public com.velritix.basiccore.sprite.Engine getSpritePool() { return getGlSurface().getEngine(); }
    public com.velritix.basiccore.sprite.Engine getSpriteEngine() { return getGlSurface().getEngine(); }
    // Game screen on with its size and splash image, replacing one that is on; off goes back to the text screen
    public void setScreenMode(int width, int height, String splashPath) { destroyGlSurface(); createGlSurface(width, height, splashPath); }
    public void resetScreen() { destroyGlSurface(); }
    public int getDefaultWidth() { return getScreenWidth(); }
    public int getDefaultHeight() { return getScreenHeight(); }
    // Folder of the program's data files
    public String getBasePath() { return getWorkPath(); }
    // Readers under the names the Gen statements use: file name, object argument, tile array
    public String getFileName() { return peekString(); }
    public ObjectValue getArgument(int type) { return peekObject(type); }
    public RealArray parseArray() { return peekArray(); }
    // ==== end game engine ====

    // ==== control ====
    // A clause not taken (IF, ELSEIF, CASE) goes to its next clause line: the statement then either ends
    // there (ENDIF, END SELECT) or enters that line past its first two tokens, the clause's jump out of the block
    public void jumpToLine(int line) { setLine(line); skipStatements(); }
    public void resetPosition(int line) { jumpToLine(line); }
    public void setResumePoint(int statement) { setStatement(statement); }
    // SELECT leaves its value on the stack and enters the first CASE line (the next line) the same way
    public final Operand defaultOperand = listOperand;
    public Operand topValue() { return (lineIndex + 1 < program.statements.length && program.statements[lineIndex + 1].operands.length > 0) ? program.statements[lineIndex + 1].operands[0] : endOperand; }
    public void skip(int statement) { jumpToLine(lineIndex + 1); setStatement(statement); }
    // DO and WHILE share the FOR/NEXT stack: their record has no FOR values, and LOOP goes back to the DO line,
    // which tests its condition again without opening the loop a second time
    public boolean noLoopOpenOnLine() { return loopLines.isEmpty() || loopLines.get(loopLines.size() - 1)[0] != lineIndex; }
    public void storeSlot(int slot, int line) { loopValues.add(null); loopLines.add(new int[] { slot, line, stackTop }); }
    // LOOP WHILE|UNTIL leaves the loop: closes the innermost DO, false when there is none
    public boolean hasOpenDo() {
        if (loopValues.isEmpty() || loopValues.get(loopValues.size() - 1) != null) return false;
        popLoop();
        return true;
    }
    // GOSUB pushes the return marker (WaitOp: caller's frame and position) that RETURN runs; sub calls push
    // it too, and a sub queued by an event (dispatched with the queue held) frees the queue when it returns
    public Operand consumeEnd() { return pushOperand(new WaitOp(this)); }
    public void setArguments(VariableMap map) { keepStackValues(); if (Thread.holdsLock(pendingCalls)) pushTimedWait(map); else pushWaitScope(map); }
    // A recursive call runs the same variable tokens again: the caller's scalar variables waiting on the
    // stack are replaced by variables of their own, bound to the caller's values
    private void keepStackValues() {
        for (int i = stackTop - 1; i >= 0 && !(operandStack[i] instanceof WaitOp); i--) {
            Operand op = operandStack[i];
            if (op instanceof Variable && !op.isArray()) operandStack[i] = op.hasValue() ? new Variable(op.asVariableRef(), this) : new Variable(op.getSlot(), op.getOpcodeValue(), this);
        }
    }
    // ON x GOTO|GOSUB a, b, ...: the GOTO or GOSUB of the list is an argument of ON, the line's last token;
    // ON takes the x-th target, or goes on with the next line when there is none
    public boolean isOnList() { return currentStatements[currentStatements.length - 1].getOpcode() == 10012; }
    public int takeOnJump(int choice) {
        boolean gosub = popOperand().getOpcode() == 10011;
        int target = -2;
        for (int i = 1; !peekOperand().isEos() && !hasError(); i++) {
            int line = peekInt();
            if (i == choice) target = line;
            if (peekOpcode() == 44) popOperand();
        }
        if (target >= 0 && gosub) consumeEnd();
        return target;
    }
    // RUN: the file is looked for in the programs folder, the data folder and the program's own folder;
    // the new program replaces this one in the same run thread
    public String getProgramDir() { return getProgramsDir(); }
    public boolean isRunner() { return hasBundle(); }
    public void setRunExtras(Bundle extras) { setBundle(extras); }
    // WAIT: a delay, or the wait screen with its buttons (none given: one Continue button)
    public void sleep(long msecs) { setWaitTimeout(msecs); }
    public void setDelay(long msecs) { setWaitTimeout(msecs); }
    public void waitFor(Variable buttons, Variable result) { startWaitMode(buttons == null || buttons.isArray() ? buttons : new Variable(new StringArray(false, new int[] { 1 }, new String[] { buttons.asString() }, this), this), result); }
    // RECYCLE
    public boolean freeVariable(int index) { return releaseVariable(index); }
    // DEGREE and RADIAN: the angle unit of the math functions
    public void setRadianMode(boolean radians) { if (radians) BigMath.setRadianMode(); else BigMath.setDegreeMode(); }
    // INPUT and EDIT (with the variable's value as start text): the input dialog, with the number keyboard
    // for a number; the program waits until the dialog is answered
    public void assign(Variable target, String prompt, boolean number, String text) { setInputPending(true); showInputDialog(target, prompt, number, text); }
    public void assignVariable(Variable target, String prompt, boolean number, String text) { assign(target, prompt, number, text); }
    // DIALOG: the answer (the button: its text for a string, else its number) goes to target
    public void showMessageBox(String title, String message, String[] buttons, Variable target) { showChoiceDialog(title, message, buttons, target); }
    // TEXTCOLORA: the other text colour, the divider lines of the list dialog
    public void setAltTextColor(int color) { setDividerColor(color); }
    // TEXTWRAP applies to the text screen: true when another screen (graphics, HTML) is shown
    public boolean isNormalTextMode() { return hasActivity() && !activity.isTextMode(); }
    // STTINPUT: speech to text into a string variable (the input dialog when no recognizer is there)
    public void input(String prompt, Variable target) { setInputPending(true); startSpeechRecognition(prompt, target); }
    // SELECT takes the value of its expression
    public boolean evalExpression() { pushOperand(popOperand().resolveSelf()); return !hasError(); }
    // RUN starts the new program in this run thread
    public void runProgram() { prepareRestart(); }
    // Statements with no documented keyword, registered under names from their bodies: Pause On|Off passes the
    // program's pause or resume to it as the app's own pause and resume do; Reset cond restarts the program when
    // true, else ends a wait; LoopIf cond opens a loop record on its line and waits, and closes it when it comes
    // back true; both pass over the rest of the line (skipStatements)
    public void pauseExecution() { onActivityPause(); }
    public void resumeExecution() { onActivityResume(); }
    public void resumeNext() { onActivityResume(); }
    public void resetAll() { restartProgram(); }
    public boolean isLoopOpen() { return !noLoopOpenOnLine(); }
    public void openLoop() { storeSlot(lineIndex, lineIndex); }
    public void closeLoop() { popLoop(); }
    // ==== end control ====

    // ==== numbers ====
    public long getLong() { return peekLong(); }
    // Timers: the run's clock (ms since the run started, and the device's ms since boot) and a lap timer
    public static final class RunTimer {
        private final long start = SystemClock.uptimeMillis();
        public long getTime() { return SystemClock.uptimeMillis() - start; }
        public long getTicks() { return SystemClock.uptimeMillis(); }
    }
    private final RunTimer runTimer = new RunTimer();
    private long lapStart = SystemClock.uptimeMillis();
    public RunTimer getTimer() { return runTimer; }
    // ms since the secondary timer was last read (or since the run started)
    public double getSecondaryTimer() { long now = SystemClock.uptimeMillis(), lap = now - lapStart; lapStart = now; return lap; }
    // ==== end numbers ====

    // ==== arrays ====
    // The collection functions report a failed create with the exception's text
    public void setError(int code, String message) { setErrorMessage(code, message); }
    // ==== end arrays ====

    // ==== files ====
    // The files of Open ... Close, numbers 1-10 (slots 0-9)
    public FileIO getFile(int i) { return openFile(i); }
    public FileIO fileAt(int i) { return openFile(i); }
    public boolean closeChannel(int i) { return closeFile(i); }
    // The current directory: a base folder (workDir: Data, or the root after RootDir On) and the folder
    // below it (dataDir) that ChDir moves; startProgram sets them to Data and ""
    public String getCurrentDirectory() { return getWorkPath(); }
    public String currentDirectory() { return getWorkPath(); }
    public String getCurrentDir() { return getWorkPath(); }
    public String getWorkingDirectory() { return getWorkPath(); }
    public String getDirectory() { return getWorkPath(); }
    public String getBaseDir() { return getWorkPath(); }
    public String basePath() { return getWorkPath(); }
    public String currentPath() { return getWorkPath(); }
    public String getHomeDir() { return getDataDir(); }
    public void setCurrentDir(String dir) { setWorkDir(dir); }
    public void setSubDir(String dir) { setDataDir(dir); }
    public void setDirectory(String dir) { setDataDir(dir); }
    // ChDir: a folder below the current one; "" goes back to the base folder
    public void setCurrentDirectory(String dir) { setDataDir(dir.length() < 1 || dataDir.length() < 1 ? dir : dataDir + "/" + dir); }
    public boolean fileExists(String name) { return FileIO.isFile(getWorkPath() + "/" + name); }
    // A file that must be there: continue, or stop with "file not found"
    public int checkFile(String path) { if (FileIO.isFile(path)) return -2; setErrorMessage(R.string.ERR_FILE_NOT_FOUND, path); return -4; }
    // Zip and Unzip end their wait (-3) from the worker thread
    public void resume() { resumeFromWait(); }
    public void finish() { resumeFromWait(); }
    // The SQL error sub (SetOnSqlExceptionSub) is called like the other interrupt subs
    public void invokeErrorHandler(ArgumentList call) { enqueueCall(call); }
    public double getIndexValue() { return peekDouble(); }
    // ==== end files ====

    // ==== network ====
    // HTTP, FTP, TCP and SMTP statements run on a thread of their own while the program waits (-3): done, it goes on
    public void signalDone() { resumeFromWait(); }
    public void notifyDone() { resumeFromWait(); }
    // HtmlInput waits without a time limit until the page posts its form, a link or BACK
    public void setPaused(boolean paused) { setWaitTimeout(paused ? 0 : -1); }
    // The HTML screen: HtmlLoadUrl/HtmlLoadFile (navigate) and HtmlLoadData (openUrl);
    // the program goes on when the page has finished loading
    public void navigate(String url) { if (hasActivity()) { activity.setHtmlCallbackPending(); activity.loadHtmlUrl(url); } }
    public void openUrl(String data) { if (hasActivity()) { activity.setHtmlCallbackPending(); loadHtmlData(data); } }
    // SendEmail addr$, cc$, bcc$, subject$, body$, attachments$: the mail app's intent
    public int sendEmail(String to, String cc, String bcc, String subject, String body, String attachments) { return sendMail(bcc, to, subject, body, attachments, cc); }
    // GetGpsProvider$(): the location provider in use, the best one that is enabled (null when none is)
    public android.location.LocationProvider activeSession() { android.location.LocationManager lm = (android.location.LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE); String best = lm.getBestProvider(new android.location.Criteria(), true); return best == null ? null : lm.getProvider(best); }
    // ==== end network ====

    // ==== devices ====
    // Bluetooth: an adapter is there (checked once at start), a channel is open from BTConnect/BTListen to BTClose
    public boolean hasBluetooth() { return isBluetoothSupported(); }
    public boolean isBluetoothAvailable() { return isBluetoothSupported(); }
    public boolean hasChannel(int i) { return hasBluetooth(i); }
    public boolean isChannelOpen(int i) { return hasBluetooth(i); }
    public void finishAsync() { resumeFromWait(); }
    // Audio channels: the player of a channel (getPlayer: null when the channel has none)
    public MediaPlayer getAudioPlayer(int i) { return getMediaPlayer(i); }
    public MediaPlayer audioChannel(int i) { return getMediaPlayer(i); }
    public MediaPlayer getPlayer(int i) { return mediaPlayers[i]; }
    public void releaseChannel(int i) { stopMedia(i); }
    // SetAudioLoop: a looping channel restarts at its end; it is busy, not playing, while it is at its end
    public boolean isLooping(int i) { return getMediaFlag(i); }
    public boolean isChannelBusy(int i) { return mediaFlags[i] && mediaPlayers[i] != null && mediaPlayers[i].getCurrentPosition() >= mediaPlayers[i].getDuration(); }
    // TakePhotoAuto (file, flash mode, quality, delay) and ScanBarcode: -3 waits for the activity's result
    public int takePhoto(String fileName, String flashMode, String quality, String delay) { return startCamera(flashMode, quality, delay, fileName); }
    public int scanBarcode(String mode) { return hasActivity() && activity.scanBarcode(mode) ? -3 : -2; }
    // Sensors, GPS and battery (DeviceState), under the names the functions read them by
    private DeviceState deviceState = null;
    public synchronized DeviceState sensors() { if (deviceState == null) deviceState = new DeviceState(getContext()); return deviceState; }
    public DeviceState sensorState() { return sensors(); }
    private void stopSensors() { if (deviceState != null) deviceState.stop(); }
    // ==== end devices ====

    // ==== graphics ====
    // DrawText and GetTextWidth/Height draw and measure with the text screen's align, size, font and colour
    public int readTextAlign() { return getTextGravity(); }
    public float readTextSize() { return getTextSize(); }
    public Typeface readTypeface() { return getTypeface(); }
    public Typeface getTextFont() { return getTypeface(); }
    public void refreshScreen() { flushOutput(); }
    // Touch x,y waits for a first-finger down, TouchEvent a,i,x,y for any sample; delay 0 takes the last one
    public boolean touchPairAvailable() { return consumeTouchSample(); }
    public boolean touchQuadAvailable() { return consumeTouchSampleAny(); }
    public void setTouchPairWaiting(boolean waiting) { setTapPending(waiting); }
    public void setTouchQuadWaiting(boolean waiting) { setHoldPending(waiting); }
    public void setTouchTimeout(long timeout) { setWaitTimeout(timeout); }
    public void cancelTouchWait() { flushLastTouch(); }
    // ==== end graphics ====

    // ==== core ====
    // Argument readers of the statements: every name reads the operand stack through one method
    public Operand expect(int opcode) { return expectOpcode(opcode); }
    public Operand expectToken(int opcode) { return expectOpcode(opcode); }
    public Operand consume(int opcode) { return expectOpcode(opcode); }
    public Operand expectChar(int opcode) { return expectOpcode(opcode); }
    public int peekToken() { return peekOperand().getOpcodeValue(); }
    public int peek() { return peekOpcode(); }
    public int peekType() { return peekOpcode(); }
    public int peekChar() { return peekOpcode(); }
    public Operand nextOperand() { return peekOperand(); }
    public Operand currentToken() { return peekOperand(); }
    public Operand currentOpcode() { return peekOperand(); }
    public Operand currentOperator() { return getCurrentOperand(); }
    public Operand pop() { return popOperand(); }
    public Operand skipToken() { return popOperand(); }
    public Operand skip() { return popOperand(); }
    public Operand nextToken() { return popOperand(); }
    public Operand readOperand() { return popOperand(); }
    public Operand parseOperand() { return popOperand(); }
    public Operand evaluate() { return popOperand(); }
    public Operand push(Operand operand) { return pushOperand(operand); }
    public Operand setResult(Operand operand) { return operand == null ? peekOperand() : pushOperand(operand); }
    public int readInt() { return peekInt(); }
    public int evalInt() { return peekInt(); }
    public int evalInteger() { return peekInt(); }
    public int evaluateInt() { return peekInt(); }
    public int intExpression() { return peekInt(); }
    public int parseInt() { return peekInt(); }
    public int parseInteger() { return peekInt(); }
    public int getInt() { return peekInt(); }
    public int readNumber() { return peekInt(); }
    public float readFloat() { return peekFloat(); }
    public float evalFloat() { return peekFloat(); }
    public float evaluateFloat() { return peekFloat(); }
    public float parseFloat() { return peekFloat(); }
    public double evalDouble() { return peekDouble(); }
    public double readDouble() { return peekDouble(); }
    public double evaluateDouble() { return peekDouble(); }
    public double getDouble() { return peekDouble(); }
    public double getNumber() { return peekDouble(); }
    public double evalNumber() { return peekDouble(); }
    public double numberExpression() { return peekDouble(); }
    public double parseNumber() { return peekDouble(); }
    public long readLong() { return peekLong(); }
    public long evalLong() { return peekLong(); }
    public long parseLong() { return peekLong(); }
    public boolean readBoolean() { return peekBoolean(); }
    public boolean evalBoolean() { return peekBoolean(); }
    public boolean readCondition() { return peekBoolean(); }
    public boolean popBoolean() { return peekBoolean(); }
    public String readString() { return peekString(); }
    public String evalString() { return peekString(); }
    public String evaluateString() { return peekString(); }
    public String stringExpression() { return peekString(); }
    public String parseString() { return peekString(); }
    public String getString() { return peekString(); }
    public String readIdentifier() { return peekString(); }
    public Variable readVariable(boolean declare) { return peekVariable(declare); }
    public Variable parseVariable(boolean declare) { return peekVariable(declare); }
    public Variable evaluateVariable(boolean declare) { return peekVariable(declare); }
    public RealArray parseRealArray() { return peekArray(); }
    public RealArray parseArrayArgument() { return peekArray(); }
    public RealArray readRealArray() { return peekArray(); }
    public RealArray evalRealArray() { return peekArray(); }
    public RealArray evalArray() { return peekArray(); }
    public RealArray readArray() { return peekArray(); }
    public RealArray arrayExpression() { return peekArray(); }
    public RealArray getArray() { return peekArray(); }
    public RealArray getMatrix() { return peekArray(); }
    public StringArray evalStringArray() { return peekStringArray(); }
    public StringArray readStringArray() { return peekStringArray(); }
    public StringArray stringArrayExpression() { return peekStringArray(); }
    public Object parseObject(int type) { return peekRawObject(type); }
    public Object getObject(int type) { return peekRawObject(type); }
    public Object readObject(int type) { return peekRawObject(type); }
    public Object readRef(int type) { return peekRawObject(type); }
    public Object evalObject(int type) { return peekRawObject(type); }
    public Object parseReference(int type) { return peekRawObject(type); }
    public Object fetchObject(int type) { return peekRawObject(type); }
    public Object getReference(int type) { return peekRawObject(type); }
    public Object getArg(int type) { return peekRawObject(type); }
    public ObjectValue readObjectValue(int type) { return peekObject(type); }
    public ObjectValue lookupObject(int type) { return peekObject(type); }
    public ObjectValue peekValue(int type) { return peekObject(type); }
    public ObjectValue evaluateArg(int type) { return peekObject(type); }
    public ObjectValue evalObjectVariable(int type) { return peekObject(type); }

    // Error reporting under its many names
    public void reportError(int code) { setError(code); }
    public void reportError(int code, String message) { setErrorMessage(code, message); }
    public void error(int code) { setError(code); }
    public void error(int code, String message) { setErrorMessage(code, message); }
    public void raiseError(int code) { setError(code); }
    public void raiseError(int code, String message) { setErrorMessage(code, message); }
    public void raiseErrorWith(int code, String message) { setErrorMessage(code, message); }
    public void errorWithMessage(int code, String message) { setErrorMessage(code, message); }
    public void errorWithDetail(int code, String message) { setErrorMessage(code, message); }
    public void reportErrorDetail(int code, String message) { setErrorMessage(code, message); }
    public void setErrorDetail(int code, String message) { setErrorMessage(code, message); }
    public void reportFileError(int code, String message) { setErrorMessage(code, message); }
    public void runtimeError(int code, String message) { setErrorMessage(code, message); }
    public void report(int code, String message) { setErrorMessage(code, message); }
    public void printError(int code) { setError(code); }
    public boolean hasFailed() { return hasError(); }
    public boolean isAborted() { return hasError(); }
    public String getResourceString(int resId) { return getString(resId); }

    // Syntax-check pass: the statements parse their arguments without side effects while it is set
    private boolean syntaxCheck = false;
    public boolean isSkipping() { return syntaxCheck; }
    public boolean isCheckOnly() { return syntaxCheck; }
    public boolean isSyntaxCheck() { return syntaxCheck; }
    public boolean isDryRun() { return syntaxCheck; }
    public boolean isCheckingSyntax() { return syntaxCheck; }

    // Number format state for PRINT and Str$: PadDigits, FixDecimal, scientific notation, angles
    private int padDigits = -1;
    private int decimalPlaces = -1;
    private boolean scientific = false;
    public void setPadDigits(int width) { padDigits = width; }
    public int getPadDigits() { return padDigits; }
    public void setDecimalPlaces(int places) { decimalPlaces = places; }
    public int getDecimalPlaces() { return decimalPlaces; }
    public void setScientificFlag(boolean on) { scientific = on; }
    public int formatWidth() { return padDigits; }
    public int formatDecimals() { return decimalPlaces; }
    public boolean isScientific() { return scientific; }
    public boolean isFixed() { return decimalPlaces >= 0; }
    public double adjustValue(double v) { return roundDouble(v); }
    public boolean isRadians() { return !BigMath.isDegreeMode(); }

    // FOR/NEXT: each open FOR keeps its variable, step, limit, its own line, its NEXT line and the stack depth of its sub
    private final ArrayList<Operand[]> loopValues = new ArrayList<Operand[]>();
    private final ArrayList<int[]> loopLines = new ArrayList<int[]>();
    public int currentSlot() { return lineIndex; }
    public void setupFor(Operand var, int slot, int line, Operand step, Operand limit) {
        loopValues.add(new Operand[] { new Variable(var.asVariableRef(), this), step.resolveSelf(), limit.resolveSelf() });
        loopLines.add(new int[] { slot, line, stackTop });
    }
    public int loopDepth() { return loopLines.size(); }
    public void popLoop() { if (!loopLines.isEmpty()) { loopLines.remove(loopLines.size() - 1); loopValues.remove(loopValues.size() - 1); } }
    public int currentLoopPosition() { return loopLines.isEmpty() ? -1 : loopLines.get(loopLines.size() - 1)[1]; }
    public int loopLine() { return currentLoopPosition(); }
    // NEXT: steps the innermost FOR; goes back to the line after the FOR while the limit is not passed
    public int takeJump() {
        if (loopLines.isEmpty()) { setError(R.string.ERR_NEXT_MISSING_FOR); return -4; }
        Operand[] loop = loopValues.get(loopValues.size() - 1);
        if (loop == null) return loopLines.get(loopLines.size() - 1)[0];
        loop[0].addAssign(loop[1]);
        int sign = loop[1].signum();
        if ((sign < 0 && loop[0].compareTo2(loop[2]) < 0) || (sign > 0 && loop[0].compareTo2(loop[2]) > 0)) {
            popLoop();
            return -2;
        }
        return loopLines.get(loopLines.size() - 1)[0] + 1;
    }

    // Program state under the names the statements and the activity use
    public void end() { cancelRun(); }
    public void halt() { cancelRun(); }
    public void stopProgram() { cancelRun(); }
    public void restart() { restartProgram(); }
    public void setActivity(BasicActivity ba) { setContext(ba); }
    public boolean isPaused() { return isWaiting(); }
    public void continueExecution() { resumeFromWait(); }
    public boolean compile() { return compileSource(); }
    public void showCompileErrors() { reportCompileError(); }
    public void onActivityPause() { firePause(); }
    public void onActivityResume() { fireResume(); }
    public void onActivityDestroy() { release(); }
    public boolean handleBackKey() { return fireBack(); }
    public boolean handleKeyDown(int keyCode, KeyEvent event) { return dispatchKey(keyCode, event); }
    public void handleTouch(MotionEvent event) { onTouchEvent(event); }
    public StringBuilder getScreenText() { return getStringBuffer(); }
    public void clearScreenText() { clearTextBuffer(); }
    public boolean isWaitingForInput() { return isInputPending(); }
    public void emit(String text) { appendOutput(text); }
    public boolean inGraphicsMode() { return isGraphicsMode(); }
    public Context context() { return getContext(); }
    public Context getActivity() { return getContext(); }
    public void setCodeFile(String file) { setICodeFile(file); }
    public String getSourcePath() { return resolveSourcePath(); }
    public boolean isOrientationSet() { return isOrientationLocked(); }
    public void setTextAlign(int gravity) { setTextGravity(gravity); }
    public void showPopup(String message, int duration) { showToastMessage(message, duration); }
    public void setAudioFlag(int i, boolean val) { setMediaFlag(i, val); }
    public void setTouchVariables(Variable touchx, Variable touchy, Variable pointerx, Variable pointery) { setPointerVariables(touchx, touchy, pointerx, pointery); }

    // Activity state the interpreter answers for
    private boolean keysBlocked = false;
    public void setKeysBlocked(boolean blocked) { keysBlocked = blocked; }
    public boolean isSuspended() { return !isRunning() || isInputPending(); }
    public float getDefaultTextSize() { return getTextSize(); }
    public Typeface getDefaultTypeface() { return getTypeface(); }
    public int getDefaultGravity() { return getTextGravity(); }
    public int getDefaultTextColor() { return getTextColor(); }
    public boolean isExecutable() { return hasBundle(); }
    public boolean isEditable() { return hasNoBundle(); }

    // Results the activity hands back to variables the program gave: web page events, barcodes, speech
    private Variable webTypeVar = null, webUrlVar = null, webDataVar = null;
    public void assignTriple(Variable type, Variable url, Variable data) { webTypeVar = type; webUrlVar = url; webDataVar = data; }
    public boolean postWebEvent(String type, String url, String data) {
        if (webTypeVar == null) return false;
        webTypeVar.setString(type);
        if (webUrlVar != null) webUrlVar.setString(url);
        if (webDataVar != null) webDataVar.setString(data);
        webTypeVar = webUrlVar = webDataVar = null;
        return true;
    }
    private Variable scanTextVar = null, scanFormatVar = null;
    public void setScanResult(Variable format, Variable text) { scanTextVar = text; scanFormatVar = format; }
    public boolean postBarcodeResult(String format, String contents) {
        if (scanTextVar == null) return false;
        scanTextVar.setString(contents);
        if (scanFormatVar != null) scanFormatVar.setString(format);
        scanTextVar = scanFormatVar = null;
        return true;
    }
    private Variable speechVar = null;
    public void setSpeechCallback(Variable target) { speechVar = target; }
    public void setSpeechResult(String text) { if (speechVar != null) { speechVar.setString(text); speechVar = null; } }

    // The one keyword registry under the names the operands read it by
    public final KeywordIndex translator = keywords, formatter = keywords, parser = keywords, messages = keywords, syntax = keywords;
    public final KeywordIndex opcodes = keywords, operons = keywords, errors = keywords, errorFormatter = keywords, opcodeNames = keywords;
    public final Operand trueValue = listOperand, trueOperand = listOperand, falseValue = plainOperand, falseOperand = plainOperand;
    public Object getHandle(int type) { return peekRawObject(type); }

    // Sub calls: the return marker (WaitOp) keeps the caller's frame and position on the operand stack
    public int getPosition() { return getStatement(); }
    // A return marker ran (RETURN, END SUB): the loops the sub or GOSUB left open above it are closed
    public void push(VariableMap map) { while (!loopLines.isEmpty() && loopLines.get(loopLines.size() - 1)[2] > stackTop) popLoop(); setVariableMap(map); }
    public VariableMap newArgumentMap() { return new VariableMap(variableMap, variableCount, this); }
    public VariableMap createArgumentMap() { return newArgumentMap(); }

    // Operators: compound assignment, short-circuit AND/OR, the ternary ?: and parentheses
    private final Accumulator accumulator = new Accumulator();
    public Accumulator getAccumulator() { return accumulator; }
    public boolean hasCompleteSyntax() { return statementIndex < currentStatements.length; }
    private int parenDepth = 0;
    public void openParen() { parenDepth++; }
    public void closeParen() { parenDepth--; }
    // The arguments of a sub call are read in the caller's frame: nothing to set up before
    public void prepareCall() { }

    // Variables as the value classes store and declare them
    // A variable is global once set in the global table (GLOBAL, CONST), else it belongs to the frame of the running sub
    public void storeVariable(int index, Value value) { assignVariable(index, value); }
    public void bindVariable(int index, Value value) { setVariable(index, value); }
    public boolean isDimStatement() { int opcode = getFirstStatement().getOpcode(); return opcode == 10009 || opcode == 10173; }
    public boolean isRedim() { return getFirstStatement().getOpcode() == 10173; }
    // The nesting depth of an array's brackets: the ')' markers on the stack (1 for the array a DIM declares)
    public int getStatementPosition() { int depth = 0; for (int i = 0; i < stackTop; i++) if (operandStack[i].getOpcode() == 41) depth++; return depth; }
    // A punctuation token that is run instead of stacked puts itself on the stack
    public void callFunction(int opcode) { pushOperand(new com.velritix.basiccore.value.FixedSizeArray(opcode, this)); }
    // The chart labels of AxisX/AxisY use the screen's text size
    public float getFontSize() { return getTextSize(); }
    // ==== end core ====
}
