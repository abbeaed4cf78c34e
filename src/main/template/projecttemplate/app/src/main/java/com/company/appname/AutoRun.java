package %PackageName%;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.velritix.basiccore.BasicActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

// Starts the velritix BASIC runtime on the program in res/raw/program.icode.
public class AutoRun extends Activity {

    static final boolean USE_INTERNAL_STORAGE = %UseInternalStorage%;
    static final boolean UPDATE_DATA_VERSION = %UpdateDataVersion%;
    static final String EXTERNAL_DATA_FOLDER = %ExternalDataFolder%;
    static final int VERSION_NUM = %VersionNum%;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String baseName = (EXTERNAL_DATA_FOLDER != null) ? EXTERNAL_DATA_FOLDER : "data";
        File storage = USE_INTERNAL_STORAGE ? getFilesDir() : Environment.getExternalStorageDirectory();
        File dataDir = new File(storage, baseName);

        // Unpack res/raw/data.zip into the data directory: once, or on each new version if so exported
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean install = prefs.getInt("data_version", 0) == 0
                || (UPDATE_DATA_VERSION && prefs.getInt("data_version", 0) != VERSION_NUM);
        String zipName = null;
        if (install && copyRaw(R.raw.data, new File(dataDir, "data.zip"))) {
            zipName = "data.zip";
            prefs.edit().putInt("data_version", VERSION_NUM).apply();
        }

        Bundle executable = new Bundle();
        executable.putStringArray("icode", readLines(R.raw.program));
        executable.putBoolean("use_internal_storage", USE_INTERNAL_STORAGE);
        executable.putString("base_dir_name", baseName);
        executable.putString("data_zip_name", zipName);
        executable.putBoolean("confirm_exit", false);
        executable.putBoolean("perform_version_check", false);

        Intent intent = new Intent(this, BasicActivity.class);
        intent.putExtra("com.velritix.basic.EXECUTABLE", executable);
        intent.putExtra("start_program", "true");
        startActivity(intent);
        finish();
    }

    private String[] readLines(int id) {
        ArrayList<String> lines = new ArrayList<String>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(getResources().openRawResource(id), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() > 0) lines.add(line);
            }
            in.close();
        } catch (Exception e) {
        }
        return lines.toArray(new String[lines.size()]);
    }

    // Copies a raw resource to a file; false if the resource is empty or the copy fails
    private boolean copyRaw(int id, File dst) {
        try {
            InputStream in = getResources().openRawResource(id);
            byte[] buffer = new byte[8192];
            int n = in.read(buffer);
            if (n <= 0) {
                in.close();
                return false;
            }
            dst.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(dst);
            while (n > 0) {
                out.write(buffer, 0, n);
                n = in.read(buffer);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
