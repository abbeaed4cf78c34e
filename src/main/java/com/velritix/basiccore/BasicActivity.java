package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velritix.basiccore.Utility.BlockingRunnable;
import com.velritix.basiccore.Utility.CharHelper;
import com.velritix.basiccore.Utility.EditCode;
import com.velritix.basiccore.Utility.EditorColorSettings;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.GraphicsView;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.ItemList;
import com.velritix.basiccore.Utility.KeywordIndex;
import com.velritix.basiccore.Utility.ScrollViewEx;
import com.velritix.basiccore.Utility.TouchVideoView;
import com.velritix.basiccore.Utility.Zipper;
import com.velritix.basiccore.value.Variable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class BasicActivity extends Activity implements SurfaceHolder.Callback {

  // Screen modes
  private static final int SCREEN_TEXT = 0;
  private static final int SCREEN_WAIT = 1;
  private static final int SCREEN_VIDEO = 2;
  private static final int SCREEN_GRAPHICS = 3;
  private static final int SCREEN_HTML = 4;
  private static final int SCREEN_BLANK = 5;

  // Orientation modes
  private static final int ORIENTATION_DEFAULT = 0;
  private static final int ORIENTATION_PORTRAIT = 1;
  private static final int ORIENTATION_LANDSCAPE = 2;
  private static final int ORIENTATION_PORTRAIT_INVERTED = 3;
  private static final int ORIENTATION_LANDSCAPE_INVERTED = 4;

  // Dialog types
  private static final int DIALOG_COMPILE_SUCCESS = 1;
  private static final int DIALOG_INPUT = 2;
  private static final int DIALOG_CHOICE = 3;
  private static final int DIALOG_LIST = 4;
  private static final int DIALOG_EXIT = 5;
  private static final int DIALOG_EXIT_CONFIRM = 6;
  private static final int DIALOG_ERROR = 7;

  // Activity request codes
  private static final int REQUEST_BARCODE = 42420002;
  private static final int REQUEST_CAMERA = 42420003;
  private static final int REQUEST_AUTOMATIC_CAMERA = 42420004;
  private static final int REQUEST_MAIL = 42420005;
  private static final int REQUEST_YOUTUBE = 42420006;
  private static final int REQUEST_SPEECH = 42420007;

  // Interpreter execution context. One runtime per process.
  private static Interpreter runtime = null;
  private static String sourceFile = null;
  private static String iCodeFile = null;

  // -----------------------------------------------------------------
  // DATA FIELDS
  // -----------------------------------------------------------------

  // Screen window, dialogs are re-created when it differs from the current window
  private static Window screenWindow = null;

  // Version number
  private String versionName;

  private String storageDir;
  private String rootDir;
  private String iCodeDir;

  // Data Directory reference
  private String dataDir;

  // Settings supplied when the activity is launched to run an executable bundle
  private Bundle executableBundle = null;

  // Input callback function
  private static Variable inputCallback = null;

  //Synchronize access to graphic, and variable data shared between
  //the interpreter engine the GUI on the screen
  public static final Object lock = new Object();

  // Current program location
  private static String currentFile = null;

  // *****************************************************************
  // COMMON PANEL
  // *****************************************************************
  // Handler for UI stuff.
  private final Handler uiHandler = new Handler();

  // Listener for the wait mode buttons
  private final View.OnClickListener waitButtonListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v == null || runtime == null) {
        return;
      }
      synchronized (lock) {
        int id = v.getId();
        if (id == R.id.pbWait0) {
          BasicActivity.this.onWaitButtonPressed(0, ((Button) v).getText().toString());
        } else if (id == R.id.pbWait1) {
          BasicActivity.this.onWaitButtonPressed(1, ((Button) v).getText().toString());
        } else if (id == R.id.pbWait2) {
          BasicActivity.this.onWaitButtonPressed(2, ((Button) v).getText().toString());
        } else if (id == R.id.pbWait3) {
          BasicActivity.this.onWaitButtonPressed(3, ((Button) v).getText().toString());
        } else if (id == R.id.pbWait4) {
          BasicActivity.this.onWaitButtonPressed(4, ((Button) v).getText().toString());
        } else if (id == R.id.pbWait5) {
          BasicActivity.this.onWaitButtonPressed(5, ((Button) v).getText().toString());
        } else if (id == R.id.pbWait6) {
          BasicActivity.this.onWaitButtonPressed(6, ((Button) v).getText().toString());
        } else if (id == R.id.pbWait7) {
          BasicActivity.this.onWaitButtonPressed(7, ((Button) v).getText().toString());
        } else if (id == R.id.pbWait8) {
          BasicActivity.this.onWaitButtonPressed(8, ((Button) v).getText().toString());
        } else if (id == R.id.pbWait9) {
          BasicActivity.this.onWaitButtonPressed(9, ((Button) v).getText().toString());
        }
      }
    }
  };

  // Last time the screen was refreshed
  private long lastUptime;

  // Autoscroll the text screen until this time
  private long textShownUntil;

  // Next time a screen redraw is due
  private long nextRedrawTime = 0;

  // Width and height of screen
  private int displayWidth;
  private int displayHeight;

  // *****************************************************************
  // SCREEN MODES
  // *****************************************************************
  // Current orientation, current screen mode and last applied screen mode
  private static int orientationMode = ORIENTATION_DEFAULT;
  private static int screenMode = SCREEN_TEXT;
  private int lastScreenMode = -1;

  // Update the text screen? If so, then it is time to redraw screen!
  private boolean needsTextUpdate = false;

  private boolean runLoopActive = false;
  private boolean exitRequested = false;
  private final Handler loopHandler = new Handler();

  // Execution loop. While program is running, this code is run every 50ms
  private final Runnable loopTask = new Runnable() {
    @Override
    public void run() {
      if (runLoopActive) {
        refreshScreen();
        if (runCallbackPending && runtime.isPaused()) {
          runCallbackPending = false;
          runtime.continueExecution();
        }
        loopHandler.postDelayed(this, 50);
      } else {
        nextRedrawTime = 0;
        refreshScreen();
        resetRunState();
        if (exitRequested) {
          finish();
        }
      }
    }
  };

  // Callback handling for events which happen after the screen loads
  // For HTML, continue the interpreter after page finishes loading
  // For Run loop, continue the interpreter on the next run cycle
  private boolean htmlCallbackPending = false;
  private boolean runCallbackPending = false;

  // Wait Mode
  private static Variable waitOptions = null;
  private static Variable waitCallback = null;

  // *****************************************************************
  // PROGRESS BAR (TEXT MODE)
  // *****************************************************************
  // The progress bar
  private ProgressBar progressBar = null;

  // Last progress value set, to avoid updating progress bar if value hasn't changed
  private int lastProgress;
  private static boolean progressVisible;
  private static int progressValue;

  // *****************************************************************
  // VIDEO (TEXT MODE)
  // *****************************************************************
  // The video Object
  private TouchVideoView videoView = null;

  // *****************************************************************
  // TEXT OPTIONS
  // *****************************************************************
  // Basic colors supported
  public static final int WHITE_COLOR = Color.argb(255, 255, 255, 255);
  public static final int GRAY_COLOR = Color.argb(255, 180, 180, 180);

  // Basic GUI elements used to display text
  private Typeface typeface = Typeface.DEFAULT;
  private float textSize = 18;
  private int textGravity = Gravity.START;
  private int textColor = WHITE_COLOR;
  private int dividerColor = GRAY_COLOR;

  // Values when text screen params last updated
  private Typeface lastTypeface = null;
  private float lastTextSize = -1;
  private int lastGravity = -999;
  private int lastTextColor = -999;

  // If true the text is word wrapped, otherwise it is shown unwrapped
  private boolean textWrap = true;

  // ScrollView used to display text
  private ScrollView scrollView = null;

  // Text view which displays the screen text
  private TextView textView = null;

  // *****************************************************************
  // GRAPHICS OPTIONS
  // *****************************************************************

  // The drawing surface
  private GraphicsView graphicsView = null;

  // *****************************************************************
  // HTML BROWSER
  // *****************************************************************
  private BasicWebView htmlView = null;
  private String htmlUrl = null;
  private boolean htmlNavigationBlocked = false;

  // *****************************************************************
  // MISCELLANEOUS
  // *****************************************************************
  // Set while an external camera app is running
  private boolean externalAppPending = false;

  // *****************************************************************
  // DIALOGS
  // *****************************************************************
  // Current dialogs in use, params which need to be persisted
  // through Activity stop/start events
  private static SparseArray<DialogHolder> dialogs;

  // *****************************************************************
  // INPUTBOX DIALOG
  // *****************************************************************
  private static Variable inputDialogCallback = null;
  private static String inputDialogMessage = null;
  private static boolean inputDialogPassword = false;
  private static String inputDialogText = null;
  private static int inputCursorStart = 0;
  private static int inputCursorEnd = 0;
  private EditText inputField = null;

  // *****************************************************************
  // MESSAGEBOX DIALOG
  // *****************************************************************
  private static String messageTitle = null;
  private static String messageBody = null;
  private static String[] messageButtons = null;
  private static Variable messageCallback = null;

  // *****************************************************************
  // LISTBOX DIALOG
  // *****************************************************************
  private static String listTitle = null;
  private static String[] listItems = null;
  private static Variable listCallback = null;

  // *****************************************************************
  // ERROR WINDOW
  // *****************************************************************
  private static String errorTitle;
  private static String errorMessage;
  private static String errorCode;
  private static String errorFile;
  private static int errorLine;

  // *****************************************************************
  // ACTIVITY METHODS
  // *****************************************************************
  private Context asContext() {
    return this;
  }

  private boolean isRunnerActive() {
    return runtime != null && runtime.isRunning();
  }

  // This method is called when the basic activity is created
  @Override
  public void onCreate(Bundle savedInstanceState) {

    // Parent handling
    super.onCreate(savedInstanceState);

    // See if we are to compile a program instead of running it
    Intent intent = getIntent();

    // Hide title bar and battery
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // Get Version Name
    try {
      versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      versionName = "0";
    }

    // Set default directory names
    storageDir = Settings.getStorageLocation(asContext());
    rootDir = storageDir + '/' + getString(R.string.root_dir_name);
    iCodeDir = rootDir + "/iCode";
    dataDir = rootDir + "/Data";

    // Check to see if an executable bundle was supplied
    executableBundle = intent.getBundleExtra("com.velritix.basic.EXECUTABLE");
    if (executableBundle != null) {

      // Load modified settings from executable object
      loadExecutable();

    } else {

      // Compile a program only if a parameter was passed specifying that
      // the program is to be compiled instead of executed
      iCodeFile = intent.getStringExtra("com.velritix.basic.COMPILE.mgfki23tdvj65443hsdazxc35769vjlpoutewqszfhj");
      if (iCodeFile != null) {

        // Get source to use
        sourceFile = intent.getStringExtra("com.velritix.basic.FILENAME.dot657jkrf3ukjfu9643fgji974jlk9tfge5yjri6");

        // Only source files can be compiled
        String ext = FileIO.getExtension(sourceFile);
        if (!ext.equalsIgnoreCase("bas")) {
          showErrorDialogNow(R.string.compile_error, R.string.error_not_bas_source);
          return;
        }

        // Find file to compile if only filename given, no relative path
        if (!FileIO.isFile(sourceFile)) {

          // Look for file only using file name
          sourceFile = FileIO.getFileName(sourceFile);
          if (sourceFile == null || sourceFile.length() < 1) {
            showErrorDialogNow(R.string.compile_error,R.string.compile_cant_find_source);
            return;
          }

          // See if source code exists, if so compile it
          sourceFile = FileIO.find(rootDir, FileIO.getFileName(sourceFile));
          if (sourceFile == null || sourceFile.length() < 1) {
            showErrorDialogNow(R.string.compile_error,R.string.compile_cant_find_source);
            return;
          }
        }

        // Build the name of the intermediate file using the file name
        iCodeFile = iCodeDir + '/' + FileIO.getFileNameNoExt(sourceFile) + ".iCode";
        runtime = new Interpreter(this, storageDir, sourceFile, iCodeFile, versionName);
        setScreenModeNow(SCREEN_TEXT);

        if (runtime.compile()) {
          openDialog(DIALOG_COMPILE_SUCCESS);
        } else {
          runtime.showCompileErrors();
        }

        // Done no need to do anything else
        return;
      }

      // Not a compile request, so we are running a program
      // Get source filename or intermediate filename
      sourceFile = intent.getStringExtra("com.velritix.basic.FILENAME.dot657jkrf3ukjfu9643fgji974jlk9tfge5yjri6");

      // Return if we do not have a filename specified
      if (sourceFile == null) {
        finish();
        return;
      }

      String extension = FileIO.getExtension(sourceFile);
      if (extension.equalsIgnoreCase("bas")) {

        // If not root file then source not found
        if (!FileIO.isFile(sourceFile)) {

          // A path into a subdirectory that does not exist stops the app
          if (ItemList.count(sourceFile, '/') > 1) {
            finish();
            return;
          }

          // See if source code exists, if so get full source code path
          sourceFile = FileIO.find(rootDir, FileIO.getFileName(sourceFile));
          if (sourceFile == null) {
            finish();
            return;
          }
        }

        // Build the name of the intermediate file using the file name
        iCodeFile = iCodeDir + '/' + FileIO.getFileNameNoExt(sourceFile) + ".iCode";

      } else if (extension.equalsIgnoreCase("iCode")) {

        // Running intermediate code, make source null
        iCodeFile = sourceFile;
        sourceFile = null;

        // If not root file then intermediate code not found
        if (!FileIO.isFile(iCodeFile)) {

          // A path into a subdirectory that does not exist stops the app
          if (ItemList.count(iCodeFile, '/') > 1) {
            finish();
            return;
          }

          // Must be a file, so find it
          iCodeFile = FileIO.find(rootDir, FileIO.getFileName(iCodeFile));
          if (iCodeFile == null) {
            finish();
            return;
          }
        }
      } else {

        // Unknown file type
        finish();
        return;
      }
    }

    // Save flag to tell if we are starting a program (start_program parameter exists)
    boolean doStartNew = (intent.getStringExtra("start_program") != null);
    if (doStartNew) {
      intent.removeExtra("start_program");
    }

    // Use given iCodeFile to run program for
    currentFile = iCodeFile;

    // Start a new program, kill any current one
    if (doStartNew) {

      // Kill any program running
      if (runtime != null) {
        runtime.stopProgram();
      }

      // Create new runtime environment
      if (executableBundle == null) {
        runtime = new Interpreter(this, storageDir, sourceFile, iCodeFile, versionName);
      } else {
        runtime = new Interpreter(this, storageDir, executableBundle, versionName);
      }
    }

    // If invalid runtime then exit
    if (runtime == null) {
      return;
    }

    // Set Activity context
    runtime.setActivity(this);

    // Initialize if creating a new runtime environment
    if (doStartNew) {

      // Start program
      runtime.startProgram();

      // Put GUI into a default state
      resetState();
    }

    // Start the Run Loop to execute program statements
    applyScreenMode();
    startRunLoop();
  }

  // Set storage directories based on info in the executable object
  private void loadExecutable() {

    // Set internal storage
    if (executableBundle.getBoolean("use_internal_storage")) {
      storageDir = getFilesDir().getAbsolutePath();
    }

    // Set base directory, which is appended to the storage directory
    String baseName = executableBundle.getString("base_dir_name");
    if (baseName != null) {
      rootDir = storageDir + '/' + baseName;
    }

    // Set data directory, which is appended to the base directory
    baseName = executableBundle.getString("data_dir_name");
    if (baseName != null) {
      dataDir = rootDir + '/' + baseName;
    } else {
      dataDir = rootDir;
    }

    // Unzip the data directory if needed
    baseName = executableBundle.getString("data_zip_name");
    if (baseName != null) {
      baseName = dataDir + '/' + baseName;
      if (FileIO.isFile(baseName)) {
        try {
          Zipper.unzip(baseName, dataDir);
          FileIO.deleteFile(baseName);
        } catch (Exception e1) {
        }
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (runtime != null) {
      runtime.onActivityPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (runtime != null) {
      runtime.onActivityResume();
    }
  }

  // Called to destroy this activity
  @Override
  protected void onDestroy() {
    stopRunLoop();
    if (runtime != null) {
      runtime.onActivityDestroy();
    }
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return false;
  }

  private void resetState() {

    // Kill any dialogs showing from previous run session
    dismissAllDialogs();

    // Screen orientation
    orientationMode = ORIENTATION_DEFAULT;
    screenMode = SCREEN_TEXT;
    lastScreenMode = -1;
    GraphicsView.reset();
    graphicsView = null;

    // External app pending
    externalAppPending = false;

    // Progress bar
    progressVisible = false;
    progressValue = 0;
    lastProgress = -1;

    // Screen settings
    typeface = Typeface.DEFAULT;
    textSize = 18;
    textGravity = Gravity.LEFT;
    textColor = WHITE_COLOR;
    dividerColor = GRAY_COLOR;
    lastTypeface = null;
    lastTextSize = -1;
    lastGravity = -999;
    lastTextColor = -999;

    // Key handling
    runtime.setKeysBlocked(false);
  }

  private void resetRunState() {

    if (isGraphicsMode()) {

      // Render once more so the final graphics are shown
      if (graphicsView != null) {
        graphicsView.renderToSurface();
      }

    } else {
      stopVideoNow();
    }

    // Initialize progress bar and external app pending
    progressVisible = false;
    progressValue = 0;
    lastProgress = -1;
    externalAppPending = false;

    // Forget the last HTML page
    htmlUrl = null;
  }

  public void restartProgram() {
    synchronized (lock) {
      resetState();
      startRunLoop();
      setScreenModeNow(SCREEN_TEXT);
    }
  }

  public void prepareForRestartThreadSafe() {

    // Bring GUI to default state
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        synchronized (lock) {
          resetState();
          startRunLoop();
          setScreenModeNow(SCREEN_TEXT);
        }
      }
    }, "BasicActivity.prepareForRestartThreadSafe").postAndWait(uiHandler, 5000);
  }

  // Wrap this code because it is called in many places
  private void exitOrReturn() {
    dismissAllDialogs();

    // Let the run loop finish the activity, or finish right away
    if (runLoopActive) {
      requestExit();
    } else {
      finish();
    }
  }

  public void scheduleExit() {

    // Post with a short delay so the caller can return before the exit happens
    uiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        exitOrReturn();
      }
    }, 25);
  }

  // *****************************************************************
  // KEY HANDLING
  // *****************************************************************

  public void setInputCallback(Variable callback) {
    synchronized (lock) {
      // Sets the input callback. Input cannot be recorded until this is called
      inputCallback = callback;
    }
  }

  private void deliverKey(char c) {
    synchronized (lock) {

      // If no callback then ignore all key presses and return
      if (inputCallback == null) {
        return;
      }

      // Deliver the input
      inputCallback.setString("" + c);

      // Clear callback
      inputCallback = null;

    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    synchronized (lock) {
      // -----------------------------------------------------------------------
      // BACK BUTTON HANDLING
      // -----------------------------------------------------------------------
      if (keyCode == KeyEvent.KEYCODE_BACK) {

        if (event.getAction() != KeyEvent.ACTION_DOWN) {
          return true;
        }

        // Call user defined back callback handler first
        if (runtime.handleBackKey()) {
          return true;
        }

        // If HTML browser view then go to previous page if it exists
        if (isHtmlMode() && isRunnerActive()) {

          // Let the program handle the back event first
          if (runtime.postWebEvent("BACK", "", "")) {
            if (isRunnerActive()) {
              runtime.continueExecution();
            }
            return true;
          }

          // Back to previous page if it exists
          if (goHtmlBack()) {
            return true;
          }
        }

        // Executable bundles exit instead of showing the menu
        if (executableBundle != null) {

          // If we are running a program then ask for exit confirmation
          if (isRunnerActive()) {
            requestExitWithConfirm();
          } else {
            // Kill program and exit
            runtime.stopProgram();
            exitOrReturn();
          }

          return true;
        }

        // Show menu with Edit/Exit/halt options
        openDialog(DIALOG_EXIT);
        return true;
      }

      // -----------------------------------------------------------------------
      // MENU KEY
      // -----------------------------------------------------------------------
      else if (keyCode == KeyEvent.KEYCODE_MENU) {

        // Executable bundles do not get the menu
        if (executableBundle == null) {
          openDialog(DIALOG_EXIT);
          return true;
        }
      }

      // -----------------------------------------------------------------------
      // ALL OTHER KEYS
      // -----------------------------------------------------------------------
      else {

        // Any key leaves a wait screen that has no callback
        if (isWaitingWithoutCallback()) {
          setScreenModeNow(SCREEN_TEXT);
          return true;
        }

        // If input function active then get a key from the user for the input function
        if (inputCallback != null) {
          char c;

          // Cursor keys use the key code values
          switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
              c = (char) keyCode;
              break;

            // All other key combinations determined by Android keyboard mapper
            default:
              c = (char) KeyCharacterMap.load(event.getDeviceId()).get(keyCode, event.getMetaState());
          }

          // Record the key and continue the program
          if (c != 0) {
            deliverKey(c);

            // Continue the run loop
            if (isRunnerActive()) {
              runtime.continueExecution();
              return true;
            }

          }
        } else if (runtime.handleKeyDown(keyCode, event)) {
          return true;
        }
      }

      return super.onKeyDown(keyCode, event);
    }
  }

  // *****************************************************************
  // LOW-LEVEL SCREEN UPDATE/DRAWING METHODS
  // *****************************************************************
  // Get the UI handler
  public Handler getUiHandler() {
    return uiHandler;
  }

  // Public interface to get display dimensions
  public int getDisplayWidth() {
    synchronized (lock) {
      return displayWidth;
    }
  }

  public int getDisplayHeight() {
    synchronized (lock) {
      return displayHeight;
    }
  }

  // Returns true if graphics mode on
  public boolean isGraphicsMode() {
    synchronized (lock) {
      return screenMode == SCREEN_GRAPHICS;
    }
  }

  // Clears the graphics background if the graphics are ready,
  // otherwise requests a text screen update
  public void pollGraphicsInput() {
    synchronized (lock) {
      if (GraphicsView.isReady()) {
        GraphicsView.clearBackground();
      } else if (isHtmlMode() || runtime.isSuspended()) {
        return;
      } else {
        requestTextUpdate();
      }
    }
  }

  // This routine is called to update screen
  private void refreshScreen() {
    synchronized (lock) {
      lastUptime = SystemClock.uptimeMillis();
      if (isTextMode()) {
        if (typeface != lastTypeface) {
          textView.setTypeface(typeface);
          lastTypeface = typeface;
        }

        // If different text size then apply it
        if (textSize != lastTextSize) {
          textView.setTextSize(textSize);
          lastTextSize = textSize;
        }

        // If different alignment then apply it
        if (textGravity != lastGravity) {
          textView.setGravity(textGravity);
          lastGravity = textGravity;
        }

        // If different text color then apply it
        if (textColor != lastTextColor) {
          textView.setTextColor(textColor);
          lastTextColor = textColor;
        }

        // If Progress bar is active then update its progress value
        if (progressVisible && progressValue != lastProgress) {
          if (progressBar != null) {
            progressBar.setProgress(progressValue);
          }
        }

        // Update the text screen if the runner signaled that flag
        if (needsTextUpdate) {
          needsTextUpdate = false;
          try {
            textView.setText(runtime.getScreenText());
          } catch (OutOfMemoryError ex) {

            // Flush the screen and try again, and show error message at bottom
            runtime.clearScreenText();
            textView.setText(runtime.getScreenText());
            runtime.printError(R.string.ERR_OUTOFMEMORY);
          } catch (Exception ex) {
          }

          // Keep scrolling to the bottom for the next 2 seconds
          textShownUntil = lastUptime + 2000;
        }

        // Autoscroll if any text displayed in last few secs
        if (lastUptime < textShownUntil) {
          scrollView.smoothScrollBy(0, getDisplayHeight());
        }

      }

      // Graphics mode redraws at most every 250 ms
      else if (isGraphicsMode()) {

        if (lastUptime <= nextRedrawTime) {
          return;
        }

        if (GraphicsView.isReady() && graphicsView != null) {
          graphicsView.renderToSurface();

          // Next redraw in 250 ms
          nextRedrawTime = lastUptime + 250;
        }
      }
    }
  }

  // *****************************************************************
  // Screen Mode Methods (text and graphics)
  // *****************************************************************
  // Returns true if the user has locked the screen into a particular
  // orientation
  public boolean isOrientationLocked() {
    synchronized (lock) {
      return orientationMode != ORIENTATION_DEFAULT;
    }
  }

  // Set the screen orientation to the given setting
  private void applyOrientation(int mode) {
    synchronized (lock) {
      if (mode != orientationMode && runtime != null && !runtime.isSuspended()) {
        try {
          switch (mode) {

            // DEFAULT - USE APPLICATION DEFINITION
            case ORIENTATION_DEFAULT:
              if (screenMode == SCREEN_GRAPHICS) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
              } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
              }
              break;

            // LOCKED ORIENTATION
            case ORIENTATION_PORTRAIT:
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
              break;
            case ORIENTATION_LANDSCAPE:
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
              break;
            case ORIENTATION_PORTRAIT_INVERTED:
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
              break;
            case ORIENTATION_LANDSCAPE_INVERTED:
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
              break;
          }
        } catch (Exception ex) {
        }

        // Set new mode
        orientationMode = mode;
      }
    }
  }

  public void setOrientation(final int mode) {
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        applyOrientation(mode);
      }
    }, "BasicActivity.setOrientationThreadSafe").postAndWait(uiHandler, 5000);
  }

  public boolean isFullScreenMode() {
    synchronized (lock) {
      switch (screenMode) {
        case SCREEN_GRAPHICS: // GRAPHICS
        case SCREEN_HTML:     // HTML
        case SCREEN_BLANK:    // SCREEN BLANK
          return true;
      }

      return false;
    }
  }

  // TEXT MODE
  private void showTextMode() {
    if (isFullScreenMode()) {
      return;
    }
    setViewVisibility(R.id.llVideo, View.GONE);
    setViewVisibility(R.id.llWait, View.GONE);
    updateProgressVisibility();
    applyTextViewSettings();
    screenMode = SCREEN_TEXT;
  }

  // Switch to the given screen mode
  private void setScreenModeNow(int mode) {
    screenMode = mode;
    applyScreenMode();
  }

  public void setScreenMode(final int mode) {
    if (mode != lastScreenMode || screenWindow != getWindow()) {
      new BlockingRunnable(new Runnable() {
        @Override
        public void run() {
          setScreenModeNow(mode);
        }
      }, "BasicActivity.setScreenModeThreadSafe").postAndWait(uiHandler, 5000);
    }
  }

  // Here is where we take care of switching to various different screen modes
  private void applyScreenMode() {

    // Get display width and height
    if (Build.VERSION.SDK_INT < 13) {
      displayWidth = getWindowManager().getDefaultDisplay().getWidth();
      displayHeight = getWindowManager().getDefaultDisplay().getHeight();
    } else {
      Point size = new Point();
      getWindowManager().getDefaultDisplay().getSize(size);
      displayWidth = size.x;
      displayHeight = size.y;
    }

    // If screen mode did not change then we can stop here
    if (screenMode == lastScreenMode && screenWindow == getWindow()) {
      return;
    }

    switch (screenMode) {
      // *****************************************************************
      // PROGRAM RUNNING IN TEXT MODE
      // *****************************************************************
      case SCREEN_TEXT:
        enterTextMode();
        showTextMode();
        break;

      // *****************************************************************
      // PROGRAM RUNNING IN WAIT MODE
      // *****************************************************************
      case SCREEN_WAIT:
        runtime.setKeysBlocked(true);
        enterTextMode();
        showWaitMode();
        break;

      // *****************************************************************
      // PROGRAM RUNNING IN VIDEO MODE
      // *****************************************************************
      case SCREEN_VIDEO:
        enterTextMode();
        showTextMode();
        showVideoMode();
        break;

      // *****************************************************************
      // PROGRAM RUNNING IN GRAPHICS MODE
      // Does not have text screen underneath
      // *****************************************************************
      case SCREEN_GRAPHICS:
        enterGraphicsMode();
        break;

      // *****************************************************************
      // PROGRAM RUNNING IN HTML BROWSER MODE
      // Does not have text screen under it
      // *****************************************************************
      case SCREEN_HTML:
        enterHtmlMode();
        break;

      // *****************************************************************
      // BLANK SCREEN
      // *****************************************************************
      case SCREEN_BLANK:
        break;

      // *****************************************************************
      // UNKNOWN SCREEN MODE
      // *****************************************************************
      default:
        showTextMode();
        break;
    }

    // Set last screen mode
    lastScreenMode = screenMode;

    // Re-create the dialogs in the current window
    restoreDialogs();
    screenWindow = getWindow();
  }

  // Set text view params
  private void applyTextViewSettings() {

    // Set scroll view attributes
    if (scrollView != null) {
      scrollView.setVisibility(View.VISIBLE);
      scrollView.setVerticalScrollBarEnabled(false);
    }

    if (textView != null) {
      textView.setTextSize(runtime.getDefaultTextSize());
      textView.setTypeface(runtime.getDefaultTypeface());
      textView.setGravity(runtime.getDefaultGravity());
      textView.setTextColor(runtime.getDefaultTextColor());
    }
  }

  // Provide 1 liner to set view visibility
  private void setViewVisibility(int view_id, int viewVisibility) {
    View view = findViewById(view_id);
    if (view != null) {
      view.setVisibility(viewVisibility);
    }
  }

  // Provide 1 liner to set an onScreen Button listener
  private void setViewClickListener(int view_id, View.OnClickListener listener) {
    View view = findViewById(view_id);
    if (view != null) {
      view.setOnClickListener(listener);
    }
  }

  // Provide 1 liner to add touch listener
  private void setViewTouchListener(int view_id, View.OnTouchListener listener) {
    View view = findViewById(view_id);
    if (view != null) {
      view.setOnTouchListener(listener);
    }
  }

  // Provide 1 liner to give a view focus
  private void focusView(int view_id) {
    View view = findViewById(view_id);
    if (view != null) {
      view.requestFocus();
    }
  }

  private void setButtonText(int view_id, String s) {
    Button b = (Button) BasicActivity.this.findViewById(view_id);
    if (b != null) {
      b.setVisibility(View.VISIBLE);
      b.setText(s);
    }
  }

  // Request a redraw of the text screen
  public void requestTextUpdate() {
    needsTextUpdate = true;
  }

  private void startRunLoop() {

    // Clear any previous run loop request
    runLoopActive = false;
    loopHandler.removeCallbacks(loopTask);

    // Start the Run Loop to execute program statements
    exitRequested = false;
    runCallbackPending = true;
    runLoopActive = true;
    loopHandler.postDelayed(loopTask, 100);
  }

  public void stopRunLoop() {
    runLoopActive = false;
  }

  private void requestExit() {
    exitRequested = true;
    runLoopActive = false;
  }

  public void setHtmlCallbackPending() {
    synchronized (lock) {
      htmlCallbackPending = true;
    }
  }

  public void setRunCallbackPending() {
    synchronized (lock) {
      runCallbackPending = true;
    }
  }

  // *****************************************************************
  // WAIT (BUTTONS) MODE
  // *****************************************************************
  public void startWaitMode(Variable options, Variable callback) {
    synchronized (lock) {
      waitOptions = options;
      waitCallback = callback;
    }
    setScreenMode(SCREEN_WAIT);
  }

  public boolean isWaitingWithoutCallback() {
    synchronized (lock) {
      return screenMode == SCREEN_WAIT && waitCallback == null;
    }
  }

  // Called when a wait button is pressed
  public void onWaitButtonPressed(double returnCode, String returnValue) {
    synchronized (lock) {

      if (waitCallback != null) {

        // Return the button label
        if (waitCallback.isString()) {
          waitCallback.setString(returnValue);
        }

        // Return number of the button which was pressed
        else {
          waitCallback.setDouble(returnCode);
        }
      }

      // Reset mode to normal
      screenMode = SCREEN_TEXT;
      applyScreenMode();

      // Allow the hardware keys again
      runtime.setKeysBlocked(false);

      // Continue the run loop
      runtime.continueExecution();
    }
  }

  private void showWaitMode() {
    if (isFullScreenMode()) {
      return;
    }
    setViewVisibility(R.id.llVideo, View.GONE);
    setViewVisibility(R.id.llWait, View.VISIBLE);
    updateProgressVisibility();
    applyTextViewSettings();

    setViewVisibility(R.id.pbWait0, View.GONE);
    setViewVisibility(R.id.pbWait1, View.GONE);
    setViewVisibility(R.id.pbWait2, View.GONE);
    setViewVisibility(R.id.pbWait3, View.GONE);
    setViewVisibility(R.id.pbWait4, View.GONE);
    setViewVisibility(R.id.pbWait5, View.GONE);
    setViewVisibility(R.id.pbWait6, View.GONE);
    setViewVisibility(R.id.pbWait7, View.GONE);
    setViewVisibility(R.id.pbWait8, View.GONE);
    setViewVisibility(R.id.pbWait9, View.GONE);

    if (waitOptions == null) {
      setButtonText(R.id.pbWait0, getString(R.string.CONTINUE));
      focusView(R.id.pbWait0);
    } else {

      // Show one button per option, falling through to the lower buttons
      switch (waitOptions.sizeOf(0)) {
        case 10:
          setButtonText(R.id.pbWait9, waitOptions.stringAt(9));
        case 9:
          setButtonText(R.id.pbWait8, waitOptions.stringAt(8));
        case 8:
          setButtonText(R.id.pbWait7, waitOptions.stringAt(7));
        case 7:
          setButtonText(R.id.pbWait6, waitOptions.stringAt(6));
        case 6:
          setButtonText(R.id.pbWait5, waitOptions.stringAt(5));
        case 5:
          setButtonText(R.id.pbWait4, waitOptions.stringAt(4));
        case 4:
          setButtonText(R.id.pbWait3, waitOptions.stringAt(3));
        case 3:
          setButtonText(R.id.pbWait2, waitOptions.stringAt(2));
        case 2:
          setButtonText(R.id.pbWait1, waitOptions.stringAt(1));
          setButtonText(R.id.pbWait0, waitOptions.stringAt(0));
          focusView(R.id.pbWait0);
          break;
        case 1:
          setButtonText(R.id.pbWait0, waitOptions.stringAt(0));
          focusView(R.id.pbWait0);
          break;
      }
    }

    // Save screen mode
    screenMode = SCREEN_WAIT;
  }

  // *****************************************************************
  // PROGRESS METHODS
  // *****************************************************************
  // Set progress bar visibility
  private void updateProgressVisibility() {
    if (progressVisible) {
      setViewVisibility(R.id.llProgress, View.VISIBLE);
      progressBar.setProgress(progressValue);
    } else {
      setViewVisibility(R.id.llProgress, View.GONE);
    }
  }

  private void applyProgressVisible(boolean b) {
    if (progressVisible != b && isTextMode()) {
      lastScreenMode = -1;
      progressVisible = b;
      applyScreenMode();
    }
  }

  public void setProgressBarVisible(final boolean b) {
    if (progressVisible != b) {
      new BlockingRunnable(new Runnable() {
        @Override
        public void run() {
          applyProgressVisible(b);
        }
      }, "BasicActivity.setProgressBarThreadSafe").postAndWait(uiHandler, 5000);
    }
  }

  public void setProgressValue(int x) {
    setProgressBarVisible(true);
    synchronized (lock) {
      progressValue = x;
    }
  }

  // *****************************************************************
  // VIDEO METHODS
  // *****************************************************************
  // Get video view and show it
  private void showVideoMode() {
    videoView = (TouchVideoView) findViewById(R.id.vvVideo);
    if (isFullScreenMode()) {
      return;
    }
    if (scrollView != null) {
      View v;
      v = findViewById(R.id.llProgress);
      v.setVisibility(View.GONE);

      v = findViewById(R.id.llWait);
      v.setVisibility(View.GONE);

      scrollView.setVisibility(View.GONE);

      v = findViewById(R.id.llVideo);
      v.setVisibility(View.VISIBLE);

      screenMode = SCREEN_VIDEO;
    }
  }

  private void playVideoNow(String filename, boolean doStart) {
    synchronized (lock) {

      // Show the video screen
      enterTextMode();
      showVideoMode();

      // Load the video from the data directory
      String fname = FileIO.stripDoubleSlash(runtime.getDataDir() + "/" + filename);
      videoView.setVideoPath(fname);

      // Go back to text mode when the video ends
      videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          showTextMode();
        }
      });

      // Configure touch listener
      videoView.setOnTouchListener(touchListener);

      // Now play the video
      if (doStart) {
        videoView.start();
      }
    }
  }

  public void playVideo(final String filename, final boolean doStart) {
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        playVideoNow(filename, doStart);
      }
    }, "BasicActivity.playVideoThreadSafe").postAndWait(uiHandler, 5000);
  }

  // Change the video position
  private void seekVideoNow(int position) {
    synchronized (lock) {
      if (screenMode == SCREEN_VIDEO) {
        try {
          videoView.seekTo(position);
        } catch (Exception ex) {
        }
      }
    }
  }

  public void seekVideo(final int position) {
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        seekVideoNow(position);
      }
    }, "BasicActivity.setVideoPositionThreadSafe").postAndWait(uiHandler, 5000);
  }

  private void pauseVideoNow() {
    synchronized (lock) {
      if (screenMode == SCREEN_VIDEO) {
        try {
          videoView.pause();
        } catch (Exception ex) {
        }
      }
    }
  }

  public void pauseVideo() {
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        pauseVideoNow();
      }
    }, "BasicActivity.pauseVideoThreadSafe").postAndWait(uiHandler, 5000);
  }

  private void resumeVideoNow() {
    synchronized (lock) {
      if (screenMode == SCREEN_VIDEO) {
        try {
          videoView.start();
        } catch (Exception ex) {
        }
      }
    }
  }

  public void resumeVideo() {
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        resumeVideoNow();
      }
    }, "BasicActivity.resumeVideoThreadSafe").postAndWait(uiHandler, 5000);
  }

  private void stopVideoNow() {
    synchronized (lock) {
      if (screenMode == SCREEN_VIDEO) {
        try {
          videoView.stopPlayback();
        } catch (Exception ex) {
        }
      }
    }
  }

  private void stopVideoAndReset() {
    synchronized (lock) {
      stopVideoNow();
      setScreenModeNow(SCREEN_TEXT);
    }
  }

  public void stopVideo() {
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        stopVideoAndReset();
      }
    }, "BasicActivity.stopVideoThreadSafe").postAndWait(uiHandler, 5000);
  }

  public double getVideoDuration() {
    synchronized (lock) {
      if (screenMode == SCREEN_VIDEO) {
        try {
          return videoView.getDuration();
        } catch (Exception ex) {
        }
      }

      return 0;
    }
  }

  public double getVideoPosition() {
    synchronized (lock) {
      if (screenMode == SCREEN_VIDEO) {
        try {
          return videoView.getCurrentPosition();
        } catch (Exception ex) {
        }
      }

      return 0;
    }
  }

  public boolean openYoutube(String url) {
    synchronized (lock) {
      try {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + url));
        BasicActivity.this.startActivityForResult(i, REQUEST_YOUTUBE);
      } catch (Exception ex) {
        showToast(getString(R.string.youtube_app_not_installed), Toast.LENGTH_LONG);
        return false;
      }

      return true;
    }
  }

  // Starts the activity an intent URI names; the program goes on when it returns
  public boolean startShellIntent(String command) {
    try {
      startActivityForResult(Intent.parseUri(command, 0), REQUEST_YOUTUBE);
    } catch (Exception ex) {
      showToast(ex.getLocalizedMessage(), Toast.LENGTH_LONG);
      return false;
    }
    return true;
  }

  private void showToast(String message, int duration) {
    Toast.makeText(asContext(), message, duration).show();
  }

  public void postToast(final String message, final int duration) {
    uiHandler.post(new Runnable() {
      @Override
      public void run() {
        showToast(message, duration);
      }
    });
  }

  private final View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (MotionEvent.ACTION_UP == event.getAction()) {
        v.performClick();
      }
      runtime.handleTouch(event);
      return true;
    }
  };

  // *****************************************************************
  // TEXTMODE ROUTINES
  // *****************************************************************
  // Returns true if we are in some kind of text mode
  public boolean isTextMode() {
    if (textView != null) {
      switch (screenMode) {
        case SCREEN_TEXT:   // TEXT
        case SCREEN_WAIT:   // WAIT
        case SCREEN_VIDEO:  // VIDEO
          return true;
      }
    }

    return false;
  }

  private void enterTextMode() {

    // Nothing to show without a runtime
    if (runtime == null) {
      return;
    }

    runtime.destroyGlSurface();
    try {
      setContentView(R.layout.run);
    } catch (Error er) {
      Log.e("BasicActivity", "setTextModeOn() - Error Starting text mode " + er.toString());
      return;
    } catch (Exception ex) {
      Log.e("BasicActivity", "setTextModeOn() - Exception Starting text mode " + ex.toString());
      return;
    }

    // Get Widgets
    progressBar = (ProgressBar) findViewById(R.id.pbProgress);

    setViewClickListener(R.id.pbWait0, waitButtonListener);
    setViewClickListener(R.id.pbWait1, waitButtonListener);
    setViewClickListener(R.id.pbWait2, waitButtonListener);
    setViewClickListener(R.id.pbWait3, waitButtonListener);
    setViewClickListener(R.id.pbWait4, waitButtonListener);
    setViewClickListener(R.id.pbWait5, waitButtonListener);
    setViewClickListener(R.id.pbWait6, waitButtonListener);
    setViewClickListener(R.id.pbWait7, waitButtonListener);
    setViewClickListener(R.id.pbWait8, waitButtonListener);
    setViewClickListener(R.id.pbWait9, waitButtonListener);

    if (textWrap) {

      // Get a reference to the scroll views and text views
      scrollView = (ScrollView) findViewById(R.id.svScreenWrap);
      textView = (TextView) findViewById(R.id.tvScreenWrap);

      // Show the wrapping views only
      setViewVisibility(R.id.svScreenNoWrap, View.GONE);
      setViewVisibility(R.id.tvScreenWrap, View.VISIBLE);

      setViewTouchListener(R.id.tvScreenWrap, touchListener);
    } else {

      // Get a reference to the scroll views and text views
      scrollView = (ScrollView) findViewById(R.id.svScreenNoWrap);
      textView = (TextView) findViewById(R.id.tvScreenNoWrap);

      // Show the non wrapping views only
      setViewVisibility(R.id.tvScreenWrap, View.GONE);
      setViewVisibility(R.id.svScreenNoWrap, View.VISIBLE);

      setViewTouchListener(R.id.tvScreenNoWrap, touchListener);
    }

    if (textView != null) {
      textView.setTypeface(typeface);
      textView.setTextSize(textSize);
      textView.setGravity(textGravity);
      textView.setTextColor(textColor);
      textView.setText(runtime.getScreenText());
    }
  }

  private void enableTextWrapNow() {
    if (isTextMode() && !textWrap) {
      textWrap = true;
      lastScreenMode = -1;
      applyScreenMode();
    }
  }

  public void enableTextWrap() {
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        enableTextWrapNow();
        setRunCallbackPending();
      }
    }, "BasicActivity.setTextWrapThreadSafe").postAndWait(uiHandler, 5000);
  }

  private void disableTextWrapNow() {
    if (isTextMode() && textWrap) {
      lastScreenMode = -1;
      textWrap = false;
      applyScreenMode();
    }
  }

  public void disableTextWrap() {
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        disableTextWrapNow();
        setRunCallbackPending();
      }
    }, "BasicActivity.setTextNoWrapThreadSafe").postAndWait(uiHandler, 5000);
  }

  // Text style methods
  public void setTextSize(float sz) {
    synchronized (lock) {
      textSize = sz;
    }
  }

  public float getTextSize() {
    synchronized (lock) {
      return textSize;
    }
  }

  public void setTypeface(Typeface obj) {
    synchronized (lock) {
      typeface = obj;
    }
  }

  public Typeface getTypeface() {
    synchronized (lock) {
      return typeface;
    }
  }

  // Negative aligns left, positive aligns right, zero centers
  public void setTextGravity(int obj) {
    synchronized (lock) {
      textGravity = Gravity.CENTER_HORIZONTAL;
      if (obj < 0) {
        textGravity = Gravity.LEFT;
      } else if (obj > 0) {
        textGravity = Gravity.RIGHT;
      }
    }
  }

  public int getTextGravity() {
    synchronized (lock) {
      return textGravity;
    }
  }

  public void setTextColor(int obj) {
    synchronized (lock) {
      textColor = obj;
    }
  }

  public int getTextColor() {
    synchronized (lock) {
      return textColor;
    }
  }

  public void setDividerColor(int obj) {
    synchronized (lock) {
      dividerColor = obj;
    }
  }

  public int getDividerColor() {
    synchronized (lock) {
      return dividerColor;
    }
  }

  // *****************************************************************
  // GRAPHICS MODE
  // *****************************************************************
  private void enterGraphicsMode() {
    screenMode = SCREEN_GRAPHICS;
    runtime.destroyGlSurface();

    // Set the content view to OUR surface, and prepare to
    // receive input events
    graphicsView = new GraphicsView(asContext(), getDisplayWidth(), getDisplayHeight());
    graphicsView.setZOrderOnTop(true);
    graphicsView.getHolder().addCallback(this);
    setContentView(graphicsView);

    // Configure touch listener
    graphicsView.setOnTouchListener(touchListener);

    // Clear the background, then restore the pen color
    GraphicsView.setColorPercent(100, 0, 0, 0, false);
    GraphicsView.clearBackground();
    GraphicsView.setColorPercent(100, 100, 100, 100, false);
  }

  @Override
  public void surfaceCreated(SurfaceHolder arg0) {

    synchronized (lock) {

      // Attach the graphics as soon as the surface is created
      if (graphicsView != null) {
        graphicsView.attach();
      }

      setRunCallbackPending();
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {}

  @Override
  public void surfaceDestroyed(SurfaceHolder arg0) {
    if (graphicsView != null) {
      graphicsView.detach();
    }
  }

  // Redraw the graphics screen now
  public void requestRedraw() {
    synchronized (lock) {

      if (GraphicsView.isReady() && graphicsView != null) {
        graphicsView.renderToSurface();

        // Next redraw in 250 ms
        nextRedrawTime = lastUptime + 250;
      }
    }
  }

  // *****************************************************************
  // HTML BROWSER
  // *****************************************************************
  public void setHtmlUrl(String url) {
    htmlUrl = url;
  }

  public void setHtmlNavigationBlocked(boolean blocked) {
    htmlNavigationBlocked = blocked;
  }

  public boolean isHtmlMode() {
    return screenMode == SCREEN_HTML;
  }

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  private void enterHtmlMode() {

    runtime.destroyGlSurface();

    // Create and set HTML view as primary content view
    htmlView = new BasicWebView(this);
    setContentView(htmlView);
    htmlView.requestFocus(View.FOCUS_DOWN);

    // Intercept touch events
    htmlView.setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {

        // Make sure the view gets the focus when touched
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP:
            v.performClick();
            // fall through
          case MotionEvent.ACTION_DOWN:
            if (!v.hasFocus()) {
              v.requestFocus();
            }
            break;

          default:
            break;
        }

        runtime.handleTouch(event);
        return false;
      }
    });

    // Page client which injects the form script
    htmlView.setWebViewClient(new PageInjectClient());

    // Pass downloads to the program
    htmlView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String arg0, String arg1, String arg2, String arg3, long arg4) {
        if (isRunnerActive() && runtime.postWebEvent("DOWNLOAD", arg0, arg2)) {
          runtime.continueExecution();
        }
      }
    });

    htmlView.setWebChromeClient(new ChromeClient());
    htmlView.setVerticalScrollBarEnabled(false);
    htmlView.setBackgroundColor(Color.argb(0, 0, 0, 255));

    // Get settings object and configure
    WebSettings settings = htmlView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);

    // Scale, zoom, etc
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(false);
    settings.setSupportZoom(false);
    settings.setSupportMultipleWindows(false);
    settings.setSaveFormData(true);
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    settings.setDefaultTextEncodingName("utf-8");

    // Bridge used by the injected script to pass form data to the program
    htmlView.addJavascriptInterface(new FormDataInterface(), "Velritix_Intercept");

    // If HTML page exists then go back to it
    htmlView.reloadLastUrl();

    screenMode = SCREEN_HTML;
  }

  public class FormDataInterface {

    @JavascriptInterface
    public void processFormData(String formType, String actionUrl, String encType) {
      if (isRunnerActive() && runtime.postWebEvent(formType, actionUrl, encType)) {
        runtime.continueExecution();
      }
    }
  }

  public void enterHtmlModeThreadSafe() {
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        setScreenModeNow(SCREEN_HTML);
      }
    }, "BasicActivity.setHtmlBrowserOnThreadSafe").postAndWait(uiHandler, 5000);
  }

  public void loadHtmlUrl(final String url) {
    if (htmlView != null) {
      new BlockingRunnable(new Runnable() {
        @Override
        public void run() {
          htmlView.loadUrl(url);
        }
      }, "BasicActivity.htmlLoadUrl").postAndWait(uiHandler, 15000);
    }
  }

  public void loadHtmlData(final String data) {
    if (htmlView != null) {
      new BlockingRunnable(new Runnable() {
        @Override
        public void run() {
          htmlView.loadData(data, "text/html", null);
        }
      }, "BasicActivity.htmlLoadData").postAndWait(uiHandler, 10000);
    }
  }

  // Forget the pages shown so far
  public void resetHtml() {
    if (htmlView != null) {
      new BlockingRunnable(new Runnable() {
        @Override
        public void run() {
          if (htmlView != null) {
            htmlView.clearHistory();
          }
        }
      }, "BasicActivity.resetHtml").postAndWait(uiHandler, 5000);
    }
  }

  public boolean goHtmlBack() {
    if (htmlView != null) {
      new BlockingRunnable(new Runnable() {
        @Override
        public void run() {
          if (htmlView != null) {
            htmlView.goBack();
          }
        }
      }, "BasicActivity.htmlGoBack").postAndWait(uiHandler, 5000);
      return true;
    }
    return false;
  }

  private class PageInjectClient extends WebViewClient {

    // Javascript code injected into every finished page
    private String injectedScript = "";

    public PageInjectClient() {
      InputStream raw;
      StringBuilder string;
      int i;

      injectedScript = "";
      try {
        raw = getBaseContext().getResources().openRawResource(R.raw.forminjectcode);
        string = new StringBuilder();
        while ((i = raw.read()) >= 0) {
          string.append((char) i);
        }
        raw.close();
        if (string.length() > 0) {
          injectedScript = string.toString();
        }
      } catch (IOException ex) {
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.setVerticalScrollBarEnabled(false);
      view.loadUrl(url);
      return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

      // Call the parent
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

      // Push JavaScript
      view.loadUrl("javascript:(function() { " + injectedScript + "})()");

      // Continue the program if it waits for the page
      if (htmlCallbackPending) {
        htmlCallbackPending = false;
        if (isRunnerActive()) {
          runtime.continueExecution();
        }
      }
    }

  }

  public class BasicWebView extends WebView {

    public BasicWebView(Context context) {
      super(context);
    }

    @Override
    public void loadUrl(String url) {

      // Ignore loads once the HTML mode has been left
      if (!isHtmlMode()) {
        return;
      }

      // Handle various apps and protocols
      if (url.regionMatches(true, 0, "javascript:", 0, "javascript:".length())) {
        super.loadUrl(url);
      } else if (url.regionMatches(true, 0, "mailto:", 0, "mailto:".length())) {

        // Extract the address, subject and body from the mailto URL
        url = url.replaceFirst("mailto:", "");
        url = url.trim();

        // Get possible components
        String addr = url;
        String sub = "";
        String msg = "";

        // Parse out stuff
        if (addr.contains("?")) {
          String query = ItemList.extract(addr, 1, '?');

          addr = ItemList.extract(addr, 0, '?');
          int max = ItemList.count(query, '&');
          for (int i = 0; i < max; ++i) {
            String item = ItemList.extract(query, i, '&');
            String name = ItemList.extract(item, 0, '=');
            if (name.equalsIgnoreCase("subject")) {
              sub = ItemList.extract(item, 1, '=');
            } else if (name.equalsIgnoreCase("body")) {
              msg = ItemList.extract(item, 1, '=');
            }
          }
        }

        // Launch any intent for processing the email
        try {
          Intent i = new Intent(Intent.ACTION_SEND);
          i.putExtra(Intent.EXTRA_EMAIL, new String[]{addr});
          if (sub.length() > 0) {
            i.putExtra(Intent.EXTRA_SUBJECT, sub);
          }
          if (msg.length() > 0) {
            i.putExtra(Intent.EXTRA_TEXT, msg);
          }
          i.setType("plain/text");
          asContext().startActivity(i);
        } catch (Exception ex) {
          showToast(getString(R.string.email_app_not_installed), Toast.LENGTH_LONG);
        }
        return;
      } else if (url.regionMatches(true, 0, "vnd.youtube:", 0, "vnd.youtube:".length())
          || url.regionMatches(true, 0, "youtube:", 0, "youtube:".length())) {

        // Try to launch URL
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ex) {
          showToast(getString(R.string.youtube_app_not_installed), Toast.LENGTH_LONG);
        }
        return;
      } else if (url.equalsIgnoreCase("RELOAD")) {
        reload();
        return;
      } else if (url.equalsIgnoreCase("BACK")) {
        goBack();
        return;
      } else if (isRunnerActive() && runtime.postWebEvent("URL", url, "")) {

        // The program handles this URL
        stopLoading();
        runtime.continueExecution();
        return;
      } else {
        if (!htmlNavigationBlocked) {
          htmlUrl = url;
          super.loadUrl(htmlUrl);
        }
      }
    }

    @Override
    public boolean performClick() {
      return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
      try {
        super.onWindowFocusChanged(hasWindowFocus);
      } catch (NullPointerException ex) {}
    }

    public void reloadLastUrl() {

      // If html page loaded before then return to it
      if (htmlUrl != null) {
        super.loadUrl(htmlUrl);
      }
    }

  }

  private class ChromeClient extends WebChromeClient {}

  // *****************************************************************
  // BARCODE AND CAMERA
  // *****************************************************************
  public boolean scanBarcode(String barcodeTypes) {
    try {
      Intent intent = new Intent("com.google.zxing.client.android.SCAN");
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
      intent.putExtra("SCAN_MODE", barcodeTypes);
      startActivityForResult(intent, REQUEST_BARCODE);
    } catch (Exception ex) {
      showToast(getString(R.string.zxing_barcode_scanner_not_installed), Toast.LENGTH_LONG);
      runtime.postBarcodeResult("TOKEN_NOT_FOUND", ex.getMessage());
      return false;
    }

    return true;
  }

  public boolean takePhoto(String filename) {
    try {
      Uri uri = Uri.fromFile(new File(filename));
      Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      startActivityForResult(i, REQUEST_CAMERA);
      externalAppPending = true;

    } catch (Exception ex) {
      showToast(getString(R.string.could_not_launch_camera), Toast.LENGTH_LONG);
      return false;
    }

    return true;
  }

  // Launch the automatic camera activity
  public boolean takeAutomaticPhotos(String baseFilename, String flashMode, String obj, String obj2) {
    try {

      // Start the activity
      Intent intent = new Intent(this, AutomaticCamera.class);
      intent.putExtra("com.velritix.basic.AutoCamera.Filename", baseFilename);
      intent.putExtra("com.velritix.basic.AutoCamera.FlashMode", flashMode);
      intent.putExtra("com.velritix.basic.AutoCamera.Quality", obj);
      intent.putExtra("com.velritix.basic.AutoCamera.PhotoDelay", obj2);
      startActivityForResult(intent, REQUEST_AUTOMATIC_CAMERA);
      externalAppPending = true;

    } catch (Exception ex) {
      showToast(getString(R.string.could_not_launch_camera), Toast.LENGTH_LONG);
      return false;
    }

    return true;
  }

  // *****************************************************************
  // Other Miscellaneous Launch Methods
  // *****************************************************************
  public boolean sendEmail(String filenames, String to, String cc, String bcc, String subject, String message) {
    if (!isRunnerActive()) {
      return false;
    }

    try {

      // Several attachments need a multiple send
      int numFilenames = ItemList.count(filenames, ',');
      Intent emailIntent;
      if (numFilenames > 1) {
        emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
      } else {
        emailIntent = new Intent(Intent.ACTION_SEND);
      }

      // Set recipients, subject and text
      if (to.length() > 0) {
        emailIntent.putExtra(Intent.EXTRA_EMAIL, splitCommaList(to));
      }
      if (cc.length() > 0) {
        emailIntent.putExtra(Intent.EXTRA_CC, splitCommaList(cc));
      }
      if (bcc.length() > 0) {
        emailIntent.putExtra(Intent.EXTRA_BCC, splitCommaList(bcc));
      }
      if (subject.length() > 0) {
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
      }
      if (message.length() > 0) {
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
      }

      // Set attachments
      if (numFilenames == 1) {
        filenames = FileIO.stripDoubleSlash(runtime.getDataDir() + '/' + filenames);
        Uri uri = Uri.parse("file://" + filenames);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
      } else if (numFilenames > 1) {
        ArrayList<Uri> uris = buildUriList(filenames);
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
      }

      // Send the mail
      emailIntent.setType("plain/text");
      startActivityForResult(emailIntent, REQUEST_MAIL);
    } catch (Exception ex) {
      showToast(getString(R.string.email_app_not_installed), Toast.LENGTH_LONG);
      return false;
    }

    return true;
  }

  // Split a comma separated list into an array
  public static String[] splitCommaList(String list) {
    int i;

    // An empty list gives one empty item
    if (list.length() < 1) {
      return new String[]{""};
    }

    int len = ItemList.count(list, ',');
    String[] itemList = new String[len];
    for (i = 0; i < len; ++i) {
      itemList[i] = ItemList.extract(list, i, ',');
    }
    return itemList;
  }

  private ArrayList<Uri> buildUriList(String filenames) {

    // Create empty array list
    ArrayList<Uri> list = new ArrayList<>();

    if (filenames.length() < 1) {
      return list;
    }

    // For every filename in the list, create a URI and add it
    int n = ItemList.count(filenames, ',');
    for (int i = 0; i < n; ++i) {
      try {
        String filename = ItemList.extract(filenames, i, ',');
        filename = FileIO.stripDoubleSlash(runtime.getDataDir() + '/' + filename);
        list.add(Uri.parse("file://" + filename));
      } catch (Exception ex) {
      }
    }

    return list;
  }

  private void startSpeechRecognition(String message, Variable variable) {
    try {

      // Launch the built-in speech recognizer
      Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
      i.putExtra(RecognizerIntent.EXTRA_PROMPT, message);
      i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

      runtime.setSpeechCallback(variable);
      startActivityForResult(i, REQUEST_SPEECH);
    } catch (Exception ex) {
      runtime.setSpeechCallback(null);
      showToast(getString(R.string.speech_to_text_not_available), Toast.LENGTH_SHORT);

      // If could not launch the recognition engine then use an input
      // dialog to input the text
      showInputDialogNow(variable, message, false, "");
    }
  }

  public void startSpeechToText(final String message, final Variable variable) {
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        startSpeechRecognition(message, variable);
      }
    }, "BasicActivity.startSpeechToTextThreadSafe").postAndWait(uiHandler, 5000);
  }

  // Activity result - called when app started for result
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    synchronized (lock) {

      // Barcode scanner
      if (requestCode == REQUEST_BARCODE) {

        if (resultCode == RESULT_OK) {

          // Handle successful scan
          String format = data.getStringExtra("SCAN_RESULT_FORMAT");
          String contents = data.getStringExtra("SCAN_RESULT");
          if (runtime.postBarcodeResult(format, contents)) {
            runtime.continueExecution();

          }

        } else if (resultCode == RESULT_CANCELED) {

          // Handle cancel
          if (runtime.postBarcodeResult("CANCELED", "")) {
            runtime.continueExecution();
          }

        } else {

          // Handle any other result
          if (runtime.postBarcodeResult("TOKEN_NOT_FOUND", "")) {
            runtime.continueExecution();
          }
        }
      }

      // Camera and Automatic Camera
      else if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_AUTOMATIC_CAMERA) {
        if (externalAppPending) {
          externalAppPending = false;
          runtime.continueExecution();
        }
      }

      // Mail and YouTube, just resume
      else if (requestCode == REQUEST_MAIL || requestCode == REQUEST_YOUTUBE) {
        runtime.continueExecution();
      }

      // Voice recognizer activity
      else if (requestCode == REQUEST_SPEECH) {

        if (resultCode == RESULT_OK && data != null) {

          // Pass the recognized text
          ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
          runtime.setSpeechResult(thingsYouSaid.get(0));

        } else {
          runtime.setSpeechResult("");
        }

        // Resume execution of code
        runtime.continueExecution();
      }
    }
  }

  // *****************************************************************
  // DIALOG HANDLING METHODS
  // *****************************************************************
  private static class DialogHolder {

    // Each dialog has a type used to re-create it
    Dialog dialog;
    int type;

    // Dialogs may also have a size which needs to be reapplied
    boolean hasCustomSize = false;
    int width = 0;
    int height = 0;
  }

  // Create the dialog based on the type held inside the DialogHolder
  private boolean configureDialog(DialogHolder holder) {
    holder.dialog = null;
    switch (holder.type) {
      case DIALOG_COMPILE_SUCCESS:

        holder.dialog = createCompileSuccessDialog();
        break;

      case DIALOG_INPUT:
        holder.dialog = createInputDialog();
        holder.hasCustomSize = true;
        if (displayWidth > displayHeight) {
          holder.width = displayWidth;
          holder.height = displayHeight - 12;
        } else {
          holder.width = 15 * displayWidth / 16;
          holder.height = displayHeight / 2;
        }
        break;

      case DIALOG_CHOICE:
        holder.dialog = createChoiceDialog();
        break;

      case DIALOG_LIST:
        holder.dialog = createListDialog();
        break;

      case DIALOG_EXIT:
        holder.dialog = createMenuDialog();
        break;

      case DIALOG_EXIT_CONFIRM:
        holder.dialog = createExitConfirmDialog();
        break;

      case DIALOG_ERROR:
        holder.dialog = createErrorDialog();
        break;

      default:
        break;
    }

    return holder.dialog != null;
  }

  private void openDialog(int type) {

    // Create dialogs resource
    if (dialogs == null) {
      dialogs = new SparseArray<>();
    }

    // Only one dialog per type
    DialogHolder holder = dialogs.get(type);
    if (holder == null) {
      holder = new DialogHolder();
    } else {
      try {
        if (holder.dialog != null) {
          holder.dialog.dismiss();
        }
      } catch (Exception ignored) {
      }
    }

    // Set type, configure it, and add to dialog-list
    holder.type = type;
    if (!configureDialog(holder)) {
      return;
    }

    // Save dialog
    dialogs.put(type, holder);

    // Show dialog on this activity
    holder.dialog.setOwnerActivity((Activity) asContext());
    holder.dialog.show();

    // Set size if instructed to do so
    try {
      if (holder.hasCustomSize) {
        Window w = holder.dialog.getWindow();
        if (w != null) {
          w.setLayout(holder.width, holder.height);
        }
      }
    } catch (Exception ignored) {}
  }

  private void closeDialog(int type) {
    synchronized (lock) {
      if (dialogs != null) {
        DialogHolder holder = dialogs.get(type);
        if (holder != null) {
          try {
            if (holder.dialog != null) {
              holder.dialog.dismiss();
            }
          } catch (Exception ignored) {
          }
          dialogs.remove(type);
        }
      }
    }
  }

  // Re-create the current dialogs in this window
  private void restoreDialogs() {
    if (screenWindow == getWindow()) {
      return;
    }

    if (dialogs == null || dialogs.size() < 1) {
      return;
    }

    int max = dialogs.size();
    for (int i = 0; i < max; ++i) {
      DialogHolder holder = dialogs.get(dialogs.keyAt(i));
      if (holder != null) {
        try {
          if (holder.dialog != null) {
            holder.dialog.dismiss();
          }
        } catch (Exception ignored) {}

        if (!configureDialog(holder)) {
          return;
        }
        holder.dialog.setOwnerActivity(this);
        holder.dialog.show();

        // Set size if instructed to do so
        try {
          if (holder.hasCustomSize) {
            Window w = holder.dialog.getWindow();
            if (w != null) {
              w.setLayout(holder.width, holder.height);
            }
          }
        } catch (Exception ignored) {}
      }
    }
  }

  // Close all dialogs
  private void dismissAllDialogs() {
    if (dialogs == null || dialogs.size() < 1) {
      return;
    }

    int size = dialogs.size();
    for (int i = 0; i < size; ++i) {
      DialogHolder holder = dialogs.get(dialogs.keyAt(i));
      if (holder != null) {
        try {
          if (holder.dialog != null) {
            holder.dialog.dismiss();
          }
        } catch (Exception ignored) {}
      }
    }
    dialogs.clear();
  }

  // Compile success dialog
  private Dialog createCompileSuccessDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(asContext());
    builder.setCancelable(false);
    builder.setTitle(getString(R.string.compile_success));

    // Show the name of the compiled file
    String message = getString(R.string.compile_success_msg);
    message += CharHelper.sLineSeparator;
    message += CharHelper.sLineSeparator;
    message += FileIO.getFileName(iCodeFile);
    builder.setMessage(message);

    // Click exit button
    builder.setPositiveButton(runtime.getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        closeDialog(DIALOG_COMPILE_SUCCESS);
        finish();
      }
    });

    // Create dialog box from builder
    return builder.create();
  }

  private void showInputDialogNow(Variable variable, String message, boolean isPassword, String startText) {

    // Show Input Dialog
    inputDialogCallback = variable;
    inputDialogMessage = message;
    inputDialogPassword = isPassword;
    inputDialogText = startText;
    inputCursorStart = 0;
    inputCursorEnd = 0;
    openDialog(DIALOG_INPUT);
  }

  public void showInputDialog(final Variable variable, final String message, final boolean isPassword, final String startText) {
    new BlockingRunnable(new Runnable() {
      @Override
      public void run() {
        showInputDialogNow(variable, message, isPassword, startText);
      }
    }, "BasicActivity.showInputDialogThreadSafe").postAndWait(uiHandler, 5000);
  }

  // INPUT Dialog
  private Dialog createInputDialog() {

    // Block the hardware keys while the dialog is shown
    runtime.setKeysBlocked(true);

    // Configure dialog builder with the prompt as message
    AlertDialog.Builder builder = new AlertDialog.Builder(asContext());
    if (inputDialogMessage != null) {
      builder.setMessage(inputDialogMessage);
    }

    // Add textbox
    inputField = new EditText(asContext());
    inputField.setWidth(displayWidth * 3 / 4);

    if (inputDialogPassword) {
      inputField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    } else {
      inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    inputField.setImeOptions(inputField.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    inputField.setImeActionLabel(runtime.getString(R.string.done), KeyEvent.KEYCODE_ENTER);

    // Set initial string value
    if (inputDialogText != null && inputDialogText.length() > 0) {
      inputField.setText(inputDialogText);
    }

    // Handle the editor done action
    inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event == null || actionId != EditorInfo.IME_ACTION_DONE && (event.getAction() != KeyEvent.ACTION_UP || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
          return false;
        }
        submitInputText();
        return true;
      }
    });

    // Save text as it is entered (for orientation changes)
    inputField.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Submit the text when it contains a line break
        if (s.length() > 0) {
          int idx = s.length() - 1;
          while (idx >= 0) {
            if (s.charAt(idx) == '\n') {
              submitInputText();
              break;
            }
            --idx;
          }
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (inputField != null) {
          inputDialogText = inputField.getText().toString();
          inputCursorStart = inputField.getSelectionStart();
          inputCursorEnd = inputField.getSelectionEnd();
        }
      }
    });

    // Handle Enter, Back and Menu keys
    inputField.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
          submitInputText();
          return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
          }
          // Call user defined back callback handler first
          if (runtime.handleBackKey()) {
            return true;
          }
          // Executable bundles exit instead of showing the menu
          if (runtime.isExecutable()) {
            if (isRunnerActive()) {
              requestExitWithConfirm();
            } else {
              runtime.stopProgram();
              exitOrReturn();
            }
            return true;
          }
          openDialog(DIALOG_EXIT);
          return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
          if (runtime.isEditable()) {
            openDialog(DIALOG_EXIT);
            return true;
          }
        }
        return false;
      }
    });

    // Create dialog
    builder.setView(inputField);
    builder.setCancelable(false);

    // Set focus and selection after a 25ms delay
    uiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (inputField != null) {
          inputField.clearFocus();
          inputField.requestFocus();
          inputField.setSelection(inputCursorStart, inputCursorEnd);
        }
      }
    }, 25);

    // Return created dialog box
    return builder.create();

  }

  // Pass the text to the program, close the dialog and continue the program
  private void submitInputText() {
    if (runtime.isWaitingForInput() && inputDialogCallback != null) {

      // Send the text to the interpreter
      inputDialogCallback.setString(inputField.getText().toString().trim());

      // Reset input dialog state
      inputDialogCallback = null;
      inputDialogMessage = null;
      inputDialogPassword = false;
      inputDialogText = null;

      // Hide text entry dialog
      closeDialog(DIALOG_INPUT);

      // Allow the hardware keys again
      runtime.setKeysBlocked(false);

      // Continue the program
      runtime.setInputPending(false);
      runtime.continueExecution();
    }
  }

  private void clearChoiceDialog() {
    messageTitle = null;
    messageBody = null;
    messageButtons = null;
    messageCallback = null;
    closeDialog(DIALOG_CHOICE);
  }

  private void showChoiceDialogNow(String title, String message, String[] buttons, Variable callback) {
    messageTitle = title;
    messageBody = message;
    messageButtons = buttons;
    messageCallback = callback;
    openDialog(DIALOG_CHOICE);
  }

  public void showChoiceDialog(final String title, final String message, final String[] buttons, final Variable callback) {
    uiHandler.post(new Runnable() {
      @Override
      public void run() {
        showChoiceDialogNow(title, message, buttons, callback);
      }
    });
  }

  // Choice Dialog with up to three buttons
  private Dialog createChoiceDialog() {

    // Block the hardware keys while the dialog is shown
    runtime.setKeysBlocked(true);

    AlertDialog.Builder builder = new AlertDialog.Builder(asContext());
    builder.setCancelable(false);

    // Set title
    builder.setTitle(messageTitle);
    builder.setMessage(messageBody);

    builder.setPositiveButton(messageButtons[0], new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        // Return the button label for a string variable, else the button number
        if (messageCallback != null) {
          if (messageCallback.isString()) {
            messageCallback.setString(messageButtons[0]);
          } else {
            messageCallback.setInt(0);
          }
        }

        // Clear callback value
        clearChoiceDialog();

        // Allow the hardware keys again
        runtime.setKeysBlocked(false);

        // Continue the run loop
        runtime.continueExecution();
      }
    });

    // Add NEGATIVE button if it exists
    if (messageButtons.length > 1) {
      builder.setNegativeButton(messageButtons[1], new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

          // Return the button label for a string variable, else the button number
          if (messageCallback != null) {
            if (messageCallback.isString()) {
              messageCallback.setString(messageButtons[1]);
            } else {
              messageCallback.setInt(1);
            }
          }

          // Clear callback value
          clearChoiceDialog();

          // Allow the hardware keys again
          runtime.setKeysBlocked(false);

          // Continue the run loop
          runtime.continueExecution();
        }
      });
    }

    // Add NEUTRAL button if it exists
    if (messageButtons.length > 2) {
      builder.setNeutralButton(messageButtons[2], new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

          // Return the button label for a string variable, else the button number
          if (messageCallback != null) {
            if (messageCallback.isString()) {
              messageCallback.setString(messageButtons[2]);
            } else {
              messageCallback.setInt(2);
            }
          }

          // Clear callback value
          clearChoiceDialog();

          // Allow the hardware keys again
          runtime.setKeysBlocked(false);

          // Continue the run loop
          runtime.continueExecution();
        }
      });
    }

    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
          }
          // Call user defined back callback handler first
          if (runtime.handleBackKey()) {
            return true;
          }
          // Executable bundles exit instead of showing the menu
          if (runtime.isExecutable()) {
            if (isRunnerActive()) {
              requestExitWithConfirm();
            } else {
              exitOrReturn();
            }
            return true;
          }
          if (!isHtmlMode()) {
            openDialog(DIALOG_EXIT);
          }
          return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
          if (runtime.isEditable()) {
            openDialog(DIALOG_EXIT);
            return true;
          }
        }
        return false;
      }
    });

    // Create dialog box from builder
    return builder.create();
  }

  private void showListDialogNow(String title, String[] items, Variable callback) {
    listTitle = title;
    listItems = items;
    listCallback = callback;
    openDialog(DIALOG_LIST);
  }

  public void showListDialog(final String title, final String[] items, final Variable callback) {
    uiHandler.post(new Runnable() {
      @Override
      public void run() {
        showListDialogNow(title, items, callback);
      }
    });
  }

  // LIST dialog displays a ListView of strings
  private Dialog createListDialog() {

    // Block the hardware keys while the dialog is shown
    runtime.setKeysBlocked(true);

    AlertDialog.Builder builder = new AlertDialog.Builder(asContext());
    builder.setCancelable(false);

    // If a title then set it
    if (listTitle != null) {
      builder.setTitle(listTitle);
    }

    // Create the list view with items set
    ListView lv = new ListView(asContext());
    TextRowAdapter adapter = new TextRowAdapter(asContext(), R.layout.listrow, R.id.tvListText, listItems);

    lv.setFastScrollEnabled(true);
    lv.setAdapter(adapter);

    // Set divider color
    int color = dividerColor;
    int lineColor = GraphicsView.shadeColor(color, 0.25f);
    int[] colors = new int[]{lineColor, color, lineColor};
    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
    lv.setDivider(gradientDrawable);
    lv.setDividerHeight(3);

    builder.setView(lv);

    // Add callback
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> a, View v, int i, long l) {

        // Dismiss the dialog
        closeDialog(DIALOG_LIST);

        // Return the item text for a string variable, else the item number
        if (listCallback != null) {
          if (listCallback.isString()) {
            listCallback.setString(listItems[i]);
          } else {
            listCallback.setInt(i);
          }
        }

        // Allow the hardware keys again
        runtime.setKeysBlocked(false);

        // Continue the run loop
        runtime.continueExecution();
      }
    });

    lv.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
          }
          // Call user defined back callback handler first
          if (runtime.handleBackKey()) {
            return true;
          }
          // Executable bundles exit instead of showing the menu
          if (runtime.isExecutable()) {
            if (isRunnerActive()) {
              requestExitWithConfirm();
            } else {
              exitOrReturn();
            }
            return true;
          }
          openDialog(DIALOG_EXIT);
          return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
          if (runtime.isEditable()) {
            openDialog(DIALOG_EXIT);
            return true;
          }
        }
        return false;
      }
    });

    return builder.create();

  }

  // -----------------------------------------------------------------
  // CREATE EXIT PROGRAM CONFIRMATION
  // -----------------------------------------------------------------
  private void requestExitWithConfirm() {

    boolean doConfirmExit = true;

    // Executable object, so get exit setting
    if (runtime.isExecutable()) {
      doConfirmExit = executableBundle.getBoolean("confirm_exit");
    }

    // Display dialog
    if (doConfirmExit) {
      openDialog(DIALOG_EXIT_CONFIRM);
    } else {
      exitOrReturn();
    }
  }

  // CONFIRM EXIT PROGRAM
  private Dialog createExitConfirmDialog() {

    // Ask user if the program should exit
    AlertDialog.Builder builder = new AlertDialog.Builder(asContext());
    builder.setCancelable(false);
    builder.setTitle(getString(R.string.confirm_exit));
    builder.setMessage(getString(R.string.are_you_sure_you_want_to_exit));

    // Exit
    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        exitOrReturn();
      }
    });

    // Cancel, keep running
    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        closeDialog(DIALOG_EXIT_CONFIRM);
      }
    });

    // Return created dialog
    return builder.create();
  }

  // Menu with Edit, Stop (while running), Restart and Exit
  private Dialog createMenuDialog() {
    final String[] items;
    if (isRunnerActive()) {
      items = new String[]{runtime.getString(R.string.edit), runtime.getString(R.string.stop), runtime.getString(R.string.restart), runtime.getString(R.string.exit)};
    } else {
      items = new String[]{runtime.getString(R.string.edit), runtime.getString(R.string.restart), runtime.getString(R.string.exit)};
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(asContext());
    ListView lv = new ListView(asContext());
    lv.setAdapter(new FileListAdapter(asContext(), R.layout.listrow, R.id.tvListText, items));

    // Set divider color
    int color = Color.argb(255, 160, 160, 160);
    int lineColor = GraphicsView.shadeColor(color, 0.25f);
    int[] colors = new int[]{lineColor, color, lineColor};
    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
    lv.setDivider(gradientDrawable);
    lv.setDividerHeight(3);

    builder.setCancelable(true);
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        closeDialog(DIALOG_EXIT);
      }
    });

    // Add callback
    builder.setView(lv);
    final String file = sourceFile;
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> a, View v, int i, long l) {

        if (items.length == 3) {

          // Edit, Restart, Exit
          switch (i) {
            case 0:
              runtime.stopProgram();
              editFile(file);
              exitOrReturn();
              return;
            case 1:
              runtime.restart();
              return;
            case 2:
              runtime.stopProgram();
              exitOrReturn();
              return;
          }
        } else {

          // Edit, Stop, Restart, Exit
          switch (i) {
            case 0:
              runtime.stopProgram();
              editFile(file);
              exitOrReturn();
              return;
            case 1:
              runtime.stopProgram();
              stopRunLoop();
              dismissAllDialogs();
              return;
            case 2:
              runtime.restart();
              return;
            case 3:
              runtime.stopProgram();
              exitOrReturn();
              return;
          }
        }
      }
    });

    return builder.create();
  }

  private void showErrorDialogNow(int title_code, int msg_code) {
    showErrorDialogFromState(title_code, getString(msg_code), "", sourceFile, -1);
  }

  private void showErrorDialogFromState(int title_code, String message, String code, String errFile, int line) {
    // Set error title
    errorTitle = getString(title_code);

    // Set error message
    errorMessage = message;

    // Show the code around the error
    errorCode = code;

    // File the error occurred in
    errorFile = errFile;

    // Possible line number error occurred on
    errorLine = line;

    // Show the dialog
    openDialog(DIALOG_ERROR);
  }

  public void showErrorDialog(final int titleCode, final String message, final String code, final String errFile, final int line) {
    uiHandler.post(new Runnable() {
      @Override
      public void run() {
        showErrorDialogFromState(titleCode, message, code, errFile, line);
      }
    });
  }

  @SuppressLint("InflateParams")
  private Dialog createErrorDialog() {
    // We use a full-screen dialog since a lot of text may need to be viewed
    final Dialog dialog = new Dialog(asContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
    dialog.setCancelable(false);

    // Inflate the error layout
    View layout = null;
    LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (factory != null) {
      try {
        layout = factory.inflate(R.layout.errordialog, null);
      } catch (Exception ex) {
        return dialog;
      }
    }

    // Get error title and display it
    if (layout == null) {
      return dialog;
    }
    final TextView titleView = (TextView) layout.findViewById(R.id.tvErrorTitle);
    titleView.setText(errorTitle);

    final TextView messageView = (TextView) layout.findViewById(R.id.tvErrorMessage);
    messageView.setText(errorMessage);

    // EditCode view used as a viewer for the code which caused the error
    final EditCode code = (EditCode) layout.findViewById(R.id.etCodeView);
    final ScrollViewEx scroller = (ScrollViewEx) layout.findViewById(R.id.svCodeViewScroller);

    if (errorCode == null) {
      code.setVisibility(View.GONE);
    } else {
      // Setup editor
      EditorColorSettings settings = new EditorColorSettings(this);
      code.setEnabled(false);
      code.setBackgroundColor(settings.get("Background"));
      code.setTextColor(settings.get("Normal Text"));
      code.setLineNumberColor(settings.get("Line Number"));
      code.setHighlightColor(settings.get("Selected Text"));
      code.setLineHighlightColor(settings.get("Line Highlight"));
      code.setHorizontallyScrolling(false);
      code.setTypeface(Typeface.DEFAULT);
      code.setTextSize(18);

      // Select the colors for the keywords
      KeywordIndex.updateColors(settings);

      // Set buffer scrolling
      scroller.setSmoothScrollingEnabled(true);

      code.setScroller(scroller);
      scroller.setEditor(code);

      code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

      code.setSyntaxHighlight(true);

      // Set error code view text AND show the code
      code.setText(errorCode);
      code.setVisibility(View.VISIBLE);
    }

    final RelativeLayout titleBar = (RelativeLayout) layout.findViewById(R.id.rlErrorTitleBar);
    final ImageButton minimizeButton = (ImageButton) layout.findViewById(R.id.bnMinimize);
    final LinearLayout buttonsLayout = (LinearLayout) layout.findViewById(R.id.llErrorButtons);

    // Minimize or restore the error window
    minimizeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (messageView.getVisibility() == View.VISIBLE) {
          minimizeButton.setImageResource(R.drawable.plus);
          titleView.setVisibility(View.GONE);
          messageView.setVisibility(View.GONE);
          scroller.setVisibility(View.GONE);
          buttonsLayout.setVisibility(View.GONE);
          Window w = dialog.getWindow();
          if (w != null) {
            w.setLayout(minimizeButton.getWidth(), titleBar.getHeight());
          }
        } else {
          minimizeButton.setImageResource(R.drawable.minus);
          titleView.setVisibility(View.VISIBLE);
          messageView.setVisibility(View.VISIBLE);
          scroller.setVisibility(View.VISIBLE);
          buttonsLayout.setVisibility(View.VISIBLE);
          Window w = dialog.getWindow();
          if (w != null) {
            w.setLayout(displayWidth, displayHeight);
          }
        }
      }
    });

    // If the program may be edited then allow editing it or ending it from the error window
    if (runtime != null && runtime.isEditable()) {

      if (sourceFile != null) {
        final String file = errorFile;
        final int line = errorLine;

        Button errorEdit = (Button) layout.findViewById(R.id.bnErrorEdit);
        errorEdit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Open the editor at the error line if it is known
            if (line >= 0) {
              openInEditor(file, line);
            } else {
              editFile(file);
            }
            runtime.stopProgram();
            exitOrReturn();
          }
        });

        Button errorEnd = (Button) layout.findViewById(R.id.bnErrorEnd);
        errorEnd.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            runtime.stopProgram();
            closeDialog(DIALOG_ERROR);
          }
        });
      }
    }

    // Stop the program and exit
    Button errorExit = (Button) layout.findViewById(R.id.bnErrorExit);
    errorExit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (runtime != null) {
          runtime.stopProgram();
        }
        exitOrReturn();
      }
    });

    dialog.setContentView(layout);

    return dialog;
  }

  // Launches the text editor for the file
  private void editFile(String file) {
    openInEditor(file, -1);
  }

  // Open the file in the editor chosen in the settings
  private void openInEditor(String file, int lineNumber) {

    // Never allow the user to edit a file using an App Bundle
    if (executableBundle != null) {
      return;
    }

    // No file given, look for the source code
    if (file == null) {
      file = FileIO.find(rootDir, FileIO.getFileNameNoExt(sourceFile) + ".bas");
    }

    // No file to edit?
    if (file == null) {
      return;
    }

    // Make sure it is not intermediate code
    String ext = FileIO.getExtension(file);
    if (ext.equalsIgnoreCase("iCode")) {
      return;
    }

    // Must be a file to edit
    if (!FileIO.isFile(file)) {
      return;
    }

    // Editor selection
    String editor = Settings.getEditor(asContext());
    if (editor.equalsIgnoreCase("default")) {
      launchEditor(file, lineNumber);
    }

    else if (editor.equalsIgnoreCase("jota")) {
      try {
        Intent i = new Intent(Intent.ACTION_EDIT);
        i.setClassName("jp.sblo.pandora.jota", "jp.sblo.pandora.jota.Main");
        i.setData(Uri.parse("file://" + file));
        startActivity(i);
      } catch (Exception ex) {
        showToast(getString(R.string.jota_editor_not_installed), Toast.LENGTH_LONG);
        launchEditor(file, lineNumber);
      }
    } else if (editor.equalsIgnoreCase("jota+")) {
      try {
        Intent i = new Intent("jp.sblo.pandora.jota.OPEN");
        i.setClassName("jp.sblo.pandora.jota.add", "jp.sblo.pandora.jotaplus.Main");
        i.setData(Uri.parse("file://" + file));
        startActivity(i);
      } catch (Exception ex) {
        showToast(getString(R.string.jota_plus_editor_not_installed), Toast.LENGTH_LONG);
        launchEditor(file, lineNumber);
      }
    } else if (editor.equalsIgnoreCase("text warrior")) {
      try {
        Intent i = new Intent(Intent.ACTION_EDIT);
        i.setClassName("com.myopicmobile.textwarrior.android", "com.myopicmobile.textwarrior.android.TextWarriorApplication");
        i.setData(Uri.parse("file://" + file));
        startActivity(i);
      } catch (Exception ex) {
        showToast(getString(R.string.text_warrior_not_installed), Toast.LENGTH_LONG);
        launchEditor(file, lineNumber);
      }
    }
    else {
      launchEditor(file, lineNumber);
    }
  }

  private void launchEditor(String file, int lineNumber) {
      try {
          Intent editorIntent = new Intent(Intent.ACTION_EDIT);
          editorIntent.setClassName(this, "com.velritix.basic.Edit");
          editorIntent.putExtra("com.velritix.basic.FILENAME.dot657jkrf3ukjfu9643fgji974jlk9tfge5yjri6", file);
          if (lineNumber > 0) {
            editorIntent.putExtra("com.velritix.Basic.Edit.LINENUMBER", lineNumber);
          }
          startActivity(editorIntent);
        } catch (Exception ex) {
          Log.d("BasicActivity", "Could not start editor (" + file + lineNumber + ") " + ex.getLocalizedMessage());
          try {
              Intent editorIntent = new Intent(Intent.ACTION_EDIT);
              editorIntent.setClassName("com.velritix.basictrial", "com.velritix.basictrial.Editor");
              editorIntent.putExtra("com.velritix.basic.FILENAME.dot657jkrf3ukjfu9643fgji974jlk9tfge5yjri6", file);
              if (lineNumber > 0) {
                editorIntent.putExtra("com.velritix.Basic.Editor.LINENUMBER", lineNumber);
              }
              startActivity(editorIntent);
            } catch (Exception ex2) {
              Log.d("BasicActivity", "Could not start editor (" + file + lineNumber + ") " + ex2.getLocalizedMessage());
            }
      }
  }

  // *****************************************************************
  // Adapter Class Definitions
  // *****************************************************************
  private class TextRowAdapter extends ArrayAdapter<String> {
    private String[] items;

    // Constructor
    TextRowAdapter(Context context, int resource, int textViewResourceId, String[] items) {
      super(context, resource, textViewResourceId, items);
      this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;

      // Inflate the row if needed
      if (v == null) {
        final LayoutInflater li = (LayoutInflater) asContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null) {
          v = li.inflate(R.layout.listrow, parent, false);
        }
      }

      // Set row values
      if (v != null) {
        TextView txt = (TextView) v.findViewById(R.id.tvListText);
        txt.setText(items[position]);
        txt.setTextSize(textSize);
        txt.setTypeface(typeface);
        txt.setGravity(textGravity);
        txt.setTextColor(textColor);
        return v;
      }

      return new View(asContext());
    }

  }

  @SuppressLint("InflateParams")
  private class FileListAdapter extends ArrayAdapter<String> {

    private String[] items;

    FileListAdapter(Context context, int resource, int textViewId, String[] items) {
      super(context, resource, textViewId, items);
      this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      if (v == null) {
        LayoutInflater li = (LayoutInflater) asContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null) {
          v = li.inflate(R.layout.listrowfile, null);
        }
      }

      if (v != null) {
        TextView txt = (TextView) v.findViewById(R.id.tvFileName);
        if (txt != null) {
          txt.setText(items[position]);
          txt.setTextSize(30);
          txt.setGravity(Gravity.CENTER_HORIZONTAL);
          txt.setTextColor(Color.GREEN);
        }
        return v;
      }

      return new View(asContext());
    }
  }
}
